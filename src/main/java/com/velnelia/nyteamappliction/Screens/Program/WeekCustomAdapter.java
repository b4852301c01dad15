/*
 * Weekday header adapter for the caldroid calendar that draws each day name with the
 * custom_week_adapter row layout, reusing recycled rows through a ViewHolder kept in the row's
 * tag.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.WeekdayArrayAdapter;
import com.velnelia.nyteamappliction.R;

import java.util.List;

public class WeekCustomAdapter extends WeekdayArrayAdapter {
    Context context;
    public WeekCustomAdapter(Context context,
                             int textViewResourceId,
                             List<String> objects,
                             int startDay) {
        super(context, textViewResourceId, objects, startDay);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder vh;
        String day = this.getItem(position);
        View rowView;
        // A new row is inflated and its text view is cached in the tag once, while a recycled row
        // gets its holder back from the tag, so findViewById runs only on inflation.
        if (convertView == null) {
            vh = new ViewHolder();
            rowView = View.inflate(context, R.layout.custom_week_adapter, null);
            vh.textView = (TextView) rowView.findViewById(R.id.name_day);
            rowView.setTag(vh);
        }
        else
        {
            rowView = convertView;
            vh = (ViewHolder) rowView.getTag();
        }

        vh.textView.setText(day);
        return rowView;
    }
    public class ViewHolder
    {
        TextView textView;
    }
}

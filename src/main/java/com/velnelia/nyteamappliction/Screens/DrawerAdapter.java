/*
 * Builds each row of a navigation drawer list from DrawerItem entries. Each row shows the item's
 * title and a text icon, plus a count badge when the item calls for one. Every getView call
 * inflates a fresh drawer_item row. Positions 4 and 5 get fixed styling on their view_item
 * element.
 */
package com.velnelia.nyteamappliction.Screens;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.DrawerItem;
import com.velnelia.nyteamappliction.General.fonts.CustomFontTextView;
import com.velnelia.nyteamappliction.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter {
    /**
     * The list reference handed to the constructor, read by position in getView.
     */
    public List<DrawerItem> items;
    /**
     * These view fields are reassigned on every getView call, so after a call they point into the
     * most recently built row only.
     */
    TextView numNew;
    TextView icon;
    RelativeLayout numNewRel;
    View numNewView;
    Context context;

    public DrawerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<DrawerItem> objects) {
        super(context, resource, objects);

        items = objects;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.drawer_item, parent, false);

        TextView textView = (TextView) customView.findViewById(R.id.textView);
        textView.setText(items.get(position).title);

        numNew = (TextView) customView.findViewById(R.id.numNew);
        numNewView = customView.findViewById(R.id.numNewView);
        numNewRel = (RelativeLayout) customView.findViewById(R.id.numNewRel);

        // The icon is text shown in a CustomFontTextView, so textIcon is set as text rather than
        // as an image.
        icon = (CustomFontTextView) customView.findViewById(R.id.circleIcon);
        icon.setText(items.get(position).textIcon);
        // Only these two positions are special: position 4 gets a black view_item background,
        // position 5 hides it, and every other row keeps the layout's default.
        if (position==4)
            customView.findViewById(R.id.view_item).setBackgroundColor(ContextCompat.getColor(context,
                    R.color.black));
        else if (position==5)
            customView.findViewById(R.id.view_item).setVisibility(View.GONE);



        // The badge appears only for a non-regular item with a positive count. For example, num 3
        // shows "3", while num 0 or a regular item hides the badge.
        if (!(items.get(position).isRegularItem) && items.get(position).num > 0) {
            numNewRel.setVisibility(View.VISIBLE);
            numNew.setText(String.valueOf(items.get(position).num));
        } else numNewRel.setVisibility(View.GONE);

        return customView;
    }
}

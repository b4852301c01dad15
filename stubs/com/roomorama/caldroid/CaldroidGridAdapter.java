// Stand-in for the Caldroid library (com.roomorama.caldroid): only what this app calls.
package com.roomorama.caldroid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * The day grid of one month (1-12): weeks from Sunday, the neighbour months' days filling the first
 * and last week. Subclasses draw the cells.
 */
public abstract class CaldroidGridAdapter extends BaseAdapter {

    protected Map<String, Object> caldroidData;
    protected boolean sixWeeksInCalendar = true;
    private int month;
    private int year;
    private List<DateTime> datetimeList;

    public CaldroidGridAdapter(Context context, int month, int year,
                               Map<String, Object> caldroidData, Map<String, Object> extraData) {
        // Drops context and extraData, which Caldroid keeps; Caldroid also reads the week's start
        // day from caldroidData instead of always using Sunday.
        this.month = month;
        this.year = year;
        this.caldroidData = caldroidData;
    }

    /**
     * Worked out on first use, after a subclass constructor may have set sixWeeksInCalendar.
     */
    private List<DateTime> getDatetimeList() {
        if (datetimeList == null) {
            DateTime first = DateTime.forDateOnly(year, month, 1);
            int lead = first.getWeekDay() - 1;
            int weeks = sixWeeksInCalendar ? 6 : (lead + first.getNumDaysInMonth() + 6) / 7;
            datetimeList = new ArrayList<>();
            for (int i = 0; i < weeks * 7; i++) {
                datetimeList.add(first.plusDays(i - lead));
            }
        }
        return datetimeList;
    }

    protected DateTime getToday() {
        return DateTime.today(TimeZone.getDefault());
    }

    @Override
    public int getCount() {
        return getDatetimeList().size();
    }

    @Override
    public Object getItem(int position) {
        return getDatetimeList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

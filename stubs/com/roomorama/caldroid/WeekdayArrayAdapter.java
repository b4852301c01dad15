// Stand-in for the Caldroid library (com.roomorama.caldroid): only what this app calls.
package com.roomorama.caldroid;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The weekday names row; startDay is not used, weeks start on Sunday.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

    public WeekdayArrayAdapter(Context context, int textViewResourceId, List<String> objects, int startDay) {
        super(context, textViewResourceId, objects);
    }
}

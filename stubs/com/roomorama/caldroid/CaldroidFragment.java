// Stand-in for the Caldroid library (com.roomorama.caldroid): only what this app calls.
package com.roomorama.caldroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * A month calendar: a header (arrows and month title), the weekday row and the day grid inflated
 * from getGridViewRes(). The month is 1-12 and starts at today's.
 */
public abstract class CaldroidFragment extends Fragment {

    protected int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    protected int year = Calendar.getInstance().get(Calendar.YEAR);
    protected Map<String, Object> extraData = new HashMap<>();
    private CaldroidListener caldroidListener;
    private Button leftArrowButton;
    private Button rightArrowButton;
    private TextView monthTitleTextView;
    private GridView dateGridView;
    private CaldroidGridAdapter datesGridAdapter;

    protected abstract int getGridViewRes();

    public abstract CaldroidGridAdapter getNewDatesGridAdapter(int month, int year);

    public abstract WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource);

    /**
     * Gives a new empty map on each call, unlike Caldroid, whose map carries the fragment's
     * selected, disabled and min/max dates and other settings to the grid adapters.
     */
    public Map<String, Object> getCaldroidData() {
        return new HashMap<>();
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public Button getRightArrowButton() {
        return rightArrowButton;
    }

    public TextView getMonthTitleTextView() {
        return monthTitleTextView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getActivity());
        leftArrowButton = new Button(getActivity());
        leftArrowButton.setText("<");
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevMonth();
            }
        });
        rightArrowButton = new Button(getActivity());
        rightArrowButton.setText(">");
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });
        monthTitleTextView = new TextView(getActivity());
        monthTitleTextView.setGravity(Gravity.CENTER);
        header.addView(leftArrowButton);
        header.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(rightArrowButton);
        root.addView(header);

        GridView weekdayGridView = new GridView(getActivity());
        weekdayGridView.setNumColumns(7);
        weekdayGridView.setAdapter(getNewWeekdayAdapter(0));
        root.addView(weekdayGridView);

        // No item click listener is set on the day grid, so the listener's onSelectDate and
        // onLongClickDate are never called here, unlike Caldroid, which calls them when a date is
        // tapped or long-pressed.
        dateGridView = (GridView) inflater.inflate(getGridViewRes(), root, false);
        datesGridAdapter = getNewDatesGridAdapter(month, year);
        dateGridView.setAdapter(datesGridAdapter);
        root.addView(dateGridView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
            caldroidListener.onChangeMonth(month, year);
        }
    }

    public void prevMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    private void moveMonth(int step) {
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        datesGridAdapter = getNewDatesGridAdapter(month, year);
        dateGridView.setAdapter(datesGridAdapter);
        if (caldroidListener != null)
            caldroidListener.onChangeMonth(month, year);
        refreshView();
    }

    /**
     * Writes the month name and year into the title and redraws the day grid.
     */
    public void refreshView() {
        monthTitleTextView.setText(DateTime.forDateOnly(year, month, 1).format("MMMM YYYY", Locale.getDefault()));
        datesGridAdapter.notifyDataSetChanged();
    }
}

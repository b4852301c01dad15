/*
 * Checks the month grid cells of CalendarCustomAdapter: holiday names with the pink background,
 * class markers set by gender and seniority, activity backgrounds across month and year edges, and
 * a recycled cell that drops an old label. Each case builds a grid for one month, scans getItem
 * for the wanted day's DateTime, binds that position through getView and idles the main looper. It
 * then reads texts, visibilities and the resource each background was created from.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.HolidayInCalendar;
import com.velnelia.nyteamappliction.Entities.MonthActivity;
import com.velnelia.nyteamappliction.Entities.MonthProgram;
import com.velnelia.nyteamappliction.Entities.MonthSchedule;
import com.velnelia.nyteamappliction.Screens.Program.CalendarCustomAdapter;

import hirondelle.date4j.DateTime;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarCustomAdapterTest {
    private TimeZone saved;

    /**
     * The default zone is fixed to UTC for each test and restored after it, so the machine's zone
     * has no effect on the results.
     */
    @Before public void utc() { saved = TimeZone.getDefault(); TimeZone.setDefault(TimeZone.getTimeZone("UTC")); }
    @After public void restore() { TimeZone.setDefault(saved); }

    private static MonthProgram program(int gender, int seniority) {
        MonthProgram p = new MonthProgram();
        p.iGenderId = gender;
        p.iSeniorityId = seniority;
        // Every program falls on 12 March 2019, the day classMarkersByGenderAndSeniority reads.
        p.dtActivityDate = "12/03/2019";
        return p;
    }

    private static MonthActivity activity(int type, String from, String to) {
        MonthActivity a = new MonthActivity();
        a.iActivityTypeId = type;
        a.dtFromTime = from;
        a.dtToTime = to;
        return a;
    }

    private static HolidayInCalendar purim(String date) {
        HolidayInCalendar h = new HolidayInCalendar();
        h.nvHebrewName = "Purim";
        h.dDate = date;
        return h;
    }

    /** The cell for day d of month m in the grid of the given month of 2019, once its marks are set. */
    private View cell(int month, int m, int d) {
        // Fixed data: three programs on 12 March, one activity of type 5 from 27 March to 2 April,
        // and Purim on 21 March. month is the grid shown and m the day's own month, so cell(3, 4,
        // 1) is 1 April as shown in the March grid.
        MonthSchedule s = new MonthSchedule();
        s.monthProgram = Arrays.asList(program(1, 2), program(2, 4), program(1, 3));
        s.monthActivity = Arrays.asList(activity(5, "27/03/2019", "02/04/2019"));
        return cell(2019, month, m, d, Arrays.asList(purim("21/03/2019")), s, null);
    }

    private static CalendarCustomAdapter grid(int year, int month, List<HolidayInCalendar> holidays, MonthSchedule s) {
        return new CalendarCustomAdapter(RuntimeEnvironment.getApplication(), month, year, new HashMap<>(), new HashMap<>(), holidays, s);
    }

    /** The cell for day d of month m in the grid of the given month and year, bound into recycled (or a new view). */
    private View cell(int year, int month, int m, int d, List<HolidayInCalendar> holidays, MonthSchedule s, View recycled) {
        return bind(grid(year, month, holidays, s), year, m, d, recycled);
    }

    private static View bind(CalendarCustomAdapter ad, int year, int m, int d, View recycled) {
        // The day must be one of the grid's cells, since the loop stops only when it finds it.
        for (int i = 0; ; i++) {
            if (DateTime.forDateOnly(year, m, d).equals(ad.getItem(i))) {
                View v = ad.getView(i, recycled, null);
                // Anything getView posted to the main looper runs before the cell is read.
                shadowOf(Looper.getMainLooper()).idle();
                return v;
            }
        }
    }

    private static int bg(View cell) {
        // The drawable resource the cell's background was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(cell.findViewById(R.id.main_item_calendar).getBackground()).getCreatedFromResId();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void holiday() {
        // 21 March gets the holiday's name and the pink background; 20 March gets neither.
        View v = cell(3, 3, 21);
        assertEquals("Purim", text(v, R.id.da_hebrewDate));
        assertEquals(R.drawable.rect_calendar_pink, bg(v));
        v = cell(3, 3, 20);
        assertEquals("", text(v, R.id.da_hebrewDate));
        assertEquals(R.drawable.rect_calendar_cell, bg(v));
        // A grid drawn after the next month's was built.
        CalendarCustomAdapter march = grid(2019, 3, Arrays.asList(purim("21/03/2019")), new MonthSchedule());
        grid(2019, 4, Arrays.asList(), new MonthSchedule());
        assertEquals(R.drawable.rect_calendar_pink, bg(bind(march, 2019, 3, 21, null)));
    }

    @Test
    public void classMarkersByGenderAndSeniority() {
        View v = cell(3, 3, 12);
        int[] ids = {R.id.class1Men, R.id.class2Men, R.id.class3Men, R.id.class1, R.id.class2, R.id.class3};
        int[] shown = new int[6];
        for (int i = 0; i < 6; i++) shown[i] = v.findViewById(ids[i]).getVisibility();
        // For the three programs on the 12th, only class2Men and class3 of the six markers are
        // expected to show.
        assertArrayEquals(new int[]{View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE}, shown);
    }

    @Test
    public void activityAcrossTheMonthsEdge() {
        // The activity's first day gets the activity background and the plan label with its text.
        View v = cell(3, 3, 27);
        assertEquals(R.drawable.rect_month_activity, bg(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.plan_ll).getVisibility());
        assertEquals("מסע", text(v, R.id.plan_txt));
        // Later days of the activity keep the background but hide the label.
        v = cell(3, 3, 28);
        assertEquals(R.drawable.rect_month_activity, bg(v));
        assertEquals(View.GONE, v.findViewById(R.id.plan_ll).getVisibility());
        assertEquals(R.drawable.rect_calendar_cell, bg(cell(3, 3, 26)));
        // 1 April in the March grid gets the empty-cell background rather than the activity's.
        assertEquals(R.drawable.rect_calendar_empty, bg(cell(3, 4, 1)));
        // In April's own grid, 2 April is still inside the activity and 3 April is not.
        assertEquals(R.drawable.rect_month_activity, bg(cell(4, 4, 2)));
        assertEquals(R.drawable.rect_calendar_cell, bg(cell(4, 4, 3)));
    }

    @Test
    public void recycledCellLosesAnEarlierLabel() {
        View v = cell(3, 3, 27);
        // Binding the same day again into the same view, now with no activities, must hide the
        // label the first bind showed.
        cell(2019, 3, 3, 27, Arrays.asList(), new MonthSchedule(), v);
        assertEquals(View.GONE, v.findViewById(R.id.plan_ll).getVisibility());
    }

    @Test
    public void activityAcrossTheYearsEdge() {
        MonthSchedule s = new MonthSchedule();
        s.monthActivity = Arrays.asList(activity(4, "30/12/2019", "02/01/2020"));
        // An activity from 30 December 2019 to 2 January 2020 marks 2 January 2020 in the January
        // grid but not 3 January.
        assertEquals(R.drawable.rect_month_activity, bg(cell(2020, 1, 1, 2, Arrays.asList(), s, null)));
        assertEquals(R.drawable.rect_calendar_cell, bg(cell(2020, 1, 1, 3, Arrays.asList(), s, null)));
    }
}

/*
 * Tests the program calendar in its month, week and day views. The seed is checked against dates
 * taken from LocalDate.now(), so each expectation follows the real calendar. Helpers find the
 * calendar GridView inside ms_container, map a date to its laid-out cell, and read a cell's
 * markers, background and texts; list rows are built from adapters. The tall screen qualifier lays
 * out more of the month grid, since cell() sees only laid-out children.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.Activity;
import com.velnelia.nyteamappliction.Entities.Schedule;
import com.velnelia.nyteamappliction.Screens.Program.CalendarCustomAdapter;
import com.velnelia.nyteamappliction.Screens.Program.DayAdapter;
import com.velnelia.nyteamappliction.Screens.Program.ExpandableWeekAdapter;
import com.velnelia.nyteamappliction.Screens.Program.MySemesterFragment;

import hirondelle.date4j.DateTime;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The seed's program 11 has classes, a guest-house weekend and an enrichment evening today. */
@Config(qualifiers = "w411dp-h2000dp")
public class ProgramJobsTest extends AppTest {
    /**
     * Read once when the test instance is made, so all the dates in one test share one day.
     */
    private final LocalDate today = LocalDate.now();

    private void openProgram() throws InterruptedException {
        loginWorker();
        drawer(1);
        waitForScreen(MySemesterFragment.class);
    }

    /**
     * Searches depth-first for the first GridView whose adapter is a CalendarCustomAdapter;
     * returns null when there is none, for example in the week view.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView && ((GridView) v).getAdapter() instanceof CalendarCustomAdapter)
            return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null)
                return g;
        }
        return null;
    }

    /** The shown cell of day d, or null. */
    private View cell(LocalDate d) {
        // Child i of the grid holds the item at firstVisiblePosition + i, so each child is matched
        // against a date4j date-only DateTime.
        GridView g = grid(activity.findViewById(R.id.ms_container));
        DateTime day = DateTime.forDateOnly(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        // Gives null when the grid is missing or the day is not laid out, so callers poll or
        // branch on it.
        for (int i = 0; g != null && i < g.getChildCount(); i++)
            if (day.equals(g.getItemAtPosition(g.getFirstVisiblePosition() + i)))
                return g.getChildAt(i);
        return null;
    }

    private static String text(View v, int id) {
        // Null-safe, so waitFor lambdas can poll before a cell exists.
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    private int bg(View cell) {
        // getCreatedFromResId gives the drawable resource the background came from, which is
        // compared with R.drawable constants.
        return shadowOf(cell.findViewById(R.id.main_item_calendar).getBackground()).getCreatedFromResId();
    }

    private void assertTitle(LocalDate month) {
        // The title is formatted as "MMMM yyyy" in the default locale.
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())), MySemesterFragment.text.getText().toString());
    }

    /** Men's then women's class markers of seniority 1, 2, 4: 1 when shown. */
    private int[] markers(View cell) {
        // The id array is reused for the 0/1 flags, so the result keeps the order men's 1, 2, 4
        // then women's 1, 2, 4.
        int[] ids = {R.id.class1Men, R.id.class2Men, R.id.class3Men, R.id.class1, R.id.class2, R.id.class3};
        for (int i = 0; i < 6; i++)
            ids[i] = cell.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
        return ids;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        host.idleFor(100);
    }

    @Test
    public void month() throws Exception {
        openProgram();
        // Today's Hebrew date text appearing in its cell shows that the month has loaded.
        host.waitFor(() -> "חג ראשון".equals(text(cell(today), R.id.da_hebrewDate)));
        assertTitle(today);
        View c = cell(today);
        assertEquals(R.drawable.rect_calendar_today_and_activity, bg(c));
        // Every men's marker and the women's seniority 1 and 2 markers are shown; the women's
        // seniority 4 marker is not.
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 0}, markers(c));
        assertEquals("תכנית העשרה", text(c, R.id.plan_txt));

        // Men only: the women's markers and the women's evening go.
        activity.<Spinner>findViewById(R.id.ms_genderSpn).setSelection(1);
        // With the men's filter, the women's evening goes and the weekend becomes today's plan
        // text.
        host.waitFor(() -> "סופ\"ש".equals(text(cell(today), R.id.plan_txt)));
        assertArrayEquals(new int[]{1, 1, 1, 0, 0, 0}, markers(cell(today)));

        // Next then two previous steps leave the month before today's.
        click(R.id.ms_next);
        assertTitle(today.plusMonths(1));
        click(R.id.ms_pre);
        click(R.id.ms_pre);
        assertTitle(today.minusMonths(1));

        // Twenty days ahead can fall in the next month; for example, from 15 March it is 4 April,
        // so after the first next returns to March a second next reaches April.
        LocalDate memorial = today.plusDays(20);
        click(R.id.ms_next);
        if (memorial.getMonth() != today.getMonth())
            click(R.id.ms_next);
        host.waitFor(() -> "יום זיכרון".equals(text(cell(memorial), R.id.da_hebrewDate)));
        assertEquals(R.drawable.rect_calendar_pink, bg(cell(memorial)));
    }

    /** The texts of a list's rows, from its adapter (as scrolling would show them). */
    private List<String> rows(int id) {
        // Builds each row with a null convertView, so rows scrolled off the screen are read too;
        // AppHost.texts gathers their texts.
        AdapterView<?> l = activity.findViewById(id);
        List<String> t = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            t.addAll(AppHost.texts(l.getAdapter().getView(i, null, l)));
        return t;
    }

    private final DateTimeFormatter dd = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** The week step weeks from this one: its Sunday-Saturday header and only its days, with one activity seen. */
    private void assertWeek(int step, String seen) throws InterruptedException {
        // The Sunday on or before the same weekday step weeks away; for a Wednesday the 10th and
        // step 0 it is Sunday the 7th, and the header ends on Saturday the 13th.
        LocalDate from = today.plusWeeks(step).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // The day step weeks from today appearing as a row shows that the week has loaded.
        host.waitFor(() -> rows(R.id.listView).contains(today.plusWeeks(step).format(dd)));
        View w = activity.findViewById(R.id.ms_container);
        DateTimeFormatter yy = DateTimeFormatter.ofPattern("dd/MM/yy");
        // The two header texts, joined, have to equal Sunday and Saturday in dd/MM/yy.
        assertEquals(from.format(yy) + from.plusDays(6).format(yy), text(w, R.id.date_h) + text(w, R.id.date));
        assertTrue(rows(R.id.listView).contains(seen));
        // Any row shaped like dd/MM/yyyy has to lie within 3 days of that week's Wednesday, which
        // is from Sunday to Saturday.
        for (String s : rows(R.id.listView))
            if (s.matches("../../...."))
                assertTrue(s, Math.abs(from.plusDays(3).toEpochDay() - LocalDate.parse(s, dd).toEpochDay()) <= 3);
    }

    /** In a locale whose weeks start on Monday too; the week's view made again stays on its week. */
    @Test
    public void week() throws Exception {
        // The French locale starts its weeks on Monday, but the header still has to run from
        // Sunday; the saved locale is restored in finally so later tests are not affected.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            openProgram();
            click(R.id.ms_weekRadio);
            assertEquals(View.GONE, activity.findViewById(R.id.ms_monthLL).getVisibility());
            assertWeek(0, "הרב כהן - פרשת השבוע");
            click(R.id.image_left);
            assertWeek(1, "מסע לגליל");
            click(R.id.image_right);
            click(R.id.image_right);
            assertWeek(-1, "הרב כהן - תנ\"ך");
            android.app.FragmentManager fm = screen().getChildFragmentManager();
            android.app.Fragment week = fm.findFragmentById(R.id.ms_container);
            // Detaching and attaching the week fragment builds its view again, which has to stay
            // on week -1.
            fm.beginTransaction().detach(week).commitNow();
            fm.beginTransaction().attach(week).commitNow();
            assertWeek(-1, "הרב כהן - תנ\"ך");
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static Activity activityOfType(int type, String lecturer, String lecture) {
        // An activity with an empty audience list, a type name made from its type number, and the
        // given lecturer and lecture, which may be null or empty.
        Activity a = new Activity();
        a.iActivityTypeId = type;
        a.nvActivityTypeName = "סוג " + type;
        a.nvLecturerName = lecturer;
        a.nvLectureName = lecture;
        a.lAudience = new ArrayList<>();
        return a;
    }

    /** A row bound again shows only its own activity: no earlier title or lesson line stays. */
    @Test
    public void recycledActivityRows() {
        // Four activities with a full, null, empty or half-empty lecturer and lecture, so a
        // recycled row could keep a line from the first one.
        List<Activity> acts = Arrays.asList(activityOfType(1, "הרב כהן", "תנ\"ך"), activityOfType(6, null, "ערב תרבות"),
                activityOfType(2, "", ""), activityOfType(7, "הרב לוי", ""));
        DayAdapter day = new DayAdapter(activity, acts);
        Schedule s = new Schedule();
        s.lActivity = acts;
        ExpandableWeekAdapter week = new ExpandableWeekAdapter(activity, Arrays.asList(s));
        for (int i = 1; i < acts.size(); i++) {
            // For each later activity, a row built fresh and a row recycled from activity 0's view
            // have to show the same texts, in both the day adapter and child rows of the week
            // adapter.
            assertEquals(AppHost.texts(day.getView(i, null, null)), AppHost.texts(day.getView(i, day.getView(0, null, null), null)));
            assertEquals(AppHost.texts(week.getChildView(0, i, false, null, null)),
                    AppHost.texts(week.getChildView(0, i, false, week.getChildView(0, 0, false, null, null), null)));
        }
    }

    @Test
    public void day() throws Exception {
        openProgram();
        host.waitFor(() -> cell(today) != null);
        // Tapping today's cell fills the day list below the month with all of today's activities.
        cell(today).findViewById(R.id.main_item_calendar).performClick();
        host.waitFor(() -> !rows(R.id.ms_dayList).isEmpty());
        assertTrue(rows(R.id.ms_dayList).containsAll(Arrays.asList("הרב כהן - פרשת השבוע", "בית הארחה, שבת גיבוש, צפת",
                "ערב תרבות", "הרב לוי - מחשבת ישראל", "גב' אברהם - ציונות", "פסטיבל סרטים")));
        // A week away, within this month: the journey ends on day +7, the Bible class was on day -7.
        boolean after = today.plusDays(7).getMonth() == today.getMonth();
        cell(today.plusDays(after ? 7 : -7)).findViewById(R.id.main_item_calendar).performClick();
        // The evening leaving the list shows the day list has reloaded for the other day.
        host.waitFor(() -> !rows(R.id.ms_dayList).contains("ערב תרבות"));
        assertTrue(rows(R.id.ms_dayList).contains(after ? "מסע לגליל" : "הרב כהן - תנ\"ך"));
    }

    /** A filter change reloads the shown week, and the month opened next keeps the filters. */
    @Test
    public void filtersInWeekCarryToMonth() throws Exception {
        openProgram();
        click(R.id.ms_weekRadio);
        click(R.id.image_left);
        host.waitFor(() -> rows(R.id.listView).contains("מסע לגליל"));
        // Gender position 2 drops the journey from the shown week, while the day a week from today
        // stays listed.
        activity.<Spinner>findViewById(R.id.ms_genderSpn).setSelection(2);
        host.waitFor(() -> !rows(R.id.listView).contains("מסע לגליל"));
        assertTrue(rows(R.id.listView).contains(today.plusDays(7).format(dd)));
        // Branch 2 has no class a week from today.
        activity.<Spinner>findViewById(R.id.ms_BrunchesSpn).setSelection(2);
        host.waitFor(() -> !rows(R.id.listView).contains(today.plusDays(7).format(dd)));
        assertEquals(2, activity.<Spinner>findViewById(R.id.ms_ProgramsSpn).getCount());
        click(R.id.ms_monthRadio);
        // The month opened next keeps both filters, so today shows only the women's seniority 1
        // marker.
        host.waitFor(() -> cell(today) != null && markers(cell(today))[3] == 1);
        assertArrayEquals(new int[]{0, 0, 0, 1, 0, 0}, markers(cell(today)));
    }
}

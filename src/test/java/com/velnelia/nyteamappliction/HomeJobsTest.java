/*
 * Checks the home dashboard a worker reaches through drawer item 0: the branch and program
 * spinners, the counters for one program, and the switch between the counter view and the bar
 * view. The expected names and numbers come from the fake server's seed (host.server). One test
 * edits that seed before login, so the screen loads a single locked branch and a program list that
 * fails with a toast. Another test opens the test screen directly and counts the bars and slices
 * of its two graphs through reflection.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.GeneralMeasures;
import com.velnelia.nyteamappliction.Screens.HomeFragment;
import com.velnelia.nyteamappliction.Screens.TestFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeJobsTest extends AppTest {

    /**
     * Reads a view's text as a String, so waitFor lambdas can poll the screen until it changes.
     */
    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Lists the nvName of each spinner item, in order; each item is cast to CodeTable, so any
     * other item type throws ClassCastException.
     */
    private List<String> names(int spinner) {
        List<String> l = new ArrayList<>();
        Spinner s = activity.findViewById(spinner);
        // A spinner with no adapter yields an empty list instead of failing, which the
        // server-problem test relies on for the program spinner.
        for (int i = 0; s.getAdapter() != null && i < s.getCount(); i++)
            l.add(((CodeTable) s.getItemAtPosition(i)).nvName);
        return l;
    }

    /**
     * Login has to come first so the drawer exists, and the wait keeps the view lookups from
     * running against the previous screen.
     */
    private void openHome() throws InterruptedException {
        loginWorker();
        drawer(0);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void dashboard() throws Exception {
        openHome();
        // Waits until the title has text before the branch items are read.
        host.waitFor(() -> !text(R.id.textTitle).isEmpty());
        assertEquals(Arrays.asList(activity.getString(R.string.all_brunch), "ירושלים", "תל אביב"), names(R.id.BrunchesSpn));

        // Position 1 is the first real branch after the "all" entry; its three program entries
        // arrive later, so the next line polls for them.
        activity.<Spinner>findViewById(R.id.BrunchesSpn).setSelection(1);
        host.waitFor(() -> names(R.id.ProgramsSpn).size() == 3);
        assertEquals(Arrays.asList(activity.getString(R.string.all_program), "תכנית בוקר", "תכנית ערב"), names(R.id.ProgramsSpn));
        // With a branch chosen, the title becomes the seed's second goal as value, a space, then
        // name; for example value 40 and name N give "40 N".
        GeneralMeasures goal = host.server.goals.get(1);
        host.waitFor(() -> text(R.id.textTitle).equals(goal.value + " " + goal.name));

        // Program 11 of the seed: a man and a woman, both with a stipend.
        activity.<Spinner>findViewById(R.id.ProgramsSpn).setSelection(1);
        host.waitFor(() -> text(R.id.activeStudent_num).equals("2"));
        // The order is active students, without scholarship, stipend 2, stipend 1, then the last
        // counter, for the man and the woman of program 11.
        assertEquals(Arrays.asList("2", "0", "1", "1", "2"), Arrays.asList(text(R.id.activeStudent_num),
                text(R.id.Total_active_students_without_scholarship_num), text(R.id.activeStudentStipend2_num),
                text(R.id.activeStudentStipend1_num), text(R.id.text4_num)));

        View counters = activity.findViewById(R.id.regularHomeLL);
        // The bar view blanks the title and hides the counter block; the regular radio shows the
        // block again.
        activity.findViewById(R.id.barHomeRadio).performClick();
        assertEquals("", text(R.id.textTitle));
        assertEquals(View.GONE, counters.getVisibility());
        activity.findViewById(R.id.regularHomeRadio).performClick();
        assertEquals(View.VISIBLE, counters.getVisibility());
    }

    @Test
    public void oneBranchAndServerProblem() throws Exception {
        // Removing the user's second branch and clearing the programs before login leaves one
        // branch, which the spinner shows disabled, and gives a server-problem toast with no
        // program items.
        host.server.users.get(0).UserBranch.remove(1);
        host.server.programs = null;
        openHome();
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.serverProblem), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("ירושלים"), names(R.id.BrunchesSpn));
        assertFalse(activity.findViewById(R.id.BrunchesSpn).isEnabled());
        assertEquals(0, names(R.id.ProgramsSpn).size());
    }

    /** The size of a graph's private list of bars or slices. */
    private int count(int id, String list) {
        // getDeclaredField looks only at the view's own class, so the named list has to be
        // declared there; any reflection failure becomes an AssertionError.
        View v = activity.findViewById(id);
        try {
            Field f = v.getClass().getDeclaredField(list);
            f.setAccessible(true);
            return ((List<?>) f.get(v)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void testFragmentGraphs() throws Exception {
        activity.initFragmentMain(new TestFragment(), 0, true);
        waitForScreen(TestFragment.class);
        // The pie's slices are counted at once, but the bar graph is polled until it holds 4 bars.
        assertEquals(4, count(R.id.PieGraph, "mSlices"));
        host.waitFor(() -> count(R.id.graph, "mBars") == 4);
    }
}

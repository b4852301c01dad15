/*
 * Walks the worker's welcome screen and the back button. The first test taps registerStudent once
 * to switch the welcome screen into its register form, then opens the register, share and home
 * screens from it, pressing back between them. The second test checks the order back follows: it
 * first closes an open drawer, then asks the exit question on the welcome and home screens, and
 * returns from share to the welcome screen. Each tap is followed by host.idleFor(100) before
 * screen() is read.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Screens.HomeFragment;
import com.velnelia.nyteamappliction.Screens.RegisterFragment;
import com.velnelia.nyteamappliction.Screens.ShareFragment;
import com.velnelia.nyteamappliction.Screens.WelComeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NavigationJobsTest extends AppTest {

    @Test
    public void welcomeLeadsToHomeRegisterAndShare() throws Exception {
        loginWorker();
        // The first tap stays on the welcome screen but changes it: nextToApp is hidden and the
        // button and title take the register texts.
        activity.findViewById(R.id.registerStudent).performClick();
        assertTrue(screen() instanceof WelComeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.nextToApp).getVisibility());
        assertEquals(activity.getString(R.string.register), ((TextView) activity.findViewById(R.id.registerStudent_txt)).getText().toString());
        assertEquals(activity.getString(R.string.registerStudent), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.registerStudent).performClick();
        host.idleFor(100);
        assertTrue(screen() instanceof RegisterFragment);

        // Back from register returns to the welcome screen, where share is tapped next.
        activity.onBackPressed();
        activity.findViewById(R.id.share).performClick();
        host.idleFor(100);
        assertTrue(screen() instanceof ShareFragment);

        activity.onBackPressed();
        activity.findViewById(R.id.nextToApp).performClick();
        host.idleFor(100);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void backClosesTheDrawerAsksOnHomeAndReturnsElsewhere() throws Exception {
        loginWorker();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // With the drawer open, the first back only closes it; no dialog may appear yet.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(screen() instanceof WelComeFragment);
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_question), shadowOf(question).getMessage().toString());
        // The negative button answers no to the exit question and keeps the welcome screen.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(screen() instanceof WelComeFragment);

        activity.findViewById(R.id.share).performClick();
        host.idleFor(100);
        activity.onBackPressed();
        assertTrue(screen() instanceof WelComeFragment);
        activity.findViewById(R.id.nextToApp).performClick();
        host.idleFor(100);
        activity.onBackPressed();
        // From home, back asks the same exit question instead of returning to the welcome screen.
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.exit_question),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Returns the AlertDialog's shadow so getMessage can be read; the file has no static import of
     * Shadows.shadowOf.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}

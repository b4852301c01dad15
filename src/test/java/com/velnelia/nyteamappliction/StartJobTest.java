/*
 * A Robolectric test of app start: MainActivity first shows the splash fragment, and after five
 * seconds of main-looper time it shows login with the toolbar gone and the drawer refusing to
 * open.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.velnelia.nyteamappliction.Screens.LoginFragment;
import com.velnelia.nyteamappliction.Screens.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void splashThenLoginWithToolbarHiddenAndDrawerLocked() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Flushes the commit made in onCreate; in these stubs the support manager wraps the
        // platform one, so the fragment can be found right after.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof SplashFragment);

        controller.start().resume().visible();
        // Advances the paused main looper's clock so the delayed switch to login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LoginFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The open call is ignored, so the drawer is locked closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}

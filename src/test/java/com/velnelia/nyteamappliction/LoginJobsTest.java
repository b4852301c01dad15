/*
 * Logs in through the login screen as a worker or as Dale and checks what follows: the welcome
 * text, the drawer entries, the refusal toasts, the remembered last login, logging out, and the
 * toasts for a stopped server or a missing network. The drawer is read by building each row from
 * the menu list's adapter, so entries can be checked while the drawer is closed. Login, drawer and
 * screen helpers come from the shared AppTest base; each test then reads views and Robolectric's
 * toast shadow.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Screens.LoginFragment;
import com.velnelia.nyteamappliction.Screens.WelComeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginJobsTest extends AppTest {

    private List<String> drawerItems() {
        ListView list = activity.findViewById(R.id.menu_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position; a visible
            // numNewRel badge appends its count after a space, as in "contact us 2".
            View row = list.getAdapter().getView(i, null, list);
            String num = row.findViewById(R.id.numNewRel).getVisibility() == View.VISIBLE
                    ? " " + ((TextView) row.findViewById(R.id.numNew)).getText() : "";
            items.add(((TextView) row.findViewById(R.id.textView)).getText() + num);
        }
        return items;
    }

    private String welcome() {
        return ((TextView) activity.findViewById(R.id.welcomeUserName)).getText().toString();
    }

    private void waitForToast() throws InterruptedException {
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void workerLogsInToTheWelcomeAndTheDrawer() throws Exception {
        loginWorker();
        assertEquals(activity.getString(R.string.welcomeUserName, "worker"), welcome());
        // The badge count on the fourth entry arrives after login, so it is polled before the
        // whole list is compared.
        host.waitFor(() -> drawerItems().get(3).endsWith(" 2"));
        assertEquals(Arrays.asList(activity.getString(R.string.homePage), activity.getString(R.string.program),
                activity.getString(R.string.systemMessages), activity.getString(R.string.contactUs) + " 2",
                activity.getString(R.string.logOut), activity.getString(R.string.registerStudent)), drawerItems());

        ArrayList<View> navigation = new ArrayList<>();
        // The toolbar's navigation button is found by its content description, the drawer-open
        // string; tapping it has to open the drawer on the START side.
        activity.findViewById(R.id.toolbar).findViewsWithText(navigation,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        navigation.get(0).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        // The empty password's toast is read right after the tap with no wait, while the wrong
        // password's toast below is awaited.
        login(false, "worker", "");
        assertEquals(activity.getString(R.string.err_empty), ShadowToast.getTextOfLatestToast());
        // Clearing the toast shadow lets waitForToast see only the toast from the next attempt.
        ShadowToast.reset();
        login(false, "worker", "4321");
        waitForToast();
        assertEquals(activity.getString(R.string.err_login), ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login screen in place.
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void daleLogsInToRegisterAndShare() throws Exception {
        loginDale();
        assertEquals(activity.getString(R.string.welcomeUserName, "דנה לוי"), welcome());
        // Dale's welcome hides nextToApp and shows share, and Dale's drawer has three entries
        // instead of the worker's six.
        assertEquals(View.GONE, activity.findViewById(R.id.nextToApp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
        assertEquals(Arrays.asList(activity.getString(R.string.register), activity.getString(R.string.share),
                activity.getString(R.string.logOut)), drawerItems());
    }

    @Test
    public void theLastGoodLoginIsRemembered() throws Exception {
        loginDale();
        // A second activity is built from scratch; its login form comes filled with the last good
        // login: role position 1, the user name and the password.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pastSplash();
        assertEquals(1, again.<Spinner>findViewById(R.id.l_role).getSelectedItemPosition());
        assertEquals("123456782", again.<EditText>findViewById(R.id.l_user_name).getText().toString());
        assertEquals("0521234567", again.<EditText>findViewById(R.id.l_password).getText().toString());
    }

    @Test
    public void logOutClearsTheLogin() throws Exception {
        loginWorker();
        // Entry 4 is log out in the worker's drawer; after it, the login screen is back with both
        // fields empty.
        drawer(4);
        host.idleFor(1000);
        assertTrue(screen() instanceof LoginFragment);
        assertEquals("", activity.<EditText>findViewById(R.id.l_user_name).getText().toString());
        assertEquals("", activity.<EditText>findViewById(R.id.l_password).getText().toString());
    }

    @Test
    public void serverDownOrNoNetworkShowsItsToast() throws Exception {
        // With the server stopped, a login gives the try-later toast.
        host.server.stop();
        login(false, "worker", "1234");
        waitForToast();
        assertEquals(activity.getString(R.string.serverProblemTryLater), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network makes the ConnectivityManager report no connection, so the
        // next tap on OK gives the no-connection toast and stays on login.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.l_ok).performClick();
        waitForToast();
        assertEquals(activity.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof LoginFragment);
    }
}

/*
 * Runs the app end to end under Robolectric. AppHost starts the local WebService and MainActivity,
 * and the splash is idled away before the login screen's texts are printed. Only when login.user
 * is set does it type the credentials, tap OK and print the screen that follows along with any
 * toast text. The server is stopped at the end either way.
 */
package com.velnelia.nyteamappliction;

import android.widget.EditText;

import com.velnelia.nyteamappliction.Screens.WelComeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and prints the login screen; with -Dlogin.user and
 * -Dlogin.password it logs in as a worker and prints the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.pastSplash();
        System.out.println("Login screen: " + host.screenTexts());
        String user = System.getProperty("login.user");
        if (user != null) {
            ((EditText) host.activity.findViewById(R.id.l_user_name)).setText(user);
            ((EditText) host.activity.findViewById(R.id.l_password)).setText(System.getProperty("login.password", ""));
            host.activity.findViewById(R.id.l_ok).performClick();
            // A toast or WelComeFragment in content_main ends the wait; with neither, waitFor
            // fails after its 15 second deadline.
            host.waitFor(() -> ShadowToast.getLatestToast() != null
                    || host.activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof WelComeFragment);
            System.out.println("Next screen: " + host.screenTexts() + " " + java.util.Objects.toString(ShadowToast.getTextOfLatestToast(), ""));
        }
        host.stop();
    }
}

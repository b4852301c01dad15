/*
 * Base for the job tests. Before each test a new AppHost launches the app and idles it past the
 * splash, and after the test its server is stopped. login and drawer act on the views as a user
 * would, by picking the role, filling the fields, tapping OK or clicking a menu row. screen,
 * waitForScreen and settle then wait on what content_main shows and on the server calls still
 * pending.
 */
package com.velnelia.nyteamappliction;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.velnelia.nyteamappliction.Screens.WelComeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * A job test's start: the app launched past its splash against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        host = new AppHost();
        activity = host.activity;
        host.pastSplash();
    }

    @After
    public void stop() {
        host.stop();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    protected void waitForScreen(Class<?> screen) throws InterruptedException {
        // Polls until the fragment in content_main is of the given class; waitFor fails after its
        // 15 second deadline.
        host.waitFor(() -> screen.isInstance(screen()));
    }

    /** Waits until the screen has the answers of every server call made so far (GeneralTask runs them in turn). */
    protected void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued behind every task already on the serial executor, so it runs
        // only after all earlier calls finish; the idleFor(100) then lets their results reach the
        // views.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        host.waitFor(() -> done.getCount() == 0);
        host.idleFor(100);
    }

    protected void login(boolean dale, String name, String password) {
        // dale picks role position 1, otherwise 0; the short idle lets the selection's callback
        // run before the fields are filled.
        activity.<android.widget.Spinner>findViewById(R.id.l_role).setSelection(dale ? 1 : 0);
        host.idleFor(100);
        activity.<EditText>findViewById(R.id.l_user_name).setText(name);
        activity.<EditText>findViewById(R.id.l_password).setText(password);
        activity.findViewById(R.id.l_ok).performClick();
    }

    protected void loginWorker() throws InterruptedException {
        login(false, "worker", "1234");
        waitForScreen(WelComeFragment.class);
    }

    protected void loginDale() throws InterruptedException {
        login(true, "123456782", "0521234567");
        waitForScreen(WelComeFragment.class);
    }

    /** Picks a drawer item as a tap on it would. */
    protected void drawer(int position) {
        ListView list = activity.findViewById(R.id.menu_list);
        // With a null view the list still reports the click at that position and id to its item
        // listener.
        list.performItemClick(null, position, position);
        host.idleFor(100);
    }
}

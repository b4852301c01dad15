package com.velnelia.nyteamappliction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Connection.ConnectionUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.WebService;

/**
 * Robolectric as the app's host: starts the web-service stand-in on loopback, points the app at
 * it and launches MainActivity.
 */
public class AppHost {
    public final WebService server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHost() throws Exception {
        // Port 0 lets the system pick a free port; the port actually taken is read back on the
        // next line.
        server = WebService.start(0);
        ConnectionUtil.urlLive = server.getUrl();
        // setup() takes MainActivity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the splash's animations run out (about 3.2 s) and the login screen fill in. */
    public void pastSplash() {
        // 5000 ms leaves a margin over the splash's roughly 3.2 s.
        idleFor(5000);
    }

    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while GeneralTask works on its thread. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, because GeneralTask runs on a real
        // thread.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever is posted to the main thread, such as a finished task's callback.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // The short sleep gives the background thread time to get on.
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree, even when its children are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are skipped. EditTexts count, so typed text appears in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public List<String> screenTexts() {
        return texts(activity.findViewById(R.id.content_main));
    }

    public void stop() {
        server.stop();
    }
}

/*
 * Finds the app's service for the Firebase messaging event by querying the package manager, builds
 * it with Robolectric and starts it with an intent carrying a "message" extra. The test then reads
 * the single posted notification, its title, its text and the activity its content intent opens.
 * Last, it hands the service a new token and, after a worker login, expects the fake server to
 * hold that token at index 1 of tokens.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPendingIntent;

/** A push message becomes a notification; a new token goes with the next login. */
public class PushJobTest extends AppTest {

    @Test
    public void push() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName());
        List<ResolveInfo> found = activity.getPackageManager().queryIntentServices(event, 0);
        // Exactly one service in the package answers the messaging event.
        assertEquals(1, found.size());
        ServiceController<? extends FirebaseMessagingService> service = Robolectric.buildService(
                Class.forName(found.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class),
                new Intent(event).putExtra("message", "כנס ארצי מחר"));
        // create() then startCommand with flags 0 and start id 1 delivers the intent to the
        // service.
        service.create().startCommand(0, 1);

        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(activity.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("כנס ארצי מחר", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's shadow shows it starts MainActivity.
        ShadowPendingIntent open = shadowOf(n.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(MainActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());

        // The token is given before login, so the login that follows is what carries it to the
        // server.
        service.get().onNewToken("token-7");
        loginWorker();
        assertEquals("token-7", host.server.tokens.get(1));
    }
}

/*
 * Turns incoming Firebase data messages into system notifications and stores each new messaging
 * token through SPManager. onMessageReceived takes the "message" value from the payload and passes
 * it to sendNotification. sendNotification posts it under the app name with the default sound, and
 * tapping it opens MainActivity.
 */
package com.velnelia.nyteamappliction.General.FireBase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velnelia.nyteamappliction.General.SPManager;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager mNotificationManager;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Notification", "1");
        // A data message without a "message" key gives null here; the log below prints it as "null".
        String message = remoteMessage.getData().get("message");
        // Passing id 0 makes sendNotification allocate a fresh id, so a new message is added
        // beside earlier ones instead of replacing them.
        sendNotification(0,message,0,0,0);
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved in SPManager for other code to read later.
        SPManager.getInstance(this).setToken(token);
    }
    private void sendNotification(int id, String messageBody, int calID, int freq, int notificationMode) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d("Notification", String.valueOf(messageBody));
        Log.d("Notification", "---------------------------");
        // Zero means "allocate"; onMessageReceived always passes zero, so each message takes the
        // next number from NotificationId.
        if(id == 0) id = NotificationId.getID(this);
        // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, a shared
        // request code would make a new PendingIntent update an existing one rather than create
        // its own.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setTicker(getString(R.string.app_name))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
        builder.setContentIntent(contentIntent);
        mNotificationManager.notify(id, builder.build());
    }

}

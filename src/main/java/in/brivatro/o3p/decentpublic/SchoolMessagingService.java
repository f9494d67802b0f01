/*
 * Handles Firebase Cloud Messaging data messages and new tokens. onMessageReceived copies the
 * payload's title, message and imageUrl into the Firebase_Notification prefs. It then creates the
 * channel on API 26 and later and posts one notification that opens NotificationActivity.
 * Notification id 0 and request code 0 are reused for every message, so a new message replaces the
 * one shown and FLAG_UPDATE_CURRENT refreshes the existing PendingIntent.
 */
package in.brivatro.o3p.decentpublic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.brivatro.o3p.decentpublic.Activity.NotificationActivity;

import java.util.Map;

/**
 * Receives the school's push messages: stores the title, message and image URL where
 * NotificationActivity reads them and posts a notification that opens it. A new token is kept as
 * "regId", which LoginFragment sends to the server.
 */
public class SchoolMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "school_notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Missing keys are stored as null. The prefs hold only the latest message, so an earlier
        // one is overwritten even if it was never opened.
        getSharedPreferences("Firebase_Notification", Context.MODE_PRIVATE).edit()
                .putString("title", data.get("title"))
                .putString("message", data.get("message"))
                .putString("imageUrl", data.get("imageUrl"))
                .apply();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists keeps the existing channel, so this call can run for every message.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, NotificationActivity.class);
        // NEW_TASK is needed because a service starts the activity outside any task. CLEAR_TOP
        // reuses an open NotificationActivity by removing activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    @Override
    public void onNewToken(String token) {
        // Each new token overwrites the previous regId, and apply() writes it to disk
        // asynchronously.
        getSharedPreferences("FireBase_RegistrationId", Context.MODE_PRIVATE).edit().putString("regId", token).apply();
    }
}

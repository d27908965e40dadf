// Stand-in for Firebase Messaging's FirebaseMessagingService (no push server can be had): turns delivered intents into onMessageReceived / onNewToken calls, or, for a notification message while the app is in the background, into a notification.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                RemoteMessage message = new RemoteMessage(intent.getExtras());
                if (message.getNotification() != null && !isAppForeground()) {
                    showNotification(intent.getExtras());
                } else {
                    onMessageReceived(message);
                }
            } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                if (token != null) {
                    onNewToken(token);
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** As the system reports it: the app's process is in the foreground while one of its activities is shown. */
    private boolean isAppForeground() {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Posts the message's title and body with the app's icon. A tap starts the activity whose intent
     * filter matches the click action, or the launcher when the message names none.
     */
    private void showNotification(Bundle extras) {
        String action = extras.getString(RemoteMessage.NOTIFICATION_PREFIX + "click_action");
        Intent tap = action != null ? new Intent(action).setPackage(getPackageName())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(extras.getString(RemoteMessage.NOTIFICATION_PREFIX + "title"))
                .setContentText(extras.getString(RemoteMessage.NOTIFICATION_PREFIX + "body"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}

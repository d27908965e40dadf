/*
 * Handles legacy GCM callbacks through GCMBaseIntentService. Registration sends the registration
 * id to the server via registerPushId, and unregistration sends it via unregisterPushId. An error
 * opens WelcomeActivity as a new task. A message that carries a non-null "message" extra becomes a
 * local notification, which reopens WelcomeActivity when tapped. The server calls are queued
 * asynchronously with Retrofit, and their results are only logged.
 */
package jp.or.zensavik.komeiofficial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import jp.or.zensavik.komeiofficial.activities.WelcomeActivity;
import jp.or.zensavik.komeiofficial.networks.ApiStringService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        // The superclass takes the sender id that this service registers against.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        // デバイスがGCMに登録されたタイミングで呼ばれる

        Timber.w("onRegistered id: " + registrationId);
        //GCMクライアント登録時にPushTokenIDを送信する。
        //Callの実行を行う
        handleRegisterPushId(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // onRegisteredとは対になる処理
        // デバイスのGCM登録が解除されたタイミングで呼ばれる

        Timber.w("onUnregistered id: " + registrationId);
        handleUnregisterPushId(registrationId);
    }

    @Override
    public void onError(Context context, String errorId) {
        //エラーが発生した時に呼ばれる
        Timber.w("onError: " + errorId);

        Intent intent = new Intent(context, WelcomeActivity.class);
        // The activity is started from a service context, not an activity, and Android rejects
        // such a start without FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // A message without a "message" extra is dropped silently: it is not logged and shows no
        // notification.
        if (message != null) {
            Timber.w("message: " + message);
            //GCMから通知が届いた場合は、ローカルプッシュ通知を表示する。
            sendMessage(context, message);
        }
    }

    /**
     * GCMクライアント登録時にPushTokenIDを送信する
     */
    private void handleRegisterPushId(String id) {
        ApiStringService apiStringService = ApiUtils.getApiStringService();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Timber.d("Upload success");
                } else {
                    Timber.d("Upload failed");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e(t, "handleRegisterPushId error");
            }
        };
        apiStringService.registerPushId(id).enqueue(callback);
    }

    /**
     * GCMクライアント登録解除時にPushTokenIDを送信する
     */
    private void handleUnregisterPushId(String id) {
        ApiStringService apiStringService = ApiUtils.getApiStringService();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Timber.d("Unregistration success");
                } else {
                    Timber.d("Unregistration failed");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e(t, "handleUnregisterPushId error");
            }
        };
        // Like registration, this call only logs failures and does not retry them.
        apiStringService.unregisterPushId(id).enqueue(callback);
    }

    private void sendMessage(Context context, String message) {
        Timber.w("sendMessage: " + message);

        // The manager comes from the service's own getSystemService, not from the context
        // argument.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than created anew.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, WelcomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.app_name)).setContentText(message).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(contentIntent).setAutoCancel(true).build();

        // Using R.string.app_name as the notification id means each new message replaces the
        // previous one instead of stacking, and setAutoCancel removes it once tapped.
        notificationManager.notify(R.string.app_name, notification);
    }
}

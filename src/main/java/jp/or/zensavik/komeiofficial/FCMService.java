/*
 * Handles Firebase Cloud Messaging callbacks. Each received message is announced as a fixed string
 * event on the default EventBus, and its data and notification parts are only logged. Each new
 * token is sent to the server through registerPushId. The upload runs asynchronously through
 * Retrofit enqueue, and its outcome is only logged, so a failed upload is not retried here.
 */
package jp.or.zensavik.komeiofficial;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.or.zensavik.komeiofficial.networks.ApiStringService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FCMService extends FirebaseMessagingService{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: " + remoteMessage.getFrom());

        //通知の受信をEventBusで通知する
        EventBus.getDefault().post("eventbus_received_firebase_notification");

        //data messageの場合
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: " + remoteMessage.getData());
        }

        //Notification メッセージの場合
        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String token) {
        Timber.d("Refreshed token: " + token);

        sendRegistrationToServer(token);

    }

    private void handleNow() {
        Timber.d("Short lived task is done.");
    }

    /**
     * プッシュトークンをサーバーに送信する
     */
    private void sendRegistrationToServer(String token) {

        ApiStringService apiStringService = ApiUtils.getApiStringService();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    Timber.d("Upload success");
                }else {
                    Timber.d("Upload failed");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e(t, "error");
            }
        };
        // enqueue returns at once and runs the callback later, so onNewToken finishes before the
        // server answers.
        apiStringService.registerPushId(token).enqueue(callback);

    }
}

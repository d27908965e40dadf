package jp.or.zensavik.komeiofficial;

import android.os.Looper;

import java.util.concurrent.Callable;

import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.networks.RetrofitClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: the app's network callbacks and AsyncTasks finish on other threads. */
public final class TestWait {

    private TestWait() {
    }

    /** Lets every request of the app's JSON client be answered and its callback run. */
    public static void forApiAnswers() {
        final Dispatcher dispatcher = ((OkHttpClient) RetrofitClient.getJsonClient(ApiUtils.BASE_URL + ApiUtils.SUB_URL_API)
                .callFactory()).dispatcher();
        until("requests answered", () -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives the app's settings tab and its two push paths, Firebase and GCM, under Robolectric, and
 * checks the views, shared preferences, EventBus events, notifications and a log written by the
 * local server. Each test sets up preferences, builds StartActivity or starts services with the
 * intents the system would deliver, and polls with TestWait for work that finishes later.
 * Server-side effects are read back by serverLog, which rereads the whole log file on every poll.
 * serviceFor resolves the manifest's service for an intent, so runService and the Firebase test
 * start the class the platform itself would pick.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMRegistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.FacebookLoginPage;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.activities.candidatesselection.CandidatesSelectionActivity;
import jp.or.zensavik.komeiofficial.fragments.TabOnlineVideoFragment;
import jp.or.zensavik.komeiofficial.fragments.TabSettingFragment;
import jp.or.zensavik.komeiofficial.fragments.dialog.DangerousPopupDialogFragment;
import jp.or.zensavik.komeiofficial.helper.common.PushNotifyHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 settings tab, J31 Firebase push and token upload, J32 GCM push and device bookkeeping. */
@RunWith(AppTestRunner.class)
public class SettingsPushTest {

    /**
     * The Robolectric application that every helper here uses; its shadow records the broadcasts,
     * services and activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsTabSavesWifiOpensPagesHandlesSnsAndRestartsPostcode() {
        // Wi-Fi download off and a postcode set, so the switch visibly turns the setting on and
        // the postcode button is later seen to clear it.
        SharedPreferHelper.setDownloadOverWifi(app, false);
        SharedPreferHelper.setPostcode(app, "1000001");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // a normal permission: granted at install
        // The SDK is initialised and logged out so the Facebook button starts with its login
        // label.
        FacebookSdk.sdkInitialize(app);
        LoginManager.getInstance().logOut();
        // Registered before the activity is built so no sign-in event can be posted before the
        // subscriber exists; it is unregistered at the end of the test.
        SocialEvents events = new SocialEvents();
        EventBus.getDefault().register(events);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Selecting tab 1 first creates the video tab fragment, whose connectivity receiver is
        // what the Wi-Fi switch check below counts.
        tabs.getTabAt(1).select();
        TestWait.until("video tab", () -> findTab(activity, TabOnlineVideoFragment.class) != null);
        tabs.getTabAt(4).select();
        TestWait.until("settings tab", () -> activity.findViewById(R.id.btn_facebook_call) != null);
        TabSettingFragment settings = (TabSettingFragment) findTab(activity, TabSettingFragment.class);
        Button facebook = activity.findViewById(R.id.btn_facebook_call);
        Button twitter = activity.findViewById(R.id.btn_twitter_call);
        assertEquals("Facebookでログイン", facebook.getText().toString());
        assertEquals("Twitterでログイン", twitter.getText().toString());

        // The switch saves the setting; the video tab answers by listening for connectivity changes.
        Intent connectivity = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // Receiver count before the switch is set; the wait below needs exactly one more
        // afterwards, so a second registration would also fail it.
        int receivers = shadowOf(app).getReceiversForIntent(connectivity).size();
        ((Switch) activity.findViewById(R.id.switch_auto_download)).setChecked(true);
        TestWait.until("video tab told", () -> shadowOf(app).getReceiversForIntent(connectivity).size() == receivers + 1);
        assertTrue(SharedPreferHelper.getDownloadOverWifi(app));

        // Each page button loads its page into a child fragment's WebView; while one is shown
        // isCanClose reports false until the close button is pressed.
        activity.findViewById(R.id.btn_question_answer).performClick();
        assertEquals("https://www.zensavik.or.jp/sp/faqapps.html", pageUrl(settings));
        assertFalse(settings.isCanClose());
        settings.getView().findViewById(R.id.btn_close).performClick();
        TestWait.until("Q&A closed", () -> settings.isCanClose());
        activity.findViewById(R.id.btn_about_app).performClick();
        assertEquals("https://www.zensavik.or.jp/sp/aboutapps.html", pageUrl(settings));

        // Logged out, the button starts the SDK's login; its web page ends by redirecting with the
        // token of the stand-in's Facebook account 1001, whose name the Graph "me" request then stores.
        facebook.performClick();
        // The login was started for a result, so the shadow keeps the intent together with its
        // request code.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Only the low 16 bits are compared: when a support-library fragment starts an activity,
        // the fragment's index is packed above them and the caller's own code sits in the low
        // half.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode & 0xffff);
        FacebookLoginPage.signIn(activity, login.intent);
        assertEquals("EAAstandInTokenYamada1001", AccessToken.getCurrentAccessToken().getToken());
        // The label shows the stored name; logged in, the button logs out.
        TestWait.until("name stored", () -> events.seen.contains("FACEBOOK LOGIN SUCCESS"));
        assertEquals("山田 太郎", SharedPreferHelper.getFacebookUserName(app));
        assertEquals("Facebook：山田 太郎（ログアウト）", facebook.getText().toString());
        // With a token present the same button logs out, so both the token and the login label
        // must come back.
        facebook.performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("Facebookでログイン", facebook.getText().toString());

        // The Twitter stand-in refuses every sign-in: reported, no name stored, the label stays.
        twitter.performClick();
        // Checked without waiting, so the error event has to be posted before performClick
        // returns.
        assertTrue(events.seen.contains("TWITTER LOGIN ERROR"));
        assertEquals("", SharedPreferHelper.getTwitterUserName(app));
        assertEquals("Twitterでログイン", twitter.getText().toString());

        // The postcode button clears the stored postcode, opens candidate selection and finishes
        // StartActivity, so the postcode must be entered again.
        activity.findViewById(R.id.btn_input_postcode).performClick();
        assertEquals("", SharedPreferHelper.getPostcode(app));
        assertEquals(CandidatesSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void firebaseMessageShowsEmergencyPopupAndNewTokenReachesServer() throws Exception {
        // A postcode and the popup flag are set so the emergency popup appears when the activity
        // resumes.
        SharedPreferHelper.setPostcode(app, "5300001");
        SharedPreferHelper.setShowDangerousPopup(app, true);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Both the fragment and its dialog are checked, since the dialog exists only once the
        // fragment has been created.
        TestWait.until("popup on resume", () -> popup(activity) != null && popup(activity).getDialog() != null);
        popup(activity).getDialog().findViewById(R.id.btn_close).performClick();
        // Closing removes the fragment, so the later push is what brings the popup back.
        TestWait.until("popup closed", () -> popup(activity) == null);

        // Seen and stored: only a push brings it back.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        Class<? extends Service> fcm = serviceFor(message);
        // The extras follow the keys the Firebase messaging library reads for a notification
        // message; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(fcm, message.putExtra("from", "sender").putExtra("gcm.notification.body", "お知らせ"))
                .create().startCommand(0, 1);
        TestWait.until("popup after push", () -> popup(activity) != null && popup(activity).getDialog().isShowing());

        // A random token makes the log match unique to this run, so entries left over from earlier
        // runs cannot satisfy the wait.
        String token = "fcm-" + UUID.randomUUID();
        Robolectric.buildService(fcm, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
                .create().startCommand(0, 1);
        // The server logs each call as its name, a colon, the id and a semicolon; the semicolon
        // stops a longer id from matching a prefix.
        TestWait.until("setdevice on the server", () -> serverLog().contains("setdevice: " + token + ";"));
    }

    @Test
    public void gcmRegistersUnregistersNotifiesAndOpensLauncherOnError() throws Exception {
        // Registration only starts a GCM service; running it is what produces the registration id
        // read next.
        PushNotifyHelper.registerPushNotify(app);
        runService(nextService());
        String regId = GCMRegistrar.getRegistrationId(app);
        TestWait.until("setdevice on the server", () -> serverLog().contains("setdevice: " + regId + ";"));
        // Unregistering starts another service; it must run before the removedevice entry for the
        // same id can appear.
        PushNotifyHelper.unregisterPushNotify(app);
        runService(nextService());
        TestWait.until("removedevice on the server", () -> serverLog().contains("removedevice: " + regId + ";"));

        // Taken before any broadcast so the notification's content intent and the error path can
        // both be compared with it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The category is the package name, as GCM addresses its broadcasts, so the app's receiver
        // picks it up and starts its service.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "投票日のお知らせ"));
        runService(nextService());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id R.string.app_name, so the shadow looks it up by
        // that id.
        TestWait.until("notification", () -> shadowOf(manager).getNotification(R.string.app_name) != null);
        Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertEquals("Zensavik", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("投票日のお知らせ", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(launcher.getComponent(), shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // A registration broadcast with an error extra; in response the service opens the launcher
        // activity.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("error", "SERVICE_NOT_AVAILABLE"));
        runService(nextService());
        // Peeked first so the wait does not consume the intent that the next line reads.
        TestWait.until("launcher after error", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(launcher.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Records the SocialEvents the app posts when a sign-in ends. */
    public static class SocialEvents {
        /**
         * A copy-on-write list lets the polling test thread read while EventBus adds from
         * whichever thread posted the event.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(SocialEvent event) {
            seen.add(event.getType() + " " + event.getAction() + " " + event.getStatus());
        }
    }

    /**
     * Returns the first top-level fragment of the class, hidden ones included, or null when none
     * is attached.
     */
    private static Fragment findTab(StartActivity activity, Class<?> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static String pageUrl(TabSettingFragment settings) {
        // Runs the click's pending fragment transaction so the page fragment exists before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page lives in the settings fragment's own child manager, not the activity's.
        Fragment page = settings.getChildFragmentManager().findFragmentById(R.id.layout_setting_fragment);
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static DangerousPopupDialogFragment popup(StartActivity activity) {
        return (DangerousPopupDialogFragment) findTab(activity, DangerousPopupDialogFragment.class);
    }

    /**
     * Waits for a started service, then takes it off the shadow's queue, so calls must follow the
     * order in which services were started.
     */
    private Intent nextService() {
        TestWait.until("service start", () -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /** The manifest's service for the intent, as the system finds it. */
    private Class<? extends Service> serviceFor(Intent intent) throws Exception {
        // setPackage limits resolution to this app's own manifest; it also changes the intent
        // passed in.
        ResolveInfo info = app.getPackageManager().resolveService(intent.setPackage(app.getPackageName()), 0);
        assertNotNull("no service for " + intent, info);
        // The class is loaded by the name the manifest gives and must be a Service subclass.
        return Class.forName(info.serviceInfo.name).asSubclass(Service.class);
    }

    private void runService(Intent intent) throws Exception {
        // The service is built with the delivered intent, then created and started once, following
        // the system's order.
        Robolectric.buildService(serviceFor(intent), intent).create().startCommand(0, 1);
    }

    private static String serverLog() throws Exception {
        // Rereads the whole file on each call; Files.readAllBytes throws if the server has not yet
        // created it.
        return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
    }
}

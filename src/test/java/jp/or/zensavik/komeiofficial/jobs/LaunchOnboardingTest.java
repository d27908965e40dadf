/*
 * Robolectric tests that drive the app's launch path. WelcomeActivity writes first-run
 * preferences, registers for push, asks for storage, and then routes to
 * CandidatesSelectionActivity or StartActivity depending on whether a postcode is stored. Postcode
 * onboarding saves the chosen candidates with SNS data fetched from StandInServer, and a launch
 * with a postcode refreshes that data. A notification tap leads back through WelcomeActivity to
 * the emergency notice. Before each test, setUp empties the candidate table. Helpers flatten the
 * stored rows and the visible list into strings, so each assertion compares one whole list.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.GCMIntentService;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.StandInServer;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.NotificationActivity;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.activities.WelcomeActivity;
import jp.or.zensavik.komeiofficial.activities.candidatesselection.CandidatesSelectionActivity;
import jp.or.zensavik.komeiofficial.fragments.dialog.DangerousPopupDialogFragment;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.DangerousPopupDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch, J2 postcode onboarding, J3 SNS refresh at launch, J33 notification tap. */
@RunWith(AppTestRunner.class)
public class LaunchOnboardingTest {

    /**
     * Facebook app id stored by entity(). The refresh test gives it to candidate 101 and a
     * different value to 103, so only their app ids separate the two outcomes.
     */
    private static final String FB_APP = "100200300400500";
    /**
     * Every entity gets the same redirect, so no expected row depends on it.
     */
    private static final String FB_REDIRECT = "https://hp.zensavik.or.jp/appapi/facebook/callback";

    /**
     * Both fields are set again before each test by setUp.
     */
    private Application app;
    private CandidateDBHelper db;

    @Before
    public void setUp() throws Exception {
        // CandidateDBHelper is obtained through getInstance and holds its data across tests.
        // Clearing it here keeps rows from an earlier test out of stored(). Only the candidate
        // table is reset, so tests that need a postcode, permissions or popup flag set them
        // themselves.
        app = RuntimeEnvironment.getApplication();
        db = CandidateDBHelper.getInstance(app);
        db.clear();
    }

    @Test
    public void launchWritesDefaultsRegistersAsksStorageAndOpensPostcodeScreen() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the launch
        // steps below have already been started.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // With the package's own version name no update dialog appears; the next test lowers the
        // version to make one show.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // getPushNotify is read with a default of false, so true here proves the launch wrote the
        // value rather than it being absent.
        assertTrue(SharedPreferHelper.getPushNotify(app, false));
        assertFalse(SharedPreferHelper.getDownloadOverWifi(app));
        // The first-run flag is cleared once the defaults are written; when the update dialog
        // blocks the launch it stays set.
        assertFalse(SharedPreferHelper.getFirstRunApp(app));

        // The push service answers through GCMBroadcastReceiver, which starts the app's service.
        TestWait.until("GCM service start", () -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService takes the intent off the queue. Starting the service with it runs
        // what the broadcast receiver asked for, and startCommand(0, 1) passes flags 0 and start
        // id 1.
        Intent gcm = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
        // The registration id exists only after the service has handled the intent, so it is read
        // after startCommand.
        String regId = GCMRegistrar.getRegistrationId(app);
        assertFalse(regId.isEmpty());
        // The trailing semicolon in the awaited log text stops a longer id that shares this prefix
        // from matching.
        TestWait.until("setdevice on the server", () -> serverLog().contains("setdevice: " + regId + ";"));

        // Request code 2 is read back and passed to onRequestPermissionsResult, so the activity's
        // own callback handles the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Both permissions are denied, yet the routing below still happens: a denial does not stop
        // the launch.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // No postcode is stored after setUp, so routing goes to the postcode screen.
        Intent next = waitForStart(activity);
        assertEquals(CandidatesSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes as it routes, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderInstalledVersionShowsUpdateDialogThatOpensStorePage() {
        // Lowering versionName through the shadow package manager makes the version check see the
        // install as out of date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.loading_dialog_check_version_message), shadowOf(dialog).getMessage().toString());
        // The first-run flag is still set here, unlike the normal launch at the top of the file.
        assertTrue(SharedPreferHelper.getFirstRunApp(app));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is ACTION_VIEW on a market URI built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postcodeOnboardingStoresChosenCandidatesAndOpensStart() {
        // Two candidates are stored beforehand. At the end 102 is gone while 105 is kept exactly
        // as entity() built it, down to its old Twitter secret.
        db.add(entity("105", 6, true, "", "", "EAA105", "tw105"));
        db.add(entity("102", 4, false, "", "", "EAA102", "tw102"));
        CandidatesSelectionActivity activity = Robolectric.buildActivity(CandidatesSelectionActivity.class).setup().get();
        TextView des = activity.findViewById(R.id.postcode_tv_des);
        EditText code = activity.findViewById(R.id.postcode_edt_code);
        Button send = activity.findViewById(R.id.postcode_btn_send);
        // The description is the server title followed by this fixed sentence, so waiting on the
        // suffix waits for the title request's answer.
        TestWait.until("server title", () -> des.getText().toString().endsWith("\nお住まいの地域の選挙区と候補者をご案内します。"));

        // A one-digit code keeps send disabled and seven digits enable it; the length in between
        // is not checked.
        code.setText("0");
        assertFalse(send.isEnabled());
        // A well-formed code that the server does not know, which leads to the not-found message.
        code.setText("9999999");
        assertTrue(send.isEnabled());
        send.performClick();
        // The loading dialog shows at the tap; the message comes in the dialog after it.
        TestWait.until("unknown postcode message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        assertEquals("入力された郵便番号は見つかりませんでした。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The error dialog is dismissed before the second attempt, so the latest dialog afterwards
        // belongs to it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        code.setText("1000001");
        send.performClick();
        // The recycler view is looked up by id and exists only after the server answers with
        // candidates for the code.
        TestWait.until("candidate list", () -> activity.findViewById(R.id.postcode_recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.postcode_recycler_view);
        // rows() reads only attached children, so the list is measured and laid out first.
        layout(list);
        // Section headers and candidate names are interleaved in server order. The first candidate
        // comes back already selected, marked "*".
        assertEquals(Arrays.asList("衆議院 東京都第1区", "山田 太郎*", "参議院 東京都選挙区", "鈴木 一郎", "高橋 美咲"), rows(list));

        // Tap Suzuki once (selected) and Takahashi twice (selected, then not).
        clickRow(list, 3);
        // The second tap on the same row toggles it back, so only one of the two newly tapped
        // candidates ends up selected.
        clickRow(list, 4);
        clickRow(list, 4);
        assertEquals(Arrays.asList("衆議院 東京都第1区", "山田 太郎*", "参議院 東京都選挙区", "鈴木 一郎*", "高橋 美咲"), rows(list));

        // The start button saves the postcode and the selection before routing to StartActivity.
        activity.findViewById(R.id.postcode_btn_start).performClick();
        Intent next = waitForStart(activity);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1000001", SharedPreferHelper.getPostcode(app));
        // Rows follow stored() order. 101 and 103 gain SNS fields from the server, 102 is removed,
        // and 105 is untouched. 103 has no Twitter consumer key or tokens, so its last three
        // fields are empty.
        assertEquals(Arrays.asList(
                "101/4/false/1001/EAAstandInTokenYamada1001/zsStandInConsumerKey/3001-yamadaStandInAccessToken/yamadaStandInTokenSecret",
                "103/5/false/1003/EAAstandInTokenSuzuki1003///",
                "105/6/true//EAA105/zsStandInConsumerKey/tw105/old-secret"), stored());
    }

    @Test
    public void launchWithPostcodeRefreshesSnsCredentialsThenOpensStart() {
        // A stored postcode and granted permissions let WelcomeActivity skip both onboarding and
        // the permission prompt.
        SharedPreferHelper.setPostcode(app, "1000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 101: its Facebook account changed; 103: changed too, but the stored app id is stale, so the
        // code exchange fails; 104: no Facebook account then or now.
        db.add(entity("101", 4, false, "999", FB_APP, "EAAold", "old-token"));
        db.add(entity("103", 5, false, "998", "stale-app", "EAAkept", "old-token"));
        db.add(entity("104", 5, false, "", "", "", "old-token"));

        // The refresh happens during this launch, before routing, so stored() below already
        // reflects it.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = waitForStart(activity);

        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // 101 gets the server's uid and tokens. 103 keeps uid 998, its Facebook token and its old
        // Twitter token and secret. 104 keeps only its consumer key and loses its old Twitter
        // token and secret.
        assertEquals(Arrays.asList(
                "101/4/false/1001/EAAstandInTokenYamada1001/zsStandInConsumerKey/3001-yamadaStandInAccessToken/yamadaStandInTokenSecret",
                "103/5/false/998/EAAkept/zsStandInConsumerKey/old-token/old-secret",
                "104/5/false///zsStandInConsumerKey//"), stored());
    }

    /** J33: a push that arrives in the background is a notification whose tap leads to the notice for the postcode. */
    @Test
    public void notificationTapSetsPopupFlagAndStartsLauncher() throws Exception {
        // The popup flag starts false so the assertion after the tap shows that
        // NotificationActivity set it.
        SharedPreferHelper.setPostcode(app, "5300001");
        SharedPreferHelper.setShowDangerousPopup(app, false);
        // A notice is stored in advance so StartActivity has one to show for this postcode.
        DangerousPopupDBHelper.getInstance(app).add(
                new DangerousPopupResponse("1", "大雨に関するお知らせ", "popup/notice1.png", "popup/notice1.pdf"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Built the way the Firebase messaging library delivers a message: the MESSAGING_EVENT
        // action plus notification title, body and click action under the gcm.notification. keys.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("gcm.notification.title", "緊急のお知らせ")
                .putExtra("gcm.notification.body", "大雨に関するお知らせ")
                .putExtra("gcm.notification.click_action", "jp.or.zensavik.komeiofficial.NOTIFICATION");
        // The handling service is found from the manifest through resolveService rather than
        // named, then loaded by reflection and started with the message.
        String fcm = app.getPackageManager().resolveService(message, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(fcm).asSubclass(Service.class), message).create().startCommand(0, 1);
        // get(0) is the first notification posted by that single start.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("緊急のお知らせ", shadowOf(posted).getContentTitle());
        assertEquals("大雨に関するお知らせ", shadowOf(posted).getContentText());
        assertEquals(R.drawable.ic_launcher, posted.getSmallIcon().getResId());

        // Sending the PendingIntent starts the tap intent. It is resolved through the package
        // manager because it need not name a component directly.
        posted.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // NotificationActivity sets the popup flag, finishes, and starts the launcher in a new
        // task, as the next lines check.
        assertTrue(SharedPreferHelper.isShowDangerousPopup(app));
        assertTrue(activity.isFinishing());
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // StartActivity is built from the intent WelcomeActivity started, so it sees the same
        // extras and state a real tap would.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, waitForStart(welcome)).setup().get();
        TestWait.until("the notice", () -> start.getSupportFragmentManager().getFragments().stream().anyMatch(
                f -> f instanceof DangerousPopupDialogFragment && ((DangerousPopupDialogFragment) f).getDialog().isShowing()));
        // The flag is consumed: once the notice is showing it is false again.
        assertFalse(SharedPreferHelper.isShowDangerousPopup(app));
    }

    /** J2: a title that comes after the screen closed is dropped; a chosen candidate with no SNS settings is stored all the same. */
    @Test
    public void lateTitleIsDroppedAndACandidateWithoutSnsSettingsIsStored() throws Exception {
        // Closed before the title comes: no looper turn runs between the request and the close.
        Robolectric.buildActivity(CandidatesSelectionActivity.class).create().start().resume().pause().stop().destroy();
        // This lets the late answer arrive against the destroyed activity. Nothing is asserted
        // about it, so the test fails here only if handling it throws.
        TestWait.forApiAnswers();

        CandidatesSelectionActivity activity = Robolectric.buildActivity(CandidatesSelectionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.postcode_edt_code)).setText("1000001");
        activity.findViewById(R.id.postcode_btn_send).performClick();
        TestWait.until("candidate list", () -> activity.findViewById(R.id.postcode_recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.postcode_recycler_view);
        layout(list);
        clickRow(list, 3);
        // The server has no SNS settings for 103 (Suzuki) now.
        String candidates = new String(Files.readAllBytes(Paths.get("stubs/server/data/app/candidates.json")), StandardCharsets.UTF_8);
        // Renaming user id 103 removes its SNS entry. withData serves the changed body only while
        // the lambda runs, so the start tap and routing must happen inside it.
        StandInServer.withData("app/candidates.json", candidates.replace("\"user_id\": \"103\"", "\"user_id\": \"gone\""), () -> {
            activity.findViewById(R.id.postcode_btn_start).performClick();
            waitForStart(activity);
        });
        // 103 is stored although the server no longer lists it, with every SNS field empty; 102
        // and 105 are absent because setUp emptied the table.
        assertEquals(Arrays.asList(
                "101/4/false/1001/EAAstandInTokenYamada1001/zsStandInConsumerKey/3001-yamadaStandInAccessToken/yamadaStandInTokenSecret",
                "103/5/false/////"), stored());
    }

    /** J1, J2: HTTP errors from the server crash nothing, and the launch goes on to the main screen. */
    @Test
    public void serverErrorsNeitherCrashNorStopTheLaunch() throws Exception {
        // The stand-in answers its API with 500 while it cannot read its settings.
        StandInServer.withData("app/settings.json", "", () -> {
            // Everything here runs inside withData, so every request in this block meets the 500
            // answer.
            CandidatesSelectionActivity activity = Robolectric.buildActivity(CandidatesSelectionActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.postcode_edt_code)).setText("1000001");
            activity.findViewById(R.id.postcode_btn_send).performClick();
            TestWait.forApiAnswers();
            // After the failed request the description is still the plain input prompt and the
            // loading dialog is closed.
            assertEquals(app.getString(R.string.postcode_des_input), ((TextView) activity.findViewById(R.id.postcode_tv_des)).getText().toString());
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // A postcode and permissions are set so the launch goes straight to the main screen
            // despite the same errors.
            SharedPreferHelper.setPostcode(app, "1000001");
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(StartActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        });
    }

    /**
     * entity() fixes the token expiry at 0 and the Twitter consumer key, consumer secret and token
     * secret. The "old-secret" value shows in stored() whether a refresh replaced or cleared the
     * secret.
     */
    private static RCandidateEntity entity(String id, int group, boolean favorite, String fbUid, String fbApp, String fbToken,
                                           String twToken) {
        return new RCandidateEntity(id, group, favorite, fbUid, fbApp, FB_REDIRECT, fbToken, 0L,
                "zsStandInConsumerKey", "zsStandInConsumerSecret", twToken, "old-secret");
    }

    /** The stored candidates, as userId/group/favourite/Facebook uid/token/Twitter key/token/secret. */
    private List<String> stored() {
        // The assertions compare whole lists, so they depend on the order in which getAll returns
        // the rows.
        List<String> out = new ArrayList<>();
        for (RCandidateEntity e : db.getAll()) {
            out.add(e.getUserId() + "/" + e.getTypeGroup() + "/" + e.isFavorite() + "/" + e.getFbUid() + "/" + e.getTokenFacebook()
                    + "/" + e.getConsumerKeyTwitter() + "/" + e.getTokenTwitter() + "/" + e.getTokenSecretTwitter());
        }
        return out;
    }

    /** The next activity the screen starts, letting the launcher's one-second routing delay pass. */
    private static Intent waitForStart(Activity activity) {
        // A one-element array lets the lambda store the intent it found, since a captured local
        // must be effectively final.
        final Intent[] next = new Intent[1];
        // Idling the main looper for one second runs the delayed routing before the polling
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestWait.until("next screen", () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are not accepted, so the wait continues until a screen's
            // intent is started.
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    private static String serverLog() throws Exception {
        // The server's log file, read from a path relative to the working directory; the first
        // test polls it for the device registration.
        return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
    }

    /** Each row's visible name (or header text), with "*" for a selected candidate. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only section rows have a section_tv_type view, which tells headers from candidate
            // rows.
            TextView header = row.findViewById(R.id.section_tv_type);
            if (header != null) {
                out.add(header.getText().toString());
            } else {
                TextView name = row.findViewById(R.id.candidate_tv_name);
                // A candidate counts as selected when its not-selected overlay is not visible.
                boolean selected = row.findViewById(R.id.layout_not_select).getVisibility() != View.VISIBLE;
                out.add(name.getText() + (selected ? "*" : ""));
            }
        }
        return out;
    }

    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition needs the position to be bound, which layout() ensures.
        // Laying out again after the click rebinds the rows so rows() sees the new state.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.candidate_btn_item).performClick();
        layout(list);
    }

    private static void layout(RecyclerView list) {
        // An exact 1080 by 5000 size is tall enough to bind all five rows, so positions 3 and 4
        // have view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }
}

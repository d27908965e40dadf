/*
 * Exercises the video tabs as StartActivity opens them: online paging and the fallback to
 * downloaded videos, the YouTube embed, manual and automatic downloads, the downloaded list, the
 * offline and fullscreen players, deleting, sharing, the live schedule and the live stream
 * countdown. setUp empties the offline store and turns Wi-Fi downloading off; every StartActivity
 * opened through openTab is kept in mStarted and stopped in tearDown. Tests that need events
 * register this instance with EventBus, and onDownload and onSocial record them in mEvents as
 * strings for exact-sequence checks. The main looper is advanced with idle or idleFor so posted UI
 * work runs, and TestWait polls for background results. stored puts real sample files and a record
 * into the store.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.FacebookLoginPage;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.StandInServer;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.OfflinePlayerActivity;
import jp.or.zensavik.komeiofficial.activities.OfflinePresenterActivity;
import jp.or.zensavik.komeiofficial.activities.OnlinePresenterActivity;
import jp.or.zensavik.komeiofficial.activities.PlayerFullscreenActivity;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.activities.YoutubeLiveStreamActivity;
import jp.or.zensavik.komeiofficial.base.ZensavikApplication;
import jp.or.zensavik.komeiofficial.adapters.OnlineVideosAdapter;
import jp.or.zensavik.komeiofficial.fragments.TabLiveVideosFragment;
import jp.or.zensavik.komeiofficial.fragments.TabOfflineVideoFragment;
import jp.or.zensavik.komeiofficial.fragments.TabOnlineVideoFragment;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.OfflineVideoDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.events.DownloadVideoEvent;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;
import jp.or.zensavik.komeiofficial.models.response.YoutubeLiveStreamResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J18-J27: online, downloaded and live videos and sharing, as StartActivity's video tabs open them. */
@RunWith(AppTestRunner.class)
public class VideosTest {

    /**
     * The Robolectric application; its shadow holds granted permissions, started services and
     * registered receivers for all helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because events may be added from the posting thread while the test thread reads
     * the list.
     */
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every StartActivity opened by openTab, so tearDown can stop each one.
     */
    private final List<ActivityController<StartActivity>> mStarted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with no downloaded videos and with the Wi-Fi download setting off, so
        // automatic downloads start only where a test turns them on.
        OfflineVideoDBHelper.getInstance(app).removeAll();
        SharedPreferHelper.setDownloadOverWifi(app, false);
    }

    @After
    public void tearDown() {
        // Stopped, so this test's tabs leave the event bus; not destroyed, which would close the store.
        for (ActivityController<StartActivity> controller : mStarted) {
            controller.pause().stop();
        }
        // Runs for every test, including those that never registered this instance.
        EventBus.getDefault().unregister(this);
        // The access token can only be cleared once the SDK is initialised, which happens only in
        // tests that reach Facebook.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    private StartActivity openTab(int tab) {
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        mStarted.add(controller);
        StartActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Lets the tab selection's fragment transaction run so the tab's fragment exists on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first fragment of the type that is attached and not hidden, so a tab that swaps
     * between its online and downloaded lists yields the one on screen.
     */
    private static <T extends Fragment> T shown(StartActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Tab 1 with the first page of the online list shown. */
    private RecyclerView onlineList(StartActivity activity) {
        // Page 1 holds 20 videos; the extra 100 ms lets RecyclerView lay out the rows so view
        // holders can be found by position.
        final RecyclerView list = shown(activity, TabOnlineVideoFragment.class).getView().findViewById(R.id.rcv_list);
        TestWait.until("page 1", () -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Subscribe
    public void onDownload(DownloadVideoEvent event) {
        // Progress events are dropped so mEvents holds only the start, success and other state
        // changes that the tests compare exactly.
        if (event.getAction() != DownloadVideoEvent.Action.DOWNLOADING) {
            mEvents.add(event.getAction() + " " + event.getVideoId());
        }
    }

    @Subscribe
    public void onSocial(SocialEvent event) {
        // The same type, action and status format as in SettingsPushTest, e.g. "TWITTER LOGIN
        // ERROR".
        mEvents.add(event.getType() + " " + event.getAction() + " " + event.getStatus());
    }

    /** A downloaded video as the store keeps it, its files under the app's data folder. */
    private OfflineVideo stored(int id, String createdAt, long publicTime) throws Exception {
        // The files go under a folder in external storage, where the app's own downloads are also
        // checked.
        File folder = new File(Environment.getExternalStorageDirectory(), "Zensavik");
        folder.mkdirs();
        File video = new File(folder, "Video_" + id + ".mp4");
        File thumb = new File(folder, "Video_" + id + ".jpeg");
        // Files.copy without options throws if the target already exists, so each id can be stored
        // only once while these files remain.
        Files.copy(Paths.get("stubs/server/data/files/hp/upload/video/sample1.mp4"), video.toPath());
        Files.copy(Paths.get("stubs/server/data/files/hp/upload/thumb/t1.jpg"), thumb.toPath());
        OfflineVideo v = new OfflineVideo(id, "活動報告 第" + id + "回", "コメント" + id, null, null,
                "https://www.youtube.com/watch?v=Zs4Speech01", createdAt, video.getPath(), thumb.getPath(), null);
        v.setPublicTime(publicTime);
        OfflineVideoDBHelper.getInstance(app).addObject(v);
        return v;
    }

    private RecyclerView offlineTab() {
        // With no active network, opening tab 1 shows the downloaded list instead of the online
        // one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartActivity activity = openTab(1);
        RecyclerView list = shown(activity, TabOfflineVideoFragment.class).getView().findViewById(R.id.rcv_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** What the app handed to the player stand-in, which keeps it in a private field. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's exact class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private YoutubeLiveStreamActivity liveStream(String url) {
        // The stream URL travels as the STREAM_URL extra, which the activity reads when it starts.
        Intent intent = new Intent(app, YoutubeLiveStreamActivity.class).putExtra(YoutubeLiveStreamActivity.STREAM_URL, url);
        return Robolectric.buildActivity(YoutubeLiveStreamActivity.class, intent).setup().get();
    }

    /** J18: page 1 of 20, "new" on recent videos, downloaded ones marked, page 2 on scrolling to the end. */
    @Test
    public void onlineVideosPageByPage() {
        // Storing id 24 means the second row, the second-newest video, shows as downloaded.
        OfflineVideoDBHelper.getInstance(app).addObject(new OfflineVideo(24, "活動報告 第24回", null, null, null, null,
                null, null, null, null));
        StartActivity activity = openTab(1);
        final RecyclerView list = onlineList(activity);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("活動報告 第25回", text(newest, R.id.tv_title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imv_new).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.btn_download).getVisibility());
        View downloaded = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, downloaded.findViewById(R.id.btn_download).getVisibility());

        // Scrolling to the last row of page 1 and letting 600 ms pass starts the load of the next
        // page.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 25 rows after page 2: page 1 runs from id 25 down to id 6 (20 rows), so position 19 is
        // video 6 and page 2 adds five.
        TestWait.until("page 2", () -> list.getAdapter().getItemCount() == 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View old = list.findViewHolderForAdapterPosition(19).itemView;
        assertEquals("活動報告 第6回", text(old, R.id.tv_title));
        assertEquals(View.GONE, old.findViewById(R.id.imv_new).getVisibility());
    }

    /** J18: a first page that cannot be fetched switches tab 1 to the downloaded list. */
    @Test
    public void failedFirstPageSwitchesToDownloadedVideos() {
        // The single stored record is what the fallback list must show.
        OfflineVideoDBHelper.getInstance(app).addObject(new OfflineVideo(3, "活動報告 第3回", null, null, null, null,
                null, null, null, null));
        // No route to the server: every new connection goes to a closed local port.
        StandInServer.offline("localhost");
        try {
            final StartActivity activity = openTab(1);
            TestWait.until("downloaded list", () -> shown(activity, TabOfflineVideoFragment.class) != null);
            final RecyclerView list = shown(activity, TabOfflineVideoFragment.class).getView().findViewById(R.id.rcv_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("活動報告 第3回", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
            assertNull(shown(activity, TabOnlineVideoFragment.class));
        } finally {
            // Restored in finally so a failed assertion does not leave later tests without a
            // server.
            StandInServer.online();
        }
    }

    /** J19: a row opens the YouTube embed of its video. */
    @Test
    public void rowOpensYoutubeEmbed() {
        StartActivity activity = openTab(1);
        final RecyclerView list = onlineList(activity);
        // The thumbnail is the click target that opens the player.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_thumb).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlinePresenterActivity.class.getName(), next.getComponent().getClassName());
        OnlinePresenterActivity player = Robolectric.buildActivity(OnlinePresenterActivity.class, next).setup().get();
        // The page is loaded as HTML data, so the check is on the embed iframe's src, built from
        // the id after "v=" in the watch URL plus autoplay and showinfo parameters.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("http://youtube.com", page.baseUrl);
        assertTrue(page.data, page.data.contains("src=\"https://www.youtube.com/embed/Zs4Speech01?autoplay=1&showinfo=1\""));
    }

    /** J20: confirm, storage permission, files under Zensavik/, the stored record, the row's progress and state. */
    @Test
    public void downloadSavesVideoThumbAndRecord() throws Exception {
        StartActivity activity = openTab(1);
        final RecyclerView list = onlineList(activity);
        final View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The first click only asks for storage permission and a confirmation; idle lets the
        // request and the dialog appear.
        row.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PermissionChecker.REQUEST_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting before pressing OK is what lets the download go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A finished row hides its button as INVISIBLE, whereas rows already stored at bind time
        // use GONE.
        TestWait.until("download", () -> row.findViewById(R.id.btn_download).getVisibility() == View.INVISIBLE);

        assertEquals(100, ((ProgressBar) row.findViewById(R.id.pb_download)).getProgress());
        assertEquals(app.getString(R.string.toast_download_success), ShadowToast.getTextOfLatestToast());
        // Row 0 is video 25; its files are named Video_, the id, an underscore and the title, with
        // .mp4 and .jpeg.
        OfflineVideo stored = OfflineVideoDBHelper.getInstance(app).getObjectByID(25);
        File folder = new File(Environment.getExternalStorageDirectory(), "Zensavik");
        assertEquals(new File(folder, "Video_25_活動報告 第25回.mp4").getPath(), stored.getVideoFile());
        assertEquals(new File(folder, "Video_25_活動報告 第25回.jpeg").getPath(), stored.getThumbFile());
        // Sizes are compared with the server's source files for video 25, so each file must have
        // been fully written.
        assertEquals(Files.size(Paths.get("stubs/server/data/files/hp/upload/video/sample2.mp4")), new File(stored.getVideoFile()).length());
        assertEquals(Files.size(Paths.get("stubs/server/data/files/hp/upload/thumb/t2.jpg")), new File(stored.getThumbFile()).length());
        assertEquals("活動報告 第25回", stored.getTitle());
    }

    /** J21: on Wi-Fi with the setting on, the first listed videos not yet stored download one after another. */
    @Test
    public void autoDownloadOverWifiTakesFirstMissingVideoOneAtATime() {
        // Ids 6 to 25 are page 1, and leaving out 24 and 22 makes them the only missing ones, so
        // the expected order is 24 then 22.
        for (int id = 6; id <= 25; id++) {
            if (id != 24 && id != 22) {
                OfflineVideoDBHelper.getInstance(app).addObject(new OfflineVideo(id, "", null, null, null, null, null, null, null, null));
            }
        }
        SharedPreferHelper.setDownloadOverWifi(app, true);
        // An active, connected Wi-Fi network, as the automatic download needs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the tab opens so the first START_DOWNLOAD is not missed.
        EventBus.getDefault().register(this);

        RecyclerView list = onlineList(openTab(1));
        TestWait.until("two downloads", () -> mEvents.contains("DOWNLOAD_SUCCESS 22"));
        // Another second of looper time before the exact check shows no third download follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("START_DOWNLOAD 24", "DOWNLOAD_SUCCESS 24", "START_DOWNLOAD 22", "DOWNLOAD_SUCCESS 22"), mEvents);
        assertEquals("活動報告 第22回", OfflineVideoDBHelper.getInstance(app).getObjectByID(22).getTitle());
        assertTrue(new File(OfflineVideoDBHelper.getInstance(app).getObjectByID(24).getVideoFile()).isFile());

        // All listed videos are stored: a network change while the "loading more" row shows starts none.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(21, list.getAdapter().getItemCount());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, mEvents.size());
    }

    /** J22: stored videos newest first with their local thumbnails; the list follows the store. */
    @Test
    public void downloadedVideosNewestFirstFollowTheStore() throws Exception {
        // The created time is shown as year/month/day; both the created time and the public time
        // of id 5 are later than those of id 3, so id 5 is first.
        stored(3, "2018-07-01 10:00:00", 1000);
        stored(5, "2018-08-01 10:00:00", 2000);
        final RecyclerView list = offlineTab();
        assertEquals(2, list.getAdapter().getItemCount());
        final View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("活動報告 第5回", text(newest, R.id.tv_title));
        assertEquals("2018/08/01", text(newest, R.id.tv_created_date));
        assertEquals("活動報告 第3回", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_title));
        // The thumbnail comes from the local file and is set asynchronously, hence the wait.
        TestWait.until("local thumbnail", () -> ((ImageView) newest.findViewById(R.id.imv_thumb)).getDrawable() != null);

        // Only the store changes here; the shown list must pick up the new record by itself.
        stored(7, "2018-09-01 10:00:00", 3000);
        TestWait.until("list follows the store", () -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("活動報告 第7回", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
    }

    /** J23: the file plays; fullscreen takes over position and state and hands them back. */
    @Test
    public void downloadedVideoPlaysAndGoesFullscreenAndBack() throws Exception {
        OfflineVideo video = stored(3, "2018-07-01 10:00:00", 1000);
        RecyclerView list = offlineTab();
        // The list's context is the StartActivity hosting the tab, which the shadow uses for
        // started intents.
        StartActivity start = (StartActivity) list.getContext();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_root).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        ActivityController<OfflinePlayerActivity> controller = Robolectric.buildActivity(OfflinePlayerActivity.class, next).setup();
        OfflinePlayerActivity player = controller.get();
        assertEquals("活動報告 第3回", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        SimpleExoPlayer exo = ((SimpleExoPlayerView) player.findViewById(R.id.exoplayer_video)).getPlayer();
        // The media source reached through two private fields must point at the stored file's
        // path.
        assertEquals(Uri.parse(video.getVideoFile()), field(field(exo, "mediaSource"), "uri"));
        assertTrue(exo.getPlayWhenReady());

        // The position at the moment of the click travels as the "current" extra, here 42000 ms.
        exo.seekTo(42000);
        player.findViewById(R.id.exo_fullscreen_button).performClick();
        Intent full = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(42000, full.getLongExtra("current", 0));
        // The player is stopped before fullscreen is built, as when one activity covers another.
        controller.pause().stop();
        PlayerFullscreenActivity fullscreen = Robolectric.buildActivity(PlayerFullscreenActivity.class, full).setup().get();
        SimpleExoPlayer fullExo = ((SimpleExoPlayerView) fullscreen.findViewById(R.id.exoplayer_video)).getPlayer();
        assertEquals(42000, fullExo.getCurrentPosition());
        assertEquals(Uri.parse(video.getVideoFile()), field(field(fullExo, "mediaSource"), "uri"));
        // A new position and a paused state that the result must carry back to the player.
        fullExo.seekTo(50000);
        fullExo.setPlayWhenReady(false);
        fullscreen.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(fullscreen.isFinishing());

        // The fullscreen result is handed to the player by hand, then restart and resume rebuild
        // its player from it.
        shadowOf(player).receiveResult(full, shadowOf(fullscreen).getResultCode(), shadowOf(fullscreen).getResultIntent());
        controller.restart().resume();
        exo = ((SimpleExoPlayerView) player.findViewById(R.id.exoplayer_video)).getPlayer();
        assertEquals(50000, exo.getCurrentPosition());
        assertFalse(exo.getPlayWhenReady());
    }

    /** J24: after confirming, the files and the record go and the list follows. */
    @Test
    public void deleteRemovesFilesAndRecord() throws Exception {
        // With id 5 newer, row 1 is video 3, whose menu is opened below.
        OfflineVideo video = stored(3, "2018-07-01 10:00:00", 1000);
        stored(5, "2018-08-01 10:00:00", 2000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final RecyclerView list = offlineTab();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_menu).performClick();
        // The delete entry in the menu dialog opens a second dialog that asks for confirmation.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.diaolog_delete_video_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(video.getVideoFile()).exists());
        assertFalse(new File(video.getThumbFile()).exists());
        assertNull(OfflineVideoDBHelper.getInstance(app).getObjectByID(3));
        TestWait.until("list follows", () -> list.getAdapter().getItemCount() == 1);
    }

    /** J25: copy, Twitter (sign-in refused), Facebook sign-in storing the name, then the share of the link. */
    @Test
    public void shareToFacebookTwitterAndCopy() throws Exception {
        StartActivity activity = openTab(1);
        final RecyclerView list = onlineList(activity);
        View menu = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_menu);
        String link = "https://www.youtube.com/watch?v=Zs4Speech01";
        // Registered only after the list has loaded, so mEvents holds just the sharing events.
        EventBus.getDefault().register(this);

        menu.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_copy).performClick();
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());

        menu.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_twitter).performClick();
        // An exact list: the refused Twitter sign-in gives one error event and starts no activity.
        assertEquals(Arrays.asList("TWITTER LOGIN ERROR"), mEvents);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Signed out, the share starts the SDK's login; its web page ends with the token of the stand-in's account
        // 1001, the Graph "me" request stores its name and the share goes on.
        AccessToken.setCurrentAccessToken(null);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        menu.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_facebook).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started with the WEB_ONLY action, which makes the SDK use its web dialog.
        assertEquals("WEB_ONLY", login.intent.getAction());
        FacebookLoginPage.signIn(activity, login.intent);
        TestWait.until("name stored", () -> mEvents.contains("FACEBOOK LOGIN SUCCESS"));
        assertEquals("山田 太郎", SharedPreferHelper.getFacebookUserName(app));
        // After a successful login the next activity started for a result is the share dialog,
        // carrying the link in its method arguments.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(link, share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }

    /** J26: live plans of the stored candidates in "on air" and "next" sections; a row opens the live screen. */
    @Test
    public void liveScheduleOnAirAndNext() {
        // The schedule lists only stored candidates, so the store is cleared and two are added.
        CandidateDBHelper.getInstance(app).clear();
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("105", 4, false, "", "", "", "", 0, "", "", "", ""));
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("106", 5, false, "", "", "", "", 0, "", "", "", ""));
        StartActivity activity = openTab(2);
        final RecyclerView list = shown(activity, TabLiveVideosFragment.class).getView().findViewById(R.id.live_rv_live);
        TestWait.until("plans", () -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Four rows: the "on air" header, one plan, the "next" header, one plan.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.live_videos_on_plan_title), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.section_tv_type));
        View onAir = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("伊藤 由美", text(onAir, R.id.row_live_tv_name));
        assertEquals("ふれあい対話 生配信", text(onAir, R.id.row_live_tv_title));
        assertEquals(View.GONE, onAir.findViewById(R.id.row_live_tv_date).getVisibility());
        assertEquals(app.getString(R.string.live_videos_next_plan_title), text(list.findViewHolderForAdapterPosition(2).itemView, R.id.section_tv_type));
        View next = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("田中 健", text(next, R.id.row_live_tv_name));
        // Only the end of the date is checked, as the day depends on when the test runs.
        assertTrue(text(next, R.id.row_live_tv_date).endsWith("日 12時00分"));

        onAir.findViewById(R.id.row_live_btn_item).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeLiveStreamActivity.class.getName(), live.getComponent().getClassName());
        // The row opens the live screen with its plan's watch URL as STREAM_URL.
        assertEquals("https://www.youtube.com/watch?v=Zs2LivePast", live.getStringExtra(YoutubeLiveStreamActivity.STREAM_URL));
    }

    /** J27: a stream ahead counts down in days; one already started loads at once. */
    @Test
    public void liveStreamCountsDownOrLoadsAtOnce() {
        final YoutubeLiveStreamActivity ahead = liveStream("https://www.youtube.com/watch?v=Zs5LiveOsak");
        final View remain = ahead.findViewById(R.id.layout_time_remain);
        TestWait.until("countdown", () -> remain.getVisibility() == View.VISIBLE);
        String days = ((TextView) ahead.findViewById(R.id.tv_time_remain)).getText().toString();
        // Either 1 or 2 days is accepted, since the remaining time can cross a day boundary
        // depending on when the test runs.
        assertTrue(days, days.equals(ahead.getString(R.string.live_videos_day_remain, 1))
                || days.equals(ahead.getString(R.string.live_videos_day_remain, 2)));
        // Two seconds later the countdown still shows and nothing has been loaded into the
        // WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, remain.getVisibility());
        assertNull(shadowOf((WebView) ahead.findViewById(R.id.webview)).getLastLoadedUrl());

        // A stream that has already started loads its URL at once and hides the countdown.
        final YoutubeLiveStreamActivity started = liveStream("https://www.youtube.com/watch?v=Zs2LivePast");
        final WebView web = started.findViewById(R.id.webview);
        TestWait.until("stream", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://www.youtube.com/watch?v=Zs2LivePast", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, started.findViewById(R.id.layout_time_remain).getVisibility());

        // A start time with no fractional seconds, as the API may also send it.
        YoutubeLiveStreamResponse.LiveStreamingDetails plain = new YoutubeLiveStreamResponse().new LiveStreamingDetails();
        plain.setScheduledStartTime("2030-01-01T10:00:00Z");
        // The value is that instant in epoch milliseconds, read as UTC because of the trailing Z.
        assertEquals(1893492000000L, plain.getScheduledStartTime().getTime());
        // Closed before the API answers (no looper turn between): the answer that comes later is dropped.
        Robolectric.buildActivity(YoutubeLiveStreamActivity.class, new Intent(app, YoutubeLiveStreamActivity.class)
                .putExtra(YoutubeLiveStreamActivity.STREAM_URL, "https://www.youtube.com/watch?v=Zs2LivePast"))
                .create().start().resume().pause().stop().destroy();
        // Waits until outstanding API answers have come in, so the late answer to the destroyed
        // screen is handled while this test is still running.
        TestWait.forApiAnswers();
    }

    /** J23: a paused player lets go of the video and the next one goes on where it was; fullscreen restored by a resume closes. */
    @Test
    public void pausedPlayersReleaseAndResumeWhereTheyWere() throws Exception {
        ((ZensavikApplication) app).getDataPlayer().setOfflineVideo(stored(3, "2018-07-01 10:00:00", 1000));
        // The player reads its video from the application's data player, set just above.
        ActivityController<OfflinePlayerActivity> offline = Robolectric.buildActivity(OfflinePlayerActivity.class).setup();
        SimpleExoPlayer exo = ((SimpleExoPlayerView) offline.get().findViewById(R.id.exoplayer_video)).getPlayer();
        exo.seekTo(42000);
        // Pausing clears the media source; after resume a new player is found, at the old position
        // but not playing.
        offline.pause();
        assertNull(field(exo, "mediaSource"));
        exo = ((SimpleExoPlayerView) offline.resume().get().findViewById(R.id.exoplayer_video)).getPlayer();
        assertEquals(42000, exo.getCurrentPosition());
        assertFalse(exo.getPlayWhenReady());

        // Fullscreen takes its start position and playing state from the "current" and "playing"
        // extras.
        Intent intent = new Intent(app, PlayerFullscreenActivity.class).putExtra("current", 42000L).putExtra("playing", true);
        ActivityController<PlayerFullscreenActivity> full = Robolectric.buildActivity(PlayerFullscreenActivity.class, intent).setup();
        exo = ((SimpleExoPlayerView) full.get().findViewById(R.id.exoplayer_video)).getPlayer();
        exo.seekTo(50000);
        // Paused and resumed, fullscreen keeps both its position and its playing state.
        full.pause();
        assertNull(field(exo, "mediaSource"));
        exo = ((SimpleExoPlayerView) full.resume().get().findViewById(R.id.exoplayer_video)).getPlayer();
        assertEquals(50000, exo.getCurrentPosition());
        assertTrue(exo.getPlayWhenReady());

        // The presenter's fullscreen is a dialog; it must survive a pause and resume and close on
        // the second click.
        ActivityController<OfflinePresenterActivity> presenter = Robolectric.buildActivity(OfflinePresenterActivity.class).setup();
        View fullscreen = presenter.get().findViewById(R.id.exo_fullscreen_button);
        fullscreen.performClick();
        presenter.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fullscreen.performClick();
        assertFalse(dialog.isShowing());

        // With no video handed over the player screen still opens.
        ((ZensavikApplication) app).getDataPlayer().setOfflineVideo(null);
        Robolectric.buildActivity(OfflinePlayerActivity.class).setup();
    }

    /** J20: the menu's download entry tells the list once; a row reused while it downloads still reports its video. */
    @Test
    public void menuDownloadTellsTheListOnceAndEndsOnItsVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
        final RecyclerView list = onlineList(openTab(1));
        final List<String> calls = new ArrayList<>();
        ((OnlineVideosAdapter) list.getAdapter()).setListener((OnlineVideosAdapter.MenuListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnlineVideosAdapter.MenuListener.class},
                (proxy, method, args) -> calls.add(method.getName())));
        // Row 0 is rebound so that its views pick up the listener just set.
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_menu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_download).performClick();
        // One call only: the menu's download entry tells the list once.
        assertEquals(Arrays.asList("OnDownload"), calls);

        // Confirming starts the download for the row's video.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far away lets row 0's holder be reused for another position while the download
        // runs; the event must still name video 25.
        list.scrollBy(0, 100000);
        TestWait.until("download", () -> !mEvents.isEmpty());
        assertEquals(Arrays.asList("DOWNLOAD_SUCCESS 25"), mEvents);
    }

    /** J18: a next page the server cannot give leaves the list as it was; after a refresh the pages follow again. */
    @Test
    public void failedNextPageKeepsTheListAndPagingGoesOnAfterARefresh() throws Exception {
        StartActivity activity = openTab(1);
        final RecyclerView list = onlineList(activity);
        // The stand-in answers 500 while its videos file is empty.
        StandInServer.withData("app/videos.json", "", () -> {
            list.scrollToPosition(19);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            TestWait.until("the failed page", () -> list.getAdapter().getItemCount() == 20);
        });
        // Back at the top, the first page is loaded again and onlineList waits for its 20 rows
        // before paging is tried once more.
        list.scrollToPosition(0);
        shown(activity, TabOnlineVideoFragment.class).downloadVideoListAtFirst();
        onlineList(activity);
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestWait.until("page 2", () -> list.getAdapter().getItemCount() == 25);
    }

    /** J21: a download that ends while the tab is stopped leaves the way free for the next one. */
    @Test
    public void autoDownloadGoesOnAfterOneEndedWhileTheTabWasStopped() {
        for (int id = 6; id <= 25; id++) {
            if (id != 24 && id != 22) {
                OfflineVideoDBHelper.getInstance(app).addObject(new OfflineVideo(id, "", null, null, null, null, null, null, null, null));
            }
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
        onlineList(openTab(1));
        // The setting is turned on only after the tab is open, and the string event tells the tab
        // about the change.
        SharedPreferHelper.setDownloadOverWifi(app, true);
        EventBus.getDefault().post("action.setting.download.over.wifi"); // as the settings switch does

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Calling the first receiver directly runs it at once, so START_DOWNLOAD 24 is in the list
        // on the next line.
        shadowOf(app).getReceiversForIntent(change).get(0).onReceive(app, change);
        assertEquals(Arrays.asList("START_DOWNLOAD 24"), mEvents);
        // The tab is stopped while the download runs and the download ends in that state.
        mStarted.get(0).pause().stop();
        TestWait.until("its end", () -> mEvents.contains("DOWNLOAD_SUCCESS 24"));
        // Once restarted, a connectivity broadcast must start video 22, so the ended download no
        // longer blocks the next one.
        mStarted.get(0).restart().resume();
        app.sendBroadcast(change);
        TestWait.until("the next download", () -> mEvents.contains("DOWNLOAD_SUCCESS 22"));
    }
}

/*
 * Robolectric tests for the main screen, StartActivity. They cover its top tab strip built first
 * from cached and then from downloaded menu categories, the side drawer, the bottom tabs and the
 * exit dialog. Web menus open in MenuBrowserFragment in the top or side container, and a PDF menu
 * downloads its file and hands it to another app. The emergency notice is checked against
 * DangerousPopupDBHelper, resume and EventBus pushes; the file also covers copying a candidate's
 * name, a failed vote download and the page-loading timeout. Before each test the stored postcode
 * and the cached menus are removed; tests that use the popup or vote tables set those themselves.
 * Server answers are awaited through TestWait, and startMainScreen waits for the first menu
 * download.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.CandidateDetailsActivity;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.fragments.MenuBrowserFragment;
import jp.or.zensavik.komeiofficial.fragments.dialog.DangerousPopupDialogFragment;
import jp.or.zensavik.komeiofficial.helper.database.CategoryMenuDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.DangerousPopupDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.helper.database.VoteDBHelper;
import jp.or.zensavik.komeiofficial.helper.download.DownloadTopDataHelper;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.models.VoteModel;
import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, menus (web, PDF), the emergency popup and copying (jobs J4, J5, J6, J30, J34). */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * The application context, shared by helpers and assertions in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startFromKnownState() {
        // Without a postcode or cached menus, the tab strip at creation holds only what a test
        // stores itself.
        SharedPreferHelper.removePostcode(app);
        CategoryMenuDBHelper.getInstance(app).clearAll();
    }

    private static String tabTitles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined with "|" and the first tab's text is empty, hence the leading "|".
            // For example, titles "", "A" and "B" give "|A|B".
            titles.append(i == 0 ? "" : "|").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    @Test
    public void mainScreenShowsCachedMenusDownloadsSavesRefreshesSwitchesTabsAndAsksBeforeClosing() {
        // One cached category with a single web menu, stored before the activity is built so
        // creation shows it.
        MenuCategoryModel cached = new MenuCategoryModel();
        cached.setId(1);
        cached.setCategory("前回");
        MenuModel menu = new MenuModel();
        menu.setId(1);
        menu.setTitle("前回のメニュー");
        menu.setType("web");
        menu.setUrl("https://www.zensavik.or.jp/sp/news.html");
        cached.getMenu().add(menu);
        CategoryMenuDBHelper.getInstance(app).addObject(Collections.singletonList(cached));

        // Created and resumed without idling: the menu download has not been answered yet.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class)
                .create().start().postCreate(null).resume();
        StartActivity activity = controller.get();
        final TabLayout top = activity.findViewById(R.id.tab_top_tab_layout);
        // Before the download the strip is the empty first tab, favourites, then the cached menu's
        // title.
        assertEquals("|お気に入り|前回のメニュー", tabTitles(top));
        // Selecting the cached menu at index 2 at this point shows the data-error dialog instead
        // of opening it.
        top.getTabAt(2).select();
        assertEquals(app.getString(R.string.diaolog_data_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        controller.visible();
        // Eight tabs are the empty first tab, favourites and six downloaded menus.
        TestWait.until("menus downloaded", () -> top.getTabCount() == 8);
        assertEquals("|お気に入り|ニュース|政策パンフレット|期日前投票所|演説会|体験談|LINE公式アカウント", tabTitles(top));
        ExpandableListView drawer = activity.findViewById(R.id.listview_menu);
        // The drawer shows four categories with the first expanded, and the table now holds those
        // four; the cached category is replaced, since the first row is the downloaded one.
        assertEquals(4, drawer.getExpandableListAdapter().getGroupCount());
        assertTrue(drawer.isGroupExpanded(0));
        assertEquals(2, drawer.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("お知らせ", CategoryMenuDBHelper.getInstance(app).getAllObject().get(0).getCategory());
        assertEquals(4, CategoryMenuDBHelper.getInstance(app).getAllObject().size());

        // Pull to refresh downloads and saves the menus again.
        CategoryMenuDBHelper.getInstance(app).clearAll();
        final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refreshing state is set first so the wait below can detect the end of the download.
        // The listener is taken from SwipeRefreshLayout's private field because setRefreshing does
        // not call it.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TestWait.until("menus downloaded again", () -> !swipe.isRefreshing());
        assertEquals(4, CategoryMenuDBHelper.getInstance(app).getAllObject().size());

        // Bottom tabs: settings hides the top strip and shows its fragment, the first tab brings both back.
        TabLayout bottom = activity.findViewById(R.id.tabs);
        // Fragment tags are the bottom-tab index plus one: tab 4 shows tag "5", tab 2 tag "3" and
        // tab 0 tag "1".
        bottom.getTabAt(4).select();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_menu_top).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("5").isVisible());
        bottom.getTabAt(2).select();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("5").isHidden());
        bottom.getTabAt(0).select();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_menu_top).getVisibility());

        // Back on the first tab asks before closing.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(exit).getMessage().toString().startsWith("アプリケーションを終了します。"));
        // The positive button confirms the exit; idling runs the click's effect before isFinishing
        // is checked.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // Opened again in the same process, it reads, downloads and saves its menus as before.
        controller.pause().stop().destroy();
        assertEquals("|お気に入り|ニュース|政策パンフレット|期日前投票所|演説会|体験談|LINE公式アカウント",
                tabTitles((TabLayout) startMainScreen().findViewById(R.id.tab_top_tab_layout)));
        assertEquals(4, CategoryMenuDBHelper.getInstance(app).getAllObject().size());
    }

    /** The main screen once its menus are downloaded, as a user sees it. */
    private StartActivity startMainScreen() {
        // setup() starts the download; the wait returns once the refresh indicator has gone off.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        TestWait.until("menus downloaded", () -> !swipe.isRefreshing());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webMenuOpensTheInAppBrowserInTheTopOrSideContainerAndLineLinksInAnotherApp() {
        StartActivity activity = startMainScreen();
        String url = "https://www.zensavik.or.jp/sp/news.html";
        TabLayout top = activity.findViewById(R.id.tab_top_tab_layout);
        // Index 2 is the first downloaded menu, a web page.
        top.getTabAt(2).select();
        idle();
        Fragment topMenu = activity.getSupportFragmentManager().findFragmentById(R.id.top_menu_container);
        assertTrue(topMenu instanceof MenuBrowserFragment);
        WebView web = topMenu.getView().findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The app's own user-agent text is appended after a space to the WebView's default.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" " + app.getString(R.string.useragent_add)));
        // In the top container the browser's toolbar is hidden; the side container shows it.
        assertEquals(View.GONE, topMenu.getView().findViewById(R.id.layout_top).getVisibility());

        // The same menu from the side drawer opens with its toolbar.
        ExpandableListView drawer = activity.findViewById(R.id.listview_menu);
        // The flat list position of group 0, child 0 is converted to a child index by subtracting
        // the first visible position, since getChildAt counts only visible rows.
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        drawer.performItemClick(drawer.getChildAt(flat - drawer.getFirstVisiblePosition()), flat, 0);
        idle();
        Fragment side = activity.getSupportFragmentManager().findFragmentById(R.id.category_menu_container);
        assertTrue(side instanceof MenuBrowserFragment);
        View page = side.getView();
        web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("ニュース", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A PDF link on the page opens in the app's PDF viewer.
        String pdf = "https://hp.zensavik.or.jp/upload/pdf/policy.pdf";
        // Every method of the proxy returns the PDF Uri, so it serves only getUrl. A true result
        // means the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(pdf))));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf, viewer.getStringExtra(ImagePDFViewerActivity.URL_PDF));
        String link = "https://www.zensavik.or.jp/sp/aboutapps.html";
        // The two history entries give the back and forward buttons somewhere to go.
        shadowOf(web).pushEntryToHistory(url); // the page, then a link followed on it
        shadowOf(web).pushEntryToHistory(link);
        page.findViewById(R.id.btn_back).performClick();
        assertEquals(url, web.getUrl());
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(link, web.getUrl());
        page.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page.findViewById(R.id.btn_close).performClick();
        idle();
        // Closing removes the browser fragment from the side container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.category_menu_container));

        // Index 7, the last tab, is the external link, which starts ACTION_VIEW instead of opening
        // in the app.
        top.getTabAt(7).select();
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("https://line.me/R/ti/p/@zensavik", line.getDataString());
    }

    @Test
    public void pdfMenuDownloadsThePdfAndAsksAnotherAppToShowIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A made-up viewer activity that accepts ACTION_VIEW for content URIs of type
        // application/pdf, so the app finds a handler for the downloaded file.
        ComponentName viewer = new ComponentName("example.pdfviewer", "example.pdfviewer.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        final StartActivity activity = startMainScreen();
        ((TabLayout) activity.findViewById(R.id.tab_top_tab_layout)).getTabAt(3).select();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        assertEquals(app.getString(R.string.pdf_download_message),
                ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());

        TestWait.until("the PDF handed to a viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through a content URI, and the read-grant flag lets the viewer open
        // it.
        assertEquals("content://jp.or.zensavik.komeiofficial/zensavik_download/viewContent.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.toast_download_success), ShadowToast.getTextOfLatestToast());
        // The saved file must match the server's PDF byte for byte.
        File saved = new File(Environment.getExternalStorageDirectory(), "Zensavik/Download/viewContent.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/hp/upload/pdf/policy.pdf")),
                Files.readAllBytes(saved.toPath()));
    }

    /**
     * Returns the notice fragment only while its dialog exists and is showing, otherwise null.
     * getDialog is null before the dialog is created.
     */
    private static DangerousPopupDialogFragment popup(StartActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DangerousPopupDialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DangerousPopupDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void emergencyNoticeForThePostcodeShowsOncePerNoticeAgainAfterAPushAndOpensItsPdf() {
        // With an empty notice table and a postcode that has no notice, nothing shows.
        DangerousPopupDBHelper.getInstance(app).clear();
        SharedPreferHelper.setShowDangerousPopup(app, false);
        SharedPreferHelper.setPostcode(app, "1000001");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity activity = controller.get();
        TestWait.forApiAnswers();
        assertNull(popup(activity));

        // The postcode is re-checked on resume, and this one has a notice, which is then recorded
        // in the table.
        SharedPreferHelper.setPostcode(app, "5300001");
        controller.pause().resume();
        TestWait.until("the notice shown", () -> popup(activity) != null);
        assertTrue(DangerousPopupDBHelper.getInstance(app).isHas(
                new DangerousPopupResponse("1", "大雨に関するお知らせ", "popup/notice1.png", "popup/notice1.pdf")));
        popup(activity).getView().findViewById(R.id.btn_close).performClick();
        idle();
        assertNull(popup(activity));

        // The recorded notice is not shown again on the next resume: once per notice.
        controller.pause().resume();
        TestWait.forApiAnswers();
        assertNull(popup(activity));

        // The push event posted on EventBus shows the already-recorded notice again.
        EventBus.getDefault().post("eventbus_received_firebase_notification");
        TestWait.until("the notice shown after a push", () -> popup(activity) != null);
        popup(activity).getView().findViewById(R.id.layout_popup).performClick();
        Intent pdfViewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePDFViewerActivity.class.getName(), pdfViewer.getComponent().getClassName());
        // The notice's relative PDF path is joined to a host base before it is handed to the
        // viewer.
        assertEquals("https://hp.site.example/popup/notice1.pdf", pdfViewer.getStringExtra(ImagePDFViewerActivity.URL_PDF));
    }

    @Test
    public void longPressOnACandidatesNameOffersCopyAndPutsItOnTheClipboard() {
        Intent intent = new Intent(app, CandidateDetailsActivity.class)
                .putExtra(CandidateDetailsActivity.CANDIDATE_DETAIL_USER_ID, "101");
        // The screen loads the profile for the user id in the extra; the wait covers the server
        // answer.
        CandidateDetailsActivity activity = Robolectric.buildActivity(CandidateDetailsActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        TestWait.until("profile shown", () -> name.getText().length() > 0);
        assertEquals("山田 太郎", name.getText().toString());

        assertTrue(name.performLongClick());
        // The copy offer is the latest PopupWindow known to the shadow application.
        PopupWindow copy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(copy.isShowing());
        copy.getContentView().findViewById(R.id.btn_copy).performClick();
        assertFalse(copy.isShowing());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("山田 太郎", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());
    }

    /** The top data's vote: an error status from the server keeps the stored vote and reports a failure. */
    @Test
    public void topVoteErrorStatusKeepsTheStoredVoteAndReportsAFailure() {
        VoteModel vote = new VoteModel();
        vote.setId(1);
        VoteDBHelper.getInstance(app).addObject(vote);
        final List<DownloadTopDataHelper.Status> status = new ArrayList<>();
        DownloadTopDataHelper helper = new DownloadTopDataHelper(app);
        // Only the vote callback records anything; the other callbacks are ignored.
        helper.setListener(new DownloadTopDataHelper.DownloadListener() {
            public void OnLoadVote(DownloadTopDataHelper.Status s) { status.add(s); }
            public void OnLoadVideo(DownloadTopDataHelper.Status s) { }
            public void OnLoadMenus(DownloadTopDataHelper.Status s) { }
            public void OnLoadMenuImage(DownloadTopDataHelper.Status s, int position) { }
            public void OnLoadMenuIcon(DownloadTopDataHelper.Status s, int position) { }
        });
        // The server answers the vote request with an error status, reported as FAILURE while the
        // stored vote with id 1 stays.
        helper.startDownload();
        TestWait.until("the vote's answer", () -> !status.isEmpty());
        assertEquals(DownloadTopDataHelper.Status.FAILURE, status.get(0));
        assertEquals(Integer.valueOf(1), VoteDBHelper.getInstance(app).getObject().getId());
    }

    @Test
    public void emergencyNoticePushedAsTheScreenStopsShowsWhenItComesBack() {
        DangerousPopupDBHelper.getInstance(app).clear();
        DangerousPopupDBHelper.getInstance(app).add(
                new DangerousPopupResponse("1", "大雨に関するお知らせ", "popup/notice1.png", "popup/notice1.pdf"));
        SharedPreferHelper.setShowDangerousPopup(app, false);
        SharedPreferHelper.setPostcode(app, "5300001");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity activity = controller.get();
        TestWait.forApiAnswers();
        assertNull(popup(activity));
        // The push's answer comes once the screen has stopped.
        EventBus.getDefault().post("eventbus_received_firebase_notification");
        // Pausing and stopping right after the post means the answer arrives while the screen is
        // stopped.
        controller.pause().stop();
        TestWait.forApiAnswers();
        // Restarting and resuming must still show the notice that arrived while stopped.
        controller.restart().resume();
        TestWait.until("the notice shown", () -> popup(activity) != null);
    }

    @Test
    public void pageLoadingDialogStaysUpToItsOwnTimeout() {
        StartActivity activity = startMainScreen();
        ((TabLayout) activity.findViewById(R.id.tab_top_tab_layout)).getTabAt(2).select();
        idle();
        WebView web = activity.getSupportFragmentManager().findFragmentById(R.id.top_menu_container)
                .getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first page finishes, then 20 seconds pass with no page loading.
        client.onPageStarted(web, "https://www.zensavik.or.jp/sp/news.html", null);
        client.onPageFinished(web, "https://www.zensavik.or.jp/sp/news.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // A second page starts loading and shows the loading dialog again.
        client.onPageStarted(web, "https://www.zensavik.or.jp/sp/aboutapps.html", null);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Fifteen seconds after the second page started, the dialog is still up: the 20 seconds
        // before it did not count toward its timeout.
        assertTrue(loading.isShowing());
    }
}

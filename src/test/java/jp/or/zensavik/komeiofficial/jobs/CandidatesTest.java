/*
 * Drives the app's real activities against a local server and checks both the screens and the
 * requests that server logged. setUp clears the stored postcode and the candidate database, then
 * records how long the server log is, so requests() sees only lines written during the current
 * test. Tests seed candidates through CandidateDBHelper, build activities with Robolectric, and
 * poll TestWait.until for asynchronous results. StandInServer.offline and online switch JVM-wide
 * proxy properties, so each offline call is paired with online in a finally block. row() binds
 * adapter rows directly, so rows can be read without layout.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.StandInServer;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.CandidateDetailsActivity;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.activities.SearchResultActivity;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.activities.WebViewActivity;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.DietDistrictResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J11-J17 and J28: home, SNS feed, search, favourites, profile, LINE image, attachments, nearby. */
@RunWith(AppTestRunner.class)
public class CandidatesTest {

    /**
     * Log written by the local server, one line per request; requests() reads it from mLogStart
     * onward.
     */
    private static final String SERVER_LOG = "target/stub-server/server.log";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Byte offset into SERVER_LOG at the start of the current test.
     */
    private long mLogStart;

    @Before
    public void setUp() throws Exception {
        SharedPreferHelper.removePostcode(app);
        CandidateDBHelper.getInstance(app).clear();
        // Requests made by earlier tests lie before this offset and cannot satisfy this test's
        // waits.
        mLogStart = new File(SERVER_LOG).length();
    }

    /** Requests the stand-in server logged since the test began that contain all the given parts. */
    private List<String> requests(String... parts) throws Exception {
        List<String> out = new ArrayList<>();
        try (RandomAccessFile f = new RandomAccessFile(SERVER_LOG, "r")) {
            f.seek(mLogStart);
            // Reads only the bytes appended since setUp, so a log of 5000 bytes with mLogStart
            // 4200 yields 800 bytes.
            byte[] b = new byte[(int) (f.length() - mLogStart)];
            f.readFully(b);
            for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
                boolean all = true;
                for (String p : parts) {
                    // A line is kept only if it contains every part; with no parts, all stays true
                    // and every line matches.
                    all &= line.contains(p);
                }
                if (all) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    @Test
    public void homeShowsBannersThatOpenTheirPageAndSearchesByKeyword() throws Exception {
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The third banner only becomes visible once the banner list has loaded, so this serves as
        // the load signal.
        TestWait.until("three banners", () -> activity.findViewById(R.id.top_iv_image_3).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.top_iv_image_2).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.zensavik.or.jp/sp/aboutapps.html", web.getStringExtra(WebViewActivity.URL));
        // The server log, not the view, proves the banner's image was actually fetched.
        TestWait.until("the banner image", () -> requests("GET https://hp.party.example/banner/top2.png").size() > 0);
        // On that page a PDF link opens in the app's PDF viewer.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.webview);
        String pdf = "https://hp.zensavik.or.jp/upload/pdf/policy.pdf";
        // The proxy returns the PDF Uri from whatever method is called, which covers getUrl();
        // true means the client handled the link itself rather than loading it in the page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(pdf))));
        assertEquals(pdf, shadowOf(page).getNextStartedActivity().getStringExtra(ImagePDFViewerActivity.URL_PDF));

        activity.findViewById(R.id.top_btn_search).performClick();
        // An empty keyword produces a message dialog and starts nothing, which the following null
        // check confirms.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.search_message_dialog_value_empty), shadowOf(empty).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.top_et_search)).setText(" 山田 ");
        activity.findViewById(R.id.top_btn_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchResultActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("山田", search.intent.getStringExtra(SearchResultActivity.SEARCH_RESULT_KEYWORD));
        assertEquals(1001, search.requestCode);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.top_swipe_container);
        // The refresh listener is reached through the private mListener field, and calling
        // onRefresh directly imitates a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // At least 2 because the first banner load during setup already logged one request.
        TestWait.until("banners reloaded", () -> requests("v3/imagetop/list").size() >= 2);
    }

    /** Candidate 101's credentials as v3/user/sns and the code exchange give them. */
    private static RCandidateEntity yamada(int typeGroup, boolean favorite, long expireFacebook) {
        return new RCandidateEntity("101", typeGroup, favorite, "1001", "100200300400500",
                "https://hp.zensavik.or.jp/appapi/facebook/callback", "EAAstandInTokenYamada1001", expireFacebook,
                "zsStandInConsumerKey", "zsStandInConsumerSecret", "3001-yamadaStandInAccessToken", "yamadaStandInTokenSecret");
    }

    /** Binds row i of a list the way the RecyclerView does and returns its view. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // Creates and binds a fresh holder, so rows far below the visible area can be read and
        // clicked without scrolling.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedMergesCandidatesFacebookAndTwitterPostsNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        CandidateDBHelper.getInstance(app).add(yamada(4, false, now + 2L * 86400000L));
        // Empty Twitter credentials give this candidate Facebook posts only.
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("103", 5, false, "1003", "100200300400500",
                "https://hp.zensavik.or.jp/appapi/facebook/callback", "EAAstandInTokenSuzuki1003", now + 30L * 86400000L,
                "", "", "", ""));

        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final RecyclerView feed = activity.findViewById(R.id.top_rv_sns);
        // The wait needs both conditions: all seven posts merged, and the logged Twitter call
        // answered with 401.
        TestWait.until("both candidates' posts", () -> feed.getAdapter().getItemCount() == 7
                && requests("api.twitter.com", "-> 401").size() >= 1);

        // The trailing space in "id=101 " stops a request for, say, id=1010 from matching.
        assertTrue(requests("GET https://hp.zensavik.or.jp/appapi/v3/user/sns?id=101 ").size() > 0);
        assertTrue(requests("graph.facebook.com/oauth/access_token?code=AQDstandInCodeYamada1001", "-> 200").size() > 0);
        RCandidateEntity stored = CandidateDBHelper.getInstance(app).get("101");
        // The stored expiry was now plus 2 days; more than 50 days shows the code exchange rewrote
        // the database record.
        assertTrue(stored.getExpireFacebook() > now + 50L * 86400000L);

        View newest = row(feed, 0);
        assertEquals("山田 太郎", text(newest, R.id.sns_tv_name));
        assertEquals("本日は有楽町駅前で街頭演説を行いました。ありがとうございました。", text(newest, R.id.sns_tv_message));
        assertEquals("おはようございます。本日もよろしくお願いします。", text(row(feed, 6), R.id.sns_tv_message));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            View post = row(feed, i);
            names.add(text(post, R.id.sns_tv_name));
            // Only the post with this message and a visible link is clicked, and that click
            // produces the intent checked below.
            if (text(post, R.id.sns_tv_message).equals("活動報告を更新しました。")
                    && post.findViewById(R.id.sns_tv_link).getVisibility() == View.VISIBLE) {
                post.findViewById(R.id.sns_tv_link).performClick();
            }
        }
        assertTrue(names.contains("鈴木 一郎"));
        // The default account's name is absent because candidate posts did arrive.
        assertFalse(names.contains("Zensavik 公式"));
        TestWait.until("the post's photo", () -> requests("GET https://scontent.xx.fbcdn.net/photos/p1001_1.jpg").size() > 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.zensavik.or.jp/sp/news.html", web.getStringExtra(WebViewActivity.URL));
    }

    @Test
    public void feedFallsBackToTheDefaultAccountWhenNoCandidatePostArrives() throws Exception {
        // 102 has no SNS accounts; 999 is no longer known to the server (its SNS config list is empty);
        // the third has no user id, so nothing asks for its config.
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("102", 4, false, "", "", "", "", 0, "", "", "", ""));
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("999", 6, true, "", "", "", "", 0, "", "", "", ""));
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("", 5, false, "", "", "", "", 0, "", "", "", ""));

        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final RecyclerView feed = activity.findViewById(R.id.top_rv_sns);
        // Two items are expected, both from the default account, since none of the three stored
        // entries yields posts.
        TestWait.until("the default account's tweets", () -> feed.getAdapter().getItemCount() == 2);

        assertEquals("Zensavik 公式", text(row(feed, 0), R.id.sns_tv_name));
    }

    @Test
    public void searchNarrowsByKeywordChamberPrefectureAndDistrictAndOpensTheProfile() throws Exception {
        // Stored as a favourite, so its row in the results must show the star while the other row
        // does not.
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("103", 6, true, "", "", "", "", 0, "", "", "", ""));
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra(SearchResultActivity.SEARCH_RESULT_KEYWORD, "山田");
        final SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final RecyclerView results = activity.findViewById(R.id.search_rv_result);
        final Spinner prefecture = activity.findViewById(R.id.search_spinner_prefecture);
        final Spinner district = activity.findViewById(R.id.search_spinner_diet_district);
        // The prefecture spinner is filled asynchronously; three entries are waited for before
        // position 2 is read.
        TestWait.until("keyword results and prefectures", () -> results.getAdapter() != null && prefecture.getCount() == 3);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("山田 太郎", text(row(results, 0), R.id.candidate_tv_name));
        assertEquals("大阪府", prefecture.getItemAtPosition(2));

        ((EditText) activity.findViewById(R.id.search_et_search)).setText("");
        // Choosing a prefecture triggers loading its districts; the district selection happens
        // only after four entries exist.
        prefecture.setSelection(1);
        TestWait.until("Tokyo's districts", () -> district.getCount() == 4);
        district.setSelection(3);
        assertEquals("衆議院で絞り込む", ((Switch) activity.findViewById(R.id.search_switch_prefecture)).getText().toString());
        Switch councilors = activity.findViewById(R.id.search_switch_diet_district);
        assertEquals("参議院で絞り込む", councilors.getText().toString());
        councilors.setChecked(true);
        activity.findViewById(R.id.search_btn_search).performClick();
        TestWait.until("district results", () -> results.getAdapter().getItemCount() == 2);

        // The query must carry representatives=0 and councilors=1 from the switch states, plus the
        // selected prefecture's code.
        assertTrue(requests("v3/user/search?keyword=&representatives=0&councilors=1&diet_prefecture_code=13&diet_name=").size() > 0);
        View suzuki = row(results, 0);
        assertEquals("鈴木 一郎", text(suzuki, R.id.candidate_tv_name));
        assertEquals(View.VISIBLE, suzuki.findViewById(R.id.candidate_iv_favorite).getVisibility());
        assertEquals(View.GONE, row(results, 1).findViewById(R.id.candidate_iv_favorite).getVisibility());
        suzuki.findViewById(R.id.candidate_btn_item).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CandidateDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("103", detail.intent.getStringExtra("CANDIDATE_DETAIL_USER_ID"));
    }

    @Test
    public void favouritesListTheStoredCandidatesByGroupAndReloadAfterAChange() throws Exception {
        long later = System.currentTimeMillis() + 30L * 86400000L;
        // Three candidates with type groups 4, 5 and 6 produce three sections of one row each.
        CandidateDBHelper.getInstance(app).add(yamada(4, false, later));
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("103", 5, true, "", "", "", "", later, "", "", "", ""));
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("105", 6, true, "", "", "", "", later, "", "", "", ""));
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final TabLayout topTabs = activity.findViewById(R.id.tab_top_tab_layout);
        // More than two tabs means the menus have loaded, so tab index 1 exists.
        TestWait.until("the menus", () -> topTabs.getTabCount() > 2);

        topTabs.getTabAt(1).select();
        TestWait.until("the favourites", () -> activity.findViewById(R.id.favorite_rv_candidates) != null
                && ((RecyclerView) activity.findViewById(R.id.favorite_rv_candidates)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.favorite_rv_candidates)).getAdapter().getItemCount() == 6);
        final RecyclerView list = activity.findViewById(R.id.favorite_rv_candidates);
        String[] expected = {"衆議院", "山田 太郎", "参議院", "鈴木 一郎", "お気に入り", "田中 健"};
        for (int i = 0; i < 6; i++) {
            View row = row(list, i);
            // Sections and candidates alternate: even positions are headers read from
            // section_tv_type, odd positions are names; for example i=2 reads a header and i=3
            // reads the following name.
            assertEquals(expected[i], text(row, i % 2 == 0 ? R.id.section_tv_type : R.id.candidate_tv_name));
        }
        // Candidate 101 was stored with favorite false, so its icon is hidden; 103 was stored with
        // true, so its icon shows.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.candidate_iv_favorite).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.candidate_iv_favorite).getVisibility());

        row(list, 1).findViewById(R.id.candidate_btn_item).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CandidateDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("101", detail.intent.getStringExtra("CANDIDATE_DETAIL_USER_ID"));

        // The record is rewritten as a favourite before the result arrives, and RESULT_OK must
        // make the list reload and show the new star on row 1.
        CandidateDBHelper.getInstance(app).add(yamada(4, true, later));
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        TestWait.until("the reloaded favourites", () -> list.getAdapter().getItemCount() == 6
                && row(list, 1).findViewById(R.id.candidate_iv_favorite).getVisibility() == View.VISIBLE);

        // A pull to refresh that cannot reach the server stops its spinner and keeps the rows.
        final SwipeRefreshLayout swipe = activity.findViewById(R.id.favorite_swipe_container);
        // Hosts matching *.example stay reachable while other hosts go to a closed port; offline()
        // also evicts pooled connections, so an open keep-alive connection cannot bypass the
        // proxy.
        StandInServer.offline("*.example");
        try {
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            TestWait.until("the failed reload", () -> !swipe.isRefreshing());
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            // The proxy properties are JVM-wide, so they are cleared even when an assertion fails,
            // keeping later tests online.
            StandInServer.online();
        }
    }

    private static CandidateDetailsActivity openProfile(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CandidateDetailsActivity.class)
                .putExtra("CANDIDATE_DETAIL_USER_ID", userId);
        final CandidateDetailsActivity activity = Robolectric.buildActivity(CandidateDetailsActivity.class, intent).setup().get();
        // layout_info turns visible once the detail has loaded, which every profile assertion
        // depends on.
        TestWait.until("the profile", () -> activity.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void profileShowsEverySectionOfTheDetailAndKeepsTheStarredFavourite() throws Exception {
        // Stored as not a favourite, so the star click later must turn it on.
        CandidateDBHelper.getInstance(app).add(yamada(4, false, System.currentTimeMillis() + 30L * 86400000L));
        CandidateDetailsActivity activity = openProfile("101");

        assertEquals("山田 太郎", text(activity, R.id.tv_name));
        assertEquals("やまだ たろう", text(activity, R.id.tv_name_kana));
        assertEquals("衆議院 東京都第1区", text(activity, R.id.tv_location));
        assertEquals("定数 1", text(activity, R.id.tv_constant));
        assertEquals("52歳", text(activity, R.id.tv_age));
        assertEquals("現職（3期）", text(activity, R.id.tv_term));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layout_star)).getChildCount());
        assertEquals("1972年東京都生まれ。区議会議員を経て衆議院議員（3期）。", text(activity, R.id.tv_personal));
        assertEquals("子育てと教育を応援します", text(activity, R.id.tv_title_pr));
        RecyclerView speeches = activity.findViewById(R.id.rv_speech_info);
        assertEquals(2, speeches.getAdapter().getItemCount());
        assertEquals("神田駅西口", text(row(speeches, 1), R.id.tv_location));
        // Only the time part is compared, so the date shown before it does not matter.
        assertTrue(text(row(speeches, 1), R.id.tv_time).endsWith(" 12:00"));
        assertEquals("街頭演説ライブ", text(row(activity.findViewById(R.id.rv_youtube_live_info), 0), R.id.tv_location));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_lines)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_youtube_thumb_profile).getVisibility());

        activity.findViewById(R.id.tv_see_more_video).performClick();
        // On the first page of videos the previous button is hidden; it appears after one step
        // forward.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_previous_video).getVisibility());
        activity.findViewById(R.id.btn_next_video).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_previous_video).getVisibility());

        activity.findViewById(R.id.iv_line).performClick();
        // The LINE link goes out as the intent's data, while the Facebook link goes to
        // WebViewActivity as the URL extra.
        assertEquals("http://line.naver.jp/ti/p/yamada_taro", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_facebook).performClick();
        assertEquals("https://www.facebook.com/yamada.taro.example",
                shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.URL));
        RecyclerView ads = activity.findViewById(R.id.rv_ads);
        View leaflet = row(ads, 0);
        assertEquals("101_leaflet（pdf）", text(leaflet, R.id.tv_ads_item));
        leaflet.findViewById(R.id.tv_ads_item).performClick();
        // The viewer receives the PDF address under this literal extra key.
        assertEquals("https://hp.party.example/ad/101_leaflet.pdf",
                shadowOf(activity).getNextStartedActivity().getStringExtra("PDFViewerActivity_URL_PDF"));

        activity.findViewById(R.id.iv_favorite).performClick();
        activity.findViewById(R.id.btn_close).performClick();
        // Closing finishes with RESULT_OK, which the favourites list relies on to reload.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RCandidateEntity stored = CandidateDBHelper.getInstance(app).get("101");
        assertTrue(stored.isFavorite());
        // The star toggle keeps the candidate's stored type group.
        assertEquals(4, stored.getTypeGroup());
    }

    @Test
    public void starringAnUnstoredCandidateStoresAFavouriteThatUnstarringRemoves() throws Exception {
        // Candidate 103 is not in the database; starring it has to fetch its Facebook token while
        // a dialog shows, and the wait ends when that dialog closes.
        CandidateDetailsActivity activity = openProfile("103");
        activity.findViewById(R.id.iv_favorite).performClick();
        TestWait.until("the Facebook token", () -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.btn_close).performClick();
        RCandidateEntity stored = CandidateDBHelper.getInstance(app).get("103");
        assertTrue(stored.isFavorite());
        assertEquals(6, stored.getTypeGroup());
        assertEquals("EAAstandInTokenSuzuki1003", stored.getTokenFacebook());

        activity = openProfile("103");
        activity.findViewById(R.id.iv_favorite).performClick();
        activity.findViewById(R.id.btn_close).performClick();
        // After unstarring, the lookup yields an entity whose user id is empty, which the test
        // treats as removed.
        assertEquals("", CandidateDBHelper.getInstance(app).get("103").getUserId());
    }

    @Test
    public void longPressOnALineImageSavesItThroughTheDownloadManager() throws Exception {
        CandidateDetailsActivity activity = openProfile("101");
        View line = row(activity.findViewById(R.id.rv_lines), 0);
        // The row is bound before the image has arrived; the wait ensures its request has
        // completed before the long press.
        TestWait.until("the LINE image", () -> requests("GET https://hp.party.example/line/101_1.png").size() > 0);

        line.findViewById(R.id.iv_line).performLongClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The sheet's title is the image's file name, the last segment of its URL.
        assertEquals("101_1.png", shadowOf(sheet).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_menu_save_image), shadowOf(sheet).getItems()[0].toString());
        shadowOf(sheet).clickOnItem(0);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("https://hp.party.example/line/101_1.png", request.getUri().toString());
        // Doubled slashes in the destination path are collapsed before the suffix is compared.
        assertTrue(request.getDestination().getPath().replace("//", "/").endsWith("/Pictures/Zensavik/101_1.png"));
        // Completion is broadcast by hand, and idling the looper delivers it to the app's
        // receiver, which shows the toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_download_completed), ShadowToast.getTextOfLatestToast());

        // Saved again, the second download's completion is told once.
        int toasts = ShadowToast.shownToastCount();
        line.findViewById(R.id.iv_line).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one more toast is expected for one completion; a receiver registered twice would
        // show two.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void attachmentViewerShowsAnImageAndLoadsAndSavesAPdf() throws Exception {
        Intent image = new Intent(app, ImagePDFViewerActivity.class)
                .putExtra(ImagePDFViewerActivity.URL_IMAGE, "https://hp.party.example/ad/101_poster.jpg");
        ImagePDFViewerActivity viewer = Robolectric.buildActivity(ImagePDFViewerActivity.class, image).setup().get();
        assertEquals("101_poster.jpg", text(viewer, R.id.tv_title));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_view).getVisibility());
        // In image mode the PDF viewer stays hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.pdf_viewer).getVisibility());
        TestWait.until("the image request", () -> requests("GET https://hp.party.example/ad/101_poster.jpg -> 200").size() > 0);

        Intent pdf = new Intent(app, ImagePDFViewerActivity.class)
                .putExtra(ImagePDFViewerActivity.URL_PDF, "https://hp.party.example/ad/101_leaflet.pdf");
        final ImagePDFViewerActivity pdfViewer = Robolectric.buildActivity(ImagePDFViewerActivity.class, pdf).setup().get();
        assertEquals("101_leaflet.pdf", text(pdfViewer, R.id.tv_title));
        assertEquals(View.VISIBLE, pdfViewer.findViewById(R.id.pdf_viewer).getVisibility());
        // The progress view disappearing marks the PDF as loaded.
        TestWait.until("the PDF loaded", () -> pdfViewer.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        assertTrue(requests("GET https://hp.party.example/ad/101_leaflet.pdf -> 200").size() > 0);

        // Storage permissions are granted up front, so the download runs without a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdfViewer.findViewById(R.id.btn_download).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestWait.until("the download", () -> pdfViewer.getString(R.string.toast_download_success).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must read exactly 100％, using the full-width percent sign, once the
        // success toast has appeared.
        assertEquals("100％", text(progress.getWindow().getDecorView(), R.id.tv_percent));
        File saved = new File(Environment.getExternalStorageDirectory(), "Zensavik/Download/101_leaflet.pdf");
        assertEquals(603, saved.length());
    }

    @Test
    public void nearbyListsTheCandidatesAroundTheDevicePositionOnceLocationIsAllowed() throws Exception {
        CandidateDBHelper.getInstance(app).add(new RCandidateEntity("103", 6, true, "", "", "", "", 0, "", "", "", ""));
        Location shinjuku = new Location(LocationManager.GPS_PROVIDER);
        shinjuku.setLatitude(35.6895);
        shinjuku.setLongitude(139.6917);
        shinjuku.setTime(System.currentTimeMillis());
        // The last known position is set before the activity starts, so the nearby tab can read it
        // once permission is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, shinjuku);
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        TestWait.until("the location request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants whatever was asked for but answers with two results, so the request is expected
        // to contain two permissions.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestWait.until("the nearby candidates", () -> activity.findViewById(R.id.near_by_layout_data).getVisibility() == View.VISIBLE);

        // The location parameter is longitude first, then latitude, with the comma encoded as %2C:
        // 139.6917%2C35.6895.
        assertTrue(requests("v3/user/nearby?location=139.6917%2C35.6895 -> 200").size() > 0);
        RecyclerView list = activity.findViewById(R.id.near_by_rv_candidates);
        assertEquals(4, list.getAdapter().getItemCount());
        View nearest = row(list, 0);
        assertEquals("鈴木 一郎", text(nearest, R.id.candidate_tv_name));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.candidate_iv_favorite).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.candidate_iv_favorite).getVisibility());
        nearest.findViewById(R.id.candidate_btn_item).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("103", detail.intent.getStringExtra("CANDIDATE_DETAIL_USER_ID"));
        // Opening a profile from the nearby list uses the same request code 1001 as the home
        // search.
        assertEquals(1001, detail.requestCode);
    }

    /** J13: a district's modified and registered times read back as set, afternoon hours too. */
    @Test
    public void districtTimesReadBackAsSet() {
        DietDistrictResponse district = new DietDistrictResponse();
        // Hour 15 and minute 30 make sure an afternoon time survives being set and read back.
        Date afternoon = new GregorianCalendar(2024, 5, 1, 15, 30).getTime();
        district.setMDatetime(afternoon);
        district.setRDatetime(afternoon);
        assertEquals(afternoon, district.getMDatetime());
        assertEquals(afternoon, district.getRDatetime());
    }

    @Test
    public void feedAsksForTheDefaultAccountOnceWhenItsTweetsCannotBeFetched() throws Exception {
        // Only the app's API host and *.example hosts stay reachable (nonProxyHosts separates them
        // with |), so the tweet fetch fails while GetConfig still succeeds.
        StandInServer.offline("hp.zensavik.or.jp|*.example");
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            TestWait.until("the default account", () -> requests("v3/user/GetConfig -> 200").size() > 0);
            final long end = System.currentTimeMillis() + 2000;
            // Two more seconds give any retry time to appear in the log before the count is
            // checked.
            TestWait.until("two seconds", () -> System.currentTimeMillis() > end);
            // Exactly one GetConfig line proves the failed tweet fetch did not repeat the config
            // request.
            assertEquals(1, requests("v3/user/GetConfig").size());
        } finally {
            StandInServer.online();
        }
    }
}

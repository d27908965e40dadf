/*
 * Drives StartActivity through Robolectric to check four menu screens: early-voting places found
 * by device location or by prefecture and city, speeches of the favourite candidates with their
 * list, map, detail, route and calendar actions, experience stories by category, page and search,
 * and answers that arrive after their screen was removed. Each test first seeds state (granted
 * location permission and a simulated fix through at, favourite ids through myCandidates). Then
 * open builds the activity and select picks a tab by its title. Asynchronous work is awaited with
 * TestWait.until polling a condition, while the main looper is idled by hand after clicks so
 * posted UI work runs. Maps are read by reflection on GoogleMap's declared fields markers,
 * polylines, infoWindowView and onInfoWindowClickListener.
 */
package jp.or.zensavik.komeiofficial.jobs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.TestWait;
import jp.or.zensavik.komeiofficial.activities.OnlinePresenterActivity;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.download.GetPollsHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.parts.ClsSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Polling places (J7), speeches of my candidates (J8), experience stories (J9) and the calendar
 * (J10), each opened from StartActivity's menu strip against the stand-in servers.
 */
@RunWith(AppTestRunner.class)
public class PollingSpeechExperienceTest {

    /**
     * Points are {latitude, longitude} pairs, the order in which at() and assertRoute index them.
     */
    private static final double[] CHIYODA = {35.6935, 139.7540};
    private static final double[] TOKYO_STATION = {35.6812, 139.7671};

    /**
     * Shared source of system services, permission grants and the content resolver; activity and
     * root are reassigned by every open call and stay null until the first one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StartActivity activity;
    private View root;

    @Test
    public void pollingPlacesNearMe() {
        // The position is set before the screen opens; at() also grants location permission and
        // enables the network provider.
        at(CHIYODA);
        open("期日前投票所");
        assertEquals("現在地または都道府県から期日前投票所を探せます。", text(R.id.tv_selmethod_remark).trim());
        // The list button stays hidden until a place map has been shown; after going back from the
        // map it is shown, as asserted further down.
        assertFalse(root.findViewById(R.id.h_showlist).isShown());

        // Two cities have places within reach: the user picks one.
        root.findViewById(R.id.search_point).performClick();
        // The chooser only appears after the location search completes in the background, so the
        // test polls for the view rather than idling once.
        TestWait.until("the city chooser", () -> root.findViewById(R.id.lv_SelPref2) != null);
        ListView cities = root.findViewById(R.id.lv_SelPref2);
        assertEquals(Arrays.asList("千代田区", "中央区"), Arrays.asList(cities.getAdapter().getItem(0), cities.getAdapter().getItem(1)));
        click(cities, 0);

        // The string resource is the tag of the child map fragment, so the same helper reaches
        // either the place map or the route map.
        GoogleMap map = map(R.string.tag_map_ppmap);
        assertEquals(Arrays.asList("千代田区役所", "神田公園出張所"), titles(map));
        // tb_open is a toggle: the first click filters the markers so the second place drops out,
        // and the second click restores both.
        root.findViewById(R.id.tb_open).performClick();
        assertFalse(titles(map).contains("神田公園出張所"));
        root.findViewById(R.id.tb_open).performClick();
        assertEquals(2, titles(map).size());

        // Markers are read in insertion order, so index 0 is the first title asserted above.
        Marker office = this.<List<Marker>>field(map, "markers").get(0);
        // Showing the info window fills the infoWindowView field, which is read back to check the
        // title written into it.
        office.showInfoWindow();
        assertEquals("千代田区役所", ((TextView) this.<View>field(map, "infoWindowView").findViewById(R.id.tv_infotitle)).getText().toString());
        // The stored listener is called directly, as a tap on the info window would call it, which
        // opens the place's detail panel.
        this.<GoogleMap.OnInfoWindowClickListener>field(map, "onInfoWindowClickListener").onInfoWindowClick(office);
        assertEquals("千代田区役所", text(R.id.txt_place));
        assertEquals("東京都千代田区九段南1-2-1", text(R.id.txt_address));
        assertEquals("03-0000-0001", text(R.id.txt_telNum));
        // Only the shape yyyy/MM/dd ～ yyyy/MM/dd is checked, not the dates themselves.
        assertTrue(text(R.id.txt_Date).matches("\\d{4}/\\d\\d/\\d\\d ～ \\d{4}/\\d\\d/\\d\\d"));
        assertEquals("08:30 ～ 20:00", text(R.id.txt_Time));
        assertEquals("4階 会議室", text(R.id.txt_Note));

        // getNextStartedActivity hands out started intents in order and consumes each one, so each
        // share is read right after its own click.
        ShadowActivity screen = shadowOf(activity);
        root.findViewById(R.id.btn_send_line).performClick();
        String line = screen.getNextStartedActivity().getDataString();
        assertTrue(line, line.startsWith("line://msg/text/") && line.contains("千代田区役所") && line.contains("九段南1-2-1"));
        root.findViewById(R.id.btn_send_mail).performClick();
        // The mail button starts a chooser, and the mail intent itself is carried in the chooser's
        // EXTRA_INTENT.
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("投票会場   千代田区役所\n住所   東京都千代田区九段南1-2-1"));

        root.findViewById(R.id.btn_showroot).performClick();
        // assertRoute waits for the route line, then checks that it runs from the device position
        // to this place's coordinates.
        assertRoute(CHIYODA, new LatLng(35.6940, 139.7536));

        // Back through the panels: the route closes and the place map comes back with its markers.
        root.findViewById(R.id.h_goback).performClick();
        // The first back click leaves the route map and the second leaves the detail panel.
        root.findViewById(R.id.h_goback).performClick();
        assertEquals(2, titles(map(R.string.tag_map_ppmap)).size());
        assertTrue(root.findViewById(R.id.h_showlist).isShown());
        root.findViewById(R.id.h_showlist).performClick();
        // Showing the list removes the map container, so the lookup gives null rather than a
        // hidden view.
        assertNull(root.findViewById(R.id.base_ppmap));
        assertEquals("東京都千代田区", text(R.id.tv_SelPollsPrefCity));
        ListView list = root.findViewById(R.id.lv_SelPrefCityDetail);
        // Three rows: a disabled header at position 0 followed by the two places, which is why
        // places are at positions 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        ToggleButton openOnly = root.findViewById(R.id.tb_pollslistdetail);
        assertTrue(openOnly.isShown());
        openOnly.performClick();
        // With the toggle on, fewer rows remain; the exact count is not pinned.
        assertTrue(list.getAdapter().getCount() < 3);
        assertFalse(rows(list).contains("神田公園出張所"));
        openOnly.performClick();
        assertEquals(Arrays.asList("千代田区役所", "神田公園出張所"), rows(list).subList(1, 3));
        // Position 2 is the second place because row 0 is the header.
        click(list, 2);
        assertEquals("神田公園出張所", text(R.id.txt_place));

        // Leaving the screen ends the location updates it asked for.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow keeps every registered listener, so a non-empty set shows that the screen
        // asked for updates.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        select("ニュース");
        // One second of simulated time lets the tab switch and any posted clean-up run before the
        // listeners are checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pollingPlacesByPrefectureAndGpsOutcomes() {
        // With the network provider off before the screen opens, the location search reports that
        // the service is disabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open("期日前投票所");

        // Location off: the user is sent to the location settings.
        root.findViewById(R.id.search_point).performClick();
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(off).getMessage().toString().startsWith("位置情報サービスが無効"));
        off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted, so the looper is idled before the started settings intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // No place near: a message. One city near: straight to its map.
        at(new double[]{43.0686, 141.3508});
        root.findViewById(R.id.search_point).performClick();
        // Waiting for a dialog other than the earlier one, with a non-empty message, keeps the
        // settings dialog from satisfying the wait.
        TestWait.until("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != off && message().length() > 0);
        assertEquals("周辺に投票所がありませんでした。", message());
        at(new double[]{35.6664, 139.3160});
        root.findViewById(R.id.search_point).performClick();
        TestWait.until("the map", () -> root.findViewById(R.id.base_ppmap) != null);
        assertEquals(Arrays.asList("八王子市役所"), titles(map(R.string.tag_map_ppmap)));
        // Back to the search method panel, so that search_pref can be clicked next.
        root.findViewById(R.id.h_goback).performClick();

        // Prefecture, then a city of its groups, then that city's places.
        root.findViewById(R.id.search_pref).performClick();
        ListView prefs = root.findViewById(R.id.lv_pref);
        // The prefecture row is found by its position in the pref string array, so the test
        // follows that array's order instead of a fixed index.
        click(prefs, Arrays.asList(app.getResources().getStringArray(R.array.pref)).indexOf("東京都"));
        TestWait.until("the cities", () -> root.findViewById(R.id.lv_SelPrefCity) != null);
        ListView cities = root.findViewById(R.id.lv_SelPrefCity);
        assertEquals("東京都", text(R.id.tv_SelPrefCity));
        assertFalse(cities.getAdapter().isEnabled(0));
        // Row 0 is a disabled group header, so position 2 is the second city row under it.
        click(cities, 2);
        TestWait.until("the places", () -> root.findViewById(R.id.lv_SelPrefCityDetail) != null);
        assertEquals("東京都中央区", text(R.id.tv_SelPollsPrefCity));
        ListView list = root.findViewById(R.id.lv_SelPrefCityDetail);
        // Two rows: the header at 0 and one place, clicked at position 1.
        assertEquals(2, list.getAdapter().getCount());
        click(list, 1);
        assertEquals("中央区役所", text(R.id.txt_place));
        assertEquals("東京都中央区築地1-1-1", text(R.id.txt_address));
    }

    @Test
    public void speechesOfMyCandidates() {
        at(TOKYO_STATION);
        // Favourite candidate ids are written to the local candidate database before the screen
        // opens, so the speech list is built for them.
        myCandidates("101", "103");
        open("演説会");
        ListView list = speechList();
        assertEquals("お気に入り候補者の演説会をご案内します。", text(R.id.tv_selSpeech_remark).trim());
        // Day headers, and within a day the speeches nearest to the device first.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(rowText(list, 0, R.id.tv_menu_header).matches("\\d+月\\d+日.*"));
        assertEquals("山田 太郎", rowText(list, 1, R.id.tv_speech_name));
        assertEquals("場所:有楽町駅前", rowText(list, 1, R.id.tv_speech_place));
        // The expected text ends at the separator and its trailing space; nothing follows the
        // start time.
        assertEquals("日時:18:00 ～ ", rowText(list, 1, R.id.tv_speech_time));
        assertEquals("応援弁士:鈴木 一郎", rowText(list, 1, R.id.tv_supporter));
        assertEquals("場所:新宿駅西口", rowText(list, 2, R.id.tv_speech_place));
        assertTrue(rowText(list, 3, R.id.tv_menu_header).matches("\\d+月\\d+日.*"));
        assertEquals("場所:神田駅西口", rowText(list, 4, R.id.tv_speech_place));

        ShadowActivity screen = shadowOf(activity);
        // row() builds a fresh row view through getView with no convertView, so the clicked button
        // belongs to that new view, not to one held by the ListView.
        row(list, 1).findViewById(R.id.btn_youtube).performClick();
        Intent youtube = screen.getNextStartedActivity();
        assertEquals(OnlinePresenterActivity.class.getName(), youtube.getComponent().getClassName());
        // The default of -1 makes a missing mode extra fail the comparison instead of matching by
        // chance.
        assertEquals(OnlinePresenterActivity.PlayerMode.STREAM_YOUTUBE.mode, youtube.getIntExtra("mode", -1));
        assertEquals("https://www.youtube.com/watch?v=Zs1LiveNext", youtube.getStringExtra("stream_youtube"));
        // Row 1 has no second stream, so its button is GONE; row 2 has one and is clicked next.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_nico).getVisibility());
        row(list, 2).findViewById(R.id.btn_nico).performClick();
        Intent nico = screen.getNextStartedActivity();
        assertEquals(OnlinePresenterActivity.PlayerMode.STREAM_NICO.mode, nico.getIntExtra("mode", -1));
        assertEquals("https://live.nicovideo.jp/watch/lv000000001", nico.getStringExtra("stream_nico"));

        // List to map and back.
        root.findViewById(R.id.h_showlist).performClick();
        List<String> markers = titles(map(R.string.tag_map_ppmap));
        // Three markers, one for each speech and none for the headers; a marker title joins name,
        // place and time with newlines.
        assertEquals(3, markers.size());
        assertTrue(markers.get(0), markers.get(0).startsWith("山田 太郎\n場所:有楽町駅前\n日時:"));
        root.findViewById(R.id.h_showlist).performClick();
        // The list is looked up again, because coming back from the map gives a new ListView.
        list = root.findViewById(R.id.lv_SelPrefCityDetail);

        row(list, 1).findViewById(R.id.layout_body).performClick();
        assertEquals("山田 太郎", text(R.id.txt_speaker));
        assertEquals("有楽町駅前", text(R.id.txt_place));
        assertTrue(text(R.id.txt_Date).endsWith(" 18:00 ～ "));
        assertEquals("鈴木 一郎", text(R.id.txt_supporter));
        assertEquals("雨天決行", text(R.id.txt_Note));
        // Each link button opens a WebView in the screen; the loop checks the loaded URL, then
        // checks that btn_close removes the WebView before the next button is tried.
        int[] links = {R.id.btn_web, R.id.btn_facebook, R.id.btn_twitter};
        String[] urls = {"https://www.zensavik.or.jp/sp/member101.html", "https://www.facebook.com/yamada.taro.example",
                "https://twitter.com/yamada_taro"};
        for (int i = 0; i < links.length; i++) {
            root.findViewById(links[i]).performClick();
            // Loading the page is posted, so the looper is idled before the shadow is asked for
            // the last URL.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(urls[i], shadowOf((WebView) root.findViewById(R.id.webview)).getLastLoadedUrl());
            root.findViewById(R.id.btn_close).performClick();
            assertNull(root.findViewById(R.id.webview));
        }

        root.findViewById(R.id.btn_showroot).performClick();
        // The route starts at the simulated device position and ends at this speech's coordinates.
        assertRoute(TOKYO_STATION, new LatLng(35.6751, 139.7630));

        // From the speeches' map: a speech's route, closed before it arrives, gives that map back.
        root.findViewById(R.id.h_goback).performClick();
        // Two back clicks leave the route and the detail, and h_showlist then reopens the speech
        // map.
        root.findViewById(R.id.h_goback).performClick();
        root.findViewById(R.id.h_showlist).performClick();
        GoogleMap map = map(R.string.tag_map_ppmap);
        // The first marker's info window click opens that speech's detail, as a tap on the map
        // would.
        this.<GoogleMap.OnInfoWindowClickListener>field(map, "onInfoWindowClickListener")
                .onInfoWindowClick(this.<List<Marker>>field(map, "markers").get(0));
        // The route is requested and left at once, so the map must come back with the same three
        // titles while the route answer is still pending.
        root.findViewById(R.id.btn_showroot).performClick();
        root.findViewById(R.id.h_goback).performClick();
        assertEquals(markers, titles(map(R.string.tag_map_ppmap)));
        // A second of wall time passes so that the pending route answer comes back while the route
        // panel is gone.
        final long end = System.currentTimeMillis() + 1000;
        TestWait.until("the route's answer", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void speechGoesToTheCalendar() throws Exception {
        at(TOKYO_STATION);
        myCandidates("101");
        open("演説会");
        ListView list = speechList();
        // Position 1 is the first speech, since 0 is a day header; its begin and end strings give
        // the expected event times.
        ClsSpeech speech = (ClsSpeech) list.getAdapter().getItem(1);
        row(list, 1).findViewById(R.id.layout_body).performClick();
        ShadowContentResolver calendar = shadowOf(app.getContentResolver());

        // Without the permission it only asks for it.
        root.findViewById(R.id.btn_write_schedule).performClick();
        // Both calendar permissions are requested together under
        // PermissionChecker.REQUEST_CALENDAR.
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(PermissionChecker.REQUEST_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(calendar.getInsertStatements().isEmpty());

        // Once both permissions are granted, the same click inserts the event directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        root.findViewById(R.id.btn_write_schedule).performClick();
        assertEquals("カレンダーへ登録しました。", message());
        assertEquals(1, calendar.getInsertStatements().size());
        assertEquals("content://com.android.calendar/events", calendar.getInsertStatements().get(0).getUri().toString());
        ContentValues event = calendar.getInsertStatements().get(0).getContentValues();
        // The pattern parses the speech's date strings in the default time zone, so dtstart and
        // dtend are compared as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        assertEquals("山田 太郎", event.getAsString("title"));
        assertEquals("有楽町駅前", event.getAsString("eventLocation"));
        assertEquals("雨天決行", event.getAsString("description"));
        assertEquals(format.parse(speech.getCalendar_begin_datetime()).getTime(), (long) event.getAsLong("dtstart"));
        assertEquals(format.parse(speech.getCalendar_end_datetime()).getTime(), (long) event.getAsLong("dtend"));
        // 3600000 ms is one hour, so the event spans exactly one hour from its start.
        assertEquals(3600000L, event.getAsLong("dtend") - event.getAsLong("dtstart"));
    }

    @Test
    public void experienceStories() {
        open("体験談");
        waitForCategories();
        // A category label is its name followed by its story count in parentheses.
        assertEquals("子育て(2)", text(R.id.row_1_1_tv));
        assertEquals("医療・介護(1)", text(R.id.row_1_2_tv));
        // An unused slot is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.row_1_3_tv).getVisibility());
        assertEquals("防災(1)", text(R.id.row_6_1_tv));
        assertEquals("まちづくり", text(R.id.row_6_2_tv));
        // tick() advances the simulated clock by 250 ms on each poll and returns true, so the
        // drawable check runs after every advance.
        TestWait.until("the category images", () -> tick() && ((ImageView) root.findViewById(R.id.row_1_1_iv)).getDrawable() != null);
        // The first-time message is closed and its button view is removed, not hidden.
        root.findViewById(R.id.btn_close_showmessage).performClick();
        assertNull(root.findViewById(R.id.btn_close_showmessage));

        // A category's stories are pages: a swipe to the left turns to the next one.
        root.findViewById(R.id.row1_1).performClick();
        TestWait.until("the stories", () -> root.findViewById(R.id.tv_ex_detail_title) != null);
        assertEquals("子育て", text(R.id.tv_ex_detail_Cattitle));
        assertEquals("保育園に入れました", text(R.id.tv_ex_detail_title));
        // A drag from x=300 to x=100 moves 200 pixels to the left, which turns to the next story.
        swipe(root.findViewById(R.id.rl_ex_detail_base), 300, 100);
        assertEquals("児童手当の手続き", text(R.id.tv_ex_detail_title));
        assertEquals("手続きの方法を丁寧に教えてもらい、すぐに申請できました。", text(R.id.tv_ex_detail_remark));
        // btn_back is looked up on the activity because it lies outside the menu container that
        // root covers.
        activity.findViewById(R.id.btn_back).performClick();
        assertNull(root.findViewById(R.id.tv_ex_detail_title));

        // The flip turns to the back face, whose categories are asked for as that face's.
        activity.findViewById(R.id.btn_change).performClick();
        // The flip animates, so two seconds of simulated time let it finish before the faces'
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_ura).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_omote).getVisibility());
        root.findViewById(R.id.row6_1).performClick();
        TestWait.until("the stories", () -> root.findViewById(R.id.tv_ex_detail_title) != null);
        assertEquals("通学路に防犯灯", text(R.id.tv_ex_detail_title));
        activity.findViewById(R.id.btn_back).performClick();

        TextView search = root.findViewById(R.id.et_search);
        // The query is padded with a full-width space in front and an ASCII space behind, and the
        // test expects it still to match.
        search.setText("　保育園 ");
        // Sending IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestWait.until("the stories found", () -> root.findViewById(R.id.tv_ex_detail_title) != null);
        assertEquals("保育園に入れました", text(R.id.tv_ex_detail_title));
        // Tapping the remark shows the story's full text in txt_showtext.
        root.findViewById(R.id.tv_ex_detail_remark).performClick();
        assertEquals("相談をきっかけに、地域の保育園の空き状況を調べてもらい、入園できました。", text(R.id.txt_showtext));

        // Opened again, the screen shows no first-time message.
        activity.onBackPressed();
        select("体験談");
        waitForCategories();
        assertNull(root.findViewById(R.id.btn_close_showmessage));
    }

    /** J9, J8: answers that arrive after their screen was taken down (as on rotation) are dropped. */
    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() {
        open("体験談");
        // The menu fragment is removed while the category download is still running.
        takeDown();
        // The progress dialog closing marks the download's end, which must pass without the
        // fragment.
        TestWait.until("the category download", () -> !ShadowDialog.getLatestDialog().isShowing());

        at(TOKYO_STATION);
        myCandidates("101");
        // The activity is already running, so only the tab is switched.
        select("演説会");
        row(speechList(), 1).findViewById(R.id.layout_body).performClick();
        root.findViewById(R.id.btn_showroot).performClick();
        // Removing the fragment right after the route request leaves its answer to arrive with no
        // screen.
        takeDown();
        final long end = System.currentTimeMillis() + 1000;
        TestWait.until("the route's answer", () -> System.currentTimeMillis() > end);

        // A location that comes once the screen is gone builds the speech request with no context.
        GetPollsHelper late = new GetPollsHelper(null);
        late.execute("9", "get_speech_from_pref", "101", "0", "0");
        TestWait.until("the late request", () -> late.getStatus() == AsyncTask.Status.FINISHED);
    }

    private void takeDown() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitNow removes the fragment synchronously, so the caller's next step already runs
        // without it.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.top_menu_container)).commitNow();
    }

    /** The device is at {lat, lng}, with location on and allowed. */
    private void at(double[] point) {
        // Both location permissions are granted first, so the screen can read the position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The shadow reports this fix to the registered listeners, and the idle runs any callbacks
        // they post.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the favourite table first, so each call replaces the whole set; only the user id of
     * each entry is filled.
     */
    private void myCandidates(String... ids) {
        CandidateDBHelper db = CandidateDBHelper.getInstance(app);
        db.clear();
        for (String id : ids) {
            RCandidateEntity candidate = new RCandidateEntity();
            candidate.setUserId(id);
            db.add(candidate);
        }
    }

    /** Starts the main screen, waits for its menus and taps the one with this title in the top strip. */
    private void open(String title) {
        // setup() takes the activity through create, start and resume to visible, so its views and
        // fragments exist before the lookups below.
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        root = activity.findViewById(R.id.top_menu_container);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner stopping is taken as the sign that the menus have loaded.
        TestWait.until("the menus", () -> !refresh.isRefreshing());
        select(title);
    }

    /**
     * Matches the tab text exactly; the idle lets the fragment switch run, and an unknown title
     * fails the test.
     */
    private void select(String title) {
        TabLayout tabs = activity.findViewById(R.id.tab_top_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu " + title);
    }

    private void waitForCategories() {
        // The row view exists before data fills it, so the wait also needs non-empty text.
        TestWait.until("the categories", () -> root.findViewById(R.id.row_1_1_tv) != null
                && ((TextView) root.findViewById(R.id.row_1_1_tv)).getText().length() > 0);
    }

    private ListView speechList() {
        TestWait.until("the speeches", () -> root.findViewById(R.id.lv_SelPrefCityDetail) != null);
        return root.findViewById(R.id.lv_SelPrefCityDetail);
    }

    /** The route map shows both ends and a line from the device along the route to the place. */
    private void assertRoute(double[] from, LatLng goal) {
        // The route is ready once the route map holds a polyline; marker 0 is the start and marker
        // 1 the goal, each compared within 1e-6 degrees, while the line's first point is compared
        // by latitude only.
        GoogleMap route = map(R.string.tag_map_rtmap);
        TestWait.until("the route", () -> !this.<List<Polyline>>field(route, "polylines").isEmpty());
        List<Marker> ends = field(route, "markers");
        assertEquals(2, ends.size());
        assertEquals(from[0], ends.get(0).getPosition().latitude, 1e-6);
        assertEquals(from[1], ends.get(0).getPosition().longitude, 1e-6);
        assertEquals(goal.latitude, ends.get(1).getPosition().latitude, 1e-6);
        assertEquals(goal.longitude, ends.get(1).getPosition().longitude, 1e-6);
        List<LatLng> line = this.<List<Polyline>>field(route, "polylines").get(0).getPoints();
        assertTrue(line.size() >= 2);
        assertEquals(from[0], line.get(0).latitude, 1e-6);
        assertEquals(goal.latitude, line.get(line.size() - 1).latitude, 1e-6);
        assertEquals(goal.longitude, line.get(line.size() - 1).longitude, 1e-6);
    }

    /**
     * map[0] is only set if the callback runs during getMapAsync; otherwise null is returned. The
     * one-element array lets the lambda assign it.
     */
    private GoogleMap map(int tag) {
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.top_menu_container);
        SupportMapFragment fragment = (SupportMapFragment) menu.getChildFragmentManager().findFragmentByTag(activity.getString(tag));
        assertNotNull(fragment);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** What the app left in the maps stand-in (its package-private markers, polylines, info window). */
    @SuppressWarnings("unchecked")
    private <T> T field(GoogleMap map, String name) {
        // Any reflection failure, such as a renamed field, becomes an AssertionError that fails
        // the test.
        try {
            Field f = GoogleMap.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Titles come back in marker order, so the tests can compare them with ordered lists.
     */
    private List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : this.<List<Marker>>field(map, "markers")) {
            out.add(marker.getTitle());
        }
        return out;
    }

    private static void click(ListView list, int position) {
        // A row view is built through getView to pass as the clicked view; the item id passed is
        // simply the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Header rows are included, so a header's name slot takes index 0, as subList(1, 3) in the
        // first test relies on.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tv_polls_place_name)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Three events share downTime t and are 10 ms apart, all at y=100; the one-second idle lets
     * the page change settle.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the simulated clock run: Picasso hands its results over with a delayed message. */
    private static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return true;
    }

    /**
     * An empty string stands for a dialog without a message, so callers can test its length
     * without a null check.
     */
    private static String message() {
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message == null ? "" : message.toString();
    }

    /**
     * Looks only inside the menu container, so views elsewhere in the activity are not found here.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Shows the search for polling places and speech events as a stack of panels, by device location
 * or by prefecture and city, in both a list and a map form. initView and initData build the first
 * panel, and each search step pushes one more panel onto mLayoutContent. Each panel is recorded in
 * two parallel stacks, rl_list for the view and rl_kind_list for its kind, and the top kind
 * decides the toolbar buttons and what back or the list button does. A search sends a request
 * through GetPollsHelper, and the matching load method reads the result through XMLRead before
 * pushing the next panel. The point map and the route map are child SupportMapFragments that are
 * looked up by tag. Location comes from the LocationManager set in onResume, so chkUseGPS works
 * only after onResume has run.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import ralveLix.CustomBaseAdapter;
import ralveLix.PollsList_CustomBaseAdapter;
import ralveLix.SpeechList_CustomBaseAdapter;

import elvaDex.customInfoWindowAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseDialog;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.view.SpeechToolbarCustom;
import jp.or.zensavik.komeiofficial.helper.common.LocationHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.download.GetPollsHelper;
import jp.or.zensavik.komeiofficial.helper.download.RootLoadHelper;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.parts.ClsPolls;
import jp.or.zensavik.komeiofficial.parts.ClsPollsGPS_XML;
import jp.or.zensavik.komeiofficial.parts.ClsPollsPref_City_XML;
import jp.or.zensavik.komeiofficial.parts.ClsPollsPref_XML;
import jp.or.zensavik.komeiofficial.parts.ClsPolls_area;
import jp.or.zensavik.komeiofficial.parts.ClsPolls_group_city;
import jp.or.zensavik.komeiofficial.parts.ClsRootData_XML;
import jp.or.zensavik.komeiofficial.parts.ClsSpeech;
import jp.or.zensavik.komeiofficial.parts.ClsSpeechGPS_XML;
import jp.or.zensavik.komeiofficial.parts.ClsSpeechPref_XML;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_SelectSearchMethodView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_DetailListView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_PollsPointView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelDetailView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelectPrefView2;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelectPref_CityView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowSpeech_SelDetailView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ToolBar;
import jp.or.zensavik.komeiofficial.parts.SelectSearchMethodView;
import jp.or.zensavik.komeiofficial.parts.ShowMap_DetailListView;
import jp.or.zensavik.komeiofficial.parts.ShowMap_PollsPointView;
import jp.or.zensavik.komeiofficial.parts.ShowMap_PollsRootView;
import jp.or.zensavik.komeiofficial.parts.ShowMap_SelDetailView;
import jp.or.zensavik.komeiofficial.parts.ShowMap_SelectPrefView2;
import jp.or.zensavik.komeiofficial.parts.ShowMap_SelectPref_CityView;
import jp.or.zensavik.komeiofficial.parts.ShowSpeech_SelDetailView;
import jp.or.zensavik.komeiofficial.parts.XMLRead;
import jp.or.zensavik.komeiofficial.parts.makeRoot;
import jp.or.zensavik.komeiofficial.utils.Utils;

import timber.log.Timber;

public class MenuPollingFragment extends BaseFragment {

    /**
     * Callback to the host, raised when the toolbar's menu button is pressed.
     */
    public interface Listener {
        void OnClose();
    }

    private View mRootView;
    private ViewGroup mLayoutContent;
    private Listener mListener;

    private MenuModel mMenu;

    /**
     * Custom toolbar whose back, list and rotate buttons are switched on and off as panels are
     * pushed and popped.
     */
    SpeechToolbarCustom tbar;

    /**
     * Only rtbtn_0 is compared, in handleSearchFromGPS, where it picks polling places over
     * speeches.
     */
    final int rtbtn_0 = 0;
    final int rtbtn_1 = 1;
    final int rtbtn_2 = 2;
    final int rtbtn_3 = 3;
    final int rtbtn_4 = 4;
    final int rtbtn_5 = 5;
    final int rtbtn_6 = 6;

    /**
     * Camera centre for the next point or speech map. It is set from the device fix, from the
     * server's centre, or from the first speech before a map is drawn.
     */
    double center_lat = 0;
    double center_lng = 0;

    /**
     * Stack of panel views added to mLayoutContent. The last element is the visible panel, and it
     * is always pushed and popped together with rl_kind_list.
     */
    ArrayList<RelativeLayout> rl_list = new ArrayList<RelativeLayout>();

    /**
     * Kind of each panel in rl_list, at the same index. 0 is a plain panel such as a selection
     * list or a detail, 1 is the point map panel, 2 is the route map panel and 3 is the list
     * panel. setOnGoBackButton also checks for 4, which turns on the rotate button.
     */
    ArrayList<Integer> rl_kind_list = new ArrayList<Integer>();

    float textsize_title = 20;

    private LocationManager mLocationManager;
    private Location myLocate;
    private AlertDialog alertDialog;
    /**
     * Remark text from the menu's URL field, shown above speech lists by showPollsPoint_LIST when
     * it is not empty.
     */
    private CharSequence remarkText = "";
    /**
     * Location provider that chkUseGPS checks and requests updates from. onResume sets it to the
     * network provider.
     */
    private String provider = "";
    /**
     * When true, showing the list button also hides the toolbar's back control (mode 2 of
     * setTopRightButton).
     */
    private boolean mIsMenuTop = false;

    /**
     * Area whose polling places are being shown. A null value means speeches are being shown, and
     * clickGoBack and clickShowList rely on that to choose between the two.
     */
    ClsPolls_area sel_area;
    /**
     * Polling places of sel_area whose type equals the map_data string, that is, the ones that can
     * be put on the point map.
     */
    private ArrayList<ClsPolls> PollsPointList;
    /**
     * Destination of the route, stored by handleShowGotoPlace and read later by RootLoadStart and
     * RootLoadEnd.
     */
    String sel_lat;
    String sel_lng;
    String sel_title;

    /**
     * All speeches from the last response, shown in the list. map_speech_list holds only the ones
     * whose type is map_data, for the map.
     */
    private ArrayList<ClsSpeech> speech_list;

    private ArrayList<ClsSpeech>map_speech_list;
    // Map関係
    FragmentManager f_manager;
    private SupportMapFragment frag;
    /**
     * Camera state of the point map, saved when it is replaced by the route map.
     */
    double nowlat, nowlng;
    float nowzoom, nowbearing, nowtilt;

    /**
     * Route builder used by RootLoadStart. It is created at the end of initData.
     */
    makeRoot mkroot;

    /**
     * Must be called before the first list panel is shown for the value to take effect in
     * setTopRightButton.
     */
    public void isMenuTop(boolean isTopLevel) {
        this.mIsMenuTop = isTopLevel;
    }

    public void setListener(Listener l) {
        this.mListener = l;
    }

    public MenuPollingFragment() {
    }

    public void setMenu(MenuModel menu) {
        this.mMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_menu_polling, container, false);
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onResume() {
        // The location manager is only fetched here, so any call to chkUseGPS before the first
        // resume would find mLocationManager null.
        super.onResume();

        // GPSの設定
        this.mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        provider = LocationManager.NETWORK_PROVIDER;
    }

    /**
     * Stops the location updates that chkUseGPS started, so they end with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(myLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionChecker.REQUEST_LOCATION_SPEECH) {
            Timber.i("Received response for Location permission request.");
            if (grantResults.length != 2) {
                // Permission denied.
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initView() {
        mLayoutContent = mRootView.findViewById(R.id.layout_content);
        initStatusAndToolbar();
    }

    /**
     * Binds the toolbar's buttons to this fragment. Rotate and SNS are accepted but do nothing
     * here.
     */
    private void initStatusAndToolbar() {
        tbar = mRootView.findViewById(R.id.t_bar);
        if (mMenu != null) {
            tbar.setHeaderTitle(mMenu.getTitle());
        }

        tbar.TBEventListener(new EL_ToolBar.ToolBarIF() {
            @Override
            public void clickMenu() {
                if (mListener != null) {
                    mListener.OnClose();
                }
            }

            @Override
            public void clickGoBack() {
                MenuPollingFragment.this.clickGoBack();
            }

            @Override
            public void clickShowList() {
                MenuPollingFragment.this.clickShowList();
            }

            @Override
            public void clickRotate() {
            }

            @Override
            public void clickSNS() {
            }
        });
    }

    /**
     * Sets which toolbar buttons are shown. Mode 0 shows only the base button. Mode 2 shows the
     * list button and, on a top-level menu, hides back. Mode 5 shows only the rotate button. Modes
     * 1, 3 and 4 hide all three, and other values change nothing.
     */
    public void setTopRightButton(int Mode) {
        if (Mode == 0) {
            tbar.showButton(true);
            tbar.showListButton(false);
            tbar.showViewRotateButton(false);
        } else if (Mode == 1) {
            tbar.showButton(false);
            tbar.showListButton(false);
            tbar.showViewRotateButton(false);
        } else if (Mode == 2) {
            tbar.showButton(false);
            tbar.showListButton(true);
            tbar.showViewRotateButton(false);
            if (mIsMenuTop) {
                tbar.showBack(false);
            }
        } else if (Mode == 3) {
            tbar.showButton(false);
            tbar.showListButton(false);
            tbar.showViewRotateButton(false);
        } else if (Mode == 4) {
            tbar.showButton(false);
            tbar.showListButton(false);
            tbar.showViewRotateButton(false);
        } else if (Mode == 5) {
            tbar.showButton(false);
            tbar.showListButton(false);
            tbar.showViewRotateButton(true);
        }
    }

    /**
     * Pops the top panel, removes any map fragment it owned, and refreshes the toolbar for the new
     * top. Nothing happens when the stack is empty.
     */
    public void clickGoBack() {
        if (rl_list != null && rl_list.size() > 0) {

            // The map fragments are found by tag, because frag may point to a different map than
            // the one owned by the popped panel.
            f_manager = getChildFragmentManager();

            // 現在のレイアウトを取得
            RelativeLayout rl = rl_list.get(rl_list.size() - 1);

            // レイアウトを消す。
            mLayoutContent.removeView(rl);
            rl_list.remove(rl_list.size() - 1);

            // 地図を破棄する場合は、破棄する。
            Integer kind = rl_kind_list.get(rl_kind_list.size() - 1);
            // Kind 2 is the route map. The point map was removed when the route map opened, so it
            // must be rebuilt if the user lands back on a map.
            if (kind == 2) {
                frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_rtmap));
                if (frag != null) {
                    FragmentTransaction t = f_manager.beginTransaction();
                    t.remove(frag);
                    t.commit();
                    frag = null;
                    f_manager.executePendingTransactions();

                    // rl_kind_listに３のレイヤーがあるか否かをチェック
                    boolean noListPanel = true;
                    // A list panel (kind 3) still on the stack means the user came to the route
                    // from a list. In that case the point map is not rebuilt, and the list panel
                    // shows its own data.
                    for (int i = 0; i < rl_kind_list.size(); i++) {
                        if (rl_kind_list.get(i) == 3) {
                            noListPanel = false;
                            break;
                        }
                    }

                    // addSupportMapFragment_point must run before the redraw, because showPolls
                    // and showSpeech find the map fragment by its tag. As in clickShowList, sel_area
                    // tells polling places from speeches.
                    if (noListPanel == true) {
                        addSupportMapFragment_point();
                        if (sel_area != null) {
                            handleShowPollsPoint_All();
                        } else {
                            showSpeechPoint();
                        }
                    }
                }
            } else if (kind == 1) {
                frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_ppmap));
                if (frag != null) {
                    FragmentTransaction t = f_manager.beginTransaction();
                    t.remove(frag);
                    t.commit();
                    frag = null;
                    f_manager.executePendingTransactions();
                }
            }
            // The kind is popped only after the checks above, so the loop over rl_kind_list still
            // counts the popped panel's kind and keeps both stacks the same length.
            rl_kind_list.remove(rl_kind_list.size() - 1);

            Timber.i("clickGoBack - ok?" + rl_kind_list.get(rl_kind_list.size() - 1));

            setOnGoBackButton();

            System.gc();
        }
    }

    /**
     * Sets the toolbar for the top panel. With more than one panel, back is shown, and a point map
     * (kind 1) gets the list button with the list icon, while a list panel (kind 3) hides it. With
     * a single panel, back is hidden and a list panel gets the list button with the map icon. The
     * rotate button is shown only when the top kind is 4.
     */
    private void setOnGoBackButton() {
        if (rl_list != null && rl_list.size() > 1) {
            Timber.i("setOnGoBackButton - kiteru?" + rl_kind_list.get(rl_kind_list.size() - 1));

            tbar.showGoBackButton(true);

            setDrg_Status(false);

            tbar.showViewRotateButton(false);

            if (rl_kind_list.get(rl_kind_list.size() - 1) == 1) {
                setOnShowListButton(true, 0);
            } else if (rl_kind_list.get(rl_kind_list.size() - 1) == 3) {
                setOnShowListButton(false, 1);
            } else if (rl_kind_list.get(rl_kind_list.size() - 1) == 4) {
                Timber.i("setOnGoBackButton - kiteru?");
                tbar.showViewRotateButton(true);
            } else {
                setOnShowListButton(false, -1);
            }

        } else {
            // 戻るボタン
            tbar.showGoBackButton(false);

            // リスト表示ボタン
            if (rl_kind_list.get(rl_kind_list.size() - 1) == 1) {
                setOnShowListButton(true, 0);
            } else if (rl_kind_list.get(rl_kind_list.size() - 1) == 3) {
                setOnShowListButton(true, 1);
            } else if (rl_kind_list.get(rl_kind_list.size() - 1) == 4) {
                Timber.i("setOnGoBackButton - kiteru?");
                tbar.showViewRotateButton(true);
            } else {
                setOnShowListButton(false, -1);
            }

            if (rl_kind_list.get(rl_kind_list.size() - 1) == 4) {
                tbar.showViewRotateButton(true);
            } else {
                tbar.showViewRotateButton(false);
            }

            setDrg_Status(true);
        }
    }

    /**
     * Icon 0 draws the list icon and any other value draws the map icon. Hiding uses mode 3, which
     * also hides the base and rotate buttons.
     */
    private void setOnShowListButton(boolean show, int icon) {
        if (show == true) {
            setTopRightButton(2);
            ImageView iv_hshowlist = (ImageView) tbar.findViewById(R.id.h_showlist);
            if (icon == 0) {
                iv_hshowlist.setImageResource(R.drawable.btn_list);
            } else {
                iv_hshowlist.setImageResource(R.drawable.btn_map);
            }
        } else {
            setTopRightButton(3);
        }
    }

    /**
     * Starts the screen from the menu type. A polling menu pushes the search method panel. A
     * speech menu builds a comma-separated list of the stored candidates' user ids, for example
     * "12" and "34" give "12,34", and asks for their speeches. With no stored candidates, no
     * request is sent and no panel is pushed.
     */
    private void initData() {
        // メイン画面のレイアウト
        if (MenuModel.Type.fromString(mMenu.getType()) == MenuModel.Type.APP_POLLING) {
            remarkText = Utils.getStringFromHtml(mMenu.getUrl());
            showSelectSearchMethod(0, mMenu.getUrl());
        } else if (MenuModel.Type.fromString(mMenu.getType()) == MenuModel.Type.APP_SPEECH) {
            remarkText = Utils.getStringFromHtml(mMenu.getUrl());
            CandidateDBHelper candidateDb = CandidateDBHelper.getInstance(getActivity());
            ArrayList<RCandidateEntity> list = candidateDb.getAll();
            ArrayList<String> userIds = new ArrayList<String>();
            for (RCandidateEntity item : list) {
                userIds.add(item.getUserId());
            }
            StringBuilder listId = new StringBuilder();
            for (String userId : userIds) {
                if (listId.length() > 0) {
                    listId.append(',');
                }
                listId.append(userId);
            }
            String listIdStr = listId.toString();
            if (!listIdStr.isEmpty()) {
                showSpeechFromListId(listIdStr);
            }
        }

        // mkroot is created on every call, and it must exist before any route is requested through
        // RootLoadStart.
        mkroot = new makeRoot();
    }

    /**
     * Pushes the first panel, which asks whether to search by location or by prefecture. The
     * search state is cleared first, so a new search never starts from an earlier area or centre.
     */
    private void showSelectSearchMethod(int Method, String text) {
        // 初期化
        center_lat = 0;
        center_lng = 0;
        sel_area = null;

        SelectSearchMethodView mViewSSM = new SelectSearchMethodView(getContext(), null, Method);
        mViewSSM.SSMEventListener(new EL_SelectSearchMethodView.SSMIF() {
            @Override
            public void searchfromGPS(int mode) {
                handleSearchFromGPS(mode);
            }

            @Override
            public void searchfromPref(int mode) {
                handleSearchFromPref(mode);
            }
        });
        rl_list.add(mViewSSM);
        rl_kind_list.add(0);

        setOnGoBackButton();

        mLayoutContent.addView(mViewSSM);

        // 説明文
        TextView tv_selmethod_remark = mRootView.findViewById(R.id.tv_selmethod_remark);
        // An empty or null remark hides the text view instead of leaving a blank gap.
        if (text != null && text.length() > 0) {
            tv_selmethod_remark.setText(Utils.getStringFromHtml(text));
        } else {
            tv_selmethod_remark.setVisibility(View.GONE);
        }
    }

    /**
     * Requests polling places (mode code "0") or speeches (mode code "3") near the current fix. It
     * does nothing when chkUseGPS fails, so myLocate is never null below. Success and failure both
     * go to the same load method, which decides what to show from the result flag of the data it
     * reads.
     */
    public void handleSearchFromGPS(int mode) {
        if (chkUseGPS()) {
            // データ取得と画面表示
            if (mode == rtbtn_0) {
                // 投票所
                GetPollsHelper helper = new GetPollsHelper(getContext());
                String[] param = new String[4];
                param[0] = "0"; // mode; 0 for polls list by gps
                param[1] = getString(R.string.send_polls_gps);
                param[2] = String.valueOf(myLocate.getLatitude()); // latitude
                param[3] = String.valueOf(myLocate.getLongitude()); // longitude
                Timber.i("param - mode:" + param[0]);
                Timber.i("param - send:" + param[1]);
                Timber.i("param - lat:" + param[2]);
                Timber.i("param - lng:" + param[3]);
                helper.setListener(new GetPollsHelper.GetPollsListener() {
                    @Override
                    public void OnFailure(String message) {
                        loadPolls_GPS();
                    }

                    @Override
                    public void OnSuccess(String result) {
                        loadPolls_GPS();
                    }
                });
                helper.execute(param);
            } else {
                // 演説会
                GetPollsHelper helper = new GetPollsHelper(getContext());
                String[] param = new String[4];
                param[0] = "3"; // mode; 3 for speech list by gps
                param[1] = getString(R.string.send_speech_gps);
                param[2] = String.valueOf(myLocate.getLatitude()); // latitude
                param[3] = String.valueOf(myLocate.getLongitude()); // longitude
                Timber.i("param - mode:" + param[0]);
                Timber.i("param - send:" + param[1]);
                Timber.i("param - lat:" + param[2]);
                Timber.i("param - lng:" + param[3]);
                helper.setListener(new GetPollsHelper.GetPollsListener() {
                    @Override
                    public void OnFailure(String message) {
                        loadSpeech_GPS();
                    }

                    @Override
                    public void OnSuccess(String result) {
                        loadSpeech_GPS();
                    }
                });
                helper.execute(param);
            }
        }
    }

    /**
     * Reads the nearby polling response and branches on the number of areas. Zero areas shows a
     * message. More than one, for example three cities, pushes a city choice. Exactly one opens
     * its map directly. A result other than "ok" shows the server's message.
     */
    public void loadPolls_GPS() {
        ClsPollsGPS_XML polls_data = null;
        XMLRead mXMLRead = new XMLRead();
        polls_data = mXMLRead.loadPolls_GPS_Data(getContext());

        if (polls_data.getResult().equals("ok")) {
            if (polls_data.getArea_list().size() == 0) {
                // 投票所無し
                showMessage("周辺に投票所がありませんでした。");
            } else if (polls_data.getArea_list().size() > 1) {
                // 都道府県選択
                showSelectPref2(polls_data);
            } else {
                // 投票所Pointメイン画面
                showPollsPointMap();
                sel_area = polls_data.getArea_list().get(0);

                // ポイントデータ取得
                {
                    PollsPointList = new ArrayList<ClsPolls>();

                    ArrayList<ClsPolls> list = sel_area.getPolls_list();
                    for (int i = 0; i < list.size(); i++) {
                        // Only entries whose type equals the map_data string have coordinates to
                        // plot. The rest stay in sel_area for the list view.
                        if (list.get(i).getType().equals(getString(R.string.map_data))) {
                            PollsPointList.add(list.get(i));
                        }
                    }

                    center_lat = myLocate.getLatitude();
                    center_lng = myLocate.getLongitude();

                    handleShowPollsPoint_All();
                }
            }
        } else {
            // メッセージ表示
            String message = polls_data.getMessage();
            showMessage(message);
        }
    }

    /**
     * Reads the nearby speech response. Speeches always open as a list (type 1), with the map
     * built later from map_speech_list when the user switches views. An empty list or a result
     * other than "ok" shows a message instead.
     */
    public void loadSpeech_GPS() {
        ClsSpeechGPS_XML speech_data = null;
        XMLRead mXMLRead = new XMLRead();
        speech_data = mXMLRead.loadSpeechFromGPS_Data(getContext());

        if (speech_data.getResult().equals("ok")) {
            if (speech_data.getSpeech_list().size() == 0) {
                // 演説所無し
                showMessage("周辺に演説所がありませんでした。");
            } else {
                // ポイントデータ取得
                {
                    speech_list = speech_data.getSpeech_list();
                    map_speech_list = new ArrayList<ClsSpeech>();
                    for (int i = 0; i < speech_list.size(); i++) {
                        if (speech_list.get(i).getType().equals(getString(R.string.map_data))) {
                            map_speech_list.add(speech_list.get(i));
                        }
                    }
                    Timber.i("count - map_speech_list:" + map_speech_list.size());

                    showPollsPoint_LIST(1);
                }
            }
        } else {
            // メッセージ表示
            String message = speech_data.getMessage();
            showMessage(message);
        }
    }

    /**
     * Pushes a list of the area names returned by a location search that found several areas. Row
     * N picks area N, because the names are added in the same order as getArea_list.
     */
    private void showSelectPref2(final ClsPollsGPS_XML data) {
        final ShowMap_SelectPrefView2 mViewSSMP2 = new ShowMap_SelectPrefView2(getContext(), null);
        mViewSSMP2.SMSP2EventListener(new EL_ShowMap_SelectPrefView2.SMSP2IF() {
        });
        // Returning true makes touches that no child panel handles stop at the content container.
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_list.add(mViewSSMP2);

        rl_kind_list.add(0);

        mLayoutContent.addView(mViewSSMP2);

        setOnGoBackButton();

        TextView tv_SelPref2 = mRootView.findViewById(R.id.tv_SelPref2);
        tv_SelPref2.setText("検索する市区町村を選択してください。\n現在地周辺の地域");
        tv_SelPref2.setTextColor(Color.BLACK);
        tv_SelPref2.setTextSize(textsize_title);
        tv_SelPref2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ListView lv_SelPref2 = mRootView.findViewById(R.id.lv_SelPref2);

        // 市区の取得
        ArrayList<String> cities = new ArrayList<String>();
        Timber.i("showSelectPref2 - dataCount:" + data.getArea_list().size());
        for (int i = 0; i < data.getArea_list().size(); i++) {
            cities.add(data.getArea_list().get(i).getCity());
        }

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        };
        lv_SelPref2.setAdapter(cityAdapter);
        lv_SelPref2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The map panel is pushed before sel_area is set. Only handleShowPollsPoint_All
                // reads the area data, and it runs after the list is built.
                showPollsPointMap();
                sel_area = data.getArea_list().get(position);

                // ポイントデータ取得
                {
                    PollsPointList = new ArrayList<ClsPolls>();

                    ArrayList<ClsPolls> list = sel_area.getPolls_list();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType().equals(getString(R.string.map_data))) {
                            PollsPointList.add(list.get(i));
                        }
                    }

                    center_lat = myLocate.getLatitude();
                    center_lng = myLocate.getLongitude();

                    handleShowPollsPoint_All();
                }
            }
        });
    }

    /**
     * Pushes the point map panel (kind 1) and places the map fragment. The panel is added to the
     * layout before the fragment transaction, so the view is already in the hierarchy when that
     * transaction is executed.
     */
    private void showPollsPointMap() {

        ShowMap_PollsPointView mViewSPP = new ShowMap_PollsPointView(getContext(), null);
        mViewSPP.SMPPEventListener(new EL_ShowMap_PollsPointView.SMPPIF() {
            @Override
            public void showPollsPoint_All() {
                handleShowPollsPoint_All();
            }

            @Override
            public void showPollsPoint_OPEN() {
                handleShowPollsPoint_OPEN();
            }

            @Override
            public void showPollsPoint_DETAIL(ClsPolls data) {
                handleShowPollsPoint_DETAIL(data);
            }
        });
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_list.add(mViewSPP);
        rl_kind_list.add(1);
        mLayoutContent.addView(mViewSPP);

        setOnGoBackButton();

        addSupportMapFragment_point();

    }

    /**
     * Reuses the point map found by tag or creates one. executePendingTransactions makes the
     * fragment findable by tag at once, which showPolls and showSpeech depend on right after this
     * call.
     */
    private void addSupportMapFragment_point() {
        f_manager = getChildFragmentManager();
        frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_ppmap));

        FragmentTransaction t = f_manager.beginTransaction();
        if (frag == null) {
            frag = SupportMapFragment.newInstance();
        }
        t.replace(R.id.base_ppmap, frag, getString(R.string.tag_map_ppmap));
        t.commit();

        f_manager.executePendingTransactions();
    }

    /**
     * Draws every plottable polling place of the current area around center_lat and center_lng.
     * Nothing is drawn when location is unavailable.
     */
    public void handleShowPollsPoint_All() {
        // 現在地取得
        if (chkUseGPS()) {

            showPolls(center_lat, center_lng, PollsPointList);
        }
    }

    /**
     * Draws only the places whose is_open flag is "1". For example, five places with two marked
     * "1" give two markers.
     */
    public void handleShowPollsPoint_OPEN() {
        if (chkUseGPS()) {

            ArrayList<ClsPolls> openList = new ArrayList<ClsPolls>();
            for (int i = 0; i < PollsPointList.size(); i++) {
                ClsPolls item = PollsPointList.get(i);
                if (item.getIs_open().equals("1")) {
                    openList.add(item);
                }
            }

            showPolls(center_lat, center_lng, openList);
        }
    }

    public void handleShowPollsPoint_DETAIL(ClsPolls data) {
        ShowMap_SelDetailView mViewDetail = new ShowMap_SelDetailView(getContext(), null, data);
        mViewDetail.SSMEventListener(new EL_ShowMap_SelDetailView.SMSDV_IF() {
            @Override
            public void showGotoPlace(String sel_lat, String sel_lng, String sel_title) {
                handleShowGotoPlace(sel_lat, sel_lng, sel_title);
            }

            @Override
            public void sendByLine(ClsPolls data) {
                handleSendLine(data);
            }

            @Override
            public void sendByMail(ClsPolls data) {
                handleSendMail(data);
            }
        });
        rl_list.add(mViewDetail);
        rl_kind_list.add(0);
        mLayoutContent.addView(mViewDetail);
        setOnGoBackButton();
    }

    /**
     * Opens the walking route to a place. The destination is stored in fields first, because the
     * route is fetched by RootLoadHelper and read back later. The helper gets its route from
     * RootLoadStart and passes it to RootLoadEnd, which draws it on the route map that
     * showPollsRootMap has just pushed.
     */
    public void handleShowGotoPlace(String lat, String lng, String title) {
        // 現在地取得
        if (chkUseGPS()) {
            sel_lat = lat;
            sel_lng = lng;
            sel_title = title;

            // 経路図表示
            {
                // 経路のMAPの表示と経路の取得&描画
                showPollsRootMap();

                // 非同期処理の開始
                RootLoadHelper rootloadhelper = new RootLoadHelper();
                rootloadhelper.setListener(new RootLoadHelper.RootLoadListener() {
                    @Override
                    public ArrayList<ClsRootData_XML> OnRootLoadStart() {
                        return RootLoadStart();
                    }

                    @Override
                    public void OnRootLoadEnd(ArrayList<ClsRootData_XML> route) {
                        RootLoadEnd(route);
                    }
                });
                rootloadhelper.execute();

            }
        }
    }

    private void handleSendLine(ClsPolls data) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("line://msg/text/ " + buildContentLine(data)));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseDialog dialog = new BaseDialog(getContext());
            dialog.setTitle("Lineアプリケーションを見つけません。");
            dialog.setMessage("この行動を実行する為にLineアプリケーションをインストールしてください。");
            dialog.setCancelable(false);
            dialog.setPositiveButton(getContext().getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the place details as mail text through a chooser, with the app name as subject. The
     * message/rfc822 type limits the choice to mail-capable apps, and if none is found a dialog is
     * shown.
     */
    private void handleSendMail(ClsPolls data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, buildContentMail(data));
        intent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(intent, getContext().getString(R.string.app_name)));
        } catch (ActivityNotFoundException e) {
            BaseDialog dialog = new BaseDialog(getContext());
            dialog.setTitle("Mailアプリケーションを見つけません。");
            dialog.setMessage("この行動を実行する為にMailアプリケーションをインストールしてください。");
            dialog.setCancelable(false);
            dialog.setPositiveButton(getContext().getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }

    private String buildContentMail(ClsPolls data) {
        String text = "";

        text = text + "＝＝＝＝＝" + "\n";
        text = text + "期日前投票所" + "\n";
        text = text + "投票会場   " + data.getTitle() + "\n";
        String address = data.getAddress1() + data.getAddress2() + data.getAddress3();
        text = text + "住所   " + address + "\n";
        text = text + "電話番号   " + data.getTel() + "\n";
        String date = data.getBegin_date() + " ～ " + data.getEnd_date();
        text = text + "対応期間\u2003  " + date + "\n";
        String time = data.getBegin_time() + " ～ " + data.getEnd_time();
        text = text + "対応時間\u2003  " + time + "\n";
        text = text + "備考   " + data.getRemark() + "\n";

        text = text + "＝＝＝＝＝";

        return text;
    }

    /**
     * Builds the same text as buildContentMail, but with each line break written as %0A, because
     * the text goes inside a URI instead of a mail body.
     */
    private String buildContentLine(ClsPolls data) {
        String text = "";

        // 改行は%0Aで表す
        text = text + "＝＝＝＝＝" + "%0A";
        text = text + "期日前投票所" + " %0A";
        text = text + "投票会場   " + data.getTitle() + "%0A";
        String address = data.getAddress1() + data.getAddress2() + data.getAddress3();
        text = text + "住所   " + address + "%0A";
        text = text + "電話番号   " + data.getTel() + "%0A";
        String date = data.getBegin_date() + " ～ " + data.getEnd_date();
        text = text + "対応期間\u2003  " + date + "%0A";
        String time = data.getBegin_time() + " ～ " + data.getEnd_time();
        text = text + "対応時間\u2003  " + time + "%0A";
        text = text + "備考   " + data.getRemark() + "%0A";

        text = text + "＝＝＝＝＝";

        return text;
    }

    /**
     * Redraws the point map with the given places. The map fragment with the ppmap tag must
     * already exist. The zoom never drops below 13.2: a map at zoom 10 moves to 13.2, while one at
     * 15 stays at 15. Old markers are cleared, and the camera is centred on (lat, lng) facing
     * north with a 25 degree tilt.
     */
    private void showPolls(final double lat, final double lng, final ArrayList<ClsPolls> list) {
        frag = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.tag_map_ppmap));
        frag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                float zoom = googleMap.getCameraPosition().zoom;
                if (zoom < 13.2f) {
                    zoom = 13.2f;
                }
                googleMap.clear();

                LatLng positionNew = new LatLng(lat, lng);

                CameraPosition cameraPos = new CameraPosition.Builder().target(positionNew).zoom(zoom).bearing(0).tilt(25).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

                // The location layer is fed from myLocate through MyLocationSource, instead of the
                // map finding its own fix.
                googleMap.setLocationSource(new MyLocationSource());
                if (PermissionChecker.haveLocalPermission(getContext())) {
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        Timber.e(e, "SecurityException");
                    }
                } else {
                    PermissionChecker.requestLocalPermission(getActivity());
                }

                // 地図上に投票所を表示する
                for (int j = 0; j < list.size(); j++) {
                    ClsPolls data = list.get(j);
                    LatLng markerPosition = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));

                    MarkerOptions Marker_options = new MarkerOptions();
                    // A closed place ("0") gets hue 180, and any other value gets hue 330.
                    if (data.getIs_open().equals("0")) {
                        Marker_options.icon(BitmapDescriptorFactory.defaultMarker(180f));
                    } else {
                        Marker_options.icon(BitmapDescriptorFactory.defaultMarker(330f));
                    }
                    Marker_options.position(markerPosition);
                    Marker_options.title(data.getTitle());
                    // The snippet carries the place id, so the info-window click below can find
                    // the ClsPolls for a marker. The search scans the list and takes the first
                    // entry with that id.
                    Marker_options.snippet(data.getId());
                    googleMap.addMarker(Marker_options);

                    float nowzoom2 = googleMap.getCameraPosition().zoom;

                    googleMap.setInfoWindowAdapter(new customInfoWindowAdapter(getContext()));

                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            String id = marker.getSnippet();
                            ClsPolls cls_data = null;
                            for (int i = 0; i < list.size(); i++) {
                                ClsPolls list_data = list.get(i);
                                if (list_data.getId().equals(id)) {
                                    Timber.i("onInfoWindowClick - match!!!!");
                                    cls_data = list_data;
                                    break;
                                }
                            }
                            if (cls_data != null) {
                                Timber.i("check - data:" + cls_data.getTitle());
                                handleShowPollsPoint_DETAIL(cls_data);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Pushes the route map panel (kind 2) and switches the maps over. clickGoBack undoes this
     * switch for kind 2.
     */
    private void showPollsRootMap() {
        ShowMap_PollsRootView mViewRoot = new ShowMap_PollsRootView(getContext(), null);
        rl_list.add(mViewRoot);
        rl_kind_list.add(2);
        mLayoutContent.addView(mViewRoot);
        setOnGoBackButton();

        // 取得＆表示
        addSupportMapFragment_root();
    }

    /**
     * Switches from the point map to the route map. The camera and location of the point map are
     * saved, and it is removed inside its map-ready callback, which may run after this method
     * returns, so the callback removes the point map it was given, not whatever frag holds then.
     */
    private void addSupportMapFragment_root() {
        f_manager = getChildFragmentManager();
        frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_ppmap));
        final SupportMapFragment pointMap = frag;
        if (frag != null) {
            frag.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    CameraPosition pos = googleMap.getCameraPosition();
                    // These saved values are read from the map's own location layer when the point
                    // map is ready.
                    nowlat = googleMap.getMyLocation().getLatitude();
                    nowlng = googleMap.getMyLocation().getLongitude();
                    nowzoom = googleMap.getCameraPosition().zoom;
                    nowbearing = googleMap.getCameraPosition().bearing;
                    nowtilt = googleMap.getCameraPosition().tilt;

                    FragmentTransaction t = f_manager.beginTransaction();
                    t.remove(pointMap);
                    t.commit();
                    frag = null;
                }
            });
        }

        // The route map's fragment is created with its camera on the device fix at zoom 0, tilt 0
        // and bearing 0. showMap_Root later moves the camera to fit the route.
        f_manager.executePendingTransactions();

        frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_rtmap));
        FragmentTransaction t = f_manager.beginTransaction();
        if (frag == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            CameraPosition p = new CameraPosition(new LatLng(myLocate.getLatitude(), myLocate.getLongitude())
                    , 0, 0, 0);
            options.camera(p);
            frag = SupportMapFragment.newInstance(options);
        }
        t.replace(R.id.base_rtmap, frag, getString(R.string.tag_map_rtmap));
        t.commit();

        f_manager.executePendingTransactions();
    }

    /**
     * Pushes a prefecture list built from the pref string array. Mode 0 leads to a polling search
     * by prefecture, and any other mode leads to a speech search by prefecture.
     */
    public void handleSearchFromPref(int mode) {
        RelativeLayout layout = new RelativeLayout(getContext());
        getActivity().getLayoutInflater().inflate(R.layout.selpref, layout);
        mLayoutContent.addView(layout);
        rl_list.add(layout);
        rl_kind_list.add(0);
        setOnGoBackButton();

        // The list is found from the root view, so the first view with this id in the hierarchy is
        // the one that gets bound.
        ListView lv_pref = mRootView.findViewById(R.id.lv_pref);
        ArrayAdapter<String> prefAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.pref)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(Color.BLACK);
                return item;
            }
        };
        lv_pref.setAdapter(prefAdapter);
        if (mode == 0) {
            lv_pref.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    ListView listView = (ListView) parent;
                    String pref = (String) listView.getItemAtPosition(i);
                    showPollsSearch_toCity(pref);
                }
            });
        } else {
            lv_pref.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    ListView listView = (ListView) parent;
                    String pref = (String) listView.getItemAtPosition(i);
                    showSpeechSearch_toPref(pref);
                }
            });
        }
    }


    /**
     * Requests the cities of a prefecture that have polling places (mode code "1"). Both outcomes
     * are handled by loadPolls_Pref.
     */
    private void showPollsSearch_toCity(String pref) {
        // 投票所
        GetPollsHelper helper = new GetPollsHelper(getContext());
        String[] param = new String[3];
        param[0] = "1"; // mode; 1 for polls list by pref
        param[1] = getString(R.string.send_polls_city);
        param[2] = pref; // pref
        Timber.i("param - mode:" + param[0]);
        Timber.i("param - send:" + param[1]);
        Timber.i("param - pref:" + param[2]);
        helper.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String message) {
                loadPolls_Pref();
            }

            @Override
            public void OnSuccess(String result) {
                loadPolls_Pref();
            }
        });
        helper.execute(param);
    }

    /**
     * Requests the speeches of a prefecture (mode code "4"). Both outcomes are handled by
     * loadSpeech_Pref.
     */
    public void showSpeechSearch_toPref(String pref) {
        {
            // 演説会
            GetPollsHelper helper = new GetPollsHelper(getContext());
            String[] param = new String[3];
            param[0] = "4"; // mode; 4 for speech list by pref
            param[1] = getString(R.string.send_speech_pref);
            param[2] = pref;
            Timber.i("param - mode:" + param[0]);
            Timber.i("param - send:" + param[1]);
            Timber.i("param - lat:" + param[2]);
            helper.setListener(new GetPollsHelper.GetPollsListener() {
                @Override
                public void OnFailure(String message) {
                    loadSpeech_Pref();
                }

                @Override
                public void OnSuccess(String result) {
                    loadSpeech_Pref();
                }
            });
            helper.execute(param);
        }
    }

    /**
     * Requests the speeches of the candidates in the comma-separated listId (mode code "9"),
     * sending the current position. Without location permission it asks for it instead, and
     * onRequestPermissionsResult reruns initData when it is granted.
     */
    public void showSpeechFromListId(String listId) {
        if (PermissionChecker.haveLocalPermission(getActivity())) {
            LocationHelper.getCurrentLocation(getActivity(), new LocationHelper.GetCurrentLocationCallback() {
                @Override
                public void onHaveCurrentLocation(Location location) {
                    if (location != null) {
                        GetPollsHelper helper = new GetPollsHelper(getContext());
                        String[] param = new String[5];
                        param[0] = "9"; // mode; 9 for speech list by id list
                        // The callback can run after the fragment has been detached, so the
                        // literal string is used when there is no context.
                        if (getContext() != null) {
                            param[1] = getContext().getString(R.string.send_speech_pref);
                        } else {
                            param[1] = "get_speech_from_pref";
                        }
                        param[2] = listId;
                        param[3] = String.valueOf(location.getLatitude());
                        param[4] = String.valueOf(location.getLongitude());
                        Timber.i("param - mode:" + param[0]);
                        Timber.i("param - send:" + param[1]);
                        Timber.i("param - listId:" + param[2]);
                        Timber.i("param - lat:" + param[3]);
                        Timber.i("param - lng:" + param[4]);
                        helper.setListener(new GetPollsHelper.GetPollsListener() {
                            @Override
                            public void OnFailure(String message) {
                                loadSpeech_Pref();
                            }

                            @Override
                            public void OnSuccess(String result) {
                                loadSpeech_Pref();
                            }
                        });
                        helper.execute(param);
                    } else {
                        // 演説会
                        GetPollsHelper helper = new GetPollsHelper(getContext());
                        String[] param = new String[5];
                        param[0] = "9"; // mode; 9 for speech list by id list
                        param[1] = getString(R.string.send_speech_pref);
                        param[2] = listId;
                        param[3] = "0";
                        param[4] = "0";
                        Timber.i("param - mode:" + param[0]);
                        Timber.i("param - send:" + param[1]);
                        Timber.i("param - listId:" + param[2]);
                        Timber.i("param - lat:" + param[3]);
                        Timber.i("param - lng:" + param[4]);
                        helper.setListener(new GetPollsHelper.GetPollsListener() {
                            @Override
                            public void OnFailure(String message) {
                                loadSpeech_Pref();
                            }

                            @Override
                            public void OnSuccess(String result) {
                                loadSpeech_Pref();
                            }
                        });
                        helper.execute(param);
                    }
                }
            });
        } else {
            PermissionChecker.requestLocationSpeechPermission(getActivity());
        }
    }

    /**
     * Reads a speech response, either by prefecture or by candidate list, and opens it as a speech
     * list.
     */
    public void loadSpeech_Pref() {
        ClsSpeechPref_XML speech_data = null;
        XMLRead mXMLRead = new XMLRead();
        speech_data = mXMLRead.loadSpeechFromPref_Data(getContext());

        if (speech_data.getResult().equals("ok")) {
            if (speech_data.getSpeech_list().size() == 0) {
                // 演説所無し
                showMessage("選択地域に演説所がありませんでした。");
            } else {
                // 演説所初期設定
                center_lat = 0;
                center_lng = 0;
                // A null sel_area marks the current results as speeches, which clickShowList and
                // clickGoBack check. The centre comes from the response so that a later map view
                // can open on it.
                sel_area = null;

                // ポイントデータ取得
                {
                    center_lat = Double.parseDouble(speech_data.getCenter_lat());
                    center_lng = Double.parseDouble(speech_data.getCenter_lng());

                    speech_list = speech_data.getSpeech_list();
                    map_speech_list = new ArrayList<ClsSpeech>();
                    for (int i = 0; i < speech_list.size(); i++) {
                        if (speech_list.get(i).getType().equals(getString(R.string.map_data))) {
                            map_speech_list.add(speech_list.get(i));
                        }
                    }
                    Timber.i("count - map_speech_list:" + map_speech_list.size());
                    showPollsPoint_LIST(1);
                }
            }
        } else {
            // メッセージ表示
            String message = speech_data.getMessage();
            showMessage(message);
        }
    }

    /**
     * Reads the city groups of a prefecture. A null or empty group list counts as no polling
     * places and shows a message.
     */
    public void loadPolls_Pref() {
        ClsPollsPref_City_XML base_data = null;
        XMLRead mXMLRead = new XMLRead();
        base_data = mXMLRead.loadPollsPref_City_Data(getContext());

        if (base_data.getResult().equals("ok")) {
            if (base_data.getGroup_list() == null || base_data.getGroup_list().size() == 0) {
                // 投票所無し
                showMessage("選択地域に投票所がありませんでした。");
            } else {
                showSelectPrefCity(base_data);
            }
        } else {
            // メッセージ表示
            String message = base_data.getMessage();
            showMessage(message);
        }
    }

    /**
     * Does nothing once the fragment has no context. The dialog is kept in alertDialog so that its
     * OK button can dismiss it, which means a newer dialog replaces the reference to an older one.
     */
    private void showMessage(String message) {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Pushes the city list of a prefecture with the prefecture as its title. Each row is a
     * ClsPolls_group_city, and tapping one loads that city's polling places.
     */
    private void showSelectPrefCity(final ClsPollsPref_City_XML base_data) {
        ShowMap_SelectPref_CityView mViewSSMPC = new ShowMap_SelectPref_CityView(getContext(), null);
        mViewSSMPC.SMSPCEventListener(new EL_ShowMap_SelectPref_CityView.SMSPCIF() {
        });
        RelativeLayout rl_showselectprefcity = mRootView.findViewById(R.id.rl_showselectprefcity);
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_list.add(mViewSSMPC);
        rl_kind_list.add(0);
        mLayoutContent.addView(mViewSSMPC);
        setOnGoBackButton();

        // 市区の取得
        final ArrayList<ClsPolls_group_city> group_list = base_data.getGroup_list();

        TextView textView_SelPrefCity = mRootView.findViewById(R.id.tv_SelPrefCity);
        textView_SelPrefCity.setText(base_data.getPref());
        textView_SelPrefCity.setTextColor(Color.BLACK);
        textView_SelPrefCity.setTextSize(textsize_title);
        textView_SelPrefCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ListView lv_SelPrefCity = mRootView.findViewById(R.id.lv_SelPrefCity);
        lv_SelPrefCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                ClsPolls_group_city cls_data = (ClsPolls_group_city) lv.getItemAtPosition(position);
                Timber.i("onItemClick - pref:" + base_data.getPref());
                Timber.i("onItemClick - city:" + cls_data.getName());
                showPollsPrefCity(base_data.getPref(), cls_data.getName());
            }
        });
        lv_SelPrefCity.setScrollingCacheEnabled(false);
        lv_SelPrefCity.setAdapter(new CustomBaseAdapter(getContext(), null, group_list));
        lv_SelPrefCity.invalidate();
    }

    /**
     * Requests the polling places of one city (mode code "2"), sending the prefecture and the city
     * name.
     */
    public void showPollsPrefCity(String pref_data, final String city_data) {
        GetPollsHelper helper = new GetPollsHelper(getContext());
        String[] param = new String[4];
        param[0] = "2"; // mode; 2 for polls list by pref
        param[1] = getString(R.string.send_polls_pref);
        param[2] = pref_data; // pref
        param[3] = city_data;
        Timber.i("param - mode:" + param[0]);
        Timber.i("param - send:" + param[1]);
        Timber.i("param - pref:" + param[2]);
        helper.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String message) {
                loadPolls_PrefCity();
            }

            @Override
            public void OnSuccess(String result) {
                loadPolls_PrefCity();
            }
        });
        helper.execute(param);
    }

    /**
     * Turns a city response into a fresh sel_area and centre, then opens the polling list.
     * PollsPointList is not rebuilt here. clickShowList rebuilds it from sel_area when the user
     * switches to the map.
     */
    public void loadPolls_PrefCity() {
        ClsPollsPref_XML data = null;
        XMLRead mXMLRead = new XMLRead();
        data = mXMLRead.loadPolls_Pref_Data(getContext());

        if (data.getResult().equals("ok")) {
            ClsPolls_area new_area = new ClsPolls_area();
            new_area.setPref(data.getPref());
            new_area.setCity(data.getCity());
            center_lat = Double.parseDouble(data.getCenter_lat());
            center_lng = Double.parseDouble(data.getCenter_lng());
            new_area.setPolls_list(data.getPolls_list());
            sel_area = new_area;

            showPollsPoint_LIST(0);

        } else {
            // メッセージ表示
            String message = data.getMessage();
            showMessage(message);
        }
    }

    /**
     * Pushes the list panel (kind 3). Type 0 lists the polling places of sel_area, with the
     * prefecture and city title and the open-only toggle. Type 1 lists speech_list. When
     * remarkText is empty, the remark, title and toggle are all removed from the layout.
     */
    public void showPollsPoint_LIST(int data_type) {
        ShowMap_DetailListView mViewSMDL = new ShowMap_DetailListView(getContext(), null);
        mViewSMDL.SMSPCEventListener(new EL_ShowMap_DetailListView.SMDLIF() {
            @Override
            public void showPollsList_All() {
                handleShowPollsListAll();
            }

            @Override
            public void showPollsList_OPEN() {
                handleShowPollsListOPEN();
            }
        });
        rl_list.add(mViewSMDL);
        rl_kind_list.add(3);
        mLayoutContent.addView(mViewSMDL);
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final TextView textView_SelPrefCity = mRootView.findViewById(R.id.tv_SelPollsPrefCity);
        TextView tv_selSpeech_remark = mRootView.findViewById(R.id.tv_selSpeech_remark);
        ToggleButton tg_pollslistdetail = mRootView.findViewById(R.id.tb_pollslistdetail);

        if (data_type == 0) {
            tg_pollslistdetail.setVisibility(View.VISIBLE);
            tv_selSpeech_remark.setVisibility(View.GONE);
            textView_SelPrefCity.setVisibility(View.VISIBLE);
            textView_SelPrefCity.setText(sel_area.getPref() + sel_area.getCity());
            textView_SelPrefCity.setTextColor(Color.BLACK);
            textView_SelPrefCity.setTextSize(textsize_title);
            textView_SelPrefCity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // INVISIBLE keeps the space of the title and toggle, while GONE in the other branch
            // gives it up.
            if (remarkText != null && !remarkText.toString().equals("")) {
                tv_selSpeech_remark.setVisibility(View.VISIBLE);
                tv_selSpeech_remark.setText(remarkText);
                textView_SelPrefCity.setVisibility(View.INVISIBLE);
                tg_pollslistdetail.setVisibility(View.INVISIBLE);
            } else {
                tv_selSpeech_remark.setVisibility(View.GONE);
                textView_SelPrefCity.setVisibility(View.GONE);
                tg_pollslistdetail.setVisibility(View.GONE);
            }
        }

        ListView lv_SelPrefCityDetail = mRootView.findViewById(R.id.lv_SelPrefCityDetail);
        lv_SelPrefCityDetail.setScrollingCacheEnabled(false);
        if (data_type == 0) {
            lv_SelPrefCityDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    ClsPolls item = (ClsPolls) listView.getItemAtPosition(position);
                    handleShowPollsPoint_DETAIL(item);
                }
            });
            lv_SelPrefCityDetail.setAdapter(new PollsList_CustomBaseAdapter(getContext(), null, sel_area.getPolls_list()));
        } else {
            // 演説会
            SpeechList_CustomBaseAdapter adapter = new SpeechList_CustomBaseAdapter(getContext(), null, speech_list);
            adapter.setOnItemClickListener(new SpeechList_CustomBaseAdapter.ClickListener() {
                @Override
                public void OnItemClick(ClsSpeech cls) {
                    Timber.i("CHECK - 演説者:" + cls.getSpeaker());
                    showSpeech_Detail(cls);
                }
            });
            lv_SelPrefCityDetail.setAdapter(adapter);
        }
        // setOnGoBackButton runs after the panel is pushed, so the toolbar reads kind 3 as the
        // top.
        lv_SelPrefCityDetail.invalidate();

        setOnGoBackButton();
    }

    /**
     * Pushes the detail panel (kind 0) for one speech. Its buttons lead to the route, a calendar
     * entry or a web page.
     */
    private void showSpeech_Detail(ClsSpeech cls) {
        ShowSpeech_SelDetailView mViewDetail = new ShowSpeech_SelDetailView(getContext(), null, cls);
        mViewDetail.SSSEventListener(new EL_ShowSpeech_SelDetailView.SSSDV_IF() {
            @Override
            public void showGotoPlace(String sel_lat, String sel_lng, String sel_title) {
                handleShowGotoPlace(sel_lat, sel_lng, sel_title);
            }

            @Override
            public void writeSchedule(ClsSpeech sel_data) {
                handleWriteSchedule(sel_data);
            }

            @Override
            public void showDetail_web(String web_url) {
                handleShowDetail_web(web_url);
            }
        });
        rl_list.add(mViewDetail);
        rl_kind_list.add(0);
        mLayoutContent.addView(mViewDetail);
        setOnGoBackButton();
    }

    /**
     * Opens the speech's web page in the browser fragment with the menu's title.
     */
    public void handleShowDetail_web(String web_url) {
        MenuModel menu = new MenuModel();
        menu.setTitle(mMenu.getTitle());
        menu.setUrl(web_url);
        menu.setType(MenuModel.Type.WEB.toString());

        // The browser opens in its own container, not in mLayoutContent, and is not pushed on the
        // panel stack, so back does not close it.
        final ViewGroup webLayout = mRootView.findViewById(R.id.polling_layout_web);
        webLayout.setVisibility(View.VISIBLE);

        MenuBrowserFragment fragment = new MenuBrowserFragment();
        fragment.setListener(new MenuBrowserFragment.Listener() {
            @Override
            public void OnClose() {
                webLayout.removeAllViews();
                webLayout.setVisibility(View.GONE);
            }
        });

        fragment.setMenu(menu);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.polling_layout_web, fragment);
        ft.commit();
    }

    /**
     * Adds the speech to the calendar when calendar permission is already held. Without it, the
     * method only asks for permission, and the user has to tap again after granting. The outcome
     * is reported with showMessage.
     */
    public void handleWriteSchedule(ClsSpeech data) {
        // カレンダーへ登録を試る。
        // まず、ユーザの許可を取る。
        if (!PermissionChecker.haveCalendarPermission(getContext())) {
            PermissionChecker.requestCalendarPermission(getActivity());
        } else {
            // 許可されている場合は、、登録を行う。
            boolean rtn = false;
            rtn = registGCalendarV13(getContext(), data);

            if (rtn == false) {
                // 登録に失敗したことを通知する。
                showMessage("カレンダーへの登録に失敗しました。");
            } else {
                // 登録完了したことを通知する。
                showMessage("カレンダーへ登録しました。");
            }
        }
    }

    /**
     * Inserts an event through the calendar provider's events URI into calendar id 1, using the
     * speech's speaker, remark and place. Both times are parsed with the pattern "yyyy/MM/dd
     * HH:mm:ss" in the default time zone. If a time fails to parse, it and any time after it keep
     * the moment the method started. Any exception during the insert returns false.
     */
    private boolean registGCalendarV13(Context context, ClsSpeech data) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date beginDate = new Date();
            Date endDate = new Date();
            try {
                beginDate = df.parse(data.getCalendar_begin_datetime());
                endDate = df.parse(data.getCalendar_end_datetime());
            } catch (ParseException e) {
                e.printStackTrace();
                Timber.i("ParseException - err:" + e.getLocalizedMessage());
            }

            Timber.i("registGCalendarV13 - setdate:" + data.getCalendar_begin_datetime());
            Timber.i("registGCalendarV13 - date:" + beginDate);
            Timber.i("registGCalendarV13 - ミリ秒:" + beginDate.getTime());

            ContentValues values = new ContentValues();
            values.put("calendar_id", 1);
            values.put(CalendarContract.Reminders.TITLE, data.getSpeaker());
            values.put(CalendarContract.Reminders.DESCRIPTION, data.getRemark());
            values.put(CalendarContract.Reminders.DTSTART, beginDate.getTime());
            values.put(CalendarContract.Reminders.DTEND, endDate.getTime());
            values.put(CalendarContract.Reminders.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Reminders.EVENT_LOCATION, data.getPlace());

            ContentResolver cr = context.getContentResolver();
            cr.insert(Uri.parse("content://com.android.calendar/events"), values);

        } catch (Exception e) {
            e.printStackTrace();
            Timber.i("registGCalendarV13 - err:" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Refills the polling list with every place of sel_area, and is the counterpart of
     * handleShowPollsListOPEN.
     */
    private void handleShowPollsListAll() {
        // これはPollsがデータ
        ListView lv_SelPrefCityDetail = mRootView.findViewById(R.id.lv_SelPrefCityDetail);
        lv_SelPrefCityDetail.setAdapter(new PollsList_CustomBaseAdapter(getContext(), null, sel_area.getPolls_list()));
        lv_SelPrefCityDetail.invalidate();
    }

    /**
     * Refills the polling list with only the places whose is_open flag is "1".
     */
    public void handleShowPollsListOPEN() {
        // これはPollsがデータ
        ListView lv_SelPrefCityDetail = mRootView.findViewById(R.id.lv_SelPrefCityDetail);
        ArrayList<ClsPolls> openList = new ArrayList<ClsPolls>();
        for (int i = 0; i < sel_area.getPolls_list().size(); i++) {
            ClsPolls item = sel_area.getPolls_list().get(i);
            if (item.getIs_open().equals("1")) {
                openList.add(item);
            }
        }

        lv_SelPrefCityDetail.setAdapter(new PollsList_CustomBaseAdapter(getContext(), null, openList));
        lv_SelPrefCityDetail.invalidate();
    }

    /**
     * Returns true only when the provider is enabled and a fix is held in myLocate. A disabled
     * provider shows a dialog that can open the location settings. The first call with permission
     * registers myLocationListener for every update (0 ms, 0 m) and takes the last known fix. If
     * there is still no fix, or no permission, it shows a message and returns false, and the
     * action is retried on the user's next tap.
     */
    private boolean chkUseGPS() {
        if (!mLocationManager.isProviderEnabled(provider)) {
            // 設定を促す
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

            dialog.setMessage("位置情報サービスが無効になっています。\n有効化してください。");
            dialog.setPositiveButton("設定する", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.cancel();
                }
            });
            dialog.setCancelable(false);
            alertDialog = dialog.create();
            alertDialog.show();
            return false;
        } else {
            if (myLocate == null) {
                if (PermissionChecker.haveLocalPermission(getContext())) {
                    try {
                        mLocationManager.requestLocationUpdates(provider, 0, 0, myLocationListener);
                        myLocate = mLocationManager.getLastKnownLocation(provider);
                    } catch (SecurityException e) {
                        Timber.e(e, "SecurityException");
                    }
                } else {
                    PermissionChecker.requestLocalPermission(getActivity());
                }

                if (myLocate == null) {
                    showMessage("位置情報の取得に失敗しました。");
                    return false;
                }
            } else {
                Timber.i("chkUseGPS - myLocate:あるよ！！！");
            }
        }
        Timber.i("chkUseGPS - myLocate:" + myLocate.getLatitude());
        return true;
    }

    /**
     * Keeps myLocate at the latest fix after chkUseGPS has registered it. onDestroy unregisters
     * it.
     */
    LocationListener myLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // 位置情報更新時の処理
            myLocate = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Asks for a walking route from the device to the stored destination, both written as
     * "lat,lng". The destination is parsed and printed again, so "35.100" is sent as "35.1", and a
     * value that is not a number throws here.
     */
    public ArrayList<ClsRootData_XML> RootLoadStart() {

        // 現在地から目的地までの徒歩経路を取得する
        return mkroot.getRoot(getContext(), myLocate.getLatitude() + "," + myLocate.getLongitude(), Double.parseDouble(sel_lat) + "," + Double.parseDouble(sel_lng), "walking");
    }

    public void RootLoadEnd(ArrayList<ClsRootData_XML> result) {
        // The route may arrive after the user has left the screen: nothing is left to show.
        if (getContext() == null) {
            return;
        }
        showMap_Root(myLocate.getLatitude(), myLocate.getLongitude(), sel_lat, sel_lng, sel_title, result);
    }

    private void showMap_Root(final double lat, final double lng, final String goal_lat, final String goal_lng, final String goal_title, final ArrayList<ClsRootData_XML> result) {
        frag = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.tag_map_rtmap));
        // Back may have closed the route map while the route was loading.
        if (frag == null) {
            return;
        }
        frag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // 現在地のマーカー表示
                LatLng my_position = new LatLng(lat, lng);

                MarkerOptions my_marker = new MarkerOptions();
                my_marker.position(my_position);
                googleMap.addMarker(my_marker);

                // 目的地のマーカー表示
                LatLng goal_position = new LatLng(Double.parseDouble(goal_lat), Double.parseDouble(goal_lng));

                MarkerOptions goal_marker = new MarkerOptions();
                goal_marker.position(goal_position);
                googleMap.addMarker(goal_marker);

                // 「現在の所在地表示」のアイコン表示
                googleMap.setLocationSource(new MyLocationSource());
                if (PermissionChecker.haveLocalPermission(getActivity())) {
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        Timber.e(e, "SecurityException");
                    }
                } else {
                    PermissionChecker.requestLocalPermission(getActivity());
                }

                // カメラ位置の設定変更
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(my_position);
                builder.include(goal_position);
                LatLngBounds bounds = builder.build();

                // 縦90%
                Display disp = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, disp.getWidth(), (int) (disp.getHeight() * 0.90), 50);

                googleMap.moveCamera(cameraUpdate);


                // A to B到達までのライン
                PolylineOptions options = new PolylineOptions().geodesic(false)
                        .width(7)     // width 7px
                        .color(Color.BLUE);   // BLUE

                ArrayList<LatLng> points = new ArrayList<LatLng>();

                // これが経路のデータです
                for (int i = 0; i < result.size(); i++) {
                    LatLng position = new LatLng(result.get(i).getStart_lat(), result.get(i).getStart_lon());
                    points.add(position);
                }

                options.addAll(points);
                googleMap.addPolyline(options);

            }
        });
    }

    /**
     * Gives the map layer the single fix held in myLocate when it is activated, with an accuracy
     * of 100 m. No later updates are pushed, so the dot stays where it was first placed.
     */
    private class MyLocationSource implements LocationSource {

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // 初期取得された時点での現在地
            Location defaultLocation = new Location("MyLocation");
            defaultLocation.setLatitude(myLocate.getLatitude());
            defaultLocation.setLongitude(myLocate.getLongitude());
            defaultLocation.setAccuracy(100);
            onLocationChangedListener.onLocationChanged(defaultLocation);
        }

        @Override
        public void deactivate() {
        }
    }

    /**
     * Switches the current results between list and map. From a list panel (kind 3), it pops the
     * list and, when no point map exists, pushes the point map and redraws polling places or
     * speeches depending on sel_area. From any other top panel, it removes the point map fragment,
     * pops the top panel and pushes the matching list.
     */
    public void clickShowList() {
        // 開いているものによって表示を変更する
        if (rl_kind_list.get(rl_kind_list.size() - 1) == 3) {
            // 現在地取得
            if (chkUseGPS()) {
                //　リストを地図に変更
                RelativeLayout rl = rl_list.get(rl_list.size() - 1);

                // レイアウトを消す。
                mLayoutContent.removeView(rl);
                // Emptying the popped panel drops its child views, and with them the list it was
                // showing.
                rl.removeAllViews();
                rl.removeAllViewsInLayout();
                rl_list.remove(rl_list.size() - 1);
                rl_kind_list.remove(rl_kind_list.size() - 1);

                f_manager = getChildFragmentManager();
                frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_ppmap));
                if (frag == null) {
                    // 地図が削除されている
                    showPollsPointMap();
                    if (sel_area != null) {
                        // ポイントデータ再取得
                        {
                            PollsPointList = new ArrayList<ClsPolls>();

                            ArrayList<ClsPolls> list = sel_area.getPolls_list();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getType().equals(getString(R.string.map_data))) {
                                    PollsPointList.add(list.get(i));
                                }
                            }

                            handleShowPollsPoint_All();
                        }
                    } else {
                        // Speech maps centre on the first plottable speech, or on the device when
                        // there is none.
                        if (map_speech_list.size() > 0) {
                            center_lat = Double.parseDouble(map_speech_list.get(0).getLat());
                            center_lng = Double.parseDouble(map_speech_list.get(0).getLng());

                        } else {
                            center_lat = myLocate.getLatitude();
                            center_lng = myLocate.getLongitude();
                        }
                        showSpeechPoint();

                    }

                    setOnGoBackButton();
                }
            }
        } else {
            f_manager = getChildFragmentManager();
            frag = (SupportMapFragment) f_manager.findFragmentByTag(getString(R.string.tag_map_ppmap));
            if (frag != null) {
                FragmentTransaction t = f_manager.beginTransaction();
                t.remove(frag);
                t.commit();
                frag = null;
            }

            RelativeLayout rl = rl_list.get(rl_list.size() - 1);

            // レイアウトを消す。
            mLayoutContent.removeView(rl);
            rl.removeAllViews();
            rl.removeAllViewsInLayout();
            rl_list.remove(rl_list.size() - 1);
            rl_kind_list.remove(rl_kind_list.size() - 1);

            if (sel_area != null) {
                showPollsPoint_LIST(0);
            } else {
                showPollsPoint_LIST(1);
            }
            setOnGoBackButton();
        }
    }

    /**
     * Draws map_speech_list around center_lat and center_lng. The point map fragment must already
     * exist.
     */
    public void showSpeechPoint() {

        showSpeech(center_lat, center_lng, map_speech_list);
    }

    /**
     * Redraws the point map with speech markers, using the same camera rules as showPolls: the
     * zoom never drops below 13.2, the map faces north and the tilt is 25 degrees. The open-only
     * toggle is hidden, and every marker uses hue 330.
     */
    private void showSpeech(final double lat, final double lng, final ArrayList<ClsSpeech> list) {

        frag = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.tag_map_ppmap));
        frag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                ToggleButton tb_open = mRootView.findViewById(R.id.tb_open);
                tb_open.setVisibility(View.GONE);

                float zoom = googleMap.getCameraPosition().zoom;
                if (zoom < 13.2f) {
                    zoom = 13.2f;
                }
                googleMap.clear();

                LatLng positionNew = new LatLng(lat, lng);

                CameraPosition cameraPos = new CameraPosition.Builder().target(positionNew).zoom(zoom).bearing(0).tilt(25).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

                googleMap.setLocationSource(new MyLocationSource());
                if (PermissionChecker.haveLocalPermission(getActivity())) {
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        Timber.e(e, "SecurityException");
                    }
                } else {
                    PermissionChecker.requestLocalPermission(getActivity());
                }
                // 地図上に演説所を表示する
                for (int j = 0; j < list.size(); j++) {
                    ClsSpeech data = list.get(j);
                    LatLng markerPosition = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));

                    MarkerOptions Marker_options = new MarkerOptions();

                    Marker_options.icon(BitmapDescriptorFactory.defaultMarker(330f));

                    Marker_options.position(markerPosition);

                    // The title holds the speaker, place and start on separate lines, shown by
                    // customInfoWindowAdapter. The snippet holds the id so that a click can find
                    // the speech again.
                    Marker_options.title(data.getSpeaker() + "\n場所:" + data.getPlace() + "\n日時:" + data.getBegin_date() + " " + data.getBegin_time() + " ～ ");
                    Marker_options.snippet(data.getId());
                    googleMap.addMarker(Marker_options);

                    float nowzoom2 = googleMap.getCameraPosition().zoom;

                    googleMap.setInfoWindowAdapter(new customInfoWindowAdapter(getContext()));

                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            Timber.i("CHECK - onInfoWindowClick:" + marker.getId());
                            String id = marker.getSnippet();
                            ClsSpeech cls_data = null;

                            for (int i = 0; i < list.size(); i++) {
                                ClsSpeech list_data = list.get(i);
                                if (list_data.getId().equals(id)) {
                                    Timber.i("onInfoWindowClick - match!!!!");
                                    cls_data = list_data;
                                    break;
                                }
                            }
                            if (cls_data != null) {
                                Timber.i("check - data:" + cls_data.getSpeaker());
                                showSpeech_Detail(cls_data);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * The host may close this screen when at most one panel is left, so back would not pop
     * anything that is shown.
     */
    public boolean isCanClose() {
        return (rl_list == null || rl_list.size() <= 1);
    }

    public void onBackPress() {
        clickGoBack();
    }

    private void setDrg_Status(boolean status) {
    }
}

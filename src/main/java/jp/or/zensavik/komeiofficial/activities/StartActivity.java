/*
 * Runs the app's main screen: a five-tab bottom bar that swaps tab fragments in one container,
 * plus a top tab row and a locked side drawer that both list menus parsed from a server XML feed.
 * At startup, menus cached in the database fill the drawer and the top row. A network download
 * then replaces them, saves them back and marks the data current. Until that download succeeds,
 * every menu pick shows an error dialog. A picked menu is routed by its type to a web, experience,
 * polling, favorite or PDF handler, which opens a fragment in the top or side container; back
 * presses unwind polling, side, top, then the current tab.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.twitter.sdk.android.core.Twitter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CategoryMenuAdapter;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogDownloadCustom;
import jp.or.zensavik.komeiofficial.fragments.MenuBrowserFragment;
import jp.or.zensavik.komeiofficial.fragments.MenuExperienceFragment;
import jp.or.zensavik.komeiofficial.fragments.MenuPollingFragment;
import jp.or.zensavik.komeiofficial.fragments.TabLiveVideosFragment;
import jp.or.zensavik.komeiofficial.fragments.TabNearByFragment;
import jp.or.zensavik.komeiofficial.fragments.TabOfflineVideoFragment;
import jp.or.zensavik.komeiofficial.fragments.TabOnlineVideoFragment;
import jp.or.zensavik.komeiofficial.fragments.TabSettingFragment;
import jp.or.zensavik.komeiofficial.fragments.tabtop.FavoriteFragment;
import jp.or.zensavik.komeiofficial.fragments.tabtop.TabTopMainFragment;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.PreviewFileHelper;
import jp.or.zensavik.komeiofficial.helper.database.CategoryMenuDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.RealmController;
import jp.or.zensavik.komeiofficial.helper.download.DownloadFileHelper;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StartActivity extends BaseActivity {

    /**
     * Number of bottom tabs. initBottomTabView and setTabIcons loop up to this count, and
     * setTabIcons indexes mDefaultTabIcons with it, so the icon arrays must hold at least this
     * many entries.
     */
    private static final int NUM_TAB = 5;
    private View mViewMenuTop;
    private TabLayout mTopTabLayout;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;
    private CategoryMenuAdapter mCategoryMenuAdapter;
    private TabLayout mTabLayout;
    private FrameLayout mFrameLayout;

    /**
     * Holds the categories shown in the drawer and flattened into the top row. getMenuFromDB
     * replaces this object before initView gives it to the adapter; downloadMenus later clears and
     * refills that same list in place.
     */
    private List<MenuCategoryModel> mMenuCategoryList = new ArrayList<MenuCategoryModel>();
    private MenuBrowserFragment mMenuWeb;
    private MenuExperienceFragment mMenuExperience;
    private MenuPollingFragment mMenuPolling;
    /**
     * Becomes true only after downloadMenus gets a successful response, and nothing here sets it
     * back to false. While it is false, handleSelectMenu and handleSelectedFavoriteMenu show the
     * data error dialog instead of opening anything, so cached menus are visible but can't be
     * opened.
     */
    private boolean mIsValidData = false;

    private TabTopMainFragment mTabTop = new TabTopMainFragment();
    private TabOnlineVideoFragment mTabOnlineVideo = new TabOnlineVideoFragment();
    private TabOfflineVideoFragment mTabOfflineVideo = new TabOfflineVideoFragment();
    /**
     * Remembers which video fragment tab 1 showed last. displayTabOnlineVideo sets it to true and
     * displayTabOfflineVideo sets it to false, and selecting tab 1 with the network ready reopens
     * the same one.
     */
    private boolean isShowTabOnlineVideo = true;
    private TabLiveVideosFragment mTabLiveVideos = new TabLiveVideosFragment();
    private TabNearByFragment mTabNearBy = new TabNearByFragment();
    private TabSettingFragment mTabSetting = new TabSettingFragment();
    private FavoriteFragment mMenuFavorite = new FavoriteFragment();
    /**
     * Menus in top-row order. Top tab positions are offset by two from this list, because
     * mListTopTitle starts with a blank tab and a favorites tab; so tab 4 opens
     * mTopMenuList.get(2).
     */
    private ArrayList<MenuModel> mTopMenuList = new ArrayList<>();
    private ArrayList<String> mListTopTitle = new ArrayList<>();

    /**
     * Index of the bottom tab last shown. The display methods read it before the selection
     * listener updates it, so it still holds the old tab when they choose the slide direction.
     */
    private int mCurrentTab = 0;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Set while a top-row fragment is showing or a side-menu fragment is on the back stack.
     * onBackPressed checks both to close those before handling the current tab, and
     * popLeftMenuFragment returns early when its flag is false.
     */
    private boolean isOpeningTopMenu = false;
    private boolean isOpeningLeftMenu = false;
    /**
     * Top-row positions used only to choose the slide direction in addTopMenuFragment. Each top
     * tab selection sets mNextTabTop, mCurrentTabTop takes that value once a fragment is added,
     * and any bottom tab selection resets mCurrentTabTop to 0.
     */
    private int mCurrentTabTop = 0;
    private int mNextTabTop = 0;

    private int[] mDefaultTabIcons = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3,
            R.drawable.menu4, R.drawable.menu5};
    private int[] mSelectedTabIcons = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3,
            R.drawable.menu4, R.drawable.menu5};

    /**
     * Tells the menu handlers which container to open a fragment in and which pop method the close
     * listener calls. The handlers branch on TopMenu and SideMenu only, so a BottomMenu value adds
     * no fragment.
     */
    enum MenuType {
        TopMenu, // Top menu
        SideMenu, // Left Menu
        BottomMenu,
    }

    private boolean mIsCanClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Cached menus must be loaded before initView builds the drawer
        // adapter and the top row from mMenuCategoryList, and downloadMenus needs the swipe layout
        // and the adapter that initView sets up.
        super.onCreate(savedInstanceState);
        Twitter.initialize(this);
        setContentView(R.layout.activity_start);

        getMenuFromDB();
        initView();
        downloadMenus();
    }

    // MARK - init view
    private void initView() {
        // init status bar and toolbar
        initStatusAndToolbar();

        mViewMenuTop = findViewById(R.id.layout_menu_top);
        mTopTabLayout = findViewById(R.id.tab_top_tab_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mExpandableListView = findViewById(R.id.listview_menu);
        mSwipeRefresh = findViewById(R.id.swipeRefreshLayout);
        mTabLayout = findViewById(R.id.tabs);
        mFrameLayout = findViewById(R.id.category_menu_container);

        // Because it is locked closed, the drawer can't be swiped open; it opens only through the
        // openDrawer call in the settings button listener below.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        findViewById(R.id.tab_top_menu_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // init top tab bar
        initTopTabView();

        // init bottom tab bar
        initBottomTabView();

        // init menu tree view
        mCategoryMenuAdapter = new CategoryMenuAdapter(this, mMenuCategoryList);
        mExpandableListView.setAdapter(mCategoryMenuAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // close menu
                mDrawerLayout.closeDrawers();

                // handle open menu
                MenuModel selectedMenu =
                        mMenuCategoryList.get(groupPosition).getMenu().get(childPosition);
                // Group and child positions index mMenuCategoryList directly because the adapter
                // was built on that same list; returning true below marks the click as handled.
                handleSelectMenu(selectedMenu, MenuType.SideMenu);

                return true;
            }
        });

        // init refresh layout
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadMenus();
            }
        });

        // When the online video fragment reports a load failure, tab 1 switches to the offline
        // fragment without animation. The offline fragment's reload callback does the reverse and
        // restarts the online list download, so the two fragments hand tab 1 back and forth.
        mTabOnlineVideo.setListener(new TabOnlineVideoFragment.TabOnlineVideoFragmentCallBack() {
            @Override
            public void loadFail() {
                displayTabOfflineVideo(1, false);
            }
        });

        mTabOfflineVideo.setListener(new TabOfflineVideoFragment.TabOfflineVideoFragmentCallBack() {
            @Override
            public void reload() {
                displayTabOnlineVideo(1, false);
                mTabOnlineVideo.downloadVideoListAtFirst();
            }
        });
    }

    private void getMenuFromDB() {
        mMenuCategoryList = CategoryMenuDBHelper.getInstance(this).getAllObject();
    }

    // MARK - Init View Status and Toolbar
    private void initStatusAndToolbar() {
        changeColorStatusBar();
    }
    /**
     * Builds the top tabs from the current menus, then listens for selections. Position 0 is a
     * blank tab that popTopMenuFragment selects to close the top container, so selecting it only
     * bolds the label and records mNextTabTop. Position 1 opens favorites, and each position n
     * from 2 up opens mTopMenuList.get(n - 2).
     */
    private void initTopTabView() {
        updateTopMenu();

        mTopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reaches the tab's label through the view tree: the tab strip is the TabLayout's
                // first child, and each tab view is expected to hold its text as its second child.
                // If that structure changes, this cast fails.
                LinearLayout mainLayout = (LinearLayout) ((ViewGroup) mTopTabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) mainLayout.getChildAt(1);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // addTopMenuFragment compares this value with mCurrentTabTop. For example, moving
                // from tab 3 to tab 5 gives 5 > 3, so the new fragment slides in from the right.
                mNextTabTop = tab.getPosition();

                if (tab.getPosition() == 0) {
                    return;
                }

                if (tab.getPosition() == 1) {
                    // Favorite menu
                    handleSelectedFavoriteMenu(MenuType.TopMenu);
                } else {
                    MenuModel selectedMenu = mTopMenuList.get(tab.getPosition() - 2);
                    handleSelectMenu(selectedMenu, MenuType.TopMenu);
                }

                Timber.d("onTabSelected: " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the normal typeface on the label that onTabSelected made bold, using
                // the same child lookup.
                LinearLayout mainLayout = (LinearLayout) ((ViewGroup) mTopTabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) mainLayout.getChildAt(1);
                textView.setTypeface(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    // MARK - Handle menu onClick
    private void handleSelectMenu(MenuModel selectedMenu, final MenuType type) {
        // Central dispatch for top-row and drawer picks. Stale data stops here with the error
        // dialog, and a type string that fromString maps to null does nothing. APP_SPEECH shares
        // the polling handler, which checks the type again to decide isMenuTop.
        Timber.i("Clicked " + selectedMenu.getTitle());

        // Valid data is latest
        if (!mIsValidData) {
            handleMenuNotInNewest();
            return;
        }

        MenuModel.Type typeItem = MenuModel.Type.fromString(selectedMenu.getType());
        if (typeItem == null) {
            return;
        }

        switch (typeItem) {
            case WEB:
                handleSelectedWebMenu(selectedMenu, type);
                break;
            case APP_EXPERIENCE:
                handleSelectedAppExperienceMenu(selectedMenu, type);
                break;
            case APP_POLLING:
                handleSelectedAppPollingMenu(selectedMenu, type);
                break;
            case APP_SPEECH:
                handleSelectedAppPollingMenu(selectedMenu, type);
                break;
            case PDF:
                handleSelectedPdfMenu(selectedMenu, type);
                break;
        }
    }

    /**
     * Shared by the menu handlers for picks made before a download has succeeded.
     */
    private void handleMenuNotInNewest() {
        // show dialog
        showDialogDataError();
    }

    private void handleSelectedWebMenu(MenuModel selectedMenu, final MenuType type) {
        Timber.d("WEB Menu selected");
        if (!mIsValidData) {
            // show dialog
            showDialogDataError();
            return;
        }

        // url empty
        if (selectedMenu.getUrl().isEmpty()) {
            return;
        }

        // URLs starting with the menu_jump_line string leave the app through an ACTION_VIEW
        // intent, so no fragment is created and both containers stay as they are.
        if (selectedMenu.getUrl().startsWith(getString(R.string.menu_jump_line))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(selectedMenu.getUrl()));
            startActivity(intent);
            return;
        }

        // Of the menu handlers, only this one clears the side container's views before showing it;
        // the fragment is then added to the top or the side container according to type.
        mFrameLayout.removeAllViews();
        mFrameLayout.setVisibility(View.VISIBLE);

        mMenuWeb = new MenuBrowserFragment();
        // The close listener captures type, so the fragment pops the container it was opened in
        // and then clears the field reference. The experience and polling handlers follow the same
        // pattern.
        mMenuWeb.setListener(new MenuBrowserFragment.Listener() {
            @Override
            public void OnClose() {
                if (type == MenuType.TopMenu) {
                    popTopMenuFragment();
                } else if (type == MenuType.SideMenu) {
                    popLeftMenuFragment();
                }

                mMenuWeb = null;
            }
        });
        mMenuWeb.setMenu(selectedMenu);
        if (type == MenuType.TopMenu) {
            mMenuWeb.isMenuTop(true);
            addTopMenuFragment(mMenuWeb);
        } else if (type == MenuType.SideMenu) {
            mMenuWeb.isMenuTop(false);
            addLeftMenuFragment(mMenuWeb);
        }
    }

    private void handleSelectedAppExperienceMenu(MenuModel selectedMenu, final MenuType type) {
        Timber.d("APP_EXPERIENCE Menu selected");

        mFrameLayout.setVisibility(View.VISIBLE);
        mMenuExperience = new MenuExperienceFragment();
        mMenuExperience.setMenu(selectedMenu);
        mMenuExperience.setListener(new MenuExperienceFragment.Listener() {
            @Override
            public void OnClose() {
                if (type == MenuType.TopMenu) {
                    popTopMenuFragment();
                } else if (type == MenuType.SideMenu) {
                    popLeftMenuFragment();
                }

                mMenuExperience = null;
            }
        });

        if (type == MenuType.TopMenu) {
            mMenuExperience.isMenuTop(true);
            addTopMenuFragment(mMenuExperience);
        } else if (type == MenuType.SideMenu) {
            mMenuExperience.isMenuTop(false);
            addLeftMenuFragment(mMenuExperience);
        }

    }

    private void handleSelectedAppPollingMenu(MenuModel selectedMenu, final MenuType type) {
        Timber.d("APP_POLLING Menu selected");

        mFrameLayout.setVisibility(View.VISIBLE);
        mMenuPolling = new MenuPollingFragment();
        mMenuPolling.setMenu(selectedMenu);
        mMenuPolling.setListener(new MenuPollingFragment.Listener() {
            @Override
            public void OnClose() {
                if (type == MenuType.TopMenu) {
                    popTopMenuFragment();
                } else if (type == MenuType.SideMenu) {
                    popLeftMenuFragment();
                }

                mMenuPolling = null;
            }
        });

        // The type here is APP_POLLING or APP_SPEECH, since handleSelectMenu sends only those two
        // types to this handler. From the top row, a speech menu gets isMenuTop(true) and a
        // polling menu gets false; from the drawer, both get false.
        MenuModel.Type subType = MenuModel.Type.fromString(selectedMenu.getType());
        if (type == MenuType.TopMenu) {
            if (subType != null) {
                if (subType == MenuModel.Type.APP_SPEECH) {
                    mMenuPolling.isMenuTop(true);
                } else {
                    mMenuPolling.isMenuTop(false);
                }
            }
            addTopMenuFragment(mMenuPolling);
        } else if (type == MenuType.SideMenu) {
            mMenuPolling.isMenuTop(false);
            addLeftMenuFragment(mMenuPolling);
        }
    }

    /**
     * Reuses the single FavoriteFragment created with the activity instead of building a new one
     * for each pick; it is reached from top tab position 1.
     */
    private void handleSelectedFavoriteMenu(MenuType type) {
        if (!mIsValidData) {
            handleMenuNotInNewest();
            return;
        }

        if (type == MenuType.TopMenu) {
            addTopMenuFragment(mMenuFavorite);
        } else if (type == MenuType.SideMenu) {
            addLeftMenuFragment(mMenuFavorite);
        }
    }

    private void handleSelectedPdfMenu(MenuModel selectedMenu, final MenuType type) {
        Timber.d("PDF Menu selected");

        // check permission
        if (!PermissionChecker.haveStorePermission(this)) {
            // Without storage permission, the pick ends here and this method shows no dialog or
            // message.
            return;
        }

        // The progress dialog stays up while DownloadFileHelper fetches the URL into a file named
        // viewContent.pdf. On success the dialog is dismissed, a toast is shown and the file is
        // previewed; on failure the dialog is dismissed and a failure toast is shown.
        final DialogDownloadCustom progressDialog = new DialogDownloadCustom(this);
        progressDialog
            .setTitle(getString(R.string.pdf_download_message))
            .build()
            .show();


        DownloadFileHelper downloader = new DownloadFileHelper(StartActivity.this);
        downloader.setOnDownloadListener(new DownloadFileHelper.DownloadListener() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                Toast.makeText(StartActivity.this, getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();
                // The preview path must name the same file that startDownload below writes.
                // Changing one name without the other opens a missing or stale file.
                PreviewFileHelper.previewPdfFile(StartActivity.this,
                        Environment.getExternalStorageDirectory() + "/Zensavik/Download/viewContent.pdf");

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(StartActivity.this, getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnProgress(final int downloaded, final int amount) {
                // Progress is posted to the UI thread, so the dialog is updated there whichever
                // thread the helper reports from.
                StartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(downloaded, amount);
                    }
                });
            }
        });
        downloader.startDownload(selectedMenu.getUrl(), "viewContent.pdf");
    }

    /**
     * Init bottom tab bar view
     */
    private void initBottomTabView() {
        // Create tab
        for (int i = 0; i < NUM_TAB; i++) {
            // Each tab uses the custom_tab_bar layout, whose icon view setTabIcons fills by
            // position.
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(R.layout.custom_tab_bar));
        }
        setTabIcons();

        // Puts the first tab's fragment on screen directly, because the selection listener below
        // is attached only afterwards.
        displayTabTop(0, true);

        // Listener
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case shows its fragment before updating mCurrentTab, because the display
                // methods compare the old value with the new position to pick the slide direction.
                // Only the settings tab hides the top tab row.
                switch (tab.getPosition()) {
                    case 0:
                        displayTabTop(0, false);
                        mCurrentTab = 0;
                        mViewMenuTop.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Tab 1 shows the offline fragment whenever the network is not ready;
                        // otherwise it shows whichever of the two fragments was displayed last.
                        if (Utils.isNetworkReady(StartActivity.this)) {
                            if (isShowTabOnlineVideo) {
                                displayTabOnlineVideo(1, true);
                            } else {
                                displayTabOfflineVideo(1, true);
                            }
                        } else {
                            displayTabOfflineVideo(1, true);
                        }
                        mCurrentTab = 1;
                        mViewMenuTop.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        displayTabLive(2);
                        mCurrentTab = 2;
                        mViewMenuTop.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        displayTabNearBy(3);
                        mCurrentTab = 3;
                        // Near-by data is fetched again each time tab 3 is selected.
                        if (mTabNearBy != null) {
                            mTabNearBy.fetchData();
                        }

                        mViewMenuTop.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        displayTabSetting(4);
                        mCurrentTab = 4;
                        mViewMenuTop.setVisibility(View.GONE);
                        break;
                    default:
                        displayTabTop(0, false);
                }
                // Any bottom tab change, and any reselection below, closes an open top-row
                // fragment and resets the top-row direction baseline to position 0.
                popTopMenuFragment();
                mCurrentTabTop = 0;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                popTopMenuFragment();
                mCurrentTabTop = 0;
            }
        });
    }

    /**
     * Sets each tab's icon by position from mDefaultTabIcons, skipping any position that has no
     * tab.
     */
    private void setTabIcons() {
        for (int i = 0; i < NUM_TAB; i++) {
            if (mTabLayout.getTabAt(i) == null) {
                continue;
            }

            ImageView imageView = mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.icon);
            imageView.setImageResource(mDefaultTabIcons[i]);
        }

    }

    /**
     * displayTabTop
     * @param nextPosition - nextPosition
     * @param animation - animation
     */
    private void displayTabTop(int nextPosition, boolean animation) {
        // Like the other display methods, builds one transaction that shows or adds its own
        // fragment in layout_tab and hides every other tab fragment already added. After the
        // commit, only this tab's fragment is left visible.
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        if (!animation) {
            transition.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_right);
        }

        // An already added fragment has removeFragmentView called before it is shown again; a
        // fragment that is not yet added is added under its tag.
        if (mTabTop.isAdded()) {
            mTabTop.removeFragmentView();
            transition.show(mTabTop);
        } else {
            transition.add(R.id.layout_tab, mTabTop, "1");
        }

        if (mTabOnlineVideo.isAdded()) {
            transition.hide(mTabOnlineVideo);
        }
        if (mTabLiveVideos.isAdded()) {
            transition.hide(mTabLiveVideos);
        }
        if (mTabNearBy.isAdded()) {
            transition.hide(mTabNearBy);
        }
        if (mTabSetting.isAdded()) {
            transition.hide(mTabSetting);
        }
        if (mTabOfflineVideo.isAdded()) {
            transition.hide(mTabOfflineVideo);
        }

        transition.commit();
    }

    /**
     * displayTabOnlineVideo
     * @param nextPosition - nextPosition
     * @param animation - animation
     */
    private void displayTabOnlineVideo(int nextPosition, boolean animation) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

        // The slide direction comes from the old tab index. Going from tab 0 to tab 1 gives 0 < 1,
        // so the fragment enters from the right; going from tab 3 back to tab 1 makes it enter
        // from the left.
        if (animation) {
            if (mCurrentTab < nextPosition) {
                transition.setCustomAnimations(R.anim.fragment_in_right, R.anim.fragment_out_left);
            } else {
                transition.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_right);
            }
        }

        if (mTabOnlineVideo.isAdded()) {
            transition.show(mTabOnlineVideo);
        } else {
            // The online and offline fragments share one tag because both fill tab 1, and the
            // display methods keep only one of them shown at a time.
            transition.add(R.id.layout_tab, mTabOnlineVideo, "2");
        }

        if (mTabTop.isAdded()) {
            transition.hide(mTabTop);
        }
        if (mTabLiveVideos.isAdded()) {
            transition.hide(mTabLiveVideos);
        }
        if (mTabNearBy.isAdded()) {
            transition.hide(mTabNearBy);
        }
        if (mTabSetting.isAdded()) {
            transition.hide(mTabSetting);
        }
        if (mTabOfflineVideo.isAdded()) {
            transition.hide(mTabOfflineVideo);
        }

        transition.commit();
        // Recorded after the commit, so tab 1 reopens this fragment the next time it is selected
        // with the network ready.
        isShowTabOnlineVideo = true;
    }

    private void displayTabOfflineVideo(int nextPosition, boolean animation) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

        if (animation) {
            if (mCurrentTab < nextPosition) {
                transition.setCustomAnimations(R.anim.fragment_in_right, R.anim.fragment_out_left);
            } else {
                transition.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_right);
            }
        }

        if (mTabOfflineVideo.isAdded()) {
            transition.show(mTabOfflineVideo);
        } else {
            transition.add(R.id.layout_tab, mTabOfflineVideo, "2");
        }

        if (mTabTop.isAdded()) {
            transition.hide(mTabTop);
        }
        if (mTabOnlineVideo.isAdded()) {
            transition.hide(mTabOnlineVideo);
        }
        if (mTabLiveVideos.isAdded()) {
            transition.hide(mTabLiveVideos);
        }
        if (mTabNearBy.isAdded()) {
            transition.hide(mTabNearBy);
        }
        if (mTabSetting.isAdded()) {
            transition.hide(mTabSetting);
        }

        transition.commit();
        isShowTabOnlineVideo = false;
    }

    /**
     * displayTabLive
     * @param nextPosition - nextPosition
     */
    private void displayTabLive(int nextPosition) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

        // Unlike the video methods, this always animates, using the same rule that compares the
        // old index with the new one.
        if (mCurrentTab < nextPosition) {
            transition.setCustomAnimations(R.anim.fragment_in_right, R.anim.fragment_out_left);
        } else {
            transition.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_right);
        }

        if (mTabLiveVideos.isAdded()) {
            transition.show(mTabLiveVideos);
        } else {
            transition.add(R.id.layout_tab, mTabLiveVideos, "3");
        }

        if (mTabTop.isAdded()) {
            transition.hide(mTabTop);
        }
        if (mTabOnlineVideo.isAdded()) {
            transition.hide(mTabOnlineVideo);
        }
        if (mTabNearBy.isAdded()) {
            transition.hide(mTabNearBy);
        }
        if (mTabSetting.isAdded()) {
            transition.hide(mTabSetting);
        }
        if (mTabOfflineVideo.isAdded()) {
            transition.hide(mTabOfflineVideo);
        }

        transition.commit();
    }

    /**
     * displayTabNearBy
     * @param nextPosition - nextPosition
     */
    private void displayTabNearBy(int nextPosition) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

        if (mCurrentTab < nextPosition) {
            transition.setCustomAnimations(R.anim.fragment_in_right, R.anim.fragment_out_left);
        } else {
            transition.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_right);
        }

        if (mTabNearBy.isAdded()) {
            mTabNearBy.removeFragmentView();
            transition.show(mTabNearBy);
        } else {
            transition.add(R.id.layout_tab, mTabNearBy, "4");
        }

        if (mTabTop.isAdded()) {
            transition.hide(mTabTop);
        }
        if (mTabOnlineVideo.isAdded()) {
            transition.hide(mTabOnlineVideo);
        }
        if (mTabLiveVideos.isAdded()) {
            transition.hide(mTabLiveVideos);
        }
        if (mTabSetting.isAdded()) {
            transition.hide(mTabSetting);
        }
        if (mTabOfflineVideo.isAdded()) {
            transition.hide(mTabOfflineVideo);
        }

        transition.commit();
    }

    /**
     * displayTabSetting
     * @param nextPosition - nextPosition
     */
    private void displayTabSetting(int nextPosition) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

        // Settings is the last tab, so it always slides in from the right and no indices are
        // compared.
        transition.setCustomAnimations(R.anim.fragment_in_right, R.anim.fragment_out_left);

        if (mTabSetting.isAdded()) {
            mTabSetting.removeFragmentView();
            transition.show(mTabSetting);
        } else {
            transition.add(R.id.layout_tab, mTabSetting, "5");
        }

        if (mTabTop.isAdded()) {
            transition.hide(mTabTop);
        }
        if (mTabOnlineVideo.isAdded()) {
            transition.hide(mTabOnlineVideo);
        }
        if (mTabLiveVideos.isAdded()) {
            transition.hide(mTabLiveVideos);
        }
        if (mTabNearBy.isAdded()) {
            transition.hide(mTabNearBy);
        }
        if (mTabOfflineVideo.isAdded()) {
            transition.hide(mTabOfflineVideo);
        }

        transition.commit();
    }

    /**
     * onActivityResult
     * @param requestCode - request code
     * @param resultCode - result code
     * @param data - user data intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the favorites fragment and to every tab fragment whatever the request
        // code, so each fragment has to ignore codes it did not start.
        mTabTop.onActivityResult(requestCode, resultCode, data);
        mMenuFavorite.onActivityResult(requestCode, resultCode, data);
        mTabOnlineVideo.onActivityResult(requestCode, resultCode, data);
        mTabOfflineVideo.onActivityResult(requestCode, resultCode, data);
        mTabLiveVideos.onActivityResult(requestCode, resultCode, data);
        mTabNearBy.onActivityResult(requestCode, resultCode, data);
        mTabSetting.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the near-by fragment and, when one has been created, the most recent polling
        // fragment receive permission results.
        mTabNearBy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mMenuPolling != null) {
            mMenuPolling.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the RealmController instance when the activity is destroyed, if getInstance
        // returns one.
        if (RealmController.getInstance() != null) {
            RealmController.getInstance().destroy();
        }
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // A polling fragment that reports it can't close takes the back press for its own
        // navigation. If no polling fragment was ever created, mMenuPolling is null, and the catch
        // lets handling continue below.
        try {
            if (!mMenuPolling.isCanClose()) {
                mMenuPolling.clickGoBack();
                return;
            }
        } catch (Exception ignored) {}

        // Precedence order: an open side-menu fragment first, then an open top-row fragment, then
        // the current bottom tab.
        if (isOpeningLeftMenu) {
            popLeftMenuFragment();
            return;
        }

        if (isOpeningTopMenu) {
            popTopMenuFragment();
            return;
        }

        // On the first tab, a closable fragment leads to the exit confirmation. On the other tabs,
        // a closable fragment sends the user back to the first tab. Otherwise, the tab's fragment
        // handles the back press itself.
        switch (mCurrentTab) {
            case 0:
                if (mTabTop.isCanClose()) {
                    showConfirmExitApp();
                    return;
                }

                mTabTop.onBackPress();
                break;
            case 1:
                // Tab 1 asks whichever of the online and offline fragments is shown, checking
                // online first.
                if (mTabOnlineVideo.isAdded() && !mTabOnlineVideo.isHidden()) {
                    if (mTabOnlineVideo.isCanClose()) {
                        mTabLayout.getTabAt(0).select();
                        return;
                    }

                    mTabOnlineVideo.onBackPress();
                } else if (mTabOfflineVideo.isAdded()) {
                    if (mTabOfflineVideo.isCanClose()) {
                        mTabLayout.getTabAt(0).select();
                        return;
                    }

                    mTabOfflineVideo.onBackPress();
                }

                break;
            case 2:
                if (mTabLiveVideos.isCanClose()) {
                    mTabLayout.getTabAt(0).select();
                    return;
                }

                mTabLiveVideos.onBackPress();
                break;
            case 3:
                if (mTabNearBy.isCanClose()) {
                    mTabLayout.getTabAt(0).select();
                    return;
                }

                mTabNearBy.onBackPress();
                break;
            case 4:
                if (mTabSetting.isCanClose()) {
                    mTabLayout.getTabAt(0).select();
                    return;
                }

                mTabSetting.onBackPress();
                break;
            default:
        }

    }

    /**
     * The dialog can't be dismissed with back or an outside touch, so the user must pick a button.
     * The positive button finishes the activity; the negative one only closes the dialog.
     */
    private void showConfirmExitApp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("アプリケーションを終了します。\nよろしいですか？");

        alertDialogBuilder.setPositiveButton("終了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //activity finished
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.setCancelable(false);

        // Create the AlertDialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Runs at startup and on pull-to-refresh. The spinner is turned on only if it isn't already
     * refreshing, and every response path below turns it off.
     */
    private void downloadMenus() {
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }

        ApiUtils.getApiStringService().getListMenu().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit delivers these callbacks on the main thread on Android, so views are
                // updated directly. An unsuccessful status or a network failure leaves the cached
                // menus and mIsValidData unchanged.
                if (response.isSuccessful()) {
                    mMenuCategoryList.clear();
                    // The list is cleared and refilled in place, so the adapter keeps the same
                    // object. If parsing throws partway, whatever categories were complete before
                    // the error replace the list, possibly none.
                    mMenuCategoryList.addAll(parseMenuFromXml(response.body()));
                    updateListMenu();
                    updateTopMenu();

                    saveMenuToDB();

                    mIsValidData = true;
                    Timber.i("downloadMenus Success");
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    Timber.i("downloadMenus Fail");
                    mSwipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.i(t, "downloadMenus Fail");
                mSwipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Hands the refreshed list to the adapter and expands every group, from the last one to the
     * first, so the drawer shows all menus without extra taps.
     */
    private void updateListMenu() {
        mCategoryMenuAdapter.updateData(mMenuCategoryList);
        mCategoryMenuAdapter.notifyDataSetChanged();

        // expands all the groups
        for (int i = mMenuCategoryList.size() -1; i >=0; i--) {
            mExpandableListView.expandGroup(i, true);
        }
    }

    /**
     * Flattens all categories into one row: a blank placeholder tab, then the favorites tab, then
     * every menu in category order. With categories of 2 and 3 menus this builds 7 tabs, and tab 4
     * maps to mTopMenuList.get(2), the first menu of the second category.
     */
    private void updateTopMenu(){
        mTopMenuList.clear();
        mListTopTitle.clear();
        mListTopTitle.add("");

        mListTopTitle.add(getString(R.string.tab_favorite_title));

        for (int i = 0; i < mMenuCategoryList.size(); i++){
            for (int j = 0; j < mMenuCategoryList.get(i).getMenu().size(); j++){
                MenuModel menu = mMenuCategoryList.get(i).getMenu().get(j);
                mListTopTitle.add(menu.getTitle());
                mTopMenuList.add(menu);
            }
        }

        mTopTabLayout.removeAllTabs();
        for (int i = 0; i < mListTopTitle.size(); i++){
            TabLayout.Tab tab = mTopTabLayout.newTab();
            tab.setText(mListTopTitle.get(i));
            mTopTabLayout.addTab(tab);

            // Each new label starts in the normal typeface; the selection listener bolds the
            // selected one.
            LinearLayout mainLayout = (LinearLayout) ((ViewGroup) mTopTabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView textView = (TextView)mainLayout.getChildAt(1);
            textView.setTypeface(null);
        }
        // Scrolls the row back to the start, then collapses the blank first tab to zero size so it
        // takes no space. It still works as the selection that popTopMenuFragment, called last,
        // uses to close any open top-row fragment.
        mTopTabLayout.setScrollX(0);
        ((ViewGroup) mTopTabLayout.getChildAt(0)).getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        popTopMenuFragment();
    }

    private void saveMenuToDB() {
        // Clears the cache before adding, so menus removed on the server don't remain in the
        // database.
        CategoryMenuDBHelper.getInstance(this).clearAll();
        CategoryMenuDBHelper.getInstance(this).addObject(mMenuCategoryList);
    }

    // MARK : Parse xml menu
    private ArrayList<MenuCategoryModel> parseMenuFromXml(String xmlString) {
        // Walks the XML with a pull parser. The expected shape is menulists holding category
        // elements, which hold menu elements with contenttype, title and url children. Category
        // ids count from 1 in document order, and menu ids run across all categories as each menu
        // closes; two categories with 2 and 1 menus get category ids 1 and 2 and menu ids 1, 2 and
        // 3.
        ArrayList<MenuCategoryModel> categoryList = new ArrayList<>();

        int id = 0, cateId = 0;
        MenuCategoryModel categoryModel = new MenuCategoryModel();
        MenuModel model = new MenuModel();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        final String startTag = xpp.getName();

                        if (startTag.equals("menulists")) {
                            // A menulists start tag discards any categories collected before it.
                            categoryList = new ArrayList<>();
                        } else if (startTag.equals("category")) {
                            categoryModel = new MenuCategoryModel();
                            cateId += 1;
                            categoryModel.setId(cateId);
                            // Reads the attribute at index 0, so the category name must be the
                            // element's first attribute.
                            categoryModel.setCategory(xpp.getAttributeValue(0));
                        } else if (startTag.equals("menu")) {
                            model = new MenuModel();
                        } else if (startTag.equals("contenttype")) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, which the next() call at the bottom of the loop
                            // then passes. So these end tags never reach the END_TAG case.
                            model.setType(xpp.nextText());
                        } else if (startTag.equals("title")) {
                            model.setTitle(xpp.nextText());
                        } else if (startTag.equals("url")) {
                            model.setUrl(xpp.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        final String endTag = xpp.getName();

                        // A menu is attached to whichever category object is current when the menu
                        // closes. A category joins the result only at its own end tag, and the
                        // closing menulists tag returns the list at once.
                        if (endTag.equals("menu")) {
                            id += 1;
                            model.setId(id);
                            categoryModel.getMenu().add(model);
                        } else if (endTag.equals("category")){
                            categoryList.add(categoryModel);
                        } else if (endTag.equals("menulists")){
                            return categoryList;
                        }
                        break;
                    default:
                }
                eventType = xpp.next();
            }
            System.out.println("End document");
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

        // Reached when the document ends without a closing menulists tag or when parsing throws;
        // the categories completed so far are returned.
        return categoryList;
    }

    /**
     * Keeps at most one side-menu fragment on the back stack. An open one is popped first, then
     * the new fragment replaces the container's content and is pushed, so popLeftMenuFragment can
     * undo it.
     */
    public void addLeftMenuFragment(BaseFragment menuFragment) {
        // Pop the side menu fragment that is already open
        if (isOpeningLeftMenu) {
            popLeftMenuFragment();
        }
        isOpeningLeftMenu = true;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.category_menu_container, menuFragment);
        ft.addToBackStack("side_menu_tag");
        ft.commit();
    }

    public void popLeftMenuFragment() {
        if (!isOpeningLeftMenu) {
            return;
        }

        isOpeningLeftMenu = false;

        FragmentManager mgr = getSupportFragmentManager();
        // Pops one entry; in this class only addLeftMenuFragment pushes back stack entries, so
        // that entry is the side-menu transaction.
        if (mgr.getBackStackEntryCount() > 0) {
            mgr.popBackStack();
        }
    }

    /**
     * Shows the top container and replaces its content without adding a back stack entry, so
     * closing only hides the container. When mNextTabTop equals mCurrentTabTop, the standard open
     * transition is used instead of a slide.
     */
    public void addTopMenuFragment(BaseFragment menuFragment) {
        this.findViewById(R.id.top_menu_container).setVisibility(View.VISIBLE);
        isOpeningTopMenu = true;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // custom animation
        if (mNextTabTop > mCurrentTabTop) {
            // Moving from top tab 2 to tab 6 slides the fragment in from the right; moving from
            // tab 6 back to tab 3 slides it in from the left.
            ft.setCustomAnimations(R.anim.slide_enter_from_right, R.anim.slide_exit_to_left);
        } else if (mNextTabTop < mCurrentTabTop){
            ft.setCustomAnimations(R.anim.slide_pop_enter_from_left, R.anim.slide_pop_exit_to_right);
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.replace(R.id.top_menu_container, menuFragment);
        ft.commit();

        // Stored only after the animation is chosen, so each comparison uses the position of the
        // fragment added before.
        mCurrentTabTop = mNextTabTop;
    }

    public void popTopMenuFragment() {
        // Closes the top menu by selecting the blank tab 0, whose selection handler opens nothing,
        // and hiding the container. The fragment stays in the container until the next replace;
        // calling this when nothing is open repeats the same steps.
        isOpeningTopMenu = false;
        if(mTopTabLayout.getTabAt(0) != null){
            mTopTabLayout.getTabAt(0).select();
        }
        mTopTabLayout.setScrollX(0);
        this.findViewById(R.id.top_menu_container).setVisibility(View.GONE);
    }
}

/*
 * Builds the top tab screen. A side menu lists menu categories, first loaded from a local database
 * and then refreshed from an XML feed on the server. Beside it, a pager holds a home page, a
 * favorites page and a page for each stored menu entry. Choosing a menu entry dispatches on its
 * type: web links open externally or in an in-app browser, PDFs are downloaded and previewed, and
 * experience, polling or speech entries open their own screens. Those screens are stacked on the
 * child back stack through addFragment and popFragment, and mIsCanClose records whether one is
 * open.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CategoryMenuAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogDownloadCustom;
import jp.or.zensavik.komeiofficial.fragments.MenuBrowserFragment;
import jp.or.zensavik.komeiofficial.fragments.MenuExperienceFragment;
import jp.or.zensavik.komeiofficial.fragments.MenuPollingFragment;
import jp.or.zensavik.komeiofficial.fragments.TabSettingFragment;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.PreviewFileHelper;
import jp.or.zensavik.komeiofficial.helper.database.CategoryMenuDBHelper;
import jp.or.zensavik.komeiofficial.helper.download.DownloadFileHelper;
import jp.or.zensavik.komeiofficial.listener.TransactionFragmentListener;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.models.TopMenuModel;
import jp.or.zensavik.komeiofficial.models.VoteModel;
import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Also acts as the TransactionFragmentListener, so child screens can push and pop overlays through
 * addFragment and popFragment.
 */
public class TabTopFragment extends BaseFragment implements TransactionFragmentListener {
    /**
     * Pager pages in display order: home, favorites, then the pages addMenuTop builds from stored
     * menus. The PDF download callback replaces an entry here by index.
     */
    private ArrayList<Fragment> mListTopFragment;
    /**
     * Pager titles, read by the pager adapter alongside mListTopFragment. "Home" and the favorites
     * title come first, then a title for each menu that addMenuTop does not skip.
     */
    private ArrayList<String> mListTopTitle;
    private TabLayout mTablayout;
    private View mRootView;
    private FrameLayout mFrameLayout;
    private ViewPager mViewPager;
    private RelativeLayout base, main_base;
    private ExpandableListView mExpandableListView;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout drg_open, drg_close;
    private CategoryMenuAdapter mCategoryMenuAdapter;
    /**
     * Holds the overlay currently open from the side menu, or null. onBackPress acts on every
     * non-null one of these three, so each close path must reset it to null. addMenuTop also uses
     * these fields briefly while building pages.
     */
    private MenuBrowserFragment mMenuWeb;
    private MenuExperienceFragment mMenuExperience;
    private MenuPollingFragment mMenuPolling;
    private TopVideo mVideo;
    private ImageButton btnMenu;
    private VoteModel mVote;

    // flag required data ready
    private boolean mDownloadVoteDone = false;
    private boolean mDownloadVideoDone = false;
    private boolean mDownloadMenuDone = false;
    /**
     * Becomes true only after a successful server download. Until then handleSelectMenu shows the
     * data error dialog, so menus loaded only from the database cannot be opened.
     */
    private boolean mIsValidData = false;

    /**
     * True when no overlay sits on the child back stack. addFragment clears it; popFragment sets
     * it again when it pops the last entry, and removeFragmentView sets it directly.
     */
    private boolean mIsCanClose = true;

    private TabTopViewPagerAdapter mViewAdapter;

    private List<TopMenuModel> mMenuList = new ArrayList<>();
    /**
     * Last open state of the side menu. moveMainBase writes it, and clickMenu reads it for the
     * next toggle.
     */
    private boolean oc_flg = true;
    /**
     * Backing list of the side menu. getMenuFromDB replaces the reference outright, so
     * updateListMenu must hand the current list to the adapter again.
     */
    private List<MenuCategoryModel> mMenuCategoryList = new ArrayList<>();

    // tab main
    private TabTopMainFragment mTabTopMain = new TabTopMainFragment();
    // tab favorite
    private FavoriteFragment mTabListFavorite = new FavoriteFragment();
    // tab setting
    private TabSettingFragment mTabSetting = new TabSettingFragment();

    /**
     * Views are bound before initData, which needs the adapter and the refresh spinner. The pager
     * is built after that, and the side menu is set to its stored open state last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_tab_top, container, false);
        initView();
        initData();
        initViewPager();
        moveMainBase(1, oc_flg);
        return mRootView;
    }

    /**
     * The home and favorites pages are children of this fragment, so activity results are
     * forwarded to them by hand.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTabTopMain.onActivityResult(requestCode, resultCode, data);
        mTabListFavorite.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every view and installs the click and refresh handlers. It must run before any
     * method that touches these fields.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.menu_layout_web);
        mTablayout = (TabLayout) mRootView.findViewById(R.id.tab_top_tablayout);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.tab_top_viewpager);
        base = (RelativeLayout) mRootView.findViewById(R.id.tap_top_base);
        main_base = (RelativeLayout) mRootView.findViewById(R.id.tab_top_main_base);
        mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.listview_menu);
        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        drg_open = (LinearLayout) mRootView.findViewById(R.id.tab_top_drg_open);
        drg_close = (LinearLayout) mRootView.findViewById(R.id.tab_top_drg_close);
        btnMenu = (ImageButton) mRootView.findViewById(R.id.tab_top_menu_setting);

        // A pull-to-refresh starts the same server download as the first load.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadMenus();
            }
        });

        // The adapter starts with the list instance that exists now. Later replacements reach it
        // only through updateListMenu.
        mCategoryMenuAdapter = new CategoryMenuAdapter(getContext(), mMenuCategoryList);
        mExpandableListView.setAdapter(mCategoryMenuAdapter);

        // The group and child positions index straight into mMenuCategoryList and each category's
        // menu list, so the adapter must show them in the same order. Returning true marks the
        // click as handled.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                MenuCategoryModel categoryModel = mMenuCategoryList.get(groupPosition);
                MenuModel menu = categoryModel.getMenu().get(childPosition);
                handleSelectMenu(menu);

                return true;
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenu();
            }
        });

        // The settings tab is hidden on close, not removed, through the parent fragment manager.
        mTabSetting.setListener(new TabSettingFragment.Listener() {
            @Override
            public void OnClose() {
                FragmentTransaction transaction =
                        getFragmentManager().beginTransaction();
                transaction.hide(mTabSetting);
                transaction.commit();
            }
        });
    }

    /**
     * Pages come from the menus saved in the database, not the list being downloaded. A refresh
     * therefore changes the pager only the next time this runs.
     */
    private void initViewPager() {
        // off screen limit
        mViewPager.setOffscreenPageLimit(0);
        // define fragment
        mListTopFragment = new ArrayList<>();
        mListTopTitle = new ArrayList<>();
        List<MenuCategoryModel> categories =
                CategoryMenuDBHelper.getInstance(getContext()).getAllObject();

        // add main and favorite page
        mListTopFragment.add(mTabTopMain);
        mListTopFragment.add(mTabListFavorite);
        mListTopTitle.add("Home");
        mListTopTitle.add("お気に入り");

        // add a page for each stored menu
        for(int i = 0; i < categories.size(); i++) {
            for ( int index = 0; index < categories.get(i).getMenu().size(); index++) {

                addMenuTop(categories.get(i).getMenu().get(index));
            }
        }
        // The pages are not menus opened over the pager, so onBackPress must not act on them.
        mMenuWeb = null;
        mMenuExperience = null;
        mMenuPolling = null;

        // The pages are this fragment's own children.
        mViewAdapter =
                new TabTopViewPagerAdapter(getChildFragmentManager(), mListTopFragment, mListTopTitle);
        mViewPager.setAdapter(mViewAdapter);
        mTablayout.setupWithViewPager(mViewPager);

        // hide first tab view
        ViewGroup vg = (ViewGroup) mTablayout.getChildAt(0);
        View tabViewChild = vg.getChildAt(0);
        tabViewChild.setVisibility(View.GONE);

        // set selected item is Viewpage of Tab
        mViewPager.setCurrentItem(0);

    }

    /**
     * Builds the pager page for one menu according to its type. The title is appended after the
     * switch, unless an early return skips both the page and the title.
     */
    private void addMenuTop(final MenuModel menu) {
        MenuModel.Type type = MenuModel.Type.fromString(menu.getType());

        // An unknown type string gives neither a page nor a title.
        if (type == null) {
            return;
        }

        switch (type) {
            case WEB:
                // handle for WEB menu
                if (menu.getUrl().isEmpty()) {
                    return;
                }
                mMenuWeb = new MenuBrowserFragment();
                mMenuWeb.setMenu(menu);
                mListTopFragment.add(mMenuWeb);
                break;

            case PDF:
                // handle for PDF menu
                if (!PermissionChecker.haveStorePermission(getContext())) {
                    return;
                }

                mMenuWeb = new MenuBrowserFragment();
                mMenuWeb.setMenu(menu);
                // The index is taken before the add, so it points at this page. For example, with
                // home, favorites and one web page the size is 3, the PDF page takes index 3, and
                // onSuccess later replaces slot 3.
                final int page = mListTopFragment.size();
                mListTopFragment.add(mMenuWeb);

                // The download starts while the pager is being built, not when the page is opened.
                final DownloadFileHelper downloadHandler = new DownloadFileHelper(getContext());
                // config download handler
                downloadHandler.setOnDownloadListener(new DownloadFileHelper.DownloadListener() {
                    @Override
                    public void OnProgress(int progress, int total) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();

                        // Must be the same path as the file name passed to startDownload below.
                        // The downloaded file takes the place of this menu's page, whose title is
                        // already in the list.
                        menu.setUrl("/sdcard/Zensavik/Download/viewContent.pdf");
                        // The replacement page is configured with the menu whose URL now points at
                        // the saved file.
                        MenuBrowserFragment pdfPage = new MenuBrowserFragment();
                        pdfPage.setMenu(menu);
                        mListTopFragment.set(page, pdfPage);
                    }

                    @Override
                    public void onFailure() {
                        // show toast notify error cannot download
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();

                    }
                });
                //  url is file pdf to download
                //  file name to save in storage
                downloadHandler.startDownload(menu.getUrl(), "viewContent.pdf");

                break;

            // Speech menus, handled below, use the same polling page as polling menus.
            case APP_EXPERIENCE:
                mMenuExperience = new MenuExperienceFragment();
                mMenuExperience.setMenu(menu);
                mListTopFragment.add(mMenuExperience);
                break;

            case APP_POLLING:
                mMenuPolling = new MenuPollingFragment();
                mMenuPolling.setMenu(menu);
                mListTopFragment.add(mMenuPolling);
                break;

            case APP_SPEECH:
                /* SPEECH has same bottom with polling */
                mMenuPolling = new MenuPollingFragment();
                mMenuPolling.setMenu(menu);
                mListTopFragment.add(mMenuPolling);
                break;

            default:
                break;
        }

        // Reached by every type that did not return early, including types that added no page.
        mListTopTitle.add(menu.getTitle());
    }

    /**
     * The stored menu is shown first so the side menu is filled right away. The server download
     * then replaces it.
     */
    private void initData() {
        getMenuFromDB();
        updateListMenu();
        downloadMenus();
    }

    /**
     * Turns the spinner on only when it is not already running, because a pull-to-refresh has
     * already started it. It then clears the list and fetches the menu asynchronously.
     */
    private void downloadMenus() {
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }

        // reset menu before download
        mMenuCategoryList.clear();
        updateListMenu();

        Call<String> call =
                ApiUtils.getApiStringService().getListMenu();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On success the parsed menu replaces both the list on screen and the database
                // contents. It also unlocks menu selection.
                if (response.isSuccessful()) {
                    mMenuCategoryList.clear();
                    mMenuCategoryList.addAll(parseMenuFromXml(response.body()));

                    updateListMenu();
                    // Saving clears the whole table first, so the database ends up with exactly
                    // the downloaded menu.
                    saveMenuToDB();
                    mIsValidData = true;

                    Timber.i("downloadMenus Success");
                    mSwipeRefresh.setRefreshing(false);

                } else {
                    Timber.i("downloadMenus Fail");
                    mSwipeRefresh.setRefreshing(false);
                    // The stored menu comes back in place of the list cleared for the download.
                    getMenuFromDB();
                    updateListMenu();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e(t,"downloadMenus Fail");
                mSwipeRefresh.setRefreshing(false);
                // Network failures fall back to the stored menu in the same way as HTTP errors.
                getMenuFromDB();
                updateListMenu();

            }
        });
    }

    /**
     * Gives the adapter the current list and redraws it. Every group is then expanded so that no
     * category ever appears collapsed.
     */
    private void updateListMenu() {
        // update data for menu category list
        mCategoryMenuAdapter.updateData(mMenuCategoryList);
        mCategoryMenuAdapter.notifyDataSetChanged();
        // expand all context menu always open
        for(int i = mMenuCategoryList.size() - 1; i >= 0; i--) {
            mExpandableListView.expandGroup(i, true);
        }
    }

    /**
     * Replaces the list reference. The adapter keeps the old instance until updateListMenu runs.
     */
    private void getMenuFromDB() {
        mMenuCategoryList =
                CategoryMenuDBHelper.getInstance(getContext()).getAllObject();
    }

    /**
     * The table is cleared before the insert, so entries from earlier downloads do not remain.
     */
    private void saveMenuToDB() {
        CategoryMenuDBHelper.getInstance(getContext()).clearAll();
        CategoryMenuDBHelper.getInstance(getContext()).addObject(mMenuCategoryList);
    }

    /**
     * Reads a tree of menulists, then category, then menu, then contenttype, title and url.
     * Opening tags create or fill the current category or menu, and closing tags attach them to
     * their parent. If a category has no menu tag, its text fields go to the previous menu object.
     */
    private ArrayList<MenuCategoryModel> parseMenuFromXml(String xmlContent) {
        ArrayList<MenuCategoryModel> menulists = new ArrayList<>();
        MenuCategoryModel categoryModel = new MenuCategoryModel();
        MenuModel menuModel = new MenuModel();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlContent));

            int eventType = xpp.getEventType();
            // Category ids count from 1 in document order. Menu ids also count from 1 but run
            // across the whole document. For example, two categories with 2 and 1 menus get
            // category ids 1 and 2 and menu ids 1, 2 and 3.
            int menuIndex = 0;
            int categoryIndex = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if (name.equals("menulists")) {
                            // A menulists opening tag discards any categories collected before it.
                            menulists = new ArrayList<>();

                        } else if (name.equals("category")) {
                            categoryModel = new MenuCategoryModel();
                            categoryModel.setId(++categoryIndex);
                            // The category name is taken from the tag's first attribute, whatever
                            // that attribute is called.
                            categoryModel.setCategory(xpp.getAttributeValue(0));

                        } else if (name.equals("menu")) {
                            menuModel = new MenuModel();

                        } else if (name.equals("contenttype")) {
                            // nextText reads the element text and leaves the parser on that
                            // element's closing tag. The next() call at the bottom then moves past
                            // it.
                            menuModel.setType(xpp.nextText());

                        } else if (name.equals("title")) {
                            menuModel.setTitle(xpp.nextText());

                        } else if (name.equals("url")) {
                            menuModel.setUrl(xpp.nextText());

                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if (name.equals("menu")) {
                            // The id is assigned when the menu closes, so only menus that are
                            // completed are counted.
                            menuModel.setId(++menuIndex);
                            categoryModel.getMenu().add(menuModel);

                        } else if (name.equals("category")) {
                            menulists.add(categoryModel);

                        } else if (name.equals("menulists")) {
                            // Returns as soon as the root closes. Content after it is never read.
                            return menulists;

                        }

                        break;
                }
                eventType = xpp.next();
            }

            // Reached only when the document ends without a closing menulists tag. Categories
            // closed by then are still returned.
            System.out.println("End document");
        } catch (XmlPullParserException e) {
            // return what was parsed so far
        } catch (IOException e) {
            // return what was parsed so far
        }

        // After a parse or read error, the categories completed so far are returned, so a broken
        // feed can give a partial menu.
        return menulists;
    }

    /**
     * Refuses every selection until a download has succeeded, then dispatches on the menu type.
     * Unknown types are ignored.
     */
    private void handleSelectMenu(MenuModel menuItem) {
        Timber.i("Clicked " + menuItem.getTitle());

        if (!mIsValidData) {
            handleMenuNotInNewest();
            return;
        }

        MenuModel.Type type = MenuModel.Type.fromString(menuItem.getType());

        if (type == null) {
            return;
        }

        switch (type) {
            case WEB:
                handleSelectedWebMenu(menuItem);
                break;

            case PDF:
                handleSelectedPdfMenu(menuItem);
                break;

            case APP_EXPERIENCE:
                handleSelectedAppExperienceMenu(menuItem);
                break;

            case APP_POLLING:
                handleSelectedAppPollingMenu(menuItem);

                break;

            case APP_SPEECH:
                handleSelectedAppPollingMenu(menuItem);
                break;

            default:
                break;
        }
    }

    private void handleMenuNotInNewest() {
        showDialogDataError();
    }

    /**
     * A URL starting with the menu_jump_line string is handed to another app through ACTION_VIEW.
     * Any other URL opens in the in-app browser over the pager.
     */
    private void handleSelectedWebMenu(MenuModel menu) {
        Timber.d("WEB Menu selected");
        if (!mIsValidData) {
            showDialogDataError();
            return;
        }

        // check invalid url
        if (menu.getUrl().isEmpty()) {
            return;
        }

        if (menu.getUrl().startsWith(getString(R.string.menu_jump_line))) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(menu.getUrl()));
            startActivity(browserIntent);
        } else {
            // Existing views are removed from the container before the new browser is added to it.
            mFrameLayout.removeAllViews();
            mFrameLayout.setVisibility(View.VISIBLE);

            mMenuWeb = new MenuBrowserFragment();
            // Closing from inside the browser pops it and clears the field, so a later onBackPress
            // does not pop again.
            mMenuWeb.setListener(new MenuBrowserFragment.Listener() {
                @Override
                public void OnClose() {
                    popFragment();
                    mMenuWeb = null;
                }
            });
            mMenuWeb.setMenu(menu);

            addFragment(mMenuWeb);
        }
    }

    /**
     * Shows the container and pushes a new experience screen. Its close callback pops the screen
     * and clears the field.
     */
    private void handleSelectedAppExperienceMenu(MenuModel menu) {
        Timber.d("APP_EXPERIENCE Menu selected");

        mFrameLayout.setVisibility(View.VISIBLE);

        mMenuExperience = new MenuExperienceFragment();
        mMenuExperience.setMenu(menu);
        mMenuExperience.setListener(new MenuExperienceFragment.Listener() {
            @Override
            public void OnClose() {
                popFragment();
                mMenuExperience = null;
            }
        });

        addFragment(mMenuExperience);
    }

    /**
     * Speech menus use this path too. Each call creates a new polling screen with its own close
     * handling.
     */
    private void handleSelectedAppPollingMenu(MenuModel menu) {
        Timber.d("APP_POLLING Menu selected");

        mFrameLayout.setVisibility(View.VISIBLE);

        mMenuPolling = new MenuPollingFragment();
        mMenuPolling.setMenu(menu);
        mMenuPolling.setListener(new MenuPollingFragment.Listener() {
            @Override
            public void OnClose() {
                popFragment();
                mMenuPolling = null;
            }
        });

        addFragment(mMenuPolling);
    }

    /**
     * With mode 0 the menu toggles based on where main_base is now. Any other mode opens it when
     * drag_flg is true and closes it otherwise. oc_flg records the result for the next call.
     */
    private void moveMainBase(int mode, boolean drag_flg) {
        int margin = 0;
        if (mode == 0) {
            // A left edge of 0 means main_base is not shifted, so the menu is closed now and this
            // call opens it.
            if (main_base.getLeft() == 0) {
                // display menu
                margin = mExpandableListView.getWidth();
                drg_open.setVisibility(View.VISIBLE);
                drg_close.setVisibility(View.INVISIBLE);
                oc_flg = true;
            } else {
                // menu close
                drg_open.setVisibility(View.INVISIBLE);
                drg_close.setVisibility(View.VISIBLE);
                oc_flg = false;
            }
        } else if (drag_flg == true) {
            margin = mExpandableListView.getWidth();
            drg_open.setVisibility(View.VISIBLE);
            drg_close.setVisibility(View.INVISIBLE);
            oc_flg = true;
        } else {
            // menu close
            drg_open.setVisibility(View.INVISIBLE);
            drg_close.setVisibility(View.VISIBLE);
            oc_flg = false;
        }
        // main base
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, 0, 0 - margin, 0);
        main_base.setLayoutParams(params);
    }

    /**
     * Toggles the side menu and scrolls its list back to the top.
     */
    public void clickMenu() {
        moveMainBase(0, oc_flg);
        mExpandableListView.smoothScrollToPosition(0);
    }


    /**
     * Without storage permission the method returns without any message. Otherwise it downloads
     * the PDF with a progress dialog and opens the saved file when the download ends.
     */
    private void handleSelectedPdfMenu(MenuModel menu) {
        Timber.d("PDF Menu selected");

        if (!PermissionChecker.haveStorePermission(getContext())) {
            return;
        }

        // display progress dialog
        final DialogDownloadCustom progressDialog = new DialogDownloadCustom(getContext());
        progressDialog.setTitle(getString(R.string.pdf_download_message))
                .build()
                .show();

        final DownloadFileHelper downloadHandler = new DownloadFileHelper(getContext());
        // config download handler
        downloadHandler.setOnDownloadListener(new DownloadFileHelper.DownloadListener() {
            @Override
            public void OnProgress(final int progress, final int total) {
                // show progress of downloading file
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // download progress
                        progressDialog.setProgress(progress, total);
                    }
                });
            }

            @Override
            public void onSuccess() {
                // dismiss progress after download file completed
                progressDialog.dismiss();
                // The preview path must match the file name passed to startDownload below.
                Toast.makeText(getContext(),
                        getContext().getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();
                // Preview PDF file after downloading
                PreviewFileHelper.previewPdfFile(getContext(),
                        "/sdcard/Zensavik/Download/viewContent.pdf");
            }

            @Override
            public void onFailure() {
                // The dialog is closed on failure as well, so it never stays on screen after the
                // download ends.
                progressDialog.dismiss();
                // show toast notify error cannot download
                Toast.makeText(getContext(),
                        getContext().getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();

            }
        });
        //  url is file pdf to download
        //  file name to save in storage
        downloadHandler.startDownload(menu.getUrl(), "viewContent.pdf");
    }

    /**
     * Marks the screen closable before the pop. On its own, popFragment sets the flag only when
     * one entry remains.
     */
    public void removeFragmentView() {
        mIsCanClose = true;
        popFragment();
    }

    public boolean isCanClose() {
        return mIsCanClose;
    }

    /**
     * Checks the web, experience and polling overlays in that order. An overlay that says it can
     * close is popped and cleared; otherwise the back press is passed to it so it can navigate
     * inside itself.
     */
    public void onBackPress() {
        if (mMenuWeb != null) {
            if (mMenuWeb.isCanClose()) {
                popFragment();
                mMenuWeb = null;
            } else {
                mMenuWeb.onBackPress();
            }
        }
        if (mMenuExperience != null) {
            if (mMenuExperience.isCanClose()) {
                popFragment();
                mMenuExperience = null;
            } else {
                mMenuExperience.onBackPress();
            }
        }
        if (mMenuPolling != null) {
            if (mMenuPolling.isCanClose()) {
                popFragment();
                mMenuPolling = null;
            } else {
                mMenuPolling.onBackPress();
            }
        }
    }

    public void showTapTop() {
        mViewPager.setCurrentItem(0);
    }


    /**
     * Replaces the contents of the menu container on the child manager and records the change on
     * the back stack, so popFragment can undo it. Any added screen marks this fragment as not
     * closable.
     */
    @Override
    public void addFragment(BaseFragment fragment) {
        mIsCanClose = false;
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.menu_layout_web, fragment);
        transaction.addToBackStack("optional tag");
        transaction.commit();
    }

    /**
     * Pops one overlay if any is stacked. A count of 1 means this pop empties the stack, so
     * closing becomes allowed again. With two overlays stacked, the count is 2 and the flag stays
     * false.
     */
    @Override
    public void popFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            if (manager.getBackStackEntryCount() == 1) {
                mIsCanClose = true;
            }

            manager.popBackStack();
        }
    }

    private void updateTopMenuIcon(int index) {
        switch (index) {
            case 2:

                break;
            case 3:

                break;
            default:

        }
    }

    private void updateTopMenuImage(int index) {
        switch (index) {
            case 2:

                break;
            case 3:

                break;
            default:

        }
    }
}

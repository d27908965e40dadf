/*
 * Shows a menu of categories in an expandable list and opens the chosen entry. On view creation it
 * shows the menu stored in the local database, then requests a fresh XML menu from the server. A
 * successful response is parsed, shown, stored in place of the old menu and marks the data valid;
 * any other outcome restores the stored menu. A tapped entry is dispatched by its content type to
 * an external viewer, a PDF download and preview, or a child screen placed in the frame layout
 * through the child fragment manager's back stack. mIsCanClose records whether such a child screen
 * is open, and onBackPress passes back presses to the open child.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CategoryMenuAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogDownloadCustom;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.PreviewFileHelper;
import jp.or.zensavik.komeiofficial.helper.database.CategoryMenuDBHelper;
import jp.or.zensavik.komeiofficial.helper.download.DownloadFileHelper;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TabListMenuFragment extends BaseFragment {
    /**
     * Shared with the adapter: getMenuFromDB swaps in a new list object, and updateListMenu hands
     * the current one to the adapter again so that click positions and shown rows refer to the
     * same list.
     */
    private List<MenuCategoryModel> mMenuCategoryList = new ArrayList<>();

    private FrameLayout mFrameLayout;
    private ExpandableListView mExpandableListView;
    private SwipeRefreshLayout mSwipeRefresh;
    private CategoryMenuAdapter mCategoryMenuAdapter;

    /**
     * These hold the child screen currently shown, so onBackPress can forward to it; each is set
     * to null once its screen is popped.
     */
    private MenuBrowserFragment mMenuWeb;
    private MenuPollingFragment mMenuPolling;
    private MenuExperienceFragment mMenuExperience;
    /**
     * False until one server download succeeds, and nothing in this class sets it back. While it
     * is false, every menu tap shows the data error dialog, even when a stored menu is displayed.
     */
    private boolean mIsValidData = false;
    /**
     * Cleared by addFragment and set again when the last back stack entry is popped or
     * removeFragmentView runs.
     */
    private boolean mIsCanClose = true;
    private View mRootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_list_menu, container, false);
        Timber.i("onCreateView");
        // initView has to run first, because initData uses the adapter and the refresh layout that
        // it creates.
        initView();
        initData();
        return mRootView;
    }

    public void onStart() {
        super.onStart();
        Timber.i("onStart");
    }


    private void initView() {
        mFrameLayout = mRootView.findViewById(R.id.menu_layout_web);

        mSwipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadMenus();
            }
        });
        mExpandableListView = mRootView.findViewById(R.id.listview_menu);
        mCategoryMenuAdapter = new CategoryMenuAdapter(getContext(), mMenuCategoryList);
        mExpandableListView.setAdapter(mCategoryMenuAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // groupPosition and childPosition index straight into the models, which holds only
                // because updateListMenu gives the adapter this same list.
                MenuCategoryModel model = mMenuCategoryList.get(groupPosition);

                MenuModel menu = model.getMenu().get(childPosition);

                handleSelectMenu(menu);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private void initData() {
        // The stored menu goes to the adapter first, then downloadMenus clears it and starts the
        // request.
        getMenuFromDB();
        updateListMenu();
        downloadMenus();
    }

    private void updateListMenu() {
        mCategoryMenuAdapter.updateData(mMenuCategoryList);
        mCategoryMenuAdapter.notifyDataSetChanged();
        // Opens every category, so all entries show without a tap; for 3 categories the loop
        // expands groups 2, 1 and 0.
        for (int index = mMenuCategoryList.size() - 1; index >= 0; index--) {
            mExpandableListView.expandGroup(index, true);
        }
    }

    private void getMenuFromDB() {
        // getAllObject returns a new list object, which the adapter only receives on the next
        // updateListMenu.
        mMenuCategoryList = CategoryMenuDBHelper.getInstance(getContext()).getAllObject();
    }

    private void saveMenuToDB() {
        // Clearing first makes the stored menu match the download exactly instead of adding a
        // second copy of each category.
        CategoryMenuDBHelper.getInstance(getContext()).clearAll();
        CategoryMenuDBHelper.getInstance(getContext()).addObject(mMenuCategoryList);
    }

    private void downloadMenus() {
        // A swipe gesture has already turned the indicator on, so it is only set when the call
        // comes from initData.
        if (!mSwipeRefresh.isRefreshing())
            mSwipeRefresh.setRefreshing(true);

        // The list is emptied before the request; a failed or rejected request brings the stored
        // menu back.
        mMenuCategoryList.clear();
        updateListMenu();

        Call<String> caller = ApiUtils.getApiStringService().getListMenu();
        caller.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    mMenuCategoryList.clear();
                    // A body that fails to parse yields only the categories completed before the
                    // error, possibly none, and that list is still shown, stored and marked valid.
                    mMenuCategoryList.addAll(parseMenuFromXml(response.body()));

                    updateListMenu();
                    saveMenuToDB();
                    mIsValidData = true;
                    Timber.i("Success");
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    Timber.i("Fail");
                    mSwipeRefresh.setRefreshing(false);
                    getMenuFromDB();
                    updateListMenu();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e(t, "Fail");
                mSwipeRefresh.setRefreshing(false);
                getMenuFromDB();
                updateListMenu();
            }
        });
    }

    /**
     * Expects menulists holding category elements, each with menu elements whose contenttype,
     * title and url children fill the MenuModel. Categories are numbered from 1 in document order,
     * and menu ids keep counting across categories: two categories holding 2 and 3 menus get ids 1
     * and 2, and menus 1 to 5.
     */
    private ArrayList<MenuCategoryModel> parseMenuFromXml(String xml) {
        ArrayList<MenuCategoryModel> menuCategory = new ArrayList<>();
        MenuCategoryModel category = new MenuCategoryModel();
        MenuModel menu = new MenuModel();
        int categoryIndex = 0;
        int menuIndex = 0;
        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // An opening menulists element starts a new result list, so categories
                        // collected before it are dropped.
                        if (name.equals("menulists")) {
                            menuCategory = new ArrayList<>();
                        } else if (name.equals("category")) {
                            category = new MenuCategoryModel();
                            categoryIndex++;
                            category.setId(categoryIndex);
                            // Takes the first attribute of the category element, whatever its
                            // name, as the category title.
                            category.setCategory(xpp.getAttributeValue(0));
                        } else if (name.equals("menu")) {
                            menu = new MenuModel();
                        } else if (name.equals("contenttype")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so these end tags never reach the END_TAG case.
                            menu.setType(xpp.nextText());
                        } else if (name.equals("title")) {
                            menu.setTitle(xpp.nextText());
                        } else if (name.equals("url")) {
                            menu.setUrl(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if (name.equals("menu")) {
                            menuIndex++;
                            menu.setId(menuIndex);
                            // A menu is attached when its end tag is read. A menu that appears
                            // before any category goes into the placeholder category created at
                            // the top, which is never added to the result.
                            category.getMenu().add(menu);
                        } else if (name.equals("category")) {
                            menuCategory.add(category);
                        } else if (name.equals("menulists")) {
                            // Content after the closing menulists tag is ignored.
                            return menuCategory;
                        }
                        break;
                }
                eventType = xpp.next();

            }
            System.out.println("End document");
            return menuCategory;
        } catch (XmlPullParserException e) {
            return menuCategory;
        } catch (IOException e) {
            return menuCategory;
        }
    }

    private void handleSelectMenu(MenuModel menu) {
        Timber.i("Clicked " + menu.getTitle());

        if (!mIsValidData) {
            handleMenuNotInNewest();
            return;
        }

        // An unknown content type gives null, and the tap is then ignored.
        MenuModel.Type type = MenuModel.Type.fromString(menu.getType());
        if (type == null) return;

        switch (type) {
            case WEB:
                handleSelectedWebMenu(menu);
                break;
            case PDF:
                handleSelectedPdfMenu(menu);
                break;
            case APP_EXPERIENCE:
                handleSelectedAppExperienceMenu(menu);
                break;
            case APP_POLLING:
                handleSelectedAppPollingMenu(menu);
                break;
            // APP_SPEECH entries open the same polling screen as APP_POLLING.
            case APP_SPEECH:
                handleSelectedAppPollingMenu(menu);
            default:
                break;
        }
    }

    private void handleMenuNotInNewest() {
        showDialogDataError();
    }

    private void handleSelectedWebMenu(final MenuModel menu) {
        Timber.d("WEB Menu selected");
        if (!mIsValidData) {
            showDialogDataError();
            return;
        }

        // An entry with an empty URL does nothing.
        if (menu.getUrl().isEmpty()) return;

        // A URL that starts with the menu_jump_line string goes to whichever app handles
        // ACTION_VIEW. Any other URL opens in the embedded browser screen.
        if (menu.getUrl().startsWith(getString(R.string.menu_jump_line))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(menu.getUrl()));
            startActivity(intent);
        } else {
            mFrameLayout.removeAllViews();
            mFrameLayout.setVisibility(View.VISIBLE);
            mMenuWeb = new MenuBrowserFragment();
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

    private void handleSelectedPdfMenu(MenuModel menu) {
        Timber.d("PDF Menu selected");
        // Without storage permission the tap does nothing.
        if (!PermissionChecker.haveStorePermission(getContext()))
            return;
        final DialogDownloadCustom progressDialog = new DialogDownloadCustom(getContext());
        progressDialog.setTitle(getString(R.string.pdf_download_message)).build().show();

        DownloadFileHelper downloadFileHelper = new DownloadFileHelper(getContext());
        downloadFileHelper.setOnDownloadListener(new DownloadFileHelper.DownloadListener() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                Toast.makeText(getContext(), getContext().getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();
                // This is the fixed path the preview opens, and its file name matches the one
                // passed to startDownload below.
                String viewContentPDF = "/sdcard/Zensavik/Download/viewContent.pdf";
                PreviewFileHelper.previewPdfFile(getContext(), viewContentPDF);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(getContext(), getContext().getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnProgress(final int downloaded, final int amount) {
                // Progress is posted to the UI thread so the dialog is updated there, whichever
                // thread reports it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(downloaded, amount);
                    }
                });
            }
        });
        downloadFileHelper.startDownload(menu.getUrl(), "viewContent.pdf");
    }

    private void handleSelectedAppExperienceMenu(final MenuModel menu) {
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

    private void handleSelectedAppPollingMenu(final MenuModel menu) {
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
     * Replacing the frame's content and recording the transaction on the back stack lets
     * popFragment bring back the previous state.
     */
    private void addFragment(BaseFragment fragment) {
        mIsCanClose = false;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.menu_layout_web, fragment);
        fragmentTransaction.addToBackStack("optional tag");
        fragmentTransaction.commit();
    }

    /**
     * Does nothing when the back stack is empty. A count of exactly 1 means the last child screen
     * is leaving, so the fragment becomes closable again.
     */
    private void popFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            if (fm.getBackStackEntryCount() == 1) {
                mIsCanClose = true;
            }
            fm.popBackStack();
        }
    }

    /**
     * Marks the fragment closable whatever the back stack holds, then pops one entry if there is
     * any.
     */
    public void removeFragmentView() {
        mIsCanClose = true;
        popFragment();

    }

    /**
     * True when no child screen added through addFragment is open.
     */
    public boolean isCanClose() {
        return mIsCanClose;
    }

    /**
     * Each open child screen is checked in turn: one that reports it can close is popped and
     * forgotten, and any other receives the back press itself.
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
}

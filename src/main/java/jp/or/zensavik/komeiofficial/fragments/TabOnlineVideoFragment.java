/*
 * Shows a paged, pull-to-refresh list of online videos from the server, marks each one as
 * downloaded or not by looking it up in the local offline database, and lets a row be shared to
 * Facebook or Twitter or opened for playback. A first-page load resets paging and replaces the
 * list. A load-more appends a null placeholder row, waits briefly, then fetches the next page and
 * replaces the placeholder with the results. When the download-over-WiFi preference is on and the
 * active network is WiFi, the first listed video with no local copy is downloaded, one at a time,
 * and each finished download posts a DownloadVideoEvent that starts the next one. A connectivity
 * receiver, registered while the fragment is started and the preference holds, restarts that chain
 * when the network changes.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.OfflinePlayerActivity;
import jp.or.zensavik.komeiofficial.activities.OnlinePresenterActivity;
import jp.or.zensavik.komeiofficial.adapters.OnlineVideosAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.common.FacebookHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.TwitterHelper;
import jp.or.zensavik.komeiofficial.helper.database.OfflineVideoDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.helper.download.DownloadVideoHelper;
import jp.or.zensavik.komeiofficial.models.events.DownloadVideoEvent;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;
import jp.or.zensavik.komeiofficial.models.response.ListVideoResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModel;
import jp.or.zensavik.komeiofficial.networks.ApiJsonService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TabOnlineVideoFragment extends BaseFragment {
    /**
     * Number of videos asked for in each page request, for the first page and for every load-more
     * page alike.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int DEFAULT_FIRST_PAGE = 1;
    /**
     * Used both as the receiver's filter action and to check the action of each received intent.
     */
    private static final String INTEN_FILTER_NETWORKING = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Milliseconds that a load-more waits after adding the placeholder row before it sends the
     * request.
     */
    private static final int TIME_DELAY_FOR_LOADING = 500;
    private View mRootView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ApiJsonService mService;
    /**
     * The same instance is handed to the adapter, so every change here is followed by updateList
     * and a notify call. While a load-more is pending, its last element is a null placeholder row.
     */
    private List<OnlineVideo> mVideoList = new ArrayList<>();
    private RecyclerView mRcvList;
    private OnlineVideosAdapter mVideoAdapter;
    /**
     * Page of the last request, starting at 1. Load-more raises it before asking, and lowers it
     * again when that request fails.
     */
    private int mCurrentPage = DEFAULT_FIRST_PAGE;
    /**
     * Copied from each successful response; once true, load-more only removes the placeholder and
     * sends no request.
     */
    private boolean mIsEndPage = false;
    /* Fragment is able to close*/
    private boolean mIsCanClose = true;
    private boolean mIsInDownloading;
    private TwitterHelper mTwitterHelper;
    private FacebookHelper mFacebookHelper;
    /**
     * Told only when a first-page request fails in onFailure; while null, such failures are only
     * logged.
     */
    private TabOnlineVideoFragmentCallBack mListener;
    public void setListener(TabOnlineVideoFragmentCallBack listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Init social helpers
        mFacebookHelper = new FacebookHelper(getContext());
        mTwitterHelper = new TwitterHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.fragment_tab_list_video, container, false);
        // initView must run first, because the first load uses mSwipeRefresh and mVideoAdapter,
        // which it creates.
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging from page one and replaces the whole list.
                downloadVideoListAtFirst();
            }
        });

        mRcvList = (RecyclerView) mRootView.findViewById(R.id.rcv_list);
        mRcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvList.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares mVideoList, so the positions passed to the menu callbacks below index
        // straight into it.
        mVideoAdapter = new OnlineVideosAdapter(mRcvList, getContext(), mVideoList);
        mVideoAdapter.setListener(new OnlineVideosAdapter.MenuListener() {
            @Override
            public void OnAddDownload(int position) {
                Timber.i("OnAddDownload");
                // Asks the hosting activity for storage permission when it has not yet been
                // granted.
                if (!PermissionChecker.haveStorePermission(getContext())) {
                    PermissionChecker.requestStorePermission(getActivity());
                }
            }

            @Override
            public void OnShareFacebook(int position) {
                Timber.i("OnShareFacebook");
                // The row at this position is passed on; a null placeholder row makes
                // handleShareFacebook return at once.
                handleShareFacebook(mVideoList.get(position));
            }

            @Override
            public void OnShareTwitter(int position) {
                Timber.i("OnShareTwitter");
                handleShareTwitter(mVideoList.get(position));
            }

            @Override
            public void OnCopyLink(int position) {
                Timber.i("OnCopyLink");
            }

            @Override
            public void OnDownload(int position) {
                Timber.i("OnDownload");
                if (!PermissionChecker.haveStorePermission(getContext())) {
                    PermissionChecker.requestStorePermission(getActivity());
                }
            }

            @Override
            public void OnPresent(int position) {
                Timber.i("OnPresent");
                // Reads the row at the clicked position and opens the player that matches its
                // local state.
                handlePresentVideo(mVideoList.get(position));
            }
        });
        mVideoAdapter.setOnLoadMoreListener(new OnlineVideosAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty list means no first page is shown yet, so no placeholder is added and
                // no request is made.
                if(mVideoList.isEmpty()) {
                    return;
                }
                //Add null to show progress bar
                mVideoList.add(null);
                mVideoAdapter.updateList(mVideoList);
                // The placeholder is the last item; for example, with 20 videos it goes in at
                // index 20.
                mVideoAdapter.notifyItemInserted(mVideoList.size() - 1);
                //Delay download
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadMoreVideoList();
                    }
                }, TIME_DELAY_FOR_LOADING);
            }
        });
        mRcvList.setAdapter(mVideoAdapter);
    }

    private void initData() {
        // The first page is requested as soon as the view is built.
        downloadVideoListAtFirst();
    }

    private void clearDataInList() {
        mVideoList.clear();
        // Emptying the adapter before the request lets the later notifyItemRangeInserted start at
        // index 0.
        mVideoAdapter.updateList(mVideoList);
        mVideoAdapter.notifyDataSetChanged();
    }

    public void downloadVideoListAtFirst() {
        // Public, so it can be called before onCreateView has built the views; in that case it
        // returns without any request.
        if (mSwipeRefresh  == null) {
            return;
        }
        mSwipeRefresh.setRefreshing(true);
        clearDataInList();//Clear data in list when pull download
        //Reset value in list
        mCurrentPage = DEFAULT_FIRST_PAGE;
        mIsEndPage = false;
        // The service kept here is reused by downloadMoreVideoList, so a load-more depends on a
        // first load having run.
        mService = ApiUtils.getApiJsonService();
        Call<ResponseModel<ListVideoResponse>> call = mService.getListVideo(mCurrentPage, DEFAULT_PAGE_SIZE);
        // Retrofit on Android runs these callbacks on the main thread, so they can touch the views
        // directly.
        call.enqueue(new Callback<ResponseModel<ListVideoResponse>>() {
            @Override
            public void onResponse(Call<ResponseModel<ListVideoResponse>> call, Response<ResponseModel<ListVideoResponse>> response) {
                mSwipeRefresh.setRefreshing(false);
                // A non-2xx reply only stops the spinner; the listener hears only of failures that
                // reach onFailure.
                if (response.isSuccessful()) {
                    Timber.i("Success");
                    List<OnlineVideo> list = response.body().getResult().getVideos();
                    mIsEndPage = response.body().getResult().getEndPage();
                    // Downloaded flags are set before the rows are handed to the adapter, so the
                    // first bind already shows them.
                    synchronizeWithDataLocal(list);
                    // Cleared again so that only this response's videos remain, even if the list
                    // changed while the request was pending.
                    mVideoList.clear();
                    mVideoList.addAll(list);
                    mVideoAdapter.updateList(mVideoList);
                    mVideoAdapter.notifyItemRangeInserted(0, list.size());
                    // Re-arms load-more, which a failed or last page leaves off.
                    mVideoAdapter.setLoaded();
                    // May start an automatic download once the new rows are in place.
                    handleAfterGetListVideos();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<ListVideoResponse>> call, Throwable t) {
                Timber.i("Error");
                mSwipeRefresh.setRefreshing(false);
                if (mListener != null) {
                    mListener.loadFail();
                }
            }
        });
    }

    private void downloadMoreVideoList() {
        // On the last page no request is made; only a pending placeholder is taken away.
        if (mIsEndPage) {
            //In case have no more video on server -> remove null in list
            if (!mVideoList.isEmpty()) {
                if (mVideoList.get(mVideoList.size() - 1) == null) {
                    mVideoList.remove(mVideoList.size() - 1);
                    mVideoAdapter.updateList(mVideoList);
                    // After the removal, size equals the old last index; for example, with 21
                    // items index 20 is removed and 20 is notified.
                    mVideoAdapter.notifyItemRemoved(mVideoList.size());
                }
            }
            return;
        }
        // Raised before the request; after page 1 has loaded, this asks for page 2 with size 20.
        mCurrentPage++;
        Call<ResponseModel<ListVideoResponse>> call = mService.getListVideo(mCurrentPage, DEFAULT_PAGE_SIZE);
        call.enqueue(new Callback<ResponseModel<ListVideoResponse>>() {
            @Override
            public void onResponse(Call<ResponseModel<ListVideoResponse>> call, Response<ResponseModel<ListVideoResponse>> response) {
                // A non-2xx reply has no body and is handled like a failed request.
                if (!response.isSuccessful()) {
                    // onFailure never reads its throwable, so null is enough for it to remove the
                    // placeholder and lower the page again.
                    onFailure(call, null);
                    return;
                }
                Timber.i("Success");
                List<OnlineVideo> list = response.body().getResult().getVideos();
                mIsEndPage = response.body().getResult().getEndPage();
                // Downloaded flags are set on the new rows before they are added.
                synchronizeWithDataLocal(list);
                //After get value from server need to remove null value in list
                if (!mVideoList.isEmpty()) {
                    if (mVideoList.get(mVideoList.size() - 1) == null) {
                        mVideoList.remove(mVideoList.size() - 1);
                        mVideoAdapter.updateList(mVideoList);
                        mVideoAdapter.notifyItemRemoved(mVideoList.size());
                    }
                }
                // Taken after the placeholder is gone; for example, 20 shown videos plus 20 new
                // ones are inserted at positions 20 through 39.
                int startPosition = mVideoList.size();
                mVideoList.addAll(list);
                mVideoAdapter.updateList(mVideoList);
                mVideoAdapter.notifyItemRangeInserted(startPosition , list.size());
                // Lets the adapter call onLoadMore again when the user scrolls near the end.
                mVideoAdapter.setLoaded();
                handleAfterGetListVideos();
            }

            @Override
            public void onFailure(Call<ResponseModel<ListVideoResponse>> call, Throwable t) {
                Timber.i("Error");
                //After get value from server need to remove null value in list
                if (!mVideoList.isEmpty()) {
                    if (mVideoList.get(mVideoList.size() - 1) == null) {
                        mVideoList.remove(mVideoList.size() - 1);
                        mVideoAdapter.updateList(mVideoList);
                        mVideoAdapter.notifyItemRemoved(mVideoList.size());
                    }
                }
                // The page was not loaded, so the next load-more asks for it again.
                mCurrentPage--;
            }
        });
    }

    private void handleAfterGetListVideos() {
        //Enable auto download video OVER WIFI
        if (isNetworkReadyForDownload() && SharedPreferHelper.getDownloadOverWifi(getContext())) {
            autoDownloadVideoInBackground();
        }
    }

    private void synchronizeWithDataLocal(List<OnlineVideo> list) {
        // One database lookup per video by id; the flag is true exactly when a local record
        // exists.
        for (int i = 0 ; i< list.size(); i++) {
            OfflineVideo objectLocal = (OfflineVideoDBHelper.getInstance(getContext())).getObjectByID(list.get(i).getId());
            if (objectLocal == null) {
                list.get(i).setDownloaded(false);
            } else {
                list.get(i).setDownloaded(true);
            }
        }
    }

    private void handlePresentVideo(OnlineVideo video) {
        // The local database is checked again at click time, because a download may have finished
        // after the list was loaded.
        OfflineVideo objectLocal = (OfflineVideoDBHelper.getInstance(getContext())).getObjectByID(video.getId());
        if (objectLocal == null) {
            video.setDownloaded(false);
        } else {
            video.setDownloaded(true);
        }
        Intent intent;
        // A video with no local record goes to the online presenter; otherwise the offline player
        // gets the stored record. The data is set on getDataPlayer before startActivity so the new
        // activity can read it.
        if (!video.isDownloaded()) {
            intent = new Intent(getContext(), OnlinePresenterActivity.class);
            getDataPlayer().setOnlineVideo(video);
        } else {
            intent = new Intent(getContext(), OfflinePlayerActivity.class);
            OfflineVideo offlineVideo = (OfflineVideoDBHelper.getInstance(getContext())).getObjectByID(video.getId());
            getDataPlayer().setOfflineVideo(offlineVideo);
        }
        startActivity(intent);
    }

    /**
     * Sets each video's downloaded flag from the local database by id, in the same way as
     * synchronizeWithDataLocal.
     */
    private void checkDownloadable(List<OnlineVideo> list) {
        for (int i = 0 ; i< list.size(); i++) {
            OfflineVideo objectLocal = (OfflineVideoDBHelper.getInstance(getContext())).getObjectByID(list.get(i).getId());
            if (objectLocal == null) {
                list.get(i).setDownloaded(false);
            } else {
                list.get(i).setDownloaded(true);
            }
        }
    }

    /**
     * The checks are repeated here because the receiver and the download events call this directly
     * as well as handleAfterGetListVideos.
     */
    private void autoDownloadVideoInBackground() {
        //Check Wifi connection
        if (isNetworkReadyForDownload() && SharedPreferHelper.getDownloadOverWifi(getContext())) {
            // mIsInDownloading keeps at most one auto download running. It is cleared when that
            // download ends, even while the fragment is stopped and misses its events.
            if (mIsInDownloading) {
                return;
            } else {
                //Auto download here
                OnlineVideo videoNeedToDownload = getVideoNeedToDownload();
                // Null when the list is empty or every listed video is already stored; the flag
                // then stays false, so a later trigger can try again.
                if (videoNeedToDownload != null) {
                    mIsInDownloading = true;
                    startDownloadVideo(videoNeedToDownload);
                }
                return;
            }
        }
    }

    private boolean isNetworkReadyForDownload() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // Only an active WiFi network counts; mobile, any other type, or no active network returns
        // false.
        if (activeNetwork != null) {
            //Wifi
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return false;
            } else {
                return false;
            }
        } else {
            return  false;
        }
    }

    /**
     * Returns the first video in list order that has no local record, or null when there is none.
     */
    private OnlineVideo getVideoNeedToDownload() {
        if (mVideoList.isEmpty()) {
            return null;
        } else {
            for (OnlineVideo video : mVideoList) {
                // The null "loading more" row is no video.
                if (video == null) {
                    continue;
                }
                // Looked up in the database rather than through the row's downloaded flag, so
                // downloads finished since the page loaded are skipped.
                OfflineVideo localVideo = (OfflineVideoDBHelper.getInstance(getContext())).getObjectByID(video.getId());
                if (localVideo == null) {
                    return video;
                }
            }
            return null;
        }
    }

    private void registerNetworkBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTEN_FILTER_NETWORKING);
        // The same final receiver instance is registered here and unregistered in
        // unregisterNetworkBroadcast.
        getContext().registerReceiver(mNetworkReceiver, intentFilter);
        Timber.i("Register Networking listener");
    }

    private void unregisterNetworkBroadcast() {
        // Pairs with registerNetworkBroadcast; the callers decide from the preference value
        // whether a registration exists.
        getContext().unregisterReceiver(mNetworkReceiver);
        Timber.i("Unregister Networking listener");
    }


    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent whose action differs, compared without regard to case.
            if (!intent.getAction().equalsIgnoreCase(INTEN_FILTER_NETWORKING)) {
                return;
            }
            Timber.d("INTEN_FILTER_NETWORKING");
            //Check Wifi connection here
            if (isNetworkReadyForDownload()) {
                if (SharedPreferHelper.getDownloadOverWifi(getContext())) {
                    //Auto download video
                    autoDownloadVideoInBackground();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registers the @Subscribe methods below, so string and download events reach this
        // fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
        //Status download over Wifi
        if (SharedPreferHelper.getDownloadOverWifi(getContext())) {
            registerNetworkBroadcast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Reads the preference again, and relies on the setting-change event having kept the
        // registration in step with it since onStart.
        if (SharedPreferHelper.getDownloadOverWifi(getContext())) {
            unregisterNetworkBroadcast();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String action) {
        Timber.i("action: " + action);
        if (action.equals("action.setting.download.over.wifi")) {
            //Begin handle download over wifi
            if (SharedPreferHelper.getDownloadOverWifi(getContext())) {
                registerNetworkBroadcast();
            } else {
                unregisterNetworkBroadcast();
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadVideoEvent event) {
        Timber.i("action: " + event.getAction() + "  " + event.getVideoId());
        // A success clears the flag and looks for the next video that is not yet stored, so
        // downloads follow one another until none remain.
        if (event.getAction() ==  DownloadVideoEvent.Action.DOWNLOAD_SUCCESS) {
            mIsInDownloading = false;
            //Check enable download over wifi
            if (SharedPreferHelper.getDownloadOverWifi(getContext())) {
                autoDownloadVideoInBackground();
            }
        } else if (event.getAction() ==  DownloadVideoEvent.Action.DOWNLOAD_FAILED) {
            // A failure only clears the flag; the next try comes from a network change, a list
            // load or a later success.
            mIsInDownloading = false;
        }
    }

    /**
     * Makes a new DownloadVideoHelper for each download and reports every stage as a
     * DownloadVideoEvent on the default bus, so other subscribers can follow it as well as this
     * fragment.
     */
    public void startDownloadVideo(final OnlineVideo mVideo) {
        DownloadVideoHelper helper = new DownloadVideoHelper(getContext());
        helper.setOnDownloadListener(new DownloadVideoHelper.DownloadListener() {
            @Override
            public void onSuccess(String path, String id) {
                mIsInDownloading = false;
                DownloadVideoEvent event = new DownloadVideoEvent();
                event.setAction(DownloadVideoEvent.Action.DOWNLOAD_SUCCESS);
                // The event carries the id of the video passed in, not the id given to the
                // callback.
                event.setVideoId(mVideo.getId());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure() {
                mIsInDownloading = false;
                DownloadVideoEvent event = new DownloadVideoEvent();
                event.setAction(DownloadVideoEvent.Action.DOWNLOAD_FAILED);
                event.setVideoId(mVideo.getId());
                EventBus.getDefault().post(event);
            }

            @Override
            public void OnProgress(int percent) {
                // Posted on each progress callback with the percent the helper reports.
                DownloadVideoEvent event = new DownloadVideoEvent();
                event.setAction(DownloadVideoEvent.Action.DOWNLOADING);
                event.setDownloadedPercent(percent);
                event.setVideoId(mVideo.getId());
                EventBus.getDefault().post(event);
            }
        });
        // START_DOWNLOAD is posted before the helper starts, so subscribers see it before any
        // progress event.
        DownloadVideoEvent event = new DownloadVideoEvent();
        event.setAction(DownloadVideoEvent.Action.START_DOWNLOAD);
        event.setVideoId(mVideo.getId());
        EventBus.getDefault().post(event);

        helper.startDownload(mVideo);
    }

    /**
     * Forward social login and share results to the helpers
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results forwarded to this fragment arrive here, and they are routed by request code
        // to the helper that started them.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Facebook login and share results both go to the Facebook callback manager, which
            // passes them to the registered callbacks.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                if (mFacebookHelper != null) {
                    mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 140) {
                //Twitter login request
                if (mTwitterHelper != null) {
                    // Results for request code 140 go to the Twitter client.
                    mTwitterHelper.getClient().onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                if (mFacebookHelper != null) {
                    mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Use for handle back press
     */
    public boolean isCanClose() {
        // Nothing in this class changes the flag, so this returns true.
        return mIsCanClose;
    }

    public void onBackPress() {
    }

    public void handleShareFacebook(final OnlineVideo onVideo) {
        if (onVideo == null) {
            return;
        }
        // A logged-in user shares the video's play URL at once; otherwise a login callback is set
        // first and login starts.
        if (mFacebookHelper.isLogged()) {
            mFacebookHelper.shareLinkFacebook(this, onVideo.getUrlPlay());
        } else {
            //Not log
            mFacebookHelper.setFacebookCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    Timber.i( "LoginManager onSuccess");
                    Timber.i( "Info access token received");
                    Timber.i( "LoginManager onSuccess");
                    // After login, a Graph "me" request fetches the user's name before the share
                    // is tried again.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        Timber.i(response.toString());
                                        // If there is no name, a JSONException posts a Facebook
                                        // login ERROR event and nothing is shared.
                                        String name = response.getJSONObject().getString("name");
                                        SharedPreferHelper.setFacebookUserName(getContext(), name);
                                        SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN,
                                                SocialEvent.Status.SUCCESS);
                                        EventBus.getDefault().post(event);
                                        //Share after login
                                        handleShareFacebook(onVideo);
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN,
                                                SocialEvent.Status.ERROR);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Only the id and name fields are asked for.
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Timber.i( "LoginManager onCancel");
                    SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN,
                            SocialEvent.Status.CANCEL);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(FacebookException e) {
                    Timber.i( "LoginManager onError");
                    SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN,
                            SocialEvent.Status.ERROR);
                    EventBus.getDefault().post(event);
                }
            });
            // The callback was set just before this call, so the login result forwarded from
            // onActivityResult reaches it.
            mFacebookHelper.loginFacebook(this);
        }
    }

    public void handleShareTwitter(final OnlineVideo onVideo) {
        if (onVideo == null) {
            return;
        }
        // Shares the play URL when a session exists; otherwise it logs in first and calls itself
        // again on success.
        if (mTwitterHelper.isLogged()) {
            mTwitterHelper.shareUrlTwitter(onVideo.getUrlPlay());
        } else {
            mTwitterHelper.loginTwitter(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // The share runs before the user name is saved and the login success event is
                    // posted.
                    handleShareTwitter(onVideo);

                    //Save user name
                    SharedPreferHelper.setTwitterUserName(getContext(), result.data.getUserName());
                    SocialEvent event = new SocialEvent(SocialEvent.Type.TWITTER, SocialEvent.Action.LOGIN,
                            SocialEvent.Status.SUCCESS);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void failure(TwitterException e) {
                    // On a failed login no share happens; only an error event is posted.
                    SocialEvent event = new SocialEvent(SocialEvent.Type.TWITTER, SocialEvent.Action.LOGIN,
                            SocialEvent.Status.ERROR);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Implemented by the owner of this fragment and set through setListener.
     */
    public interface TabOnlineVideoFragmentCallBack {
        public void loadFail();
    }
}

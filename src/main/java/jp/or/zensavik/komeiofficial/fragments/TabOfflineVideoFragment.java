/*
 * Lists downloaded videos read from the offline video database and handles each item's menu:
 * delete, play, and share the video's play URL on Facebook or Twitter. The adapter's menu
 * callbacks pass only a video ID, which the delete, play and share handlers look up again in the
 * database, doing nothing if no row is found. Sharing logs the user in first when needed, stores
 * the social user name, posts a SocialEvent on the EventBus with the login outcome and retries the
 * share. Results from the login and share screens reach the social helpers through
 * onActivityResult, routed by request code. Pull-to-refresh only asks the listener to reload.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import io.realm.RealmResults;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.OfflinePlayerActivity;
import jp.or.zensavik.komeiofficial.adapters.OfflineVideosAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.FileHelper;
import jp.or.zensavik.komeiofficial.helper.common.FacebookHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.TwitterHelper;
import jp.or.zensavik.komeiofficial.helper.database.OfflineVideoDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TabOfflineVideoFragment extends BaseFragment {

    private static final String TAG = "TabOfflineVideoFragment";
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRcvList;
    private View mRootView;
    private OfflineVideosAdapter mRealmVideoAdapter;
    private RealmResults<OfflineVideo> mVideoList;
    /**
     * Notified on pull-to-refresh; when it is null, a refresh only stops the spinner.
     */
    private TabOfflineVideoFragmentCallBack mListener;
    private boolean mIsCanClose = true;
    private TwitterHelper mTwitterHelper;
    private FacebookHelper mFacebookHelper;

    public void setListener(TabOfflineVideoFragmentCallBack listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built in onCreate, before the view exists, because the share handlers
        // call them without a null check and onActivityResult forwards results to them.
        mFacebookHelper = new FacebookHelper(getContext());
        mTwitterHelper = new TwitterHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_list_download, container, false);
        initView();
        return mRootView;
    }

    public void onBackPress() {

    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; any reloading is left to the listener rather
                // than done here.
                mSwipeRefresh.setRefreshing(false);
                if (mListener != null) {
                    mListener.reload();
                }
            }
        });

        mRcvList = (RecyclerView) mRootView.findViewById(R.id.rcv_list);
        mRcvList.setItemAnimator(new DefaultItemAnimator());
        mRcvList.setHasFixedSize(false);
        mRcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Deleting only touches the database and files; this fragment never modifies mVideoList or
        // notifies the adapter itself.
        mVideoList = OfflineVideoDBHelper.getInstance(getContext()).getAllObject();
        mRealmVideoAdapter = new OfflineVideosAdapter(getContext(), mVideoList);
        mRealmVideoAdapter.setListener(new OfflineVideosAdapter.MenuListener() {
            @Override
            public void OnDelete(int videoId) {
                // Menu actions pass only an ID, so the row is fetched again; a row removed in the
                // meantime yields null and the action is skipped.
                OfflineVideo video = OfflineVideoDBHelper.getInstance(getContext()).getObjectByID(videoId);
                if (video != null) {
                    handleDeleteVideo(video);
                }
            }

            @Override
            public void OnShareFacebook(int videoId) {
                handleShareFacebook(videoId);
            }

            @Override
            public void OnShareTwitter(int videoId) {
                handleShareTwitter(videoId);
            }

            @Override
            public void OnPresent(int videoId) {
                OfflineVideo video = OfflineVideoDBHelper.getInstance(getContext()).getObjectByID(videoId);
                if (video != null) {
                    handlePlayVideo(video);
                }
            }

            @Override
            public void OnCopyLink(int videoId) {

            }
        });
        mRcvList.setAdapter(mRealmVideoAdapter);
    }


//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
// Handle Menu Actions
//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void handleDeleteVideo(OfflineVideo video) {
        // Without storage permission only the request is made, and the user has to delete again.
        // Both files are removed, even when the video file is already gone, and so is the database
        // record.
        if (PermissionChecker.haveStorePermission(getContext())) {
            FileHelper.deleteFileByAbsolutePath(video.getVideoFile());
            FileHelper.deleteFileByAbsolutePath(video.getThumbFile());
            OfflineVideoDBHelper.getInstance(getContext()).removeObject(video);
        } else {
            PermissionChecker.requestStorePermission(getActivity());
        }
    }

    private void handlePlayVideo(OfflineVideo offlineVideo) {
        Intent intent = new Intent(getContext(), OfflinePlayerActivity.class);
        // The player receives the video through the object returned by getDataPlayer, not through
        // Intent extras, so it must be set before startActivity.
        getDataPlayer().setOfflineVideo(offlineVideo);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both the Facebook login and share request codes go to the Facebook callback manager,
            // and the FacebookCallback installed in handleShareFacebook depends on this forwarding
            // to complete.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                if (mFacebookHelper != null) {
                    mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 140) {
                if (mTwitterHelper != null) {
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

    public boolean isCanClose() {
        return mIsCanClose;
    }

    /**
     * Implemented by the owner, whose reload runs on every pull-to-refresh.
     */
    public interface TabOfflineVideoFragmentCallBack {
        void reload();
    }


    /**
     * Shares the play URL when already logged in to Facebook. Otherwise it installs a login
     * callback, starts login and calls itself again only after the user's name has been fetched.
     * Example: a first tap while logged out runs login, then the Graph request, then this method
     * again, which shares.
     */
    public void handleShareFacebook(final int videoId) {

        OfflineVideo video = OfflineVideoDBHelper.getInstance(getContext()).getObjectByID(videoId);
        if (video == null) return;

        if (mFacebookHelper.isLogged()) {
            mFacebookHelper.shareLinkFacebook(this, video.getUrlPlay());
        } else {
            // The callback is set before loginFacebook is called, so the result forwarded through
            // onActivityResult finds it in place.
            mFacebookHelper.setFacebookCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {

                    Log.i(TAG, "LoginManager onSuccess");
                    Log.i(TAG, "Info " + loginResult.getAccessToken().getUserId());
                    Log.i(TAG, "LoginManager onSuccess");
                    // After login the user's name is fetched with a Graph "me" request limited to
                    // the id and name fields; the share waits for this asynchronous call to
                    // finish.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        Log.i("Response", response.toString());
                                        // If the response has no name, getString throws
                                        // JSONException, which posts an ERROR event and skips the
                                        // share even though login succeeded.
                                        String name = response.getJSONObject().getString("name");
                                        SharedPreferHelper.setFacebookUserName(getContext(), name);
                                        SocialEvent mEvent = new SocialEvent(
                                                SocialEvent.Type.FACEBOOK,
                                                SocialEvent.Action.LOGIN,
                                                SocialEvent.Status.SUCCESS);
                                        EventBus.getDefault().post(mEvent);
                                        // The retry reads the video by ID again and, if isLogged
                                        // now reports true, shares instead of logging in a second
                                        // time.
                                        handleShareFacebook(videoId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        SocialEvent mEvent = new SocialEvent(
                                                SocialEvent.Type.FACEBOOK,
                                                SocialEvent.Action.LOGIN,
                                                SocialEvent.Status.ERROR);
                                        EventBus.getDefault().post(mEvent);
                                    }
                                }

                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "LoginManager onCancel");
                    // A cancelled login posts a CANCEL event and nothing is shared.
                    SocialEvent mEvent = new SocialEvent(
                            SocialEvent.Type.FACEBOOK,
                            SocialEvent.Action.LOGIN,
                            SocialEvent.Status.CANCEL);
                    EventBus.getDefault().post(mEvent);
                }

                @Override
                public void onError(FacebookException e) {
                    Log.i(TAG, "LoginManager onError");
                    SocialEvent mEvent = new SocialEvent(
                            SocialEvent.Type.FACEBOOK,
                            SocialEvent.Action.LOGIN,
                            SocialEvent.Status.ERROR);
                    EventBus.getDefault().post(mEvent);
                }
            });
            mFacebookHelper.loginFacebook(TabOfflineVideoFragment.this);
        }
    }

    /**
     * Twitter counterpart of handleShareFacebook. A logged-in user shares the play URL directly;
     * otherwise login runs, and on success this method is called again with the same ID before the
     * user name is stored and a SUCCESS event is posted. A login failure posts ERROR and nothing
     * is shared.
     */
    public void handleShareTwitter(final int id) {
        OfflineVideo video = OfflineVideoDBHelper.getInstance(getContext()).getObjectByID(id);
        if (video == null) {
            return;
        }
        if (mTwitterHelper.isLogged()) {
            mTwitterHelper.shareUrlTwitter(video.getUrlPlay());
        } else {
            mTwitterHelper.loginTwitter(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    handleShareTwitter(id);
                    SharedPreferHelper.setTwitterUserName(getContext(), result.data.getUserName());
                    SocialEvent mEvent = new SocialEvent(
                            SocialEvent.Type.TWITTER,
                            SocialEvent.Action.LOGIN,
                            SocialEvent.Status.SUCCESS);
                    EventBus.getDefault().post(mEvent);
                }

                @Override
                public void failure(TwitterException e) {
                    SocialEvent mEvent = new SocialEvent(
                            SocialEvent.Type.TWITTER,
                            SocialEvent.Action.LOGIN,
                            SocialEvent.Status.ERROR);
                    EventBus.getDefault().post(mEvent);
                }
            });
        }
    }
}

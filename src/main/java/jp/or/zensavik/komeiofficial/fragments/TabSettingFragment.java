/*
 * Runs the settings tab: a switch that saves the Wi-Fi download preference, buttons that stack Q&A
 * and about pages as child fragments over the screen, Facebook and Twitter buttons that log in or
 * out, and a button that clears the saved postcode and restarts candidate selection. Views are
 * looked up and social labels refreshed on every onStart. An EventBus subscription held from
 * onStart to onStop receives login results and rewrites the button labels. Login results arriving
 * through onActivityResult are forwarded by request code to the Facebook callback manager or the
 * Twitter helper's client. mIsCanClose records whether a child page is open.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.facebook.internal.CallbackManagerImpl;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.candidatesselection.CandidatesSelectionActivity;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.common.FacebookHelper;
import jp.or.zensavik.komeiofficial.helper.common.PushNotifyHelper;
import jp.or.zensavik.komeiofficial.helper.common.TwitterHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TabSettingFragment extends BaseFragment {
    private View mRootView;

    private Button mBtnAboutApp;
    private Button mBtnInputPostcode;
    private Button mBtnFacebookCall;
    private Button mBtnTwitterCall;
    private Button mBtnQuestionAnswer;
    private FrameLayout mLayoutWeb;
    private Switch mSwitchAutoDownload;

    private FacebookHelper mFacebookHelper;
    private TwitterHelper mTwitterHelper;
    private boolean mIsFacebookLogged;
    private boolean mIsTwitterLogged;
    /**
     * True while no child page is open: addFragment clears it, and popFragment or
     * removeFragmentView set it back.
     */
    private boolean mIsCanClose = true;
    private TabSettingFragment.Listener mListener;

    public void setListener(TabSettingFragment.Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The helpers are built once per fragment instance, not per start, so onActivityResult
        // forwards results to the same helper objects that began the login.
        mFacebookHelper = new FacebookHelper(this.getContext());
        mTwitterHelper = new TwitterHelper(this.getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop. EventBus throws if the same subscriber registers
        // twice, so moving either call breaks the next start.
        EventBus.getDefault().register(this);
        Timber.i("onStart");
        // Views are looked up again and listeners replaced on every start. initData then relabels
        // the social buttons, so the labels match the login state each time the tab returns.
        initView();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Timber.i("onStop");
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mRootView = inflater.inflate(R.layout.fragment_tab_setting, container, false);

        return mRootView;
    }

    private void initView() {
        mLayoutWeb = (FrameLayout) mRootView.findViewById(R.id.layout_setting_fragment);
        mSwitchAutoDownload = (Switch) mRootView.findViewById(R.id.switch_auto_download);
        // On the first start no listener is attached yet, so applying the saved value neither
        // writes it back nor posts the change event.
        mSwitchAutoDownload.setChecked(SharedPreferHelper.getDownloadOverWifi(getContext()));
        mSwitchAutoDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferHelper.setDownloadOverWifi(getContext(), isChecked);
                // The new value is already saved when subscribers to String events receive this
                // action string.
                EventBus.getDefault().post("action.setting.download.over.wifi");
            }
        });

        mBtnQuestionAnswer = (Button) mRootView.findViewById(R.id.btn_question_answer);
        mBtnQuestionAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening a page disables closing through addFragment. Its OnClose pops the child
                // back stack, which re-enables closing when this was the last entry.
                SettingQAFragment qaFragment = new SettingQAFragment();
                qaFragment.setListener(new SettingAboutFragment.Listener() {
                    @Override
                    public void OnClose() {
                        popFragment();
                    }
                });
                addFragment(qaFragment);
            }
        });


        mBtnAboutApp = (Button) mRootView.findViewById(R.id.btn_about_app);
        mBtnAboutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingAboutFragment aboutFragment = new SettingAboutFragment();
                aboutFragment.setListener(new SettingAboutFragment.Listener() {
                    @Override
                    public void OnClose() {
                        popFragment();
                    }
                });
                addFragment(aboutFragment);

            }
        });

        mBtnFacebookCall = (Button) mRootView.findViewById(R.id.btn_facebook_call);
        mBtnFacebookCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Facebook");
                handleFacebookCall();
            }
        });

        mBtnTwitterCall = (Button) mRootView.findViewById(R.id.btn_twitter_call);
        mBtnTwitterCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Twitter");
                handleTwitterCall();
            }
        });

        mBtnInputPostcode = (Button) mRootView.findViewById(R.id.btn_input_postcode);
        mBtnInputPostcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The saved postcode is removed before the selection activity starts. This
                // activity is finished, so going back does not return to these settings.
                SharedPreferHelper.removePostcode(getActivity());
                getActivity().startActivity(new Intent(getActivity(), CandidatesSelectionActivity.class));
                getActivity().finish();
            }
        });
    }
    private void initData(){
        mIsFacebookLogged = mFacebookHelper.isLogged();
        mIsTwitterLogged = mTwitterHelper.isLogged();
        // Logged in: the format string is filled with the user name stored in preferences. Logged
        // out: the plain login label is shown.
        if (mIsFacebookLogged){
            String facebookUserName = SharedPreferHelper.getFacebookUserName(getContext());
            mBtnFacebookCall.setText(String.format(getString(R.string.setting_facebook_format),facebookUserName));
        }else {
            mBtnFacebookCall.setText(this.getContext().getString(R.string.setting_facebook_button));
        }
        if (mIsTwitterLogged){
            String twitterUserName = SharedPreferHelper.getTwitterUserName(getContext());
            mBtnTwitterCall.setText(String.format(getString(R.string.setting_twitter_format), twitterUserName));
        }else {
            mBtnTwitterCall.setText(this.getContext().getString(R.string.setting_twitter_button));
        }

    }
    private void handleFacebookCall() {
        // The helper is asked directly instead of using mIsFacebookLogged, which is only set in
        // initData and does not follow later toggles.
        if(mFacebookHelper.isLogged()){
            mFacebookHelper.logoutFacebook();
            // Logout relabels the button at once, because onMessageEvent handles only login
            // successes.
            mBtnFacebookCall.setText(getString(R.string.setting_facebook_button));
        }else {
                // The login result comes back through onActivityResult. The label changes only
                // when a Facebook LOGIN SUCCESS SocialEvent reaches onMessageEvent.
                mFacebookHelper.loginFacebook(this);
        }
    }

    private void handleTwitterCall() {

        if (mTwitterHelper.isLogged()) {
            mTwitterHelper.logoutTwitter();
            mBtnTwitterCall.setText(getString(R.string.setting_twitter_button));
        }else {
            // The username is stored before the event is posted, and onMessageEvent then shows it
            // on the button.
            mTwitterHelper.loginTwitter(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Timber.d("Logged with twitter");
                    String userName = result.data.getUserName();
                    SharedPreferHelper.setTwitterUserName(getContext(), userName);
                    SocialEvent event = new SocialEvent(SocialEvent.Type.TWITTER, SocialEvent.Action.LOGIN, SocialEvent.Status.SUCCESS);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void failure(TwitterException exception) {
                    // onMessageEvent ignores an ERROR event, so the button keeps its login label
                    // after a failed login.
                    Timber.d("Failed login with twitter");
                    SocialEvent event = new SocialEvent(SocialEvent.Type.TWITTER, SocialEvent.Action.LOGIN, SocialEvent.Status.ERROR);
                    EventBus.getDefault().post(event);
                }
            });
        }

    }

    private void handleRegisterPushNotify(boolean isChecked) {
        if (isChecked) {
            SharedPreferHelper.setPushNotify(getContext(), true);
            PushNotifyHelper.registerPushNotify(getContext());
            PushNotifyHelper.registerInfo(getContext());
        } else {
            SharedPreferHelper.setPushNotify(getContext(), false);
            PushNotifyHelper.unregisterPushNotify(getContext());
            PushNotifyHelper.registerInfo(getContext());

        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only the Facebook Login and Share codes and 140 are routed. Other codes stop after
            // the super call. Any exception thrown while forwarding is caught here and not
            // rethrown.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                // The null checks skip forwarding if a result arrives before onCreate has built
                // the helpers.
                if (mFacebookHelper != null) {
                    mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 140) {
                if (mTwitterHelper != null) {
                    this.mTwitterHelper.getClient().onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                if (mFacebookHelper != null) {
                    mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void removeFragmentView() {
        // The flag is set first, so closing is allowed even when the stack is already empty and
        // popFragment changes nothing.
        mIsCanClose = true;
        popFragment();
    }

    private void addFragment(BaseFragment fragment){

        // Each call pushes one back stack entry. The page in layout_setting_fragment is replaced,
        // and popFragment can restore the previous one.
        mIsCanClose = false;
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.layout_setting_fragment, fragment);
        ft.addToBackStack("optional tag");
        ft.commit();
    }

    private void popFragment(){
        FragmentManager fm = getChildFragmentManager();
        // The count is read before the pop. With two pages pushed the count is 2, so one pop
        // leaves the flag false. With one page the count is 1, so the flag turns true and the pop
        // empties the stack. With zero pages nothing happens.
        if (fm.getBackStackEntryCount() > 0) {
            if (fm.getBackStackEntryCount() == 1){
                mIsCanClose = true;
            }
            fm.popBackStack();
        }
    }

    /**
     * Returns false while a page pushed by addFragment is still on the child back stack.
     */
    public boolean isCanClose(){
        return mIsCanClose;

    }

    public interface Listener{
        void OnClose();
    }

    /**
     * Delivery happens on the main thread, so button text is set directly. The null checks cover
     * an event that arrives between register and initView in onStart. Any event other than a
     * Facebook or Twitter LOGIN SUCCESS, including errors, leaves the labels unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent( SocialEvent event ){
        if (event.getType() == SocialEvent.Type.FACEBOOK && event.getAction() == SocialEvent.Action.LOGIN && event.getStatus() == SocialEvent.Status.SUCCESS){
            if (mBtnFacebookCall != null){
                // The name is read from preferences at delivery time, so it must be stored before
                // the event is posted.
                mBtnFacebookCall.setText(String.format(getString(R.string.setting_facebook_format),SharedPreferHelper.getFacebookUserName(getContext())));
            }
        } else if (event.getType() == SocialEvent.Type.TWITTER && event.getAction() == SocialEvent.Action.LOGIN && event.getStatus() == SocialEvent.Status.SUCCESS && mBtnTwitterCall != null) {
            mBtnTwitterCall.setText(String.format(getString(R.string.setting_twitter_format), SharedPreferHelper.getTwitterUserName(getContext())));
        }
    }

    public void onBackPress() {

    }
}

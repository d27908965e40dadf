/*
 * Wraps Facebook login, logout and link sharing, and reports outcomes to the rest of the app as
 * SocialEvent posts on the default EventBus rather than through return values. The constructor
 * initializes the SDK, creates a CallbackManager and registers the login callback with the
 * LoginManager singleton. The host activity or fragment must forward its activity results to
 * getCallbackManager() for login callbacks and fragment share callbacks to fire. A successful
 * login starts an asynchronous Graph request, and its result decides whether LOGIN SUCCESS or
 * ERROR is posted.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.events.SocialEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FacebookHelper {
    /**
     * Used only to show toasts in the fragment-share callbacks.
     */
    private Context mContext;
    private CallbackManager mCallbackManager;
    /**
     * Starts as the event-posting login callback built in init; setFacebookCallback can replace
     * it.
     */
    private FacebookCallback mFacebookCallback;

    /**
     * Keeping the no-argument constructor private forces callers to supply a context, which init
     * needs.
     */
    @SuppressWarnings("unused")
    private FacebookHelper(){}

    public FacebookHelper(Context context){
        init(context);
    }

    private void init(Context context){
        mContext = context;
        // The SDK has to be initialized before the CallbackManager and LoginManager below are
        // used.
        FacebookSdk.sdkInitialize(context);
        mCallbackManager = CallbackManager.Factory.create();
        mFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Timber.i("LoginManager onSuccess");
                Timber.i("Info " +loginResult.getAccessToken());

                Timber.i("LoginManager onSuccess");

                // After login, the user's name is fetched with a Graph "me" request. LOGIN SUCCESS
                // is posted only after the name is stored, so subscribers can read it from
                // preferences. If the request fails or the response has no name, ERROR is posted
                // even though login itself succeeded.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            Timber.i("Response" + response.toString());
                            if (response.getJSONObject() == null) {
                                throw new JSONException("no user: " + response.getError());
                            }
                            String name = response.getJSONObject().getString("name");
                            // context here is the init parameter captured by the anonymous class;
                            // it is the same object stored in mContext.
                            SharedPreferHelper.setFacebookUserName(context, name);

                            final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN, SocialEvent.Status.SUCCESS);
                            EventBus.getDefault().post(event);
                        } catch (JSONException e) {
                            e.printStackTrace();

                            final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN, SocialEvent.Status.ERROR);
                            EventBus.getDefault().post(event);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph response to id and name; only name is read.
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                // executeAsync returns at once, so onSuccess finishes before the name is stored
                // and LOGIN SUCCESS is posted.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Timber.i("LoginManager onCancel");

                final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN, SocialEvent.Status.CANCEL);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(FacebookException error) {
                Timber.i("LoginManager onError");
                final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.LOGIN, SocialEvent.Status.ERROR);
                EventBus.getDefault().post(event);
            }
        };
        // LoginManager is a process-wide singleton, and each new helper registers its own
        // CallbackManager with it. Login results reach only the CallbackManager that the activity
        // result is forwarded to.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
    }

    /**
     * Web login only, never the native Facebook app, asking for the publish permission. The
     * outcome arrives through the registered callback once the activity result is forwarded.
     */
    public void loginFacebook(Activity activity){
        List<String> stringList = new ArrayList<>();
        stringList.add("publish_actions");
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logInWithPublishPermissions(activity, stringList);
    }

    /**
     * Same as the activity overload, but the login result is delivered to the fragment's
     * onActivityResult.
     */
    public void loginFacebook(Fragment fragment){
        List<String> stringList = new ArrayList<>();
        stringList.add("publish_actions");
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logInWithPublishPermissions(fragment, stringList);
    }

    public void logoutFacebook(){
        Timber.i("Logout");
        LoginManager.getInstance().logOut();
    }

    public CallbackManager getCallbackManager(){
        return mCallbackManager;
    }
    /**
     * Registering again on the same CallbackManager replaces the default callback. Afterwards
     * login outcomes go only to the given callback, and no SocialEvent is posted unless that
     * callback posts one.
     */
    public void setFacebookCallback(FacebookCallback facebookCallback){
        this.mFacebookCallback = facebookCallback;
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
    }

    /**
     * True whenever the SDK holds a current access token; the token's expiry and granted
     * permissions are not checked.
     */
    public boolean isLogged(){
        if(AccessToken.getCurrentAccessToken() != null){
            Timber.i(AccessToken.getCurrentAccessToken().getUserId());
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Static and registers no callback, so the share outcome produces no event or toast. A null
     * activity or link makes the call do nothing.
     */
    public static void shareLinkFacebook(Activity activity, String shareLink){
        if(activity == null || shareLink == null){
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Registers the share callback on this helper's CallbackManager on every call. The fragment
     * must forward activity results for the toasts and SHARE events to appear.
     */
    public void shareLinkFacebook(Fragment fragment, String shareLink){
        if(fragment == null || shareLink == null){
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).build();
        ShareDialog shareDialog = new ShareDialog(fragment);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>(){
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_share_facebook_success), Toast.LENGTH_SHORT).show();

                final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.SHARE, SocialEvent.Status.SUCCESS);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCancel() {
                final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.SHARE, SocialEvent.Status.CANCEL);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_share_facebook_failure), Toast.LENGTH_SHORT).show();

                final SocialEvent event = new SocialEvent(SocialEvent.Type.FACEBOOK, SocialEvent.Action.SHARE, SocialEvent.Status.ERROR);
                EventBus.getDefault().post(event);
            }
        });
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
}

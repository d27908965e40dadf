/*
 * Wraps Twitter Kit sign-in, session checks, sign-out and the tweet composer for one activity.
 * loginTwitter starts authorization through the client built in the constructor. isLogged and
 * logoutTwitter read or clear the shared active session in TwitterCore. shareUrlTwitter opens the
 * composer only once a session exists, so login must finish before sharing does anything.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterHelper {
    private static final String TAG = "TwitterHelper";

    private Activity mActivity;
    private TwitterAuthClient mClient;
    private String mShareUrl;

    private TwitterHelper() {
    }

    public TwitterHelper(Activity activity) {
        this.mActivity = activity;
        mClient = new TwitterAuthClient();
    }

    public void loginTwitter(Callback<TwitterSession> callback) {
        mClient.authorize(mActivity, callback);
    }

    /**
     * Exposed so the hosting activity can pass its onActivityResult to this same client, which is
     * how the authorize callback gets its result.
     */
    public TwitterAuthClient getClient() {
        return mClient;
    }

    public boolean isLogged() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
    }

    public void logoutTwitter() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * Returns silently, without prompting login, in two cases: when URL rejects the string (for
     * example one with no scheme, which throws MalformedURLException) and when no session is
     * active. Otherwise the composer text is the string exactly as given.
     */
    public void shareUrlTwitter(String url) {
        mShareUrl = url;
        URL mUrl = null;
        try {
            mUrl = new URL(mShareUrl);
        } catch (MalformedURLException e) {
            // nothing to do
        }
        if (mUrl == null) {
            return;
        }
        if (!isLogged()) {
            return;
        }

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        Intent intent = new ComposerActivity.Builder(mActivity)
                .session(session)
                .text(mShareUrl)
                .createIntent();
        mActivity.startActivity(intent);
    }
}

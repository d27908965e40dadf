// Stand-in for Twitter Kit's TwitterCore: holds the session manager.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    /**
     * Real kit throws before Twitter.initialize; this stub never.
     */
    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}

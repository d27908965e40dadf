// Stand-in for Twitter Kit's Twitter entry point (sign-in service; nothing connects to Twitter here).
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static Context appContext;

    private Twitter() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}

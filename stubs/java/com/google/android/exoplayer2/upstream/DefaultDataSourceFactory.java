// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (nothing is read here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.context = context;
        this.userAgent = userAgent;
    }
}

// Stand-in for ExoPlayer 2's TransferListener (transfer observer type; nothing is transferred here).
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}

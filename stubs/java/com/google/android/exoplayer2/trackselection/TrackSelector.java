// Stand-in for ExoPlayer 2's TrackSelector (no track is chosen here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}

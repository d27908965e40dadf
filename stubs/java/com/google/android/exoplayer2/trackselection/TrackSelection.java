// Stand-in for ExoPlayer 2's TrackSelection (track choice type; no track is chosen here).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}

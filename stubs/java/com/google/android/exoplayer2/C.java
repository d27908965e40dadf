// Stand-in for ExoPlayer 2's C constants (only the one the app reads).
package com.google.android.exoplayer2;

public final class C {
    /** Marks an unset index, such as a window index that was never captured. */
    public static final int INDEX_UNSET = -1;

    private C() {
    }
}

// Stand-in for ExoPlayer 2's BandwidthMeter (nothing is measured here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}

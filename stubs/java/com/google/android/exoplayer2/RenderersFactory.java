// Stand-in for ExoPlayer 2's RenderersFactory (no renderer is built here).
package com.google.android.exoplayer2;

public interface RenderersFactory {
}

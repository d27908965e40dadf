// Stand-in for ExoPlayer 2's ExtractorsFactory (container parsing type; nothing is parsed here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}

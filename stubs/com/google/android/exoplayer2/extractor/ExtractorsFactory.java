// Stand-in for ExoPlayer r2.0.x (it decodes nothing): makes the container readers of an ExtractorMediaSource; there
// are none here.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {

    Object[] createExtractors();
}

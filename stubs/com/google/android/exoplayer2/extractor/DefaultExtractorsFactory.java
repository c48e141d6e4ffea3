// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the default container readers; there are none here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    @Override
    public Object[] createExtractors() {
        return new Object[0];
    }
}

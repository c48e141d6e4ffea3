// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the default track selector; it selects nothing.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}

// Stand-in for ExoPlayer r2.0.x (it decodes nothing): a choice of tracks to play; none is ever made.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}

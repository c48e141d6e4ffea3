// Stand-in for ExoPlayer r2.0.x (it decodes nothing): picks the tracks a player renders; nothing is rendered.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}

// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the buffering policy handed to a new player; nothing is buffered.
package com.google.android.exoplayer2;

public interface LoadControl {
}

// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the error a player reports when its media can't be loaded.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

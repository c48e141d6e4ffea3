// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the reader of media data and its factory; the player fetches
// the media itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}

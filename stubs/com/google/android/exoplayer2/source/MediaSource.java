// Stand-in for ExoPlayer r2.0.x (it decodes nothing): what a player is prepared with: the URI that it fetches.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** The media this source plays; tests read from it what is playing. */
    Uri getUri();

    void releaseSource();
}

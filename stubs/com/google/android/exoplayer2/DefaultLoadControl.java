// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the default buffering policy; it has no settings.
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}

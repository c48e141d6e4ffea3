// Stand-in for ExoPlayer r2.0.x (it decodes nothing): the type of a listener parameter; no timeline is ever reported.
package com.google.android.exoplayer2;

public abstract class Timeline {
}

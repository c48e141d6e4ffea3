// Stand-in for ExoPlayer r2.0.x (it decodes nothing): a bandwidth meter; nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}

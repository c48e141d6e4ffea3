/*
 * Keeps the full-screen player's lifecycle, position saving and error dialogs, but replaces the
 * HLS source with an extractor-based source, so a single media file given by URI can be played.
 */
package de.belvonia.livestream.fragments;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.belvonia.livestream.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fullscreen_fragment)
public class FullScreenLocalVideoFragment extends FullScreenFragment {

    @Override
    public MediaSource getMediaSource(DefaultBandwidthMeter bandwidthMeter, String url) {
        DataSource.Factory dataSourceFactory
                = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "DRF TV"), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.createExtractors();
        // ExtractorMediaSource detects the container format with the factory's extractors. The
        // null handler and listener mean no load events are reported.
        return new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
    }
}

/*
 * Plays an HLS stream full screen with ExoPlayer, starting from the position and play state given
 * as fragment arguments. afterView builds the player on first display. onPause saves the position
 * and play state to preferences and releases everything, and onResume then rebuilds the player
 * from those saved values. A spinner follows buffering, playback or setup errors open a dialog,
 * and the view's full-screen control leaves through the back action. Subclasses can override
 * getMediaSource to play other kinds of media.
 */
package de.belvonia.livestream.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.utils.PreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fullscreen_fragment)
public class FullScreenFragment extends Fragment {

    @FragmentArg
    String mVideoUrl;
    /**
     * Start position in milliseconds. After a pause it is replaced by the value saved in
     * preferences.
     */
    @FragmentArg
    long mVideoPosition;
    @FragmentArg
    boolean isPlaying;

    @ViewById(R.id.fullscreen_video_view)
    MySimpleExoPlayerView mPlayerView;
    @ViewById(R.id.video_clip_detail_fragment_loading_spinner)
    CustomSpinner mSpinner;

    /**
     * A null player means none is running, and both afterView and onResume use that as the signal
     * to build one.
     */
    private SimpleExoPlayer mPlayer;
    private MediaSource source;

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // Position and play state must be read before release, which tears the player down.
            PreferenceUtils.setVideoPositionFullscreen(getActivity(), mPlayer.getCurrentPosition());
            PreferenceUtils.setVideoIsPlayingFullscreen(getActivity(), mPlayer.getPlayWhenReady());
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
        if (source != null) {
            // The source is dropped too, so the next build makes a fresh one.
            source.releaseSource();
            source = null;
        }
    }

    @AfterViews
    public void afterView() {
        if (mPlayerView != null) {
            // The controls stay hidden until setup succeeds and turns them on.
            mPlayerView.setUseController(false);
        }
        if (mPlayer == null) {
            initVideoPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer == null) {
            // The fragment arguments only hold the first start values, so resume uses what onPause
            // saved.
            mVideoPosition = PreferenceUtils.getVideoPositionFullScreen(getActivity());
            isPlaying = PreferenceUtils.getVideoFullscreenIsPlaying(getActivity());
            initVideoPlayer();
        }
    }

    /**
     * Does nothing until the view exists. Any failure releases a partly built player and shows a
     * dialog instead of throwing.
     */
    private void initVideoPlayer() {
        try {
            if (mPlayerView != null) {
                if (mVideoUrl == null) {
                    // Thrown only to reach the catch block's dialog.
                    throw new Exception("VideoUrl ist null.");
                }
                Handler mainHandler = new Handler();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
                LoadControl loadControl = new DefaultLoadControl();
                mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);
                mPlayerView.setPlayer(mPlayer);
                source = getMediaSource(bandwidthMeter, mVideoUrl);
                mPlayer.prepare(source);
                // Seeks to the start position, then restores whether playback was running instead
                // of always starting it.
                mPlayer.seekTo(mVideoPosition);
                mPlayer.setPlayWhenReady(isPlaying);
                if (mPlayerView != null) {
                    mPlayerView.setFullscreenOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Leaving full screen is done through the activity's back action.
                            getActivity().onBackPressed();
                        }
                    });
                }
                mPlayer.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object o) {

                    }

                    @Override
                    public void onLoadingChanged(boolean b) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // The spinner shows only while buffering; ready, ended and idle states all
                        // hide it.
                        if (mSpinner != null) {
                            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                mSpinner.setVisibility(View.VISIBLE);
                            } else {
                                mSpinner.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Skipped when the fragment has no activity any more, since the error can
                        // arrive after it is detached.
                        if (getActivity() != null) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Fehler beim Abspielen!")
                                    .setMessage("Beim Abspielen des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                // The button only closes the dialog.
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                }
                                            }).create().show();
                        }
                    }
                });
                mPlayerView.setUseController(true);
            }
        } catch (Exception ex) {
            // The player may already have been created when the failure happened. Clearing it lets
            // onResume try again.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            new AlertDialog.Builder(getActivity()).setTitle("Video konnte nicht gestartet werden!").setMessage("Beim Laden des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.").setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).create().show();
        }
    }

    /**
     * Builds an HLS source over an HTTP data source whose user agent comes from Util.getUserAgent
     * with the app name given. The null handler and listener mean no load events are reported.
     */
    public MediaSource getMediaSource(DefaultBandwidthMeter bandwidthMeter, String url) {
        DataSource.Factory dataSourceFactory
                = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "DRF TV"), bandwidthMeter);
        return new HlsMediaSource(Uri.parse(url), dataSourceFactory, null, null);
    }

}

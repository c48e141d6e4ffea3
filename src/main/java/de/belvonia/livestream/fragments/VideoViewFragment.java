/*
 * Shows one video from a URI argument inside a fragment. A thumbnail and a tinted play button
 * cover the player until the user taps play; then an ExoPlayer is built and bound to the view.
 * Position and play state live in fields that Icepick keeps across recreation. onPause stores them
 * and frees the player, and onResume rebuilds it from those fields or from preferences. A
 * fullscreen tap hands position and state to another activity through intent extras, and any
 * exception during player setup shows a dialog and brings the placeholder back.
 */
package de.belvonia.livestream.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.FullScreenActivity_;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.utils.FileUtility;
import de.belvonia.livestream.utils.PreferenceUtils;

import icepick.Icepick;
import icepick.State;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.video_view_fragment)
public class VideoViewFragment extends CustomBaseFragment {

    /**
     * Together with the thumbnail this button forms the placeholder. onResume reads its visibility
     * to tell whether playback had been started before a pause.
     */
    @ViewById(R.id.video_view_fragment_play_button_icon)
    ImageView mPlayButton;

    /**
     * Null until views are bound and null again after the view is destroyed, which is why the code
     * checks it before use.
     */
    @ViewById(R.id.video_view_fragment_video_view)
    MySimpleExoPlayerView mVideoView;

    @ViewById(R.id.video_view_fragment_thumbnail)
    ImageView mVideoViewThumbnail;

    @ViewById(R.id.video_view_fragment_video_container)
    FrameLayout mVideoViewContainer;

    /**
     * Comes in as a fragment argument and is also saved with the instance state. When it is null,
     * initVideoPlayer takes its error path and initVideoContainer sets no thumbnail.
     */
    @State
    @FragmentArg
    Uri mVideoURI;

    /**
     * Restored play state and position in milliseconds. A time of 0 means no saved position, so
     * initVideoPlayer starts from the beginning and plays at once.
     */
    @State
    protected boolean isPlaying = false;
    @State
    protected long time = 0L;

    /**
     * Both are set only between a successful initVideoPlayer and the next onPause, and are null
     * otherwise.
     */
    protected SimpleExoPlayer player = null;
    protected MediaSource source = null;

    @AfterViews
    protected void afterViews() {
        if (mVideoView != null) {
            // Controls stay off until a player is set up, so the placeholder's play button is the
            // only way to start.
            mVideoView.setUseController(false);
        }
        initVideoContainer();

        // The multiply part zeroes every color channel and the add part supplies the app color, so
        // each visible pixel of the icon takes exactly that color.
        ColorFilter filter = new LightingColorFilter(0xFF000000, getResources().getColor(R.color.color_drf));
        mPlayButton.setColorFilter(filter);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // Restores the fields marked @State from what onSaveInstanceState wrote.
        Icepick.restoreInstanceState(this, instanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume at the position handed back from the full screen player
        long preferenceVideoPosition = PreferenceUtils.getVideoPositionFullScreen(getActivity());
        // Only a positive position counts as a handoff from full screen. Both preferences are
        // reset so a later resume does not apply them again. Without a handoff a player is built
        // here only if playback was started before the pause (the placeholder is hidden).
        if (preferenceVideoPosition > 0L) {
            // For example, a stored position of 42000 resumes at 42 seconds with the play state
            // reported by full screen.
            time = preferenceVideoPosition;
            isPlaying = PreferenceUtils.getVideoFullscreenIsPlaying(getActivity());
            PreferenceUtils.setVideoIsPlayingFullscreen(getActivity(), false);
            PreferenceUtils.setVideoPositionFullscreen(getActivity(), 0L);
            initVideoPlayer();
        } else if (mPlayButton != null && mPlayButton.getVisibility() != View.VISIBLE) {
            initVideoPlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player and source are released on every pause and set to null, so later code sees
        // that no player exists. Position and play state are kept first for onResume and the
        // saved state.
        if (player != null) {
                time = player.getCurrentPosition();
                isPlaying = player.getPlayWhenReady();
                player.release();
                player = null;
        }
        if (source != null) {
            source.releaseSource();
            source = null;
        }
    }

    @Click(R.id.video_view_fragment_play_button_icon)
    void onButtonClickedPlay() {
        // Hiding the button first also means a later onResume sees it as not visible and rebuilds
        // the player after a pause.
        showPlaceHolder(false);
        initVideoPlayer();
    }

    /**
     * true shows both the thumbnail and the play button, and false removes both with GONE. Each
     * view is checked because it may already be cleared.
     */
    public void showPlaceHolder(boolean showThumbnail) {
        if (showThumbnail) {
            if (mVideoViewThumbnail != null) {
                mVideoViewThumbnail.setVisibility(View.VISIBLE);
            }
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mVideoViewThumbnail != null) {
                mVideoViewThumbnail.setVisibility(View.GONE);
            }
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds a player whose adaptive track selection shares one bandwidth meter with the data
     * source, prepares it with an extractor source for mVideoURI, restores the position or
     * autoplays, and wires the fullscreen button. Any exception leads to the dialog and the
     * placeholder.
     */
    private void initVideoPlayer() {
        try {
            if (mVideoView != null) {
                if (mVideoURI == null) {
                    throw new Exception("VideoUrl ist null.");
                }

                // The handler binds to the looper of the calling thread; the lifecycle and click
                // callbacks that call this method run on the main thread.
                Handler mainHandler = new Handler();

                // Measures bandwidth during playback
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                // Used by the adaptive renderers to select tracks
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);

                // Used by the ExoPlayer to select tracks for each Renderer
                TrackSelector trackSelector =
                        new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);

                // Controls buffering of media
                LoadControl loadControl = new DefaultLoadControl();

                // ExoPlayer can now be created with the following command:
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);

                mVideoView.setPlayer(player);

                // Produces DataSource instances through which media data is loaded.
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                        Util.getUserAgent(getContext(), "DRF TV"), bandwidthMeter);

                // This is the MediaSource representing the media to be played.
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                extractorsFactory.createExtractors();
                source = new ExtractorMediaSource(mVideoURI, dataSourceFactory, extractorsFactory, null, null);

                // Prepare the player with the source.
                player.prepare(source);

                // A saved position restores both the position and the play state, and without one
                // playback starts at once. For example, time 0 after a first tap autoplays, while
                // time 15000 with isPlaying false seeks to 15 seconds and waits paused.
                if (time > 0L) {
                    player.seekTo(time);
                    player.setPlayWhenReady(isPlaying);
                } else {
                    player.setPlayWhenReady(true);
                }
                if (mVideoView != null) {
                    mVideoView.setFullscreenOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player is read at click time, so the extras carry the current
                            // position. If no player exists, position 0 and not playing are sent.
                            String url = mVideoURI.getEncodedPath();
                            long posi = 0L;
                            boolean isPlaying = false;
                            if (player != null) {
                                posi = player.getCurrentPosition();
                                isPlaying = player.getPlayWhenReady();
                            }
                            Intent myIntent = new Intent(getActivity(), FullScreenActivity_.class);
                            // These four extra keys are what the fullscreen activity receives; the
                            // path is taken from the encoded form of the URI.
                            myIntent.putExtra("VideoUrl", url);
                            myIntent.putExtra("VideoPosition", posi);
                            myIntent.putExtra("VideoIsPlaying", isPlaying);
                            myIntent.putExtra("IsLocalVideo", true);
                            startActivity(myIntent);
                        }
                    });
                }

            }
            mVideoView.setUseController(true);
        } catch (Exception exception) {
            // Problems with the video URL or the internet connection end up here
            if (player != null) {
                // The player is released and dropped so it can't be reused half set up.
                player.release();
            }
            player = null;
            //Init and setup AlertDialog
            new AlertDialog.Builder(getActivity())
                    .setTitle("Video konnte nicht gestartet werden!")
                    .setMessage("Beim Laden des Videos ist ein Fehler aufgetreten. Bitte pr\u00fcfen Sie Ihre Internetverbindung.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // The button has no action of its own; pressing it only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                            //Nothing
                        }
                    })
                    .create()
                    .show();
            // With the placeholder visible again, onResume will not rebuild the player, and the
            // user can retry with the play button.
            showPlaceHolder(true);
        }
    }

    /**
     * Uses a mini-kind frame from the file path that FileUtility resolves for the URI as the
     * thumbnail view's background. Nothing is set when no URI exists.
     */
    private void initVideoContainer() {
        if (mVideoURI != null) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(FileUtility.getPath(getActivity(), mVideoURI),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            BitmapDrawable drawable = new BitmapDrawable(thumb);
            mVideoViewThumbnail.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Left empty because the fragment has nothing to reload.
     */
    @Override
    public void refresh() {

    }
}

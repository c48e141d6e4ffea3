/*
 * Plays the chosen channel's HLS livestream in a full-screen ExoPlayer view, showing a spinner
 * while it buffers. afterView looks up the URL, builds the player and records the visit. onResume
 * builds the player again and onPause releases it, with mPlayer and source shared across these
 * lifecycle callbacks and the player listener. Setup exceptions and playback errors both go to
 * handleInterruptedConnection. The first failure retries silently; a second failure within 30
 * seconds shows a dialog that offers to reconnect or leave.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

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
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_LiveTV;
import de.belvonia.livestream.fire_tv.utils.LivestreamsTV;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.utils.ChannelUtils;

import icepick.State;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_livetv_fragment)
public class LiveTvFragmentTV  extends AbstractContentFragmentTV {

    @ViewById(R.id.fire_tv_fullscreen_video_view) MySimpleExoPlayerView mPlayerView;
    @ViewById(R.id.fire_tv_fullscreen_fragment_loading_spinner) CustomSpinner mSpinner;

    /**
     * The generated Icepick class saves and restores this field, but afterView assigns it again
     * each time the views are bound.
     */
    @State protected String mVideoUrl;

    private SimpleExoPlayer mPlayer;

    private MediaSource source;

    /**
     * Only ever 0 or 1: 1 means a silent retry has happened and lastInterruptionTime holds its
     * wall-clock time in milliseconds.
     */
    private int interruptionCount = 0;
    private long lastInterruptionTime = 0;


    @AfterViews
    public void afterView() {

        mVideoUrl = LivestreamsTV.getLivestreamLink(getActivity(), ChannelUtils.getChosenChannel(getActivity()));

        // The controller stays hidden until initVideoPlayer has attached a prepared player and
        // turns it back on.
        if(mPlayerView != null)
            mPlayerView.setUseController(false);

        initVideoPlayer();

        trackSiteVisit();
    }

    @Override
    public void onPause(){
        super.onPause();

        if(mPlayer != null){
            // Playback stops before release, and both fields are nulled so the initVideoPlayer
            // call in onResume builds a fresh player instead of reusing a released one.
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }

        if(source != null){
            source.releaseSource();
            source = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        initVideoPlayer();
    }

    private void initVideoPlayer(){
        try {
            if(mPlayerView != null) {
                // Building happens only when a URL exists and either the player or the source is
                // missing. If both exist, nothing changes, and a null URL is thrown into the catch
                // block below.
                if (mVideoUrl != null && (source == null || mPlayer == null)) {

                    // The no-argument Handler binds to the calling thread's looper, which is the
                    // main thread for the lifecycle callbacks that call this method.
                    Handler mainHandler = new Handler();
                    // The same meter is passed to the adaptive track selection and to the data
                    // source factory, so that track choice is based on the throughput measured
                    // while loading.
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector =
                            new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);

                    LoadControl loadControl = new DefaultLoadControl();

                    mPlayer =
                            ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);

                    mPlayerView.setPlayer(mPlayer);

                    source = getMediaSource(bandwidthMeter, mVideoUrl);

                    // Preparing starts loading the HLS source, and setPlayWhenReady(true) makes
                    // playback begin as soon as enough data is buffered.
                    mPlayer.prepare(source);

                    mPlayer.setPlayWhenReady(true);

                    mPlayer.addListener(new ExoPlayer.EventListener() {
                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest) {

                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {

                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // The spinner is visible only in STATE_BUFFERING; idle, ready and
                            // ended all hide it.
                            if (mSpinner != null) {
                                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                    mSpinner.setVisibility(View.VISIBLE);
                                } else {
                                    mSpinner.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            // Playback errors go through the same retry rule as setup failures.
                            // The failed player is let go first, so that a retry builds a new one.
                            mPlayer.release();
                            mPlayer = null;
                            // A playback error counts as an interruption, so it is subject to the
                            // same 30-second rule as setup failures.
                            handleInterruptedConnection();
                        }

                        @Override
                        public void onPositionDiscontinuity() {

                        }

                    });

                    // The controller is enabled only after the player, source and listener are all
                    // in place.
                    mPlayerView.setUseController(true);

                } else if (mVideoUrl == null) {
                    // A player that already exists (afterView built it before the first onResume)
                    // is kept; only a missing URL goes through the catch and
                    // handleInterruptedConnection.
                    throw new Exception("VideoUrl ist null.");
                }
            }
        } catch (Exception e) {

            // Whatever was partly built is stopped, released and nulled so that the retry in
            // handleInterruptedConnection passes the null check and builds anew.
            if(mPlayer != null){
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            if(source != null){
                source.releaseSource();
                source = null;
            }

            handleInterruptedConnection();
        }
    }

    public void handleInterruptedConnection() {
        // Example: a first failure at time t finds the count at 0, so it shows a toast, sets count
        // 1 and time t, and retries. A second failure at t+10s passes the check (t+30000 >= now)
        // and opens the dialog, resetting the count. A failure at t+45s instead takes the
        // silent-retry branch again. Because the retry runs synchronously, a null URL fails twice
        // at once, giving the toast and then the dialog.
        if (interruptionCount != 0 && lastInterruptionTime + 30000 >= Calendar.getInstance().getTime().getTime()) {
            interruptionCount = 0;

            // The dialog needs an activity context, so a detached fragment shows nothing but has
            // still reset the counter.
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Fehler beim Abspielen!")
                        .setMessage("Beim Abspielen des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                        .setCancelable(false)
                        .setPositiveButton("Erneut verbinden", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The counter was reset to 0, so a failure after pressing
                                // reconnect first gets another silent retry before the dialog
                                // appears again.
                                initVideoPlayer();
                            }
                        })
                        .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The menu move happens only when the host is MainActivityTV;
                                // otherwise the button just closes the dialog.
                                if (MainActivityTV.class.isInstance(getActivity()))
                                    ((MainActivityTV) getActivity()).moveMenu(true, true, 5);
                            }
                        }).create().show();
            }
        } else {
            Toast.makeText(getActivity(), "Verbindung verloren. Es wird versucht die Verbindung wieder herzustellen.", Toast.LENGTH_LONG).show();
            interruptionCount = 1;
            lastInterruptionTime = Calendar.getInstance().getTime().getTime();
            initVideoPlayer();
        }
    }

    /**
     * Builds an HLS source for the URL whose data source uses a user agent from Util.getUserAgent
     * with the application name "DRF TV". The bandwidth meter is passed as its transfer listener;
     * the null handler and listener mean no source events are reported.
     */
    public MediaSource getMediaSource(DefaultBandwidthMeter bandwidthMeter, String url){

        DataSource.Factory dataSourceFactory;
        dataSourceFactory =
                new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(),
                        "DRF TV"), bandwidthMeter);

        MediaSource videoSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, null, null);

        return videoSource;
    }

    @Override
    public IMenuStatus getMenuStatus(MainActivityTV activityTV) {
        // The menu status is created once and kept in the inherited field, so later calls return
        // it unchanged and ignore their activity argument.
        if (menuStatus == null) {
            menuStatus = new MenuStatus_LiveTV(activityTV, this);
        }
        return menuStatus;
    }

    /**
     * Acts as a play/pause toggle by flipping playWhenReady, and does nothing while no player
     * exists, for example between onPause and onResume.
     */
    public void play() {
        if(mPlayer != null){
            if(mPlayer.getPlayWhenReady()) {
                mPlayer.setPlayWhenReady(false);
            } else {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public String getSiteNameForTracking() {
        // An empty name is returned without an activity, and trackSiteVisit treats that as a
        // reason to record nothing.
        return (getActivity() != null) ? getActivity().getResources().getString(R.string.sitename_livetv) : "";
    }

    @Override
    public void trackSiteVisit() {
        if(getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if(siteName != null && !siteName.isEmpty()) {
                TrackingUtilsTV.trackSite(getActivity(), siteName);
                // The screen event carries the chosen channel, so visits are recorded per channel.
                TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName, ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }
}

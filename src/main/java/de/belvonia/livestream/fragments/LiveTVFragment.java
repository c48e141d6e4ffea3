/*
 * Plays the live stream of the currently chosen channel in an ExoPlayer view, above a child
 * suggestion list, with a share button and a title. Once views are bound, afterViews installs the
 * list, resolves the stream link, sizes the video container and tints the share icon and divider.
 * onResume calls startVideo only while fragmentIsActive is true. startVideo throws away any
 * previous player and builds a new HLS player for the channel chosen at that moment. onPause only
 * pauses; onDestroy releases both the player and its source. mStreamURL also survives recreation
 * through Icepick, but afterViews and startVideo both re-resolve it.
 */
package de.belvonia.livestream.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.FullScreenActivity_;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Livestreams;
import de.belvonia.livestream.utils.ShareUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import icepick.Icepick;
import icepick.State;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The Class LiveTVFragment.
 */
@EFragment(R.layout.live_tv_fragment)
public class LiveTVFragment extends CustomBaseFragment {
    /**
     * The m sharen button.
     */
    @ViewById(R.id.live_tv_share_icon)
    ImageView mSharenButton;

    /**
     * Shown while the player reports buffering and hidden in every other playback state; the
     * listener added in startVideo switches it.
     */
    @ViewById(R.id.live_tv_fragment_loading_spinner)
    CustomSpinner mLoadingSpinner;

    /**
     * Its controller stays off until startVideo has attached and prepared a player without error.
     */
    @ViewById(R.id.live_tv_fragment_video_view)
    MySimpleExoPlayerView mVideoView;

    @ViewById(R.id.colored_divider_line)
    View colored_divider_line;

    /**
     * The m video container.
     */
    @ViewById(R.id.live_tv_fragment_video_container)
    FrameLayout mVideoContainer;

    /**
     * Handed to the activity's sliding-up panel in afterViews as the panel's scrollable view.
     */
    @ViewById(R.id.live_tv_fragment_scrollview)
    ScrollView scrollView;

    /**
     * The m titel.
     */
    @ViewById(R.id.live_tv_fragment_text_title)
    TextView mTitel;

    /**
     * Stream link of the chosen channel. Icepick restores it in onCreate, but afterViews and every
     * startVideo overwrite it from the current channel choice.
     */
    @State
    protected String mStreamURL;

    /**
     * The fragment is active.
     */
    public boolean fragmentIsActive = false;

    /**
     * The suggestion fragment.
     */
    private SuggestionFragment suggestionFragment;

    /**
     * Null before the first startVideo, after onDestroy and after a failed start; each startVideo
     * releases the old player before it creates the next one.
     */
    public SimpleExoPlayer mPlayer;
    /**
     * Kept so onDestroy can release the HLS source after the player has been released.
     */
    protected  MediaSource source = null;

    /**
     * Pauses but keeps the player, so playback can continue on it; does nothing when there is no
     * player or it is already paused.
     */
    public void pauseVideo()
    {
        if(mPlayer != null && mPlayer.getPlayWhenReady())
        {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * After views.
     */
    @AfterViews
    protected void afterViews()
    {
        // getActivity is null while the fragment is detached, and the panel lookup is then
        // skipped.
        if(getActivity() != null)
        {
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.container_fragment_sliding_layout);

            if(slidingUpPanelLayout != null)
            {
                slidingUpPanelLayout.setScrollableView(scrollView);
            }
        }
        if(mVideoView != null)
        {
            // Hides the controls until startVideo has a working player to drive them.
            mVideoView.setUseController(false);
        }
        // Installs the suggestion list into its child container before the rest of the view is set
        // up.
        initList();
        // Overwrites any value restored from saved state with the link for the channel chosen now.
        mStreamURL = Livestreams.getLivestreamLink(getActivity(), ChannelUtils.getChosenChannel(getActivity()));
        initHeight();


        // LightingColorFilter multiplies each colour channel by the first value and adds the
        // second. Multiplying RGB by zero and adding the chosen colour turns every pixel of the
        // icon that colour, with its alpha unchanged.
        ColorFilter f = null;
        // In single-channel mode the tint follows the current channel's colour; otherwise a fixed
        // app colour is used.
        if(ConfigConstants.SINGLE_CHANNEL_MODUS)
            f = new LightingColorFilter(0xFF000000, getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
        else
            f = new LightingColorFilter(0xFF000000, getResources().getColor(R.color.color_drf));
        if(mSharenButton != null && f != null)
            mSharenButton.setColorFilter(f);

            // The divider gets the same colour choice as the share icon, so the two always match.
            if(colored_divider_line != null)
            {
                if(ConfigConstants.SINGLE_CHANNEL_MODUS)
                    colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
                else
                    colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }

        // startSendIntent is dispatched to a background executor by LiveTVFragment_, so the click
        // handler returns at once.
        mSharenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendIntent();
            }
        });

        // A channel named "Channel A" gives the title "Channel A Livestream"; startVideo sets the
        // same text again for the channel chosen at that time.
        mTitel.setText(ChannelUtils.getChannelName(getActivity()) + " " + "Livestream");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle on first creation leaves mStreamURL unset; otherwise the saved link is put
        // back.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds mStreamURL to the bundle after the base class has written its own state.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming plays only when the owner has marked this fragment active; otherwise the player
        // is left as onPause left it.
        if (fragmentIsActive) {
            // Searches the whole window's view tree, not just this fragment's layout, and hides
            // the channel logo while the stream is shown.
            ImageView logoview = ((ImageView) getView().getRootView().findViewById(R.id.channelLogo));
            if (logoview != null)
                logoview.setVisibility(View.GONE);

            startVideo();
        }
    }

    /**
     * On Pause. Stops Videoplayback
     */
    @Override
    public void onPause() {
        super.onPause();
        // Both null checks guard the lookup, so the title image outside this fragment is hidden
        // only while a view is attached.
        if (getView() != null) {
            if (getView().getRootView() != null) {
                ImageView liveTvTitle = ((ImageView) getView().getRootView().findViewById(R.id.live_tv_title));
                if (liveTvTitle != null)
                    liveTvTitle.setVisibility(View.GONE);
            }
        }
        // The player is only paused here; the next startVideo from onResume replaces it, or
        // onDestroy frees it.
        if(mPlayer != null)
        {
            mPlayer.setPlayWhenReady(false);
        }
    }


    /**
     * On Destroy. Stops Videoplayback
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPlayer != null)
        {
            // Stops playback before release; setting the field to null makes every later null
            // check treat playback as gone.
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
        // The source is released after the player that was using it.
        if(source != null)
        {
            source.releaseSource();
            source = null;
        }
    }

    /**
     * Gets the site name for tracking.
     *
     * @return the site name for tracking
     */
    public String getSiteNameForTracking() {
        // Returns an empty string while detached, and trackSiteVisit then records nothing.
        return getActivity() != null ? getActivity().getResources().getString(R.string.sitename_livetv) : "";
    }

    /**
     * Track site visit.
     */
    public void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();
            // An empty or missing name skips both the page visit and the screen event.
            if (siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);
                // The channel id is sent as the event label, so screen events can be split by
                // channel.
                TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName, ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

    /**
     * initalize the list.
     */
    public void initList() {
        // The instance is reused across calls, so the same list fragment is put back each time
        // afterViews runs.
        if (this.suggestionFragment == null) {
            suggestionFragment = SuggestionFragment_.builder().build();
        }

        // replace swaps out whatever fragment the container holds, so calling this again never
        // stacks two lists.
        this.getChildFragmentManager().beginTransaction().replace(R.id.container_fragment_live_tv_stream_list, this.suggestionFragment).commit();
    }

    @Override
    public void refresh() {
        // Goes through the getter, which can find the list in the child fragment manager when the
        // field is null.
        if (getSuggestionFragment() != null) {
            getSuggestionFragment().refresh();
        }
    }

    /**
     * Starts Videoplayback
     */
    public void startVideo() {
        // Re-resolved on every start, so a change of channel takes effect at the next resume.
        mStreamURL = Livestreams.getLivestreamLink(getActivity(), ChannelUtils.getChosenChannel(getActivity()));
        mTitel.setText(ChannelUtils.getChannelName(getActivity()) + " " + "Livestream");
        // The old player is stopped and released before a new one is built, so two players never
        // decode at once.
        if(mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (mVideoView != null ) {
                // A missing link is thrown into the catch block below, which shows the
                // start-failure dialog.
                if (mStreamURL == null) {
                    throw new Exception("VideoUrl ist null.");
                }
                // The handler binds to the calling thread's looper; onResume calls this method on
                // the main thread.
                Handler mainHandler = new Handler();
                // One bandwidth meter feeds both adaptive track selection and the data source, so
                // measured throughput steers which stream variant is chosen.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector = new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
                LoadControl loadControl = new DefaultLoadControl();
                mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);
                if(mVideoView != null) {
                    mVideoView.setPlayer(mPlayer);
                }
                // HTTP requests carry a user agent built from the context and a fixed app label.
                DataSource.Factory dataSourceFactory =
                        new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Example TV"), bandwidthMeter);
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                extractorsFactory.createExtractors();
                // The null handler and null listener mean this source reports no loading events.
                source =
                        new HlsMediaSource(Uri.parse(mStreamURL), dataSourceFactory, null, null);

                // prepare starts loading; setPlayWhenReady(true) then starts playback as soon as
                // enough has been buffered.
                mPlayer.prepare(source);
                mPlayer.setPlayWhenReady(true);

                if(mVideoView != null)
                    mVideoView.setFullscreenOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a player, the activity opens at position 0 in the paused
                            // state.
                            long position = 0;
                            boolean isplaying = false;
                            if (mPlayer != null) {
                                position = mPlayer.getCurrentPosition();
                                isplaying = mPlayer.getPlayWhenReady();
                            }

                            Intent i = new Intent(getActivity(), FullScreenActivity_.class);
                            i.putExtra("VideoUrl", mStreamURL);
                            i.putExtra("VideoPosition", position);
                            i.putExtra("VideoIsPlaying", isplaying);
                            // Marks the video as a network stream for the fullscreen activity.
                            i.putExtra("IsLocalVideo", false);

                            startActivity(i);
                        }
                    });
                mPlayer.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        if(mLoadingSpinner != null) {
                            // Only STATE_BUFFERING shows the spinner; idle, ready and ended all
                            // hide it.
                            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                mLoadingSpinner.setVisibility(View.VISIBLE);
                            } else {
                                mLoadingSpinner.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Playback errors only show a dialog; the player stays in place until the
                        // next startVideo or onDestroy. The dialog cannot be cancelled, and its
                        // single button just closes it.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Fehler beim Abspielen!")
                                .setMessage("Beim Abspielen des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create().show();
                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }
                });

                // Controls are enabled only after every setup step above has succeeded.
                if(mVideoView != null)
                    mVideoView.setUseController(true);
            }
        } catch (Exception e) {
            // On failure the half-built player is released and dropped, so later null checks treat
            // playback as not started.
            if(mPlayer != null)
            {
                mPlayer.release();
            }
            mPlayer = null;
            // The same dialog covers a missing link and any exception thrown while the player is
            // being built.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Video konnte nicht gestartet werden!")
                    .setMessage("Beim Laden des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Initalize the height of the videoview in portrait
     */
    private void initHeight() {
        // Aims for a 16:9 container across the full width. A width of 1080 gives 1080 / (16/9) =
        // 607.5, which rounds to 608.
        int iDisplayWidth = Utility.getDisplayWidth(getActivity());
        int iDisplayHeight = Utility.getDisplayHeight(getActivity());
        float iVideoViewHeight = iDisplayWidth / (16f / 9f);
        // The fill branch runs only when 16:9 would be taller than the display. Width 2000 with
        // height 1000 gives 1125, which is more than 1000.
        if (iDisplayHeight < iVideoViewHeight) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // Action bar height from the theme, or 0 when the theme does not define it.
            int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            // Worked case: display 1000, action bar 112 and status bar 48 give 936; a real height
            // of 1080 against a window height of 1000 then takes off 80, leaving 856.
            iVideoViewHeight = iDisplayHeight - actionBarHeight;

            // Add statusbar height
            iVideoViewHeight += Utility.getStatusBarHeight(getActivity());

            // If possible add navigationbar height
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int heightWindowSize = dm.heightPixels;

                // Only if existing Navigation Bar is visible on current screen.
                // This way separated statusbar can be handled as well
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                int heightRealSize = dm.heightPixels;

                // Real height exceeds window height only while a navigation bar takes part of the
                // screen, and only then is that difference subtracted.
                if (heightRealSize > heightWindowSize) {
                    iVideoViewHeight = iVideoViewHeight - (heightRealSize - heightWindowSize);
                }
            }
        }

        // Changes the container's existing layout params in place; no new params object is set on
        // the view.
        ViewGroup.LayoutParams paramsThumbnailView = mVideoContainer.getLayoutParams();
        paramsThumbnailView.height = Math.round(iVideoViewHeight);
    }

    /**
     * Start send intent.
     */
    @Background
    public void startSendIntent() {
        // Runs on a background thread through LiveTVFragment_ and shares the web page that matches
        // the chosen channel.
        ShareUtils.onShareClickForLiveStream(getActivity(), getWebSiteUrl());
    }

    /**
     * Gets the web site url.
     *
     * @return the web site url
     */
    public String getWebSiteUrl() {
        String url = "";
        // Maps channel ids to share pages; any unknown id falls back to the same page as the first
        // channel.
        switch (ChannelUtils.getChosenChannel(getActivity())) {
            case "drf1":
                url = "http://tv-network.example/livestreams/channel_one.jsp";
                break;
            case "wwtv":
                url = "http://tv-network.example/livestreams/channel_two.jsp";
                break;
            case "tvm":
                url = "http://tv-network.example/livestreams/channel_three.jsp";
                break;
            default:
                url = "http://tv-network.example/livestreams/channel_one.jsp";
                break;
        }

        return url;
    }

    /**
     * Gets the suggestion fragment.
     *
     * @return the suggestion fragment
     */
    public SuggestionFragment getSuggestionFragment() {
        // When the field is null, for example after recreation restored the child but not the
        // field, the list is searched in the child fragment manager. The last matching fragment
        // wins and is cached in the field.
        if (suggestionFragment == null) {
            List<Fragment> frags = getChildFragmentManager().getFragments();
            for (int i = 0; i < frags.size(); i++) {
                if (frags.get(i) instanceof SuggestionFragment) {
                    suggestionFragment = ((SuggestionFragment) frags.get(i));
                }
            }
        }
        return suggestionFragment;
    }
}

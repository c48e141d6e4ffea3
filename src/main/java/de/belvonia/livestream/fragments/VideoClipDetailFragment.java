/*
 * Shows one clip's details with a thumbnail placeholder, and plays the clip's HLS stream with
 * ExoPlayer inside the page. afterViews fills the text from the argument clip and starts
 * loadClipDetails on a background thread, which replaces clip and mStreamURL and re-renders
 * through initDisplay on the UI thread. Tapping the video container hides the placeholder and
 * builds the player. onPause stores position and play state in the @State fields and releases the
 * player. onResume rebuilds the player when a full-screen position is waiting in preferences, when
 * time is positive, or when the play button is no longer visible. The suggestion list is added at
 * most once, guarded by suggestionsCreated.
 */
package de.belvonia.livestream.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.FullScreenActivity_;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Livestreams;
import de.belvonia.livestream.utils.PreferenceUtils;
import de.belvonia.livestream.utils.ShareUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.video_clip_detail_fragment)
public class VideoClipDetailFragment extends CustomBaseFragment {
    // VIEWS
    @ViewById(R.id.detail_fragment_text_title)
    TextView text_title;
    @ViewById(R.id.detail_fragment_text_date)
    TextView text_date;
    @ViewById(R.id.detail_fragment_text_duration)
    TextView text_duration;
    @ViewById(R.id.detail_fragment_text_guests)
    TextView text_guests;
    @ViewById(R.id.text_details)
    TextView text_details;
    @ViewById(R.id.detail_fragment_category_title)
    TextView category_title;
    @ViewById(R.id.detail_fragment_video_container)
    FrameLayout mVideoViewContainer;
    @ViewById(R.id.detail_fragment_video_thumbnail)
    ImageView mVideoViewThumbnail;
    @ViewById(R.id.detail_fragment_play_button_icon)
    ImageView mPlayButton;
    @ViewById(R.id.detail_fragment_play_button_background)
    ImageView mPlayButtonBackground;
    @ViewById(R.id.detail_fragment_share_icon)
    ImageView mSharenButton;
    @ViewById(R.id.video_clip_detail_fragment_loading_spinner)
    CustomSpinner mLoadingSpinner;
    @ViewById(R.id.detail_fragment_video_view)
    MySimpleExoPlayerView mVideoView;
    @ViewById(R.id.detail_fragment_video_container)
    FrameLayout mVideoContainer;
    @ViewById(R.id.colored_divider_line)
    View colored_divider_line;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.container_fragment_detail_list)
    LinearLayout detailsList;

    // STATE ARGUMENTS
    @FragmentArg
    boolean mIsSearchResult = false;
    @FragmentArg
    String detailViewType;

    /**
     * Comes in as a fragment argument, is replaced by the server answer in loadClipDetails, and is
     * kept across recreation. afterViews reads its fields without a null check, so a non-null clip
     * is a precondition.
     */
    @State
    @FragmentArg
    ClipJson clip;

    /**
     * Derived from clip by Livestreams.getClipLink, both in afterViews and again after the detail
     * answer. initVideoPlayer refuses to start while it is null.
     */
    @State
    protected String mStreamURL = null;

    // PLAYER RELATED
    @State
    protected boolean isPlaying = false;
    /**
     * This is the playback position in milliseconds. 0 means nothing to resume, unless playback
     * was started (the placeholder is hidden).
     */
    @State
    protected long time = 0;
    /**
     * Not saved state, so a recreated fragment may add the suggestion list again. Within one
     * instance, it stops onResume and initClipDetails from both adding it.
     */
    protected boolean suggestionsCreated = false;
    /**
     * player and source exist only between a start in initVideoPlayer and the next onPause, which
     * releases both and sets them to null.
     */
    protected SimpleExoPlayer player = null;
    protected MediaSource source = null;

    @AfterViews
    protected void afterViews() {
        // Both branches invalidate the options menu so the changed icon flag takes effect at once.
        if (mIsSearchResult) {
            ((MainActivity) getActivity()).showSearchIconInActionBar(false);
            getActivity().invalidateOptionsMenu();
        } else {
            ((MainActivity) getActivity()).showSearchIconInActionBar(true);
            getActivity().invalidateOptionsMenu();
        }

        // Computed from the argument clip so playback can start before the detail request returns.
        if (clip != null) {
            mStreamURL = Livestreams.getClipLink(getActivity(), clip);
        }

        // zeige den zurück-button
        ((MainActivity) getActivity()).setBackButtonEnabled(true);

        if (mVideoView != null) {
            mVideoView.setUseController(false);
        }

        // Shows the argument data first, fires the background detail fetch, then sizes the video
        // area. The fetch later re-renders through initDisplay.
        initClipDetails();
        loadClipDetails();
        initVideoSize();

        // A positive time means playback is being resumed, and onResume will rebuild the player.
        // The thumbnail load and share icon tint are then skipped.
        if (time <= 0) {
            initVideoContainer();

            Glide.with(getActivity())
                    .load(clip.image_url)
                    .placeholder(R.drawable.placeholder)
                    .into(mVideoViewThumbnail);

            // LightingColorFilter multiplies by black and then adds the colour. Every pixel's RGB
            // becomes 0 plus the channel colour while alpha is kept, so the icon is drawn solid in
            // that colour: a grey pixel (200,200,200) becomes exactly the channel colour.
            ColorFilter colorFilter = null;
            // set share icon color
            if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
                colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            } else {
                colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.color_drf));
            }

            if (mSharenButton != null && colorFilter != null) {
                mSharenButton.setColorFilter(colorFilter);
            }
        }

        // share
        if (clip.share_url != null && !clip.share_url.isEmpty()) {
            mSharenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSendIntent();
                }
            });

        } else {
            mSharenButton.setVisibility(View.GONE);
        }

        // hide play button and background if the clip has no duration
        if (clip.duration == 0) {
            mPlayButton.setVisibility(View.INVISIBLE);
            mPlayButtonBackground.setVisibility(View.INVISIBLE);
        }

        // Uses the same colour rule as the share icon: the chosen channel's colour in
        // single-channel mode, otherwise the fixed colour.
        if (colored_divider_line != null) {
            if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
                colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            } else {
                colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the @State fields before any view exists, so afterViews and onResume see the
        // saved time and isPlaying.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Runs once per fragment creation, not on every resume.
        trackSiteVisit();
    }

    @Override
    public void onPause() {
        super.onPause();

        // release the player object
        if (player != null) {
            // Position and play state must be read before release(), because the player is
            // discarded afterwards. They are kept in the @State fields, and onResume rebuilds the
            // player at this point when time > 0 or the placeholder is still hidden.
            time = player.getCurrentPosition();
            isPlaying = player.getPlayWhenReady();
            // Playback is stopped before release so no audio keeps running while the player is
            // discarded.
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }

        // The media source is released separately and set to null, so the next initVideoPlayer
        // builds a new one.
        if (source != null) {
            source.releaseSource();
            source = null;
        }

        ((MainActivity) getActivity()).showSearchIconInActionBar(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes clip, mStreamURL, isPlaying and time through the Icepick helper under this
        // class's prefixed keys.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null && getView().getRootView() != null) {
            ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
            if (logoview != null) {
                logoview.setVisibility(View.VISIBLE);
                // The logo is looked up in the activity's root view, so it lives outside this
                // fragment's own layout. The view is left as is when no drawable matches the
                // clip's channel.
                Drawable d = Utility.getChannelLogo(getActivity(), clip.channel);
                if (d != null) {
                    logoview.setImageDrawable(d);
                }
            }

            // get fullscreen values
            long preferenceVideoPosition = PreferenceUtils.getVideoPositionFullScreen(getActivity());
            if (preferenceVideoPosition > 0) {
                time = preferenceVideoPosition;
                isPlaying = PreferenceUtils.getVideoFullscreenIsPlaying(getActivity());

                PreferenceUtils.setVideoIsPlayingFullscreen(getActivity(), false);
                PreferenceUtils.setVideoPositionFullscreen(getActivity(), 0);

                showPlaceHolder(false);

                initVideoContainer();
                initVideoPlayer();
            }
            else if (time > 0 || (mPlayButton != null && mPlayButton.getVisibility() != View.VISIBLE)) {
                showPlaceHolder(false);
                initVideoContainer();
                initVideoPlayer();
            }

            // Same guard as in initClipDetails. Whichever runs first with a non-empty suggestion
            // list adds the child fragment.
            if (getActivity() != null && !suggestionsCreated && clip.suggestion_list != null && clip.suggestion_list.size() > 0) {
                SuggestionFragment suggestionFragment = SuggestionFragment_.builder().predefinedClipList(new ArrayList<>(clip.suggestion_list)).build();
                getChildFragmentManager().beginTransaction().replace(R.id.container_fragment_detail_list, suggestionFragment).commit();
                suggestionsCreated = true;
            }
        }
    }

    /**
     * Runs on a background thread, so only the UI work is routed back through initDisplay. A
     * failed request, a null response or a detached activity ends in the empty catch, and the
     * argument clip stays on screen.
     */
    @Background
    public void loadClipDetails() {
        try {
            ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getClipDetails(clip.id);
            if (response.object != null) {
                clip = response.object;
                mStreamURL = Livestreams.getClipLink(getActivity(), clip);
                initDisplay();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns an empty string when detached, which trackSiteVisit treats as nothing to track.
     */
    public String getSiteNameForTracking() {
        return getActivity() != null ? getActivity().getResources().getString(R.string.sitename_videodetail) : "";
    }

    /**
     * Records the page view plus a screen event carrying the chosen channel and the clip id. This
     * needs clip to be set already in onCreate, so it relies on the fragment argument.
     */
    private void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();

            if (siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);

                TrackingUtils.trackEventWithValue(getActivity(),
                        getActivity().getResources().getString(R.string.tracking_category_screen),
                        siteName,
                        (ChannelUtils.getChosenChannel(getActivity())),
                        clip.id);
            }
        }
    }

    /**
     * Exists so loadClipDetails can re-render on the UI thread after a background fetch.
     */
    @UiThread
    public void initDisplay() {
        initClipDetails();
    }

    /**
     * Falls back to the display width before layout, while the view width is still 0. In landscape
     * it takes 70 percent of that width. The height follows a 16:9 ratio: a width of 1080 gives
     * 1080 / 1.777… = 607.5, rounded to 608, and a landscape display 1920 wide gives 1344 by 756.
     * The layout params are changed only when both the thumbnail and the container exist.
     */
    private void initVideoSize() {
        if (mVideoView != null) {
            int displayWidth = mVideoView.getWidth();

            if (displayWidth == 0) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    displayWidth = Utility.getDisplayWidth(getActivity());
                } else {
                    displayWidth = (int) (Utility.getDisplayWidth(getActivity()) * 0.7);
                }
            }

            final float ratio = 16f / 9f;
            final float videoViewHeight = displayWidth / ratio;

            if (mVideoViewThumbnail != null && mVideoContainer != null) {
                final ViewGroup.LayoutParams imageViewParams = mVideoViewThumbnail.getLayoutParams();

                imageViewParams.height = Math.round(videoViewHeight);
                imageViewParams.width = Math.round(displayWidth);

                final ViewGroup.LayoutParams containerViewParams = mVideoContainer.getLayoutParams();

                containerViewParams.height = Math.round(videoViewHeight);

                final ViewGroup.LayoutParams videoViewParams = mVideoView.getLayoutParams();

                videoViewParams.height = Math.round(videoViewHeight);
                videoViewParams.width = Math.round(displayWidth);
            }
        }
    }

    /**
     * Builds the whole pipeline each time it is called: track selector, load control, player, data
     * source and HLS source. Any exception, including a null stream URL, lands in the catch. The
     * catch drops the player, shows a dialog and restores the placeholder.
     */
    private void initVideoPlayer() {
        try {
            if (mVideoView != null) {
                if (mStreamURL == null) {
                    // Thrown on purpose so a missing URL takes the same dialog path as other start
                    // errors.
                    throw new Exception("VideoUrl ist null.");
                }

                // 1. Create a default TrackSelector
                Handler mainHandler = new Handler();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
                // 2. Create a default LoadControl
                LoadControl loadControl = new DefaultLoadControl();
                // 3. Create the player
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);
                // Bind the player to the view.
                mVideoView.setPlayer(player);
                // Produces DataSource instances through which media data is loaded.
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                        Util.getUserAgent(getContext(), "DRF TV"), bandwidthMeter);
                // Produces Extractor instances for parsing the media data.
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The returned extractors are not used further; the HLS source below parses the
                // stream itself.
                extractorsFactory.createExtractors();
                // This is the MediaSource representing the media to be played.
                source = new HlsMediaSource(Uri.parse(mStreamURL), dataSourceFactory, null, null);
                // Prepare the player with the source.
                player.prepare(source);
                // A resumed session seeks to the saved position and keeps the saved play state, so
                // a paused video stays paused. A fresh start plays right away.
                if (time > 0) {
                    player.seekTo(time);
                    player.setPlayWhenReady(isPlaying);
                } else {
                    player.setPlayWhenReady(true);
                }

                if (mVideoView != null) {
                    // The full-screen activity receives the current position and play state as
                    // intent extras. onResume later reads a returned position from
                    // PreferenceUtils.
                    mVideoView.setFullscreenOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long posi = 0;
                            // This local shadows the isPlaying field, so opening full screen
                            // leaves the field untouched.
                            boolean isPlaying = false;
                            if (player != null) {
                                posi = player.getCurrentPosition();
                                isPlaying = player.getPlayWhenReady();
                            }

                            Intent intent = new Intent(getActivity(), FullScreenActivity_.class);
                            intent.putExtra("VideoUrl", mStreamURL);
                            intent.putExtra("VideoPosition", posi);
                            intent.putExtra("VideoIsPlaying", isPlaying);
                            intent.putExtra("IsLocalVideo", false);
                            startActivity(intent);
                        }
                    });
                }

                player.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {}
                    @Override
                    public void onLoadingChanged(boolean isLoading) {}
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // The spinner is shown only while buffering and is hidden for every other
                        // playback state.
                        if (mLoadingSpinner != null) {
                            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                mLoadingSpinner.setVisibility(View.VISIBLE);
                            } else {
                                mLoadingSpinner.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // The dialog's button only dismisses it. The player and the hidden
                        // placeholder stay as they are after a playback error.
                        if (getActivity() != null) {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setTitle("Fehler beim Abspielen!")
                                    .setMessage("Beim Abspielen des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    }).create();

                            dialog.show();
                        }
                    }
                    @Override
                    public void onPositionDiscontinuity() {}
                });

                // The controls appear only after a successful setup; afterViews turned them off so
                // the placeholder takes the first tap.
                mVideoView.setUseController(true);
            }
        } catch (Exception e) {
            // The player may already exist when a later step fails, so it is released here before
            // being set to null.
            if (player != null) {
                player.release();
            }
            player = null;

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Video konnte nicht gestartet werden!")
                    .setMessage("Beim Laden des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre Internetverbindung.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).create();

            dialog.show();

            showPlaceHolder(true);
        }
    }

    /**
     * Re-sizes the video area, then sets a no-op click listener. Setting a listener makes the
     * video view clickable, so it handles its own taps once a stream URL exists.
     */
    private void initVideoContainer() {
        initVideoSize();

        if (mVideoView != null && mStreamURL != null && !mStreamURL.isEmpty()) {
            mVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @UiThread
    public void initClipDetails() {
        try {
            if (text_title != null && clip.title != null) {
                text_title.setText(clip.title);
            }

            // A clip with a duration shows a short date plus its length. A clip with zero duration
            // shows only the airing time, in the long date form, wrapped in "Ausstrahlung: … Uhr".
            if (clip.duration > 0) {
                if (text_date != null && clip.date != null) {
                    text_date.setText(Utility.makeDateString(clip.date, false));
                }

                if (text_duration != null) {
                    text_duration.setText(Utility.makeDurationString(clip.duration));
                }
            } else {
                if (text_date != null && clip.date != null) {
                    text_date.setText("Ausstrahlung: " + Utility.makeDateString(clip.date, true) + " Uhr");
                }
            }

            if (category_title != null && clip.category_name != null) {
                if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
                    category_title.setTextColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));

                    // Only the channel ids "tvm" and "wwtv" get their own border; any other id
                    // falls back to the default border.
                    switch (ChannelUtils.getChosenChannel(App.getAppContext())) {
                        case "tvm":
                            category_title.setBackgroundResource(R.drawable.category_border_tvm);
                            break;
                        case "wwtv":
                            category_title.setBackgroundResource(R.drawable.category_border_wwtv);
                            break;
                        default:
                            category_title.setBackgroundResource(R.drawable.category_border_drf);
                            break;
                    }
                }

                category_title.setText(clip.category_name.toUpperCase());
            }

            if (text_guests != null && clip.guests != null && !clip.guests.isEmpty()) {
                text_guests.setVisibility(View.VISIBLE);
                text_guests.setText("Gäste: " + clip.guests);
            }

            if (text_details != null && clip.details != null) {
                text_details.setText(clip.details);
            }

            // As in onResume, the list must be non-empty: the clip's own suggestions, once the
            // detail answer brought them.
            if (detailsList != null && clip.suggestion_list != null && clip.suggestion_list.size() > 0 && !suggestionsCreated) {
                SuggestionFragment suggestionFragment = SuggestionFragment_.builder().predefinedClipList(new ArrayList<ClipJson>(clip.suggestion_list)).build();
                getChildFragmentManager().beginTransaction().replace(R.id.container_fragment_detail_list, suggestionFragment).commit();
                suggestionsCreated = true;
            }

        } catch (Exception e) {
            Log.d("Exception", "done");
        }
    }

    /**
     * Called on a tap on the video container. Hiding the placeholder first is what lets onResume
     * later treat this as started playback, even before any position is saved.
     */
    @Click(R.id.detail_fragment_video_container)
    void onButtonClickedPlay() {
        showPlaceHolder(false);
        initVideoContainer();
        initVideoPlayer();
    }

    /**
     * Runs on a background thread, so the share helper is called off the UI thread.
     */
    @Background
    public void startSendIntent() {
        ShareUtils.onShareClickForClips(getActivity(), clip);
    }

    /**
     * Hiding also hides the loading spinner. Showing leaves the spinner's visibility to the player
     * listener.
     */
    public void showPlaceHolder(boolean show) {
        if (show) {
            if (mVideoViewThumbnail != null) {
                mVideoViewThumbnail.setVisibility(View.VISIBLE);
            }
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
            if (mPlayButtonBackground != null) {
                mPlayButtonBackground.setVisibility(View.VISIBLE);
            }
        } else {
            if (mVideoViewThumbnail != null) {
                mVideoViewThumbnail.setVisibility(View.GONE);
            }
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.GONE);
            }
            if (mLoadingSpinner != null) {
                mLoadingSpinner.setVisibility(View.GONE);
            }
            if (mPlayButtonBackground != null) {
                mPlayButtonBackground.setVisibility(View.GONE);
            }
        }
    }
}

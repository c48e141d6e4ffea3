/*
 * Subclass of VideoClipDetailFragment that wires the clip detail screen through
 * AndroidAnnotations. A builder packs a clip, a detail view type string and a search-result flag
 * into the arguments bundle, and onCreate copies them back into fields and registers the fragment
 * for view notification. onCreateView inflates or reuses the layout, and onViewCreated triggers
 * onViewChanged, which binds every view field, attaches the play click handler and then calls
 * afterViews. Several base methods are overridden so their bodies run on the main thread or on a
 * background executor. onDestroyView drops all view references.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.models.ClipJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts both as the source of views (HasViews, through internalFindViewById) and as the listener
 * that binds them (onViewChanged), so the notifier passes this fragment to itself.
 */
public final class VideoClipDetailFragment_
    extends VideoClipDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; if only one side is
     * renamed, the value silently stays at its field default.
     */
    public static final String DETAIL_VIEW_TYPE_ARG = "detailViewType";
    public static final String CLIP_ARG = "clip";
    public static final String M_IS_SEARCH_RESULT_ARG = "mIsSearchResult";
    /**
     * Per-instance notifier; it only receives this fragment's registration because onCreate
     * installs it as the current notifier around init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, which makes
     * internalFindViewById return null in those phases.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier so the registration in init_ lands on it, then restore
        // the previous one so other components keep theirs. init_ runs before super.onCreate, so
        // argument fields already hold bundle values when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view every lookup yields null, and onViewChanged then skips listener
        // setup because of its null checks.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins. Only otherwise is the detail layout inflated,
        // with attachToRoot false because the fragment machinery attaches the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.video_clip_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing each bound view after the base teardown keeps the fragment from holding the old
        // view hierarchy while it lives on without a view; the next onViewCreated rebinds them
        // all.
        super.onDestroyView();
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        scrollView = null;
        category_title = null;
        mVideoView = null;
        mVideoContainer = null;
        text_title = null;
        text_date = null;
        text_duration = null;
        text_guests = null;
        text_details = null;
        detailsList = null;
        mVideoViewContainer = null;
        mLoadingSpinner = null;
        mSharenButton = null;
        mPlayButton = null;
        mPlayButtonBackground = null;
        mVideoViewThumbnail = null;
        colored_divider_line = null;
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, which only onCreate ensures.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment after the base class has seen the new view, so the
        // fields are rebound each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in contentView_. A missing id leaves that field null rather than
        // failing; a cast fails only if the layout uses another widget type for that id.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        category_title = ((TextView) hasViews.internalFindViewById(R.id.detail_fragment_category_title));
        mVideoView = ((MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.detail_fragment_video_view));
        mVideoContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.detail_fragment_video_container));
        text_title = ((TextView) hasViews.internalFindViewById(R.id.detail_fragment_text_title));
        text_date = ((TextView) hasViews.internalFindViewById(R.id.detail_fragment_text_date));
        text_duration = ((TextView) hasViews.internalFindViewById(R.id.detail_fragment_text_duration));
        text_guests = ((TextView) hasViews.internalFindViewById(R.id.detail_fragment_text_guests));
        text_details = ((TextView) hasViews.internalFindViewById(R.id.text_details));
        detailsList = ((LinearLayout) hasViews.internalFindViewById(R.id.container_fragment_detail_list));
        mLoadingSpinner = ((CustomSpinner) hasViews.internalFindViewById(R.id.video_clip_detail_fragment_loading_spinner));
        mSharenButton = ((ImageView) hasViews.internalFindViewById(R.id.detail_fragment_share_icon));
        mPlayButton = ((ImageView) hasViews.internalFindViewById(R.id.detail_fragment_play_button_icon));
        mPlayButtonBackground = ((ImageView) hasViews.internalFindViewById(R.id.detail_fragment_play_button_background));
        mVideoViewThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.detail_fragment_video_thumbnail));
        colored_divider_line = hasViews.internalFindViewById(R.id.colored_divider_line);
        // The click handler is attached only when the play icon exists in the layout.
        if (mPlayButton!= null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoClipDetailFragment_.this.onButtonClickedPlay();
                }

            });
        }
        // Both fields then refer to the same FrameLayout found under
        // detail_fragment_video_container.
        mVideoViewContainer = mVideoContainer;
        // Runs last, after every field and listener is in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite fields. For example, a bundle holding just
        // clip leaves detailViewType and mIsSearchResult at whatever the base class initialised
        // them to; with no arguments at all, nothing is touched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CLIP_ARG)) {
                clip = ((ClipJson) args_.getParcelable(CLIP_ARG));
            }
            if (args_.containsKey(DETAIL_VIEW_TYPE_ARG)) {
                detailViewType = args_.getString(DETAIL_VIEW_TYPE_ARG);
            }
            if (args_.containsKey(M_IS_SEARCH_RESULT_ARG)) {
                mIsSearchResult = args_.getBoolean(M_IS_SEARCH_RESULT_ARG);
            }
        }
    }

    @Override
    public  void showErrorMessage(final String errorText) {
        // The base body is handed to UiThreadExecutor so it runs on the main thread even when
        // called from a background task. The same pattern wraps hidePDialog, showPDialog,
        // initDisplay and initClipDetails.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoClipDetailFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0);
    }

    @Override
    protected  void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoClipDetailFragment_.super.hidePDialog();
            }

        }
        , 0);
    }

    @Override
    protected  void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoClipDetailFragment_.super.showPDialog();
            }

        }
        , 0);
    }

    @Override
    public  void initDisplay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoClipDetailFragment_.super.initDisplay();
            }

        }
        , 0);
    }

    @Override
    public  void initClipDetails() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoClipDetailFragment_.super.initClipDetails();
            }

        }
        , 0);
    }

    @Override
    public  void loadClipDetails() {
        // The base body runs on a BackgroundExecutor thread, so this call does not block the
        // caller. Any Throwable it throws is passed to the default uncaught exception handler
        // instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoClipDetailFragment_.super.loadClipDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public  void startSendIntent() {
        // startSendIntent is likewise moved off the calling thread, with the same error forwarding
        // as loadClipDetails.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoClipDetailFragment_.super.startSendIntent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one value in the inherited args bundle and returns the
     * builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoClipDetailFragment>
    {


        @Override
        public VideoClipDetailFragment build() {
            // Always builds this subclass, so the view binding and thread dispatch above apply
            // even though the declared return type is the base fragment. Example:
            // builder().clip(c).mIsSearchResult(true).build() yields a fragment whose clip and
            // mIsSearchResult fields are set in onCreate, while detailViewType keeps its default.
            VideoClipDetailFragment_ fragment_ = new VideoClipDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ clip(ClipJson clip) {
            // ClipJson goes in as a Parcelable, matching the getParcelable cast in
            // injectFragmentArguments_.
            args.putParcelable(CLIP_ARG, clip);
            return this;
        }

        public FragmentBuilder_ detailViewType(String detailViewType) {
            args.putString(DETAIL_VIEW_TYPE_ARG, detailViewType);
            return this;
        }

        public FragmentBuilder_ mIsSearchResult(boolean mIsSearchResult) {
            args.putBoolean(M_IS_SEARCH_RESULT_ARG, mIsSearchResult);
            return this;
        }

    }

}

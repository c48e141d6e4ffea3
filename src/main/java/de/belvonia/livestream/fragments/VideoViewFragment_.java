/*
 * Subclass of VideoViewFragment that binds its views, injects its argument and wires its click.
 * onCreate registers this instance with its own OnViewChangedNotifier and copies the URI argument.
 * onCreateView inflates the layout when the parent returns no view, and onViewCreated triggers
 * onViewChanged, which looks up each view by id, attaches the play handler and calls afterViews.
 * onDestroyView clears every view reference, three message and dialog methods are moved to the UI
 * thread, and a nested builder creates instances carrying the URI.
 */
package de.belvonia.livestream.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class VideoViewFragment_
    extends VideoViewFragment
    implements HasViews, OnViewChangedListener
{

    // Bundle key under which the builder stores the URI and injectFragmentArguments_ reads it
    // back.
    public final static String M_VIDEO_URI_ARG = "mVideoURI";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only while init_ registers the listener, then the
        // previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups in either phase
        // leave the bound fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The view is inflated without being attached, since the fragment manager adds it to
            // the container.
            contentView_ = inflater.inflate(R.layout.video_view_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing every view reference lets the hierarchy be freed, and the parent's null checks
        // then skip view work until the views are bound again.
        reloadText = null;
        status_message_layout = null;
        mVideoViewContainer = null;
        mVideoView = null;
        mVideoViewThumbnail = null;
        mPlayButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here, once the view exists, so afterViews runs once for each view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // reloadText and status_message_layout are inherited fields filled from the same layout.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        mVideoViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.video_view_fragment_video_container));
        mVideoView = ((MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.video_view_fragment_video_view));
        mVideoViewThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.video_view_fragment_thumbnail));
        mPlayButton = ((ImageView) hasViews.internalFindViewById(R.id.video_view_fragment_play_button_icon));
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoViewFragment_.this.onButtonClickedPlay();
                }

            }
            );
        }
        // Called last so that afterViews finds every view already bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // This runs before super.onCreate, so a value that Icepick restores there replaces the
        // argument.
        if (args_!= null) {
            if (args_.containsKey(M_VIDEO_URI_ARG)) {
                mVideoURI = args_.getParcelable(M_VIDEO_URI_ARG);
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // The parent's method is handed to UiThreadExecutor with no delay, so it runs on the UI
        // thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        // Same forwarding to the UI thread, here for hiding the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewFragment_.super.hidePDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        // Same forwarding to the UI thread, here for showing the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewFragment_.super.showPDialog();
            }

        }
        , 0L);
    }

    // Typical use is builder().mVideoURI(uri).build(). The result is this subclass, so binding and
    // argument injection apply to it.
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoViewFragment>
    {


        @Override
        public VideoViewFragment build() {
            VideoViewFragment_ fragment_ = new VideoViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the URI as a Parcelable under M_VIDEO_URI_ARG, where injectFragmentArguments_
         * reads it back.
         */
        public FragmentBuilder_ mVideoURI(Uri mVideoURI) {
            args.putParcelable(M_VIDEO_URI_ARG, mVideoURI);
            return this;
        }

    }

}

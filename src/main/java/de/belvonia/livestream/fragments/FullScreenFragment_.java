/*
 * Adds view binding and argument injection to FullScreenFragment through AndroidAnnotations.
 * FragmentBuilder_ stores the video URL, playback position and playing flag in the argument
 * Bundle. In onCreate, injectFragmentArguments_ copies them into the fragment's fields before the
 * parent's onCreate runs. onCreateView keeps the parent's view or inflates the fullscreen layout.
 * onViewCreated then binds the player view and loading spinner and calls afterView, so the
 * injected values are in place before any view code runs.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenFragment_
    extends FullScreenFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and the injection code, and each key carries
     * exactly one field.
     */
    public static final String M_VIDEO_URL_ARG = "mVideoUrl";
    public static final String M_VIDEO_POSITION_ARG = "mVideoPosition";
    public static final String IS_PLAYING_ARG = "isPlaying";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before the view exists; afterView reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root view is held, so the player and spinner would bind as null if
        // the notifier fired at that point.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback is inflated without being attached, because the fragment manager adds
            // the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fullscreen_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the player view and spinner together with the root, so the destroyed views can be
        // collected.
        mPlayerView = null;
        mSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injection runs inside onCreate, before super.onCreate, so the URL, position and playing
        // flag are set before any parent code reads them.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPlayerView = ((MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.fullscreen_video_view));
        mSpinner = ((CustomSpinner) hasViews.internalFindViewById(R.id.video_clip_detail_fragment_loading_spinner));
        // Called only after both views are bound, so afterView can use the player and spinner
        // directly.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is overwritten only if its key is present; for example, a Bundle holding
            // only "mVideoPosition" set to 5000 changes mVideoPosition to 5000 and leaves
            // mVideoUrl and isPlaying at their parent defaults.
            if (args_.containsKey(IS_PLAYING_ARG)) {
                isPlaying = args_.getBoolean(IS_PLAYING_ARG);
            }
            if (args_.containsKey(M_VIDEO_POSITION_ARG)) {
                mVideoPosition = args_.getLong(M_VIDEO_POSITION_ARG);
            }
            if (args_.containsKey(M_VIDEO_URL_ARG)) {
                mVideoUrl = args_.getString(M_VIDEO_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullScreenFragment>
    {


        @Override
        public FullScreenFragment build() {
            FullScreenFragment_ fragment_ = new FullScreenFragment_();
            // The Bundle set here carries the values from the setters below into onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mVideoUrl(String mVideoUrl) {
            args.putString(M_VIDEO_URL_ARG, mVideoUrl);
            return this;
        }

        public FragmentBuilder_ mVideoPosition(long mVideoPosition) {
            // The position is stored as a long under M_VIDEO_POSITION_ARG and read back with
            // getLong, so the same key must not be reused for another type.
            args.putLong(M_VIDEO_POSITION_ARG, mVideoPosition);
            return this;
        }

        public FragmentBuilder_ isPlaying(boolean isPlaying) {
            args.putBoolean(IS_PLAYING_ARG, isPlaying);
            return this;
        }

    }

}

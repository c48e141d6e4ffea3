/*
 * Extends LiveTvFragmentTV with view binding. onCreate ties the fragment to its own
 * OnViewChangedNotifier. onCreateView keeps the root, inflating tv_livetv_fragment if the parent
 * returns none. onViewCreated fires the notifier, so onViewChanged fills mPlayerView and mSpinner
 * and then calls afterView. onDestroyView clears the root and both fields, so code running after
 * that sees nulls. builder() creates instances of this subclass with their arguments.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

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

public final class LiveTvFragmentTV_ extends LiveTvFragmentTV
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes init_ register with it. Restoring the
        // previous one afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tv_livetv_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These are cleared together with the root, so the player view and spinner are not kept
        // past the view hierarchy they belong to.
        mPlayerView = null;
        mSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // A missing id yields null, and a view of another type throws ClassCastException. Both
        // fields are set before afterView reads them.
        mPlayerView = (MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.fire_tv_fullscreen_video_view);
        mSpinner = (CustomSpinner) hasViews.internalFindViewById(R.id.fire_tv_fullscreen_fragment_loading_spinner);
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LiveTvFragmentTV> {


        @Override
        public LiveTvFragmentTV build() {
            LiveTvFragmentTV_ fragment_ = new LiveTvFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

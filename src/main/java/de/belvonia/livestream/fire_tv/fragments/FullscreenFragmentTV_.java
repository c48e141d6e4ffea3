package de.belvonia.livestream.fire_tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class FullscreenFragmentTV_ extends FullscreenFragmentTV
    implements HasViews, OnViewChangedListener {

    public final static String CLIP_ARG = "clip";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
            contentView_ = inflater.inflate(R.layout.tv_fullscreen_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mPlayerView = null;
        mSpinner = null;
        reload_blocker = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        mPlayerView = (MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.fullscreen_video_view);
        mSpinner = (CustomSpinner) hasViews.internalFindViewById(R.id.video_clip_detail_fragment_loading_spinner);
        reload_blocker = (View) hasViews.internalFindViewById(R.id.reload_blocker);
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CLIP_ARG)) {
                clip = ((ClipJson) args_.getParcelable(CLIP_ARG));
            }
        }
    }

    @Override
    public void setClipInfos() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenFragmentTV_.super.setClipInfos();
            }
        }, 0L);
    }

    @Override
    public void loadClipDetailsFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FullscreenFragmentTV_.super.loadClipDetailsFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullscreenFragmentTV> {


        @Override
        public FullscreenFragmentTV build() {
            FullscreenFragmentTV_ fragment_ = new FullscreenFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ clip(ClipJson clip) {
            args.putParcelable(CLIP_ARG, clip);
            return this;
        }

    }

}

/*
 * Concrete subclass that is actually instantiated: it inflates live_tv_fragment, binds every view
 * field once the view exists, then calls afterViews. Annotated methods are forwarded to the right
 * thread. onCreate briefly installs this instance's notifier so init_ registers the fragment as
 * its listener, and onViewCreated fires that notifier, which runs onViewChanged. onDestroyView
 * drops all view references, so the next view cycle binds fresh ones. builder creates instances
 * with their arguments attached.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveTVFragment_
    extends LiveTVFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the global notifier so the registration in init_ goes to this instance's notifier;
        // the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; otherwise the layout is inflated without
        // attaching it, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.live_tv_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference means no view from an old cycle is used once a new one is
        // created.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        mVideoView = null;
        scrollView = null;
        mTitel = null;
        mSharenButton = null;
        mVideoContainer = null;
        mLoadingSpinner = null;
        colored_divider_line = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires binding only after the base onViewCreated, so afterViews runs again for each new
        // view, for example when the fragment comes back from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, which is why the base class checks
        // most views for null.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        mVideoView = ((MySimpleExoPlayerView) hasViews.internalFindViewById(R.id.live_tv_fragment_video_view));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.live_tv_fragment_scrollview));
        mTitel = ((TextView) hasViews.internalFindViewById(R.id.live_tv_fragment_text_title));
        mSharenButton = ((ImageView) hasViews.internalFindViewById(R.id.live_tv_share_icon));
        mVideoContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.live_tv_fragment_video_container));
        mLoadingSpinner = ((CustomSpinner) hasViews.internalFindViewById(R.id.live_tv_fragment_loading_spinner));
        colored_divider_line = ((View) hasViews.internalFindViewById(R.id.colored_divider_line));
        // Called only after every field above is assigned, so afterViews sees all bound views.
        afterViews();
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Passes the base implementation to the UI-thread executor with zero delay, so callers on
        // any thread may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LiveTVFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LiveTVFragment_.super.hidePDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LiveTVFragment_.super.showPDialog();
            }

        }
        , 0);
    }

    @Override
    public void startSendIntent() {
        // Runs the base share method on the background executor; any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiveTVFragment_.super.startSendIntent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LiveTVFragment>
    {


        @Override
        public LiveTVFragment build() {
            // The builder's collected arguments are set before the fragment is returned, so they
            // are there before it is attached.
            LiveTVFragment_ fragment_ = new LiveTVFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Wires the annotated fragment to AndroidAnnotations at runtime. onCreate registers it for view
 * notifications and copies the listType argument. onViewCreated then triggers onViewChanged, which
 * looks up every view field and calls afterViews. Methods marked for the UI thread are posted
 * through UiThreadExecutor, and the two clip requests run through BackgroundExecutor, each
 * delegating to the superclass body. FragmentBuilder_ creates instances with the listType argument
 * set.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardClipListFragmentTV_ extends DashboardClipListFragmentTV
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by FragmentBuilder_.listType, which writes it, and
     * injectFragmentArguments_, which reads it.
     */
    public static final String LIST_TYPE_ARG = "listType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that init_ registers this fragment with its own
        // notifier, and the previous one is put back afterwards. init_ runs before super.onCreate,
        // so Icepick's restore there can overwrite the injected listType.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass creates no view, the fragment's layout is inflated here without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tv_dashboard_cliplist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ and the view fields makes internalFindViewById return null and
        // lets the null checks in the superclass skip UI work after the view is destroyed.
        contentView_ = null;
        reloadText = null;
        gridView = null;
        status_message_layout = null;
        text_listtype = null;
        icon_channel = null;
        dashboard_linear_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the content view exists, so the lookups through
        // internalFindViewById can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id; an id missing from the layout leaves a null, which
        // afterViews and the other methods check.
        reloadText = (TextView) hasViews.internalFindViewById(R.id.reload_text);
        gridView = (CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view);
        status_message_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout);
        text_listtype = (TextView) hasViews.internalFindViewById(R.id.dashboard_cliplist_fragment_listtype);
        icon_channel = (ImageView) hasViews.internalFindViewById(R.id.dashboard_cliplist_fragment_channellogo);
        dashboard_linear_layout = (LinearLayout) hasViews.internalFindViewById(R.id.dashboard_linear_layout);
        // afterViews runs once per created view, after all fields are bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(LIST_TYPE_ARG)) {
                listType = args_.getString(LIST_TYPE_ARG);
            }
        }
    }

    /**
     * Posts the superclass body to the UI thread with zero delay, which lets the background
     * loaders call it.
     */
    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
        public void run() {
                DashboardClipListFragmentTV_.super.refreshList();
            }
        }, 0);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
        public void run() {
                DashboardClipListFragmentTV_.super.refreshListContent();
            }
        }, 0);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardClipListFragmentTV_.super.hidePDialog();
            }
        }, 0);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardClipListFragmentTV_.super.showPDialog();
            }
        }, 0);
    }

    /**
     * Runs the superclass fetch as a zero-delay BackgroundExecutor task; anything it throws is
     * passed to the thread's default uncaught exception handler.
     */
    @Override
    public void getCurrentClips() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
        public void execute() {
                try {
                    DashboardClipListFragmentTV_.super.getCurrentClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same as getCurrentClips, but for the highlight request.
     */
    @Override
    public void getHighlightClips() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
        public void execute() {
                try {
                    DashboardClipListFragmentTV_.super.getHighlightClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds this subclass rather than the base class, so the wiring above applies; listType is
     * stored in the arguments for injectFragmentArguments_ to read back in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardClipListFragmentTV> {

        @Override
        public DashboardClipListFragmentTV build() {
            DashboardClipListFragmentTV_ fragment_ = new DashboardClipListFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ listType(String listType) {
            args.putString(LIST_TYPE_ARG, listType);
            return this;
        }

    }

}

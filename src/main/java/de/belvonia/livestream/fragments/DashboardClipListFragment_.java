/*
 * Adds view binding, argument injection and thread dispatch to DashboardClipListFragment through
 * AndroidAnnotations. onCreate registers the fragment with its own notifier and copies the
 * "listType" argument into listType before the parent's onCreate runs. onViewCreated binds the
 * reload text, status layout, grid, divider and refresh layout, then calls afterViews. View
 * updates (the error message, dialogs and list refresh) are queued on the main thread. The clip
 * fetches and the list load run on workers under the serial "dashboard", one at a time, while both
 * saves run unserialized. FragmentBuilder_.listType is the way a caller supplies the argument.
 */
package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.models.ClipJson;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardClipListFragment_
    extends DashboardClipListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.listType, which writes it, and
     * injectFragmentArguments_, which reads it, so a fragment built with listType(x) starts with
     * listType equal to x.
     */
    public static final String LIST_TYPE_ARG = "listType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, where Icepick then restores a saved
        // listType.
        init_(savedInstanceState);
        // Runs after init_, so listType already holds the argument value when the parent's
        // onCreate reads it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null once onDestroyView has cleared the root, so view lookups made after that return
        // null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is inflated without being attached, because the fragment manager
            // adds the returned view.
            contentView_ = inflater.inflate(R.layout.dashboard_cliplist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and the five bound views, so worker tasks that complete after destruction
        // find null fields.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        gridView = null;
        dividerView = null;
        refreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Argument injection happens inside onCreate, before the view exists, so listType is set
        // by the time afterViews runs.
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
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view_dashboardlist));
        // No cast is needed, because the divider is held as a plain View.
        dividerView = hasViews.internalFindViewById(R.id.divider_view);
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no "listType" key, listType keeps the value the parent gave it; a
        // key present with a null value sets listType to null.
        if (args_!= null) {
            if (args_.containsKey(LIST_TYPE_ARG)) {
                listType = args_.getString(LIST_TYPE_ARG);
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Posts the parent method to the main thread; background work calls it and returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardClipListFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardClipListFragment_.super.hidePDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardClipListFragment_.super.showPDialog();
            }

        }
        , 0L);
    }

    @Override
    public void refreshList() {
        // Queued on the main thread so the clip-loading workers can ask for a redraw.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardClipListFragment_.super.refreshList();
            }

        }
        , 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardClipListFragment_.super.refreshListContent();
            }

        }
        , 0L);
    }

    @Override
    public void getCurrentClips() {
        // Runs the parent method on a background thread; a Throwable goes to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "dashboard") {


            @Override
            public void execute() {
                try {
                    DashboardClipListFragment_.super.getCurrentClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getHighlightClips() {
        // Shares the serial "dashboard" with getCurrentClips and loadListFromDB, so highlight and
        // current clip fetches never run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "dashboard") {


            @Override
            public void execute() {
                try {
                    DashboardClipListFragment_.super.getHighlightClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void saveListToDB() {
        // The empty serial keeps this save out of the "dashboard" queue, so it can overlap a
        // running fetch or load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DashboardClipListFragment_.super.saveListToDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadListFromDB() {
        // Queued under "dashboard" behind any fetch that is already pending, so the stored list is
        // read only after earlier tasks finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "dashboard") {


            @Override
            public void execute() {
                try {
                    DashboardClipListFragment_.super.loadListFromDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveDashboardClipsToDB(final Activity activity, final String listtype, final String channel, final ArrayList<ClipJson> clips) {
        // All four arguments are final and captured, so the values the caller passed are the ones
        // saved, even though the save runs later on a worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DashboardClipListFragment_.super.saveDashboardClipsToDB(activity, listtype, channel, clips);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DashboardClipListFragment>
    {


        @Override
        public DashboardClipListFragment build() {
            // Needs no Context: ListViewPagerAdapter builds its pages in a static initializer.
            DashboardClipListFragment_ fragment_ = new DashboardClipListFragment_();
            // Attaches the Bundle filled by listType, which injectFragmentArguments_ reads back in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ listType(String listType) {
            // Returns the builder so that calls chain, as in builder().listType(value).build().
            args.putString(LIST_TYPE_ARG, listType);
            return this;
        }

    }

}

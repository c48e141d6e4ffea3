/*
 * Adds view binding and thread dispatch to CategoriesListFragment through AndroidAnnotations.
 * onCreate registers the fragment with its own notifier, and onViewCreated then binds the reload
 * text, status layout, pinned-section grid and swipe-refresh layout before calling afterViews.
 * Methods that touch views (the error message, dialogs, list refresh and the layout reorder) are
 * queued on the main thread. The network fetches and database loads run on worker threads under
 * the serial "categories", which runs them one at a time in submission order. The two database
 * saves have an empty serial, so each can run alongside those tasks.
 */
package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.ShowFormatJson;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoriesListFragment_
    extends CategoriesListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The notifier is swapped in only while init_ registers this fragment, then restored.
        init_(savedInstanceState);
        // super.onCreate runs while this fragment's notifier is still current, so any listener the
        // parent registers there is notified together with this one.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no root view is held, so the lookups in onViewChanged depend on onCreateView
        // having run first.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This is the fallback when the parent returns no view; it is not attached here, since
            // the fragment manager adds the returned view.
            contentView_ = inflater.inflate(R.layout.categories_list_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound widgets with the root so that background tasks that finish after the
        // view is gone find null fields instead of a detached hierarchy.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        gridView = null;
        refreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the parent's onViewCreated, by which time onCreateView has
        // set contentView_ and the lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        // A missing id leaves the field null, while a different view type under the id throws
        // ClassCastException here.
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view_categories));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        // Called last, once the grid and the refresh layout are bound.
        afterViews();
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Posts the parent method to the main thread; background work calls it and returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        // Like the other main-thread methods, this one queues the parent call with no delay and
        // does not wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.hidePDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.showPDialog();
            }

        }
        , 0L);
    }

    @Override
    public void refreshList() {
        // Queued on the main thread so the worker tasks can trigger a list redraw directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.refreshList();
            }

        }
        , 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.refreshListContent();
            }

        }
        , 0L);
    }

    @Override
    public void reOrderlayout(final Configuration config) {
        // The Configuration parameter is final so the Runnable can capture it and pass it
        // unchanged when the call runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoriesListFragment_.super.reOrderlayout(config);
            }

        }
        , 0L);
    }

    @Override
    public void getCategories() {
        // Runs the parent method on a background thread; a Throwable goes to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "categories") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.getCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getShows() {
        // Shares the serial "categories" with getCategories and both database loaders, so a
        // getShows submitted after getCategories starts only once that task has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "categories") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.getShows();
                } catch (Throwable e) {
                    // Passes any Throwable to the default uncaught-exception handler so it is
                    // reported and not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadCategoryListFromDB() {
        // Uses the same "categories" serial, so a database load never overlaps a fetch that was
        // queued with that serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "categories") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.loadCategoryListFromDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadShowListFromDB(final boolean loadCategories) {
        // loadCategories is captured as a final value and reaches the parent when the serial queue
        // gets to this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "categories") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.loadShowListFromDB(loadCategories);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveCategoryListToDB(final Activity activity, final ArrayList<CategoryJson> list) {
        // The empty serial keeps this save out of the "categories" queue, so it can run at the
        // same time as a load or fetch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.saveCategoryListToDB(activity, list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveShowListToDB(final Activity activity, final String channel, final ArrayList<ShowFormatJson> list) {
        // Also unserialized; two saves, or a save and a load, may touch the database at the same
        // time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CategoriesListFragment_.super.saveShowListToDB(activity, channel, list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CategoriesListFragment>
    {


        @Override
        public CategoriesListFragment build() {
            // Needs no Context: ListViewPagerAdapter builds its pages in a static initializer.
            CategoriesListFragment_ fragment_ = new CategoriesListFragment_();
            // Attaches the builder's argument Bundle; this builder adds no entries of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

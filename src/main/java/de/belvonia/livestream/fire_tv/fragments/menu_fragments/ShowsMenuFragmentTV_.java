/*
 * Adds view binding and thread handoff to ShowsMenuFragmentTV through AndroidAnnotations. The
 * lifecycle wiring matches the other menu fragment: onCreate registers this fragment with its own
 * notifier, onCreateView returns the parent's view or the categories menu layout, and
 * onViewCreated binds the reload text, status layout, grid and title before afterViews.
 * refreshList, refreshListContent and the dialog methods are queued on the main thread, while
 * getShows runs on a worker thread. As a result, the show loading can update the grid and the
 * dialogs from the worker without touching views off the main thread.
 */
package de.belvonia.livestream.fire_tv.fragments.menu_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowsMenuFragmentTV_ extends ShowsMenuFragmentTV
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only for the registration in init_, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root view is held, for example after onDestroyView, rather than
        // searching a stale hierarchy.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false, because the fragment manager attaches the view that this
            // method returns.
            contentView_ = inflater.inflate(R.layout.tv_categories_menu_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The grid and title are cleared along with the root, so code that runs after the view is
        // destroyed sees null instead of detached widgets.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        gridview = null;
        title = null;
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
        reloadText = (TextView) hasViews.internalFindViewById(R.id.reload_text);
        status_message_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout);
        // A layout without this id yields null, while a view of another type under it throws
        // ClassCastException at this cast.
        gridview = (GridView) hasViews.internalFindViewById(R.id.grid_view_menu);
        title = (TextView) hasViews.internalFindViewById(R.id.categoriesmenu_title);
        afterViews();
    }

    @Override
    public void refreshList() {
        // Queues the parent method on the main thread, which lets getShows call it from its worker
        // to redraw the grid.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowsMenuFragmentTV_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowsMenuFragmentTV_.super.refreshListContent();
            }
        }, 0L);
    }

    @Override
    public void getShows() {
        // The parent getShows runs on a worker thread; its empty serial means it is not queued
        // behind other tasks, so two calls can run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShowsMenuFragmentTV_.super.getShows();
                } catch (Throwable e) {
                    // Hands any Throwable to the default uncaught-exception handler so the failure
                    // is reported instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowsMenuFragmentTV_.super.hidePDialog();
            }
        }, 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowsMenuFragmentTV_.super.showPDialog();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ShowsMenuFragmentTV> {


        @Override
        public ShowsMenuFragmentTV build() {
            // Builds the subclass, so the binding and threading above apply, and attaches the
            // builder's argument Bundle.
            ShowsMenuFragmentTV_ fragment_ = new ShowsMenuFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

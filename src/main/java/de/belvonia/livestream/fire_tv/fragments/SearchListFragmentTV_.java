/*
 * Binds SearchListFragmentTV to its layout and arguments and routes its methods to the right
 * threads. onCreate copies the "searchparam" argument before super.onCreate restores the saved
 * state. onCreateView inflates tv_searchlist_fragment unless the superclass supplied a view.
 * onViewCreated makes onViewChanged look up the four views and call afterViews. The list and
 * loading-text methods run on the main thread through UiThreadExecutor, and loadClips and
 * reloadClips run through BackgroundExecutor. FragmentBuilder_ creates instances with the search
 * term as an argument.
 */
package de.belvonia.livestream.fire_tv.fragments;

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

public final class SearchListFragmentTV_ extends SearchListFragmentTV
    implements HasViews, OnViewChangedListener {

    public final static String SEARCHPARAM_ARG = "searchparam";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so init_ registers this fragment on its own notifier, then
        // restored once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, which leaves all four fields null in that case.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view, and without attaching
        // it, since the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tv_searchlist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With the view fields null, the null checks in the base class make list updates that
        // arrive after the view is destroyed skip their view work.
        reloadText = null;
        gridView = null;
        status_message_layout = null;
        searchlist_fragment_title = null;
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
        reloadText = (TextView) hasViews.internalFindViewById(R.id.reload_text);
        gridView = (GridView) hasViews.internalFindViewById(R.id.grid_view);
        status_message_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout);
        searchlist_fragment_title = (TextView) hasViews.internalFindViewById(R.id.searchlist_fragment_title);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The argument is read before super.onCreate, whose Icepick restore then overwrites
            // searchparam whenever saved state exists.
            if (args_.containsKey(SEARCHPARAM_ARG)) {
                searchparam = args_.getString(SEARCHPARAM_ARG);
            }
        }
    }

    @Override
    public void resizeList() {
        // The superclass body runs on the UI thread, so background code such as reloadClips can
        // call it directly. The caller does not wait for it to complete.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchListFragmentTV_.super.resizeList();
            }
        }, 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchListFragmentTV_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchListFragmentTV_.super.refreshListContent();
            }
        }, 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchListFragmentTV_.super.hidePDialog();
            }
        }, 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchListFragmentTV_.super.showPDialog();
            }
        }, 0L);
    }

    @Override
    public void loadClips() {
        // The body runs off the main thread, so the network call does not block the UI. Any
        // Throwable is handed to the default uncaught exception handler instead of ending inside
        // the executor. loadClips catches only RestClientException, so its other exceptions arrive
        // here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchListFragmentTV_.super.loadClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void reloadClips() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // reloadClips catches Exception inside its own try block, so what reaches this
                // handler is either an Error or something thrown outside that block.
                try {
                    SearchListFragmentTV_.super.reloadClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchListFragmentTV> {


        @Override
        public SearchListFragmentTV build() {
            // The built fragment is the subclass, so arguments set through searchparam are
            // injected in onCreate.
            SearchListFragmentTV_ fragment_ = new SearchListFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ searchparam(String searchparam) {
            // The key matches the one read in injectFragmentArguments_ and the name Icepick uses
            // for the field.
            args.putString(SEARCHPARAM_ARG, searchparam);
            return this;
        }

    }

}

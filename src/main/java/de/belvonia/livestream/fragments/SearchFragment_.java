/*
 * Extends SearchFragment so that the search screen's views are bound after creation and each
 * overridden method runs on a fixed thread. Clip loading, reloading, autocomplete requests and
 * list content setup are sent to BackgroundExecutor. Dialog, error, list refresh, scrolling,
 * resizing, layout, button and autocomplete display methods are posted to the main thread with
 * UiThreadExecutor. The six view references set in onViewChanged stay valid from onViewCreated
 * until onDestroyView clears them.
 */
package de.belvonia.livestream.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.models.KeywordJson;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier so it can be put back after
        // super.onCreate; without the swap, the registration in init_ would go to whichever
        // notifier happened to be current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The notifier is swapped in only while init_ registers this fragment, then restored.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root is stored; because the cast to T is unchecked, a wrong widget
        // type only fails at the caller's own cast in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager inserts the returned root itself.
            contentView_ = inflater.inflate(R.layout.searchlist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All six views bound in onViewChanged are cleared along with the root, so a main-thread
        // task that runs after the view is destroyed finds null fields.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        gridView = null;
        mAutocompleteFrame = null;
        mAutocompleteResultList = null;
        rootLayout = null;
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
        // Lookups use the root stored in onCreateView; a missing id leaves its field null, and
        // afterViews runs only after all six fields are assigned.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view_search));
        mAutocompleteFrame = ((LinearLayout) hasViews.internalFindViewById(R.id.search_fragment_autocomplete_frame));
        mAutocompleteResultList = ((ListView) hasViews.internalFindViewById(R.id.search_fragment_autocomplete_list));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.search_fragment_rootlayout));
        afterViews();
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Posts the parent method to the main thread; background work calls it and returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        // Posted in call order, so a showPDialog followed by hidePDialog from one thread runs in
        // that same order on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.hidePDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.showPDialog();
            }

        }
        , 0L);
    }

    @Override
    public void receiveAutocompleteResults(final ArrayList<KeywordJson> autocompleteResult, final CharSequence autocompleteRequest) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.receiveAutocompleteResults(autocompleteResult, autocompleteRequest);
            }

        }
        , 0L);
    }

    @Override
    public void showLastSearchParameters() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.showLastSearchParameters();
            }

        }
        , 0L);
    }

    @Override
    public void refreshList() {
        // A refresh requested from a worker thread waits behind any main-thread tasks posted
        // before it, such as showPDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.refreshList();
            }

        }
        , 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.refreshListContent();
            }

        }
        , 0L);
    }

    @Override
    public void setSearchButtonEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.setSearchButtonEnabled(enabled);
            }

        }
        , 0L);
    }

    @Override
    public void resizeList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.resizeList();
            }

        }
        , 0L);
    }

    @Override
    public void scroll(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.scroll(position);
            }

        }
        , 0L);
    }

    @Override
    public void reOrderlayout(final Configuration config) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchFragment_.super.reOrderlayout(config);
            }

        }
        , 0L);
    }

    @Override
    protected void loadClips(final String searchParam) {
        // Runs the parent method on a background thread; a Throwable goes to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchFragment_.super.loadClips(searchParam);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void reloadClips(final String searchParam) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchFragment_.super.reloadClips(searchParam);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendAutocompleteResults(final CharSequence autocompleteRequest) {
        // The answer comes back through receiveAutocompleteResults, which posts to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchFragment_.super.sendAutocompleteResults(autocompleteRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setListContent(final String searchString) {
        // The parent runs off the main thread here, so any view change it makes has to go through
        // one of the posted methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchFragment_.super.setListContent(searchString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchFragment>
    {


        @Override
        public SearchFragment build() {
            // Returns the generated subclass typed as SearchFragment, so callers get the threading
            // and binding wrappers without naming SearchFragment_.
            SearchFragment_ fragment_ = new SearchFragment_();
            // setArguments is only allowed before the fragment is added, so it happens here before
            // the instance is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

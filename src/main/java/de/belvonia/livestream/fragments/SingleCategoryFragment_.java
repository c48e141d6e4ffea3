/*
 * Is the fragment the builder creates. It reads mCategory from the arguments in onCreate, binds
 * the view fields by id once the view exists and then calls afterViews. It also routes the
 * thread-annotated methods: background ones run on BackgroundExecutor, and UI ones are posted with
 * UiThreadExecutor. onDestroyView nulls the view fields, so callbacks that arrive later find null
 * views.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.models.GroupJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleCategoryFragment_
        extends SingleCategoryFragment
        implements HasViews, OnViewChangedListener {


    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static final String M_CATEGORY_ARG = "mCategory";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While onCreate runs, this fragment's notifier is installed, so init_ registers with it;
        // the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mCategory is set before Icepick restores state and before
        // the base class runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
            extends View>T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view from the base class takes precedence; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.singlecategory_fragment,container,false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The base class checks these fields for null, so nulling them makes late background
        // results skip the view work.
        reloadText = null;
        status_message_layout = null;
        gridView = null;
        refreshLayout = null;
        breadcrumb = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and calls afterViews after the base class
        // has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The fragment builder for the {@link SingleCategoryFragment}.
 A fragment to display the videolist for a category
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are bound before afterViews is called; an id missing from the layout leaves
        // its field null.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view_singlecategories));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        breadcrumb = ((TextView) hasViews.internalFindViewById(R.id.breadcrumb));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, mCategory stays as it was.
            if (args_.containsKey(M_CATEGORY_ARG)) {
                mCategory = ((GroupJson) args_.getParcelable(M_CATEGORY_ARG));
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Posting with no delay lets background code such as reloadClips call the UI methods
        // directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.showErrorMessage(errorText);
            }


        }, 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.hidePDialog();
            }


        }, 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.showPDialog();
            }


        }, 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.refreshList();
            }


        }, 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.refreshListContent();
            }


        }, 0L);
    }

    @Override
    public void resizeList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleCategoryFragment_.super.resizeList();
            }


        }, 0L);
    }

    @Override
    public void reloadClips() {
        // Runs the base method on a BackgroundExecutor thread. RestClientException is caught
        // inside it; any other Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SingleCategoryFragment_.super.reloadClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    public void setListContent(final GroupJson category) {
        // category is captured as final so that the task sees the value passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SingleCategoryFragment_.super.setListContent(category);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SingleCategoryFragment> {


        @Override
        public SingleCategoryFragment build() {
            // Builds this subclass, so that argument injection, view binding and the thread
            // routing take effect.
            SingleCategoryFragment_ fragment_ = new SingleCategoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mCategory(GroupJson mCategory) {
            // Stored under M_CATEGORY_ARG, which injectFragmentArguments_ reads back in onCreate.
            args.putParcelable(M_CATEGORY_ARG, mCategory);
            return this;
        }

    }

}

/*
 * Extends SuggestionFragment so that a list type and an optional predefined clip list arrive as
 * fragment arguments, the grid and status views are bound after creation, and the parent's methods
 * run on fixed threads. builder() writes both arguments into a Bundle, and
 * injectFragmentArguments_ copies them into the inherited fields. The two clip-fetching methods go
 * to BackgroundExecutor. Error, dialog and list refresh methods are posted to the main thread.
 * onDestroyView clears the root and the three bound views.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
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

public final class SuggestionFragment_
    extends SuggestionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used by both the builder setters and injectFragmentArguments_; renaming only one
     * side would stop that argument from arriving.
     */
    public static final String LIST_TYPE_ARG = "listType";
    public static final String PREDEFINED_CLIP_LIST_ARG = "predefinedClipList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration in init_ attach to this
        // instance; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, where Icepick restores the saved state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; onViewChanged only runs between the
        // two, triggered from onViewCreated.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned root to the
            // container.
            contentView_ = inflater.inflate(R.layout.suggestion_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the three views bound in onViewChanged are cleared; listType and predefinedClipList
        // are kept and are still set when a new view is created.
        reloadText = null;
        status_message_layout = null;
        gridView = null;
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
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view_suggestions));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field at its current value, while a key stored with a null
            // value sets the field to null; for example, a builder given only listType leaves
            // predefinedClipList untouched.
            if (args_.containsKey(LIST_TYPE_ARG)) {
                listType = args_.getString(LIST_TYPE_ARG);
            }
            if (args_.containsKey(PREDEFINED_CLIP_LIST_ARG)) {
                // When the fragment is recreated, its arguments are rebuilt from a parcel, so this
                // is a fresh list rather than the object handed to the builder.
                predefinedClipList = args_.getParcelableArrayList(PREDEFINED_CLIP_LIST_ARG);
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Posts the parent method to the main thread; background work calls it and returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionFragment_.super.hidePDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionFragment_.super.showPDialog();
            }

        }
        , 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionFragment_.super.refreshList();
            }

        }
        , 0L);
    }

    @Override
    public void refreshListContent() {
        // refreshListContent and refreshList post separate tasks, so calling both from one thread
        // runs them in the order they were called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionFragment_.super.refreshListContent();
            }

        }
        , 0L);
    }

    @Override
    public void getPredefinedClips() {
        // Runs the parent method on a background thread; a Throwable goes to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SuggestionFragment_.super.getPredefinedClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getCurrentClips() {
        // Returns at once; clips fetched by the parent become available only after it finishes on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SuggestionFragment_.super.getCurrentClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SuggestionFragment>
    {


        @Override
        public SuggestionFragment build() {
            // The generated subclass is created so the argument injection and threading wrappers
            // apply, and it is returned typed as SuggestionFragment.
            SuggestionFragment_ fragment_ = new SuggestionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder so calls chain, as in
         * builder().listType(type).predefinedClipList(clips).build().
         */
        public FragmentBuilder_ listType(String listType) {
            args.putString(LIST_TYPE_ARG, listType);
            return this;
        }

        /**
         * The Bundle holds the list by reference until it is parcelled, so changes to it before
         * the fragment is created can show up in the fragment.
         */
        public FragmentBuilder_ predefinedClipList(ArrayList<ClipJson> predefinedClipList) {
            // ClipJson is Parcelable, so the list goes in as a parcelable array list.
            args.putParcelableArrayList(PREDEFINED_CLIP_LIST_ARG, predefinedClipList);
            return this;
        }

    }

}

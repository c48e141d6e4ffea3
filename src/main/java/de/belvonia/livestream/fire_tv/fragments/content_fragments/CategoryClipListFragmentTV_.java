/*
 * Subclass that wires the fragment into the AndroidAnnotations runtime. onCreate reads the group
 * argument and registers for view callbacks before the base onCreate restores saved state.
 * onCreateView inflates the layout, onViewCreated binds each view and calls afterViews, and
 * onDestroyView clears every view field. The @UiThread and @Background methods are overridden to
 * post the base implementation to the main thread or to the background executor. The nested
 * builder creates instances with the group argument set.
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
import de.belvonia.livestream.models.GroupJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryClipListFragmentTV_
        extends CategoryClipListFragmentTV
        implements HasViews, OnViewChangedListener {

    public static final String GROUP_ARG = "group";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one while init_ runs, so the
        // registration lands here; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate: group is first taken from the arguments, and when a
        // saved Bundle exists the Icepick restore in the base onCreate then sets it from saved
        // state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView, so bound fields can be
        // null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the base returns no view, the layout is inflated here without being attached to
            // the container.
            contentView_ = inflater.inflate(R.layout.tv_category_cliplist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, tasks posted later see null views and skip their work, as the base
        // methods check for null.
        contentView_ = null;
        reloadText = null;
        gridView = null;
        status_message_layout = null;
        text_title = null;
        icon_channel = null;
        category_linear_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls afterViews, for each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        gridView = ((CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view));
        status_message_layout =
                (RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout);
        text_title = ((TextView) hasViews.internalFindViewById(R.id.category_cliplist_fragment_title));
        icon_channel =
                ((ImageView) hasViews.internalFindViewById(R.id.categories_cliplist_fragment_channellogo));
        category_linear_layout =
                ((LinearLayout) hasViews.internalFindViewById(R.id.category_linear_layout));
        // afterViews runs only after every field above is bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, group keeps its current value.
            if (args_.containsKey(GROUP_ARG)) {
                group = ((GroupJson) args_.getParcelable(GROUP_ARG));
            }
        }
    }

    public void refreshList() {
        // Posts the base method to the main thread with no delay, so background code such as
        // getCategoryClips and reloadClips can call it directly; the other posted methods below
        // work the same way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryClipListFragmentTV_.super.refreshList();
            }
        }, 0L);
    }

    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryClipListFragmentTV_.super.refreshListContent();
            }
        }, 0L);
    }

    public void resizeList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryClipListFragmentTV_.super.resizeList();
            }
        }, 0L);
    }

    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryClipListFragmentTV_.super.hidePDialog();
            }
        }, 0L);
    }

    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryClipListFragmentTV_.super.showPDialog();
            }
        }, 0L);
    }

    public void getCategoryClips() {
        // Runs the base fetch on the background executor, and the caller returns at once. Any
        // Throwable escaping it goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CategoryClipListFragmentTV_.super.getCategoryClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void reloadClips() {
        // The base reloadClips catches Exception itself, so only Errors reach the handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CategoryClipListFragmentTV_.super.reloadClips();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CategoryClipListFragmentTV> {

        @Override
        public CategoryClipListFragmentTV build() {
            CategoryClipListFragmentTV_ fragment_ = new CategoryClipListFragmentTV_();
            // args holds whatever the builder methods stored, e.g. the group set through group().
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ group(GroupJson group) {
            // Stored under the same key injectFragmentArguments_ reads in onCreate.
            args.putParcelable(GROUP_ARG, group);
            return this;
        }
    }

}

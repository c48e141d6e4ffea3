/*
 * Adds threading and view binding to NewsListFragmentTV. onViewChanged binds the five views and
 * calls afterViews. When the list is empty, setListContent queues showPDialog on the main thread
 * and getNews runs the fetch on BackgroundExecutor. Its call to refreshList is posted back, which
 * in turn posts refreshListContent or hidePDialog. newsList and topNewsList are written on the
 * background thread and read by those posted tasks. onDestroyView nulls every bound view, and the
 * parent checks these views for null before using them.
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

public final class NewsListFragmentTV_ extends NewsListFragmentTV
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that init_ registers the fragment with it. This happens
        // before the parent's onCreate runs, which restores the saved lists and scroll state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared the root.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tv_newslist_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling the fields lets tasks still queued for the main thread see the view as gone and
        // skip their work.
        gridView = null;
        reloadText = null;
        status_message_layout = null;
        icon_channel = null;
        newslist_linear_layout = null;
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
        gridView = (CustomPinnedSectionGridView) hasViews.internalFindViewById(R.id.grid_view);
        reloadText = (TextView) hasViews.internalFindViewById(R.id.reload_text);
        status_message_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout);
        icon_channel = (ImageView) hasViews.internalFindViewById(R.id.newslist_fragment_channellogo);
        newslist_linear_layout = (LinearLayout) hasViews.internalFindViewById(R.id.newslist_linear_layout);
        afterViews();
    }

    @Override
    public void refreshList() {
        // The task is queued on the main thread rather than run inline. Calling it from the
        // background fetch is therefore allowed, and a call made on the main thread returns before
        // the list updates.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsListFragmentTV_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void refreshListContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsListFragmentTV_.super.refreshListContent();
            }
        }, 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsListFragmentTV_.super.hidePDialog();
            }
        }, 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsListFragmentTV_.super.showPDialog();
            }
        }, 0L);
    }

    @Override
    public void getNews() {
        // The fetch runs on BackgroundExecutor's pool, so getNews returns at once and the result
        // arrives later through refreshList.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsListFragmentTV_.super.getNews();
                } catch (Throwable e) {
                    // super.getNews already catches every Exception, so this mainly sees Errors.
                    // Handing them to the default handler keeps them from being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsListFragmentTV> {


        @Override
        public NewsListFragmentTV build() {
            // build() returns this subclass, so the threading and binding above apply. A plain
            // NewsListFragmentTV would lack them.
            NewsListFragmentTV_ fragment_ = new NewsListFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Wires NewsDetailFragment into its runtime. It injects the fragment arguments, inflates
 * news_detail_fragment, binds the view fields once the view exists and then calls afterViews, and
 * clears those fields in onDestroyView. Methods the parent marks for the UI thread are reposted
 * through UiThreadExecutor, and its background methods run through BackgroundExecutor.
 * FragmentBuilder_ creates the fragment and stores the item and view type in the arguments under
 * the keys that injectFragmentArguments_ reads.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.NewsJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailFragment_
    extends NewsDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder and injectFragmentArguments_. Changing one side alone
     * drops the value.
     */
    public static final String DETAIL_VIEW_TYPE_ARG = "detailViewType";
    public static final String NEWS_ARG = "news";
    private View contentView_;
    /**
     * Each instance has its own notifier, so onViewCreated calls back only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ registers the listener. The previous notifier
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The arguments are injected before super.onCreate, so the parent's Icepick restore and
        // tracking already see news.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and the parent's null checks
        // on view fields depend on that.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The view is inflated without attaching it, and the fragment manager adds the
            // returned view to the container.
            contentView_ = inflater.inflate(R.layout.news_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped here, including the parent's reloadText and
        // status_message_layout, so a fragment kept on the back stack does not hold its destroyed
        // views.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        news_details_title = null;
        news_details_text = null;
        news_details_author = null;
        news_details_link = null;
        news_details_clip = null;
        news_details_image = null;
        news_details_date = null;
        mSharenButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsDetailFragment_.FragmentBuilder_ builder() {
        return new NewsDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound before afterViews is called. An id missing from the layout leaves
        // its field null.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        news_details_title = ((TextView) hasViews.internalFindViewById(R.id.news_details_title));
        news_details_text = ((TextView) hasViews.internalFindViewById(R.id.news_details_text));
        news_details_author = ((TextView) hasViews.internalFindViewById(R.id.news_details_author));
        news_details_link = ((TextView) hasViews.internalFindViewById(R.id.news_details_link));
        news_details_clip = ((TextView) hasViews.internalFindViewById(R.id.news_details_clip));
        news_details_image = ((ImageView) hasViews.internalFindViewById(R.id.news_details_image));
        news_details_date = ((TextView) hasViews.internalFindViewById(R.id.news_details_date));
        mSharenButton = ((ImageView) hasViews.internalFindViewById(R.id.news_details_share_icon));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only keys present in the bundle are copied. A missing key leaves the field's current
            // value.
            if (args_.containsKey(NEWS_ARG)) {
                news = ((NewsJson) args_.getParcelable(NEWS_ARG));
            }
            if (args_.containsKey(DETAIL_VIEW_TYPE_ARG)) {
                detailViewType = args_.getString(DETAIL_VIEW_TYPE_ARG);
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // The call is posted to the main thread with no delay, so background code may call it. It
        // returns before the message is shown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_.super.showErrorMessage(errorText);
            }
        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_.super.hidePDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_.super.showPDialog();
            }
        }
        , 0L);
    }

    @Override
    public void initNewsDetails() {
        // The call is queued even when made on the main thread, so afterViews goes on before the
        // texts are set.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_.super.initNewsDetails();
            }
        }
        , 0L);
    }

    @Override
    public void startSendIntent() {
        // The share call runs on the background executor. Any Throwable is passed to the default
        // uncaught exception handler rather than lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailFragment_.super.startSendIntent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadClipDetails() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The parent method already catches Exception, so only Errors reach the
                    // handler here.
                    NewsDetailFragment_.super.loadClipDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsDetailFragment_.FragmentBuilder_, NewsDetailFragment>
    {


        @Override
        public NewsDetailFragment build() {
            // Returns this subclass, so callers get the argument injection and executor wrapping
            // above.
            NewsDetailFragment_ fragment_ = new NewsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsDetailFragment_.FragmentBuilder_ news(NewsJson news) {
            // The item is stored as a Parcelable under NEWS_ARG and read back under the same key.
            args.putParcelable(NEWS_ARG, news);
            return this;
        }

        public NewsDetailFragment_.FragmentBuilder_ detailViewType(String detailViewType) {
            args.putString(DETAIL_VIEW_TYPE_ARG, detailViewType);
            return this;
        }

    }

}

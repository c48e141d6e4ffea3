/*
 * Binds NewsDetailViewFragmentTV to its layout and arguments and moves several of its UI methods
 * onto the main thread. In onCreate, init_ registers this object as a view-changed listener and
 * copies the "news" Parcelable from the arguments into news. onCreateView inflates
 * tv_news_detail_fragment unless the superclass already returned a view. onViewCreated then fires
 * the notifier, which makes onViewChanged look up every view field by id and call afterViews.
 * onDestroyView nulls the content view and every view field. FragmentBuilder_ creates instances
 * with their arguments already set.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.NewsJson;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailViewFragmentTV_ extends NewsDetailViewFragmentTV
    implements HasViews, OnViewChangedListener {

    public final static String NEWS_ARG = "news";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that registerOnViewChangedListener in init_ attaches this
        // fragment to its own notifier. The previous one is put back after super.onCreate, so a
        // fragment created during this call keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so news is already set from the arguments when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window give null fields. The cast is unchecked: an id whose view has another type fails
        // only when the caller assigns the result.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. The layout is inflated with attachToRoot
        // false because the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tv_news_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed hierarchy be freed and makes later code see
        // null instead of detached views.
        contentView_ = null;
        news_details_title = null;
        news_details_text = null;
        news_details_date = null;
        news_details_author = null;
        news_details_image_credit = null;
        clip_button = null;
        more_button = null;
        news_details_image = null;
        title_layout = null;
        title_and_image = null;
        news_details_full_text_scroll = null;
        news_details_full_text = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, when contentView_ is already set, so every
        // lookup in onViewChanged finds the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        news_details_title = (TextView) hasViews.internalFindViewById(R.id.news_details_title);
        news_details_text = (TextView) hasViews.internalFindViewById(R.id.news_details_text);
        news_details_date = (TextView) hasViews.internalFindViewById(R.id.news_details_date);
        news_details_author = (TextView) hasViews.internalFindViewById(R.id.news_details_author);
        news_details_image_credit = (TextView) hasViews.internalFindViewById(R.id.news_details_image_credit);
        clip_button = (TextView) hasViews.internalFindViewById(R.id.clip_button);
        more_button = (TextView) hasViews.internalFindViewById(R.id.more_button);
        news_details_image = (ImageView) hasViews.internalFindViewById(R.id.news_details_image);
        title_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.title_layout);
        title_and_image = (LinearLayout) hasViews.internalFindViewById(R.id.title_and_image);
        news_details_full_text_scroll = (ScrollView) hasViews.internalFindViewById(R.id.news_details_full_text_scroll);
        news_details_full_text = (TextView) hasViews.internalFindViewById(R.id.news_details_full_text);
        // afterViews runs only after all twelve fields are assigned. An id that is missing from
        // the layout leaves its field null.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Arguments are null when the fragment was not built through FragmentBuilder_; news then
        // keeps whatever value it already had.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(NEWS_ARG)) {
                news = ((NewsJson) args_.getParcelable(NEWS_ARG));
            }
        }
    }

    @Override
    public void setViewSize(final View view, final boolean setHeight, final boolean setWidth) {
        // The superclass body runs through UiThreadExecutor with no delay, so it may be called
        // from a background thread. Such a caller does not wait for the view change to finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailViewFragmentTV_.super.setViewSize(view, setHeight, setWidth);
            }
        }, 0L);
    }

    @Override
    public void initNewsDetails() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailViewFragmentTV_.super.initNewsDetails();
            }
        }, 0L);
    }

    @Override
    public void enableMoreLink(final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailViewFragmentTV_.super.enableMoreLink(enable);
            }
        }, 0L);
    }

    @Override
    public void enableClipLink(final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailViewFragmentTV_.super.enableClipLink(enable);
            }
        }, 0L);
    }

    @Override
    public void enableFullTextView(final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailViewFragmentTV_.super.enableFullTextView(enable);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsDetailViewFragmentTV> {


        @Override
        public NewsDetailViewFragmentTV build() {
            // Building the subclass rather than the base class is what gives the fragment the
            // argument injection and view binding above.
            NewsDetailViewFragmentTV_ fragment_ = new NewsDetailViewFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ news(NewsJson news) {
            // The key matches the one read in injectFragmentArguments_, so a value passed here
            // becomes the news field in onCreate.
            args.putParcelable(NEWS_ARG, news);
            return this;
        }

    }

}

/*
 * Subclass that binds the views and arguments declared on ContainerFragment; it is the class the
 * builder creates. onCreate registers this instance on its own view notifier and copies the
 * deep-link arguments into their fields. onCreateView inflates the layout when the superclass
 * returns none, and onViewCreated fires the notifier, which looks up each view field and then
 * calls afterViews. onDestroyView drops every bound view, and the three UI methods route the
 * superclass bodies through the main-thread executor.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.NewsJson;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContainerFragment_
        extends ContainerFragment
        implements HasViews, OnViewChangedListener {

    public final static String DEEP_LINK_CLIP_ARG = "deepLinkClip";
    public final static String DEEP_LINK_NEWS_ARG = "deepLinkNews";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the listener registered there lands on
        // this fragment's notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup made then binds null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.container_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view keeps no reference to the destroyed hierarchy and
        // lets the next onViewChanged bind the new one.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        mSlidingUpPanelLayout = null;
        mLiveTVBar = null;
        fragment_container_list = null;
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
        mSlidingUpPanelLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.container_fragment_sliding_layout));
        mLiveTVBar = ((ImageView) hasViews.internalFindViewById(R.id.container_fragment_live_tv_banner));
        // A view missing from the layout binds as null; afterViews runs once all fields are set,
        // on each view creation.
        fragment_container_list = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_container_list));

        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present are copied, so once afterViews has removed a deep-link key, a
        // fragment recreated from these arguments keeps that field null.
        if (args_ != null) {
            if (args_.containsKey(DEEP_LINK_CLIP_ARG)) {
                deepLinkClip = ((ClipJson) args_.getParcelable(DEEP_LINK_CLIP_ARG));
            }
            if (args_.containsKey(DEEP_LINK_NEWS_ARG)) {
                deepLinkNews = ((NewsJson) args_.getParcelable(DEEP_LINK_NEWS_ARG));
            }
        }
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Hands the superclass body to the main-thread executor with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContainerFragment_.super.showErrorMessage(errorText);
            }
        }, 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContainerFragment_.super.hidePDialog();
            }
        }, 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContainerFragment_.super.showPDialog();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ContainerFragment> {


        @Override
        public ContainerFragment build() {
            // Always builds the subclass so the wiring above runs; the accumulated arguments
            // become the fragment's argument bundle.
            ContainerFragment_ fragment_ = new ContainerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under the same key that injectFragmentArguments_ reads and afterViews removes.
         */
        public FragmentBuilder_ deepLinkClip(ClipJson deepLinkClip) {
            args.putParcelable(DEEP_LINK_CLIP_ARG, deepLinkClip);
            return this;
        }

        public FragmentBuilder_ deepLinkNews(NewsJson deepLinkNews) {
            args.putParcelable(DEEP_LINK_NEWS_ARG, deepLinkNews);
            return this;
        }
    }
}

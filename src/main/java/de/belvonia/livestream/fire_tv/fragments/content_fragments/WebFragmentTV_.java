/*
 * Extends WebFragmentTV with argument injection and view binding. builder().mWebsiteUrl(...)
 * stores the address under M_WEBSITE_URL_ARG, build() attaches that bundle, and onCreate copies it
 * into mWebsiteUrl before the parent's onCreate runs. onViewCreated then fires the notifier, so
 * onViewChanged binds the five header and layout views and calls afterViews, which can read both
 * the URL and the views. onDestroyView clears the root and those views.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebFragmentTV_ extends WebFragmentTV
    implements HasViews, OnViewChangedListener {

    /**
     * This key is shared between the builder setter and injectFragmentArguments_. Changing it on
     * one side alone would leave mWebsiteUrl unset.
     */
    public final static String M_WEBSITE_URL_ARG = "mWebsiteUrl";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ also injects the arguments, so mWebsiteUrl is already set when super.onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false, because the fragment manager attaches the returned
            // view.
            contentView_ = inflater.inflate(R.layout.tv_web_view_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // From here on, internalFindViewById returns null and the bound fields are null too.
        rootLayout = null;
        mHeader = null;
        mHeaderText = null;
        mHeaderChannel = null;
        progress_bar = null;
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
        rootLayout = (LinearLayout) hasViews.internalFindViewById(R.id.web_fragment_rootlayout);
        mHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.tv_web_view_fragment_header);
        mHeaderText = (TextView) hasViews.internalFindViewById(R.id.tv_web_view_fragment_header_text);
        mHeaderChannel = (ImageView) hasViews.internalFindViewById(R.id.tv_web_view_fragment_header_image);
        progress_bar = (RelativeLayout) hasViews.internalFindViewById(R.id.web_view_progress_bar);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there are no arguments, or none under this key, mWebsiteUrl keeps whatever value the
        // field already holds.
        if (args_ != null) {
            if (args_.containsKey(M_WEBSITE_URL_ARG)) {
                // A key stored with a null value is still present, so the field becomes null here.
                mWebsiteUrl = args_.getString(M_WEBSITE_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebFragmentTV> {


        @Override
        public WebFragmentTV build() {
            WebFragmentTV_ fragment_ = new WebFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls chain, for example builder().mWebsiteUrl(url).build().
         */
        public FragmentBuilder_ mWebsiteUrl(String mWebsiteUrl) {
            args.putString(M_WEBSITE_URL_ARG, mWebsiteUrl);
            return this;
        }

    }

}

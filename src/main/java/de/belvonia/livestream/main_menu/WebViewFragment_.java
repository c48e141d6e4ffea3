/*
 * Fragment subclass that fills mAssetUri and mWebsiteUrl from its argument Bundle, supplies the
 * web_view_fragment layout when the parent returns no view, and binds progress_bar before calling
 * afterViews. Control runs through onCreate (listener registration and argument injection, then
 * super), then onCreateView, then onViewCreated, whose notification reaches onViewChanged. The
 * nested builder writes the same argument keys that injection reads, so both sides must keep these
 * constants in step.
 */
package de.belvonia.livestream.main_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.belvonia.livestream.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    public static final String M_ASSET_URI_ARG = "mAssetUri";
    public static final String M_WEBSITE_URL_ARG = "mWebsiteUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the listener registration in init_ land on
        // it; the previous notifier is restored once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, where trackSiteVisit reads mWebsiteUrl.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup in either window finds
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback when super supplies no view; false leaves attaching to the container to the
            // fragment manager.
            contentView_ = inflater.inflate(R.layout.web_view_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references releases the destroyed view hierarchy; internalFindViewById
        // then returns null until the next onCreateView.
        contentView_ = null;
        progress_bar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the parent's own view setup comes first; this call reaches
        // onViewChanged, which looks up progress_bar and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.web_view_progress_bar));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or a missing key leaves the field with whatever value WebViewFragment
        // gave it.
        if (args_!= null) {
            if (args_.containsKey(M_ASSET_URI_ARG)) {
                mAssetUri = args_.getString(M_ASSET_URI_ARG);
            }
            if (args_.containsKey(M_WEBSITE_URL_ARG)) {
                mWebsiteUrl = args_.getString(M_WEBSITE_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            // For example, builder().mWebsiteUrl(u).build() yields a fragment whose arguments hold
            // only the mWebsiteUrl key, so injection leaves mAssetUri untouched.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mAssetUri(String mAssetUri) {
            args.putString(M_ASSET_URI_ARG, mAssetUri);
            return this;
        }

        public FragmentBuilder_ mWebsiteUrl(String mWebsiteUrl) {
            args.putString(M_WEBSITE_URL_ARG, mWebsiteUrl);
            return this;
        }

    }

}

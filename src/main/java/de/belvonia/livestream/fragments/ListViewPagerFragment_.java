/*
 * Subclass that is actually instantiated: it inflates the listviewpager_fragment layout, finds the
 * views by id once the view exists, attaches the click handler and only then calls afterViews.
 * onCreate registers this object with a notifier, onViewCreated fires it, and onViewChanged does
 * the binding. onDestroyView sets every view reference to null, which the parent's null checks on
 * tabs and pager rely on. The dialog and error methods are posted to the UI thread before the
 * parent's versions run.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import de.belvonia.livestream.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListViewPagerFragment_
    extends ListViewPagerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it, then
        // restores the previous one so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the layout is inflated here; the fragment manager
        // attaches it, hence attachToRoot false.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.listviewpager_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        pager = null;
        tabs = null;
        live_tv_button_for_tablets = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        tabs = ((PagerSlidingTabStrip) hasViews.internalFindViewById(R.id.listviewpager_fragment_tabs));
        live_tv_button_for_tablets = ((FrameLayout) hasViews.internalFindViewById(R.id.listviewpager_fragment_live_tv_button_for_tablets));
        // The null check lets a layout without the button still bind.
        if (live_tv_button_for_tablets!= null) {
            live_tv_button_for_tablets.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tabletLiveTVButtonClicked();
                }
            }
            );
        }
        // Called last, so every view field is already set when afterViews runs.
        afterViews();
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Runs the parent's method on the UI thread with no delay; the qualified super call avoids
        // calling this override again.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListViewPagerFragment_.super.showErrorMessage(errorText);
            }
        }
        , 0L);
    }

    @Override
    protected void hidePDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListViewPagerFragment_.super.hidePDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListViewPagerFragment_.super.showPDialog();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListViewPagerFragment>
    {


        @Override
        public ListViewPagerFragment build() {
            // Builds this subclass rather than the parent, so the view binding above takes place,
            // and passes on the builder's arguments.
            ListViewPagerFragment_ fragment_ = new ListViewPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

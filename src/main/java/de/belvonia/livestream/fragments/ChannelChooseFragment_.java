/*
 * Subclass of ChannelChooseFragment that wires its views, clicks and thread hops at runtime.
 * onCreate registers the fragment with a notifier. onCreateView inflates the layout unless the
 * parent already returned a view, and onViewCreated then fires the notifier, so onViewChanged
 * looks up the view fields, attaches the button listeners and only then calls afterViews.
 * onDestroyView clears those fields, and the dialog and error methods are rerouted onto the UI
 * thread. builder() hands out this subclass.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelChooseFragment_
    extends ChannelChooseFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in while init_ runs, so the registration there
        // lands on it, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent class created no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.channel_choose_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops each view reference so the destroyed hierarchy is not held, and onViewChanged
        // assigns them again for the next view.
        contentView_ = null;
        reloadText = null;
        status_message_layout = null;
        mDRFArrow = null;
        mWWTVArrow = null;
        mTVMArrow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now contentView_ holds the new view, so the lookups in onViewChanged find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id, and a view missing from the layout leaves its field null.
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reload_text));
        status_message_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.status_message_layout));
        mDRFArrow = ((ImageView) hasViews.internalFindViewById(R.id.channel_choose_fragment_drf_arrow));
        mWWTVArrow = ((ImageView) hasViews.internalFindViewById(R.id.channel_choose_fragment_wwtv_arrow));
        mTVMArrow = ((ImageView) hasViews.internalFindViewById(R.id.channel_choose_fragment_tvm_arrow));
        View view_channel_choose_fragment_drf_button = hasViews.internalFindViewById(R.id.channel_choose_fragment_drf_button);
        View view_channel_choose_fragment_wwtv_button = hasViews.internalFindViewById(R.id.channel_choose_fragment_wwtv_button);
        View view_channel_choose_fragment_tvm_button = hasViews.internalFindViewById(R.id.channel_choose_fragment_tvm_button);
        // A button absent from the layout is simply left without a listener.
        if (view_channel_choose_fragment_drf_button!= null) {
            view_channel_choose_fragment_drf_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChannelChooseFragment_.this.onButtonClickedDRF();
                }

            }
            );
        }
        if (view_channel_choose_fragment_wwtv_button!= null) {
            view_channel_choose_fragment_wwtv_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChannelChooseFragment_.this.onButtonClickedWWTV();
                }

            }
            );
        }
        if (view_channel_choose_fragment_tvm_button!= null) {
            view_channel_choose_fragment_tvm_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChannelChooseFragment_.this.onButtonClickedTVM();
                }

            }
            );
        }
        // Called last, because afterViews tints the arrow fields that were just assigned.
        afterViews();
    }

    @Override
    public void showErrorMessage(final String errorText) {
        // Runs the parent's version through UiThreadExecutor with zero delay, so callers on any
        // thread end up touching views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChannelChooseFragment_.super.showErrorMessage(errorText);
            }

        }
        , 0);
    }

    @Override
    protected void hidePDialog() {
        // Same hop to the main thread as showErrorMessage.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChannelChooseFragment_.super.hidePDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showPDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChannelChooseFragment_.super.showPDialog();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChannelChooseFragment>
    {


        @Override
        public ChannelChooseFragment build() {
            // Builds this subclass rather than ChannelChooseFragment, so the view wiring above is
            // active, and passes on the builder's argument Bundle.
            ChannelChooseFragment_ fragment_ = new ChannelChooseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

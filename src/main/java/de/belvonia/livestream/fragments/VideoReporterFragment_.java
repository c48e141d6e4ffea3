/*
 * Subclass of VideoReporterFragment that binds the video reporter form through AndroidAnnotations.
 * onCreate creates the SharedPrefs_ helper and registers the fragment for view notification, and
 * onCreateView inflates or reuses the layout. onViewCreated leads to onViewChanged, which binds
 * the form views, wires click, checkbox and text-change callbacks to the base handler methods, and
 * finally calls afterViews. showLoadVideoErrorFrame and reOrderlayout are rerouted onto the main
 * thread, and onDestroyView drops every view reference. No fragment arguments are read here.
 */
package de.belvonia.livestream.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.utils.SharedPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts both as the source of views (HasViews) and as the listener that binds them
 * (OnViewChangedListener), so the notifier passes this fragment to itself.
 */
public final class VideoReporterFragment_
    extends VideoReporterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives only this fragment's registration, because onCreate makes it the current notifier
     * while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on onViewChangedNotifier_ only while it is the current
        // notifier; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup in
        // onViewChanged would come back null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the base class takes precedence. Otherwise the reporter layout is inflated
        // without attaching, since the fragment machinery adds the returned view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.videoreporter_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing every bound view after the base teardown stops the fragment from keeping the
        // destroyed hierarchy alive; onViewChanged refills the fields when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        mAGBTextView = null;
        mErrorFrameAGB = null;
        mErrorFrameName = null;
        mErrorFrameEmail = null;
        mErrorFrameDescription = null;
        mDescriptionTextField = null;
        mLoadVideoErrorFrame = null;
        mLoadVideoButtonText = null;
        videoReporterFragmentContainer = null;
        videoReporterDetailFragmentContainer = null;
        mCheckBoxAGB = null;
        mVideoViewContainer = null;
        mVideoDurationLabel = null;
        mVideoUploadDurationLabel = null;
        mCloseButton = null;
        mTextFieldName = null;
        mTextFieldEmail = null;
        mTextFieldDescription = null;
        colored_divider_line = null;
        colored_divider_line2 = null;
        cancel_button = null;
        other_video_button = null;
        agb_text_two = null;
        video_reporter_fragment_send_video_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is called during onCreate, when the fragment is already attached, so the
        // preferences helper gets a live context. sharedPrefs is therefore ready before
        // super.onCreate and before any view callback.
        sharedPrefs = new SharedPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids absent from the layout, and each listener below is attached
        // only for a non-null view, so a layout lacking a button just loses that callback.
        mAGBTextView = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_agb_text_two));
        mErrorFrameAGB = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_error_frame_agb));
        mErrorFrameName = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_error_frame_name));
        mErrorFrameEmail = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_error_frame_email));
        mErrorFrameDescription = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_error_frame_description));
        mDescriptionTextField = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_fragment_description_text_field));
        // The field named as an error frame is bound to the load-video button view, and its clicks
        // go to onButtonClickedLoadVideo below.
        mLoadVideoErrorFrame = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_reporter_fragment_load_video_button));
        mLoadVideoButtonText = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_fragment_load_video_button_text));
        videoReporterFragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_container_fragment_video_reporter));
        videoReporterDetailFragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_container_fragment_video_reporter_detail));
        mCheckBoxAGB = ((CheckBox) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_agb_checkbox));
        mVideoViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.video_reporter_video_view_container));
        mVideoDurationLabel = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_duration));
        mVideoUploadDurationLabel = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_upload_duration));
        mCloseButton = ((ImageView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_close_button_icon));
        mTextFieldName = ((EditText) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_name_text_field));
        mTextFieldEmail = ((EditText) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_email_text_field));
        mTextFieldDescription = ((EditText) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_description_text_field));
        colored_divider_line = hasViews.internalFindViewById(R.id.colored_divider_line);
        cancel_button = ((TextView) hasViews.internalFindViewById(R.id.cancel_button));
        other_video_button = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_other_video_button));
        video_reporter_fragment_send_video_button = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_reporter_fragment_send_video_button));
        if (mLoadVideoErrorFrame!= null) {
            mLoadVideoErrorFrame.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoReporterFragment_.this.onButtonClickedLoadVideo();
                }

            });
        }
        if (cancel_button!= null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoReporterFragment_.this.onButtonClickedCancel();
                }

            });
        }
        if (other_video_button!= null) {
            other_video_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoReporterFragment_.this.onButtonClickedOtherVideo();
                }

            });
        }
        if (mAGBTextView!= null) {
            mAGBTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoReporterFragment_.this.onButtonClickedAGB();
                }

            });
        }
        if (video_reporter_fragment_send_video_button!= null) {
            video_reporter_fragment_send_video_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoReporterFragment_.this.onButtonClickedSendVideo();
                }

            });
        }
        if (mCheckBoxAGB!= null) {
            // Passes the checkbox, cast back from CompoundButton, and its new state to
            // checkBoxCheckedAGB on every toggle, including ones made in code through setChecked.
            mCheckBoxAGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    VideoReporterFragment_.this.checkBoxCheckedAGB(((CheckBox) buttonView), isChecked);
                }

            });
        }
        // These two fields are aliases: colored_divider_line2 refers to the same view as
        // colored_divider_line, and agb_text_two to the same TextView as mAGBTextView, so a change
        // through either name affects one view.
        colored_divider_line2 = colored_divider_line;
        agb_text_two = mAGBTextView;
        {
            // The name field is looked up again by id and treated as a TextView. Only
            // onTextChanged forwards, so onTextChangesErrorName runs on every edit, including text
            // set from code, while the before and after callbacks do nothing.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_name_text_field));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        VideoReporterFragment_.this.onTextChangesErrorName();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                }
                );
            }
        }
        {
            // Same watcher for the email field, forwarding each change to onTextChangesErrorEmail.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_email_text_field));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        VideoReporterFragment_.this.onTextChangesErrorEmail();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                }
                );
            }
        }
        {
            // Same watcher for the description EditText; this id is the detail description field,
            // not the one bound to mDescriptionTextField.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.video_reporter_detail_fragment_description_text_field));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        VideoReporterFragment_.this.onTextChangesErrorDescription();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                }
                );
            }
        }
        // Runs last, once all fields, aliases and listeners are in place.
        afterViews();
    }

    @Override
    public  void showLoadVideoErrorFrame(final boolean show) {
        // Runs the base showLoadVideoErrorFrame on the main thread through UiThreadExecutor, so it
        // can touch views when called from any thread. show is final so the Runnable can capture
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoReporterFragment_.super.showLoadVideoErrorFrame(show);
            }

        }
        , 0);
    }

    @Override
    public  void reOrderlayout(final Configuration newConfig) {
        // Same main-thread dispatch for reOrderlayout, passing the Configuration through
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoReporterFragment_.super.reOrderlayout(newConfig);
            }

        }
        , 0);
    }

    /**
     * Builder with no setters of its own; arguments can only come through the inherited args
     * bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoReporterFragment>
    {


        @Override
        public VideoReporterFragment build() {
            // Always creates this subclass so the binding and dispatch above apply. The args
            // bundle is attached, but nothing in this class reads it back.
            VideoReporterFragment_ fragment_ = new VideoReporterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

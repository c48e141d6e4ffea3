/*
 * Lets the user pick a video, fill in name, email and description, accept the terms and upload the
 * video with its metadata. afterViews tints the screen for the chosen channel and refills the form
 * from shared preferences. A pick goes from the load buttons through the storage permission to the
 * system chooser and back into onActivityResult, which checks the size, adds a preview and reads
 * metadata. The send button validates all inputs, saves the form, and after a confirmation dialog
 * hands a VideoReporterJson and the URI to MultipartFileUploader.
 */
package de.belvonia.livestream.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.classes.MultipartFileUploader;
import de.belvonia.livestream.main_menu.WebViewFragment;
import de.belvonia.livestream.main_menu.WebViewFragment_;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.models.VideoReporterJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.ConfigReader;
import de.belvonia.livestream.utils.FileUtility;
import de.belvonia.livestream.utils.SharedPrefs_;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;
import de.belvonia.livestream.utils.VideoUtility;

import icepick.Icepick;
import icepick.State;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The suppression covers the deprecated getColor, getDrawable and setBackgroundDrawable calls used
 * throughout. The selection screen and the detail form live in one layout, and in portrait-only
 * layouts the two containers are shown one at a time by toggling visibility.
 */
@SuppressWarnings("deprecation")
@EFragment(R.layout.videoreporter_fragment)
public class VideoReporterFragment extends Fragment {


    /**
     * Keeps name, email and description between visits: written on every send attempt and read
     * back in afterViews.
     */
    @Pref
    SharedPrefs_ sharedPrefs;

    /**
     * Set in afterViews; the checkbox, text-change and validation handlers compare it with
     * JELLY_BEAN, so before afterViews runs it is 0 and they take the setBackgroundDrawable
     * branch.
     */
    private int mSDK;

    /*
     * model for request upload
     */
    private String mName;
    /**
     * mName, mEmail and mDescription are set only by checkTextFields when a field passes, so after
     * a failed send they keep the last valid value, and that value is what gets saved to
     * preferences.
     */
    private String mEmail;
    private String mDescription;
    /**
     * Filled by getMetaDataFromVideo and copied unchanged into the upload model; latitude and
     * longitude stay 0.0 when the video has no location.
     */
    private String mVideoDate;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoDuration;
    private double mLatitude;
    private double mLongitude;

    /**
     * Intro text; afterViews replaces its content and colors a fixed character range of it.
     */
    @ViewById(R.id.video_reporter_fragment_description_text_field)
    TextView mDescriptionTextField;

    /**
     * Bound to the load-video button itself; showLoadVideoErrorFrame swaps its background between
     * the error border and the white button drawable.
     */
    @ViewById(R.id.video_reporter_fragment_load_video_button)
    RelativeLayout mLoadVideoErrorFrame;

    @ViewById(R.id.video_reporter_fragment_load_video_button_text)
    TextView mLoadVideoButtonText;

    /**
     * Hosts the VideoViewFragment preview. initVideo sizes it from the video's own aspect ratio,
     * and reOrderlayout sizes it at 16:9.
     */
    @ViewById(R.id.video_reporter_video_view_container)
    FrameLayout mVideoViewContainer;


    /**
     * access to view to apply edit buttons
     */
    @ViewById(R.id.video_reporter_fragment_send_video_button)
    RelativeLayout video_reporter_fragment_send_video_button;
    @ViewById(R.id.colored_divider_line)
    View colored_divider_line, colored_divider_line2;
    @ViewById(R.id.cancel_button)
    TextView cancel_button;
    @ViewById(R.id.video_reporter_detail_fragment_other_video_button)
    TextView other_video_button;
    @ViewById(R.id.video_reporter_detail_fragment_agb_text_two)
    TextView agb_text_two;
    /**
     * The selection screen; onActivityResult, cancel and the upload confirmation switch it against
     * the detail container below.
     */
    @ViewById(R.id.video_reporter_container_fragment_video_reporter)
    FrameLayout videoReporterFragmentContainer;

    @ViewById(R.id.video_reporter_container_fragment_video_reporter_detail)
    FrameLayout videoReporterDetailFragmentContainer;

    /**
     * The chosen video, carried across recreation through onCreate and onSaveInstanceState. Null
     * means nothing is chosen, which makes checkVideo fail.
     */
    @State
    protected Uri mVideoURI;

    /**
     * Uses mTextFieldName, mTextFieldEmail, mTextFieldDescription and mCloseButton without null
     * checks, so these views must exist in the layout.
     */
    @AfterViews
    protected void afterViews() {

        mSDK = Build.VERSION.SDK_INT;

        String text_one = getString(R.string.video_reporter_fragment_description);

        if (ConfigConstants.SINGLE_CHANNEL_MODUS) {

            final int chosenColor = getActivity().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext()));
            final String chosenChannel = ChannelUtils.getChosenChannel(App.getAppContext());

            // The span end is exclusive, so 60 to 79 colors 19 characters. setSpan needs the text
            // to be at least that long. The wwtv case ends one later because WWTV is one character
            // longer than the DRF it replaces.
            int from = 60;
            int to = 79;

            switch (chosenChannel) {

                // Only tvm and wwtv change text_one; for any other channel the resource text is
                // shown as loaded.
                case "tvm":

                    text_one = text_one.replace("DRF", "TVM");
                    break;
                case "wwtv":

                    text_one = text_one.replace("DRF", "WWTV");
                    to = 80;
                    break;
                default:
                    mDescriptionTextField.getText().toString().replace("DRF", "DRF1");
                    break;
            }

            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies
            // on, so the color span attaches to the displayed text.
            mDescriptionTextField.setText(text_one, TextView.BufferType.SPANNABLE);
            final Spannable span = (Spannable) mDescriptionTextField.getText();
            span.setSpan(new ForegroundColorSpan(chosenColor), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            final int chosenColor = getActivity().getResources().getColor(R.color.color_drf);

            int from = 60;
            int to = 79;

            mDescriptionTextField.setText(text_one, TextView.BufferType.SPANNABLE);
            final Spannable span = (Spannable) mDescriptionTextField.getText();
            span.setSpan(new ForegroundColorSpan(chosenColor), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        // Restores what was saved on the last send attempt, so the user does not retype it.
        final String name = sharedPrefs.videoReporterDetailName().get();
        final String email = sharedPrefs.videoReporterDetailEmail().get();
        final String description = sharedPrefs.videoReporterDetailDescription().get();

        mTextFieldName.setText(name);
        mTextFieldEmail.setText(email);
        mTextFieldDescription.setText(description);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // Dividers, text buttons and the send button take the channel color in single channel mode
        // and the default color otherwise. The null checks let layouts without these views pass.
        if (ConfigConstants.SINGLE_CHANNEL_MODUS) {

            if (colored_divider_line != null) {
                colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
                colored_divider_line2.setBackgroundColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            }
            if (cancel_button != null) {
                cancel_button.setTextColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            }
            if (other_video_button != null) {
                other_video_button.setTextColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            }
            if (agb_text_two != null) {
                agb_text_two.setTextColor(App.getAppContext().getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            }
            if (video_reporter_fragment_send_video_button != null) {

                int resourceID = R.drawable.button_color_round_corners; // default round rect with background of DRF-Color
                final String chosenChannel = ChannelUtils.getChosenChannel(App.getAppContext());

                // Unknown channels keep the default drawable chosen above.
                switch (chosenChannel) {

                    case "tvm":
                        resourceID = R.drawable.button_color_round_corners_tvm;
                        break;
                    case "wwtv":
                        resourceID = R.drawable.button_color_round_corners_wwtv;
                        break;
                    default:
                        break;
                }

                video_reporter_fragment_send_video_button.setBackgroundResource(resourceID);
            }
        } else {

            if (colored_divider_line != null) {
                colored_divider_line.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
                colored_divider_line2.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }
            if (cancel_button != null) {
                cancel_button.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }
            if (other_video_button != null) {
                other_video_button.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }
            if (agb_text_two != null) {
                agb_text_two.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            }

            if (video_reporter_fragment_send_video_button != null) {
                video_reporter_fragment_send_video_button.setBackgroundResource(R.drawable.button_color_round_corners);
            }
        }

        final ColorFilter colorFilter;

        // LightingColorFilter multiplies by black, which zeroes the icon's RGB, and then adds the
        // chosen color. The close icon becomes a solid tint in that color and keeps its alpha.
        if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
            colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
        } else {
            colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.color_drf));
        }

        mCloseButton.setColorFilter(colorFilter);

        // Lets the description wrap instead of scrolling sideways, up to five visible lines.
        mTextFieldDescription.setHorizontallyScrolling(false);
        mTextFieldDescription.setMaxLines(5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null and mVideoURI stays null.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Icepick.saveInstanceState(this, outState);
    }


    @Override
    public void onResume() {

        super.onResume();

        // The channel logo sits outside this fragment's view, so it is looked up from the root
        // view, with each level null-checked.
        if (getView() != null) {
            if (getView().getRootView() != null) {
                final ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
                if (logoview != null) {
                    logoview.setVisibility(View.VISIBLE);
                    logoview.setImageDrawable(Utility.getChannelLogo(getActivity()));
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // hide the keyboard when leaving this fragment
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Needs this fragment's view to still exist at pause time for its window token.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // enable the actionbar and pager
        ((MainActivity) getActivity()).enableActionBarAndPager(true);
    }

    /*
     * detail views
     */

    @ViewById(R.id.video_reporter_detail_fragment_agb_text_two)
    TextView mAGBTextView;

    @ViewById(R.id.video_reporter_detail_fragment_name_text_field)
    EditText mTextFieldName;

    @ViewById(R.id.video_reporter_detail_fragment_email_text_field)
    EditText mTextFieldEmail;

    @ViewById(R.id.video_reporter_detail_fragment_description_text_field)
    EditText mTextFieldDescription;

    @ViewById(R.id.video_reporter_detail_fragment_close_button_icon)
    ImageView mCloseButton;

    @ViewById(R.id.video_reporter_detail_fragment_agb_checkbox)
    CheckBox mCheckBoxAGB;

    @ViewById(R.id.video_reporter_detail_fragment_error_frame_name)
    FrameLayout mErrorFrameName;

    @ViewById(R.id.video_reporter_detail_fragment_error_frame_email)
    FrameLayout mErrorFrameEmail;

    @ViewById(R.id.video_reporter_detail_fragment_error_frame_description)
    FrameLayout mErrorFrameDescription;

    @ViewById(R.id.video_reporter_detail_fragment_error_frame_agb)
    RelativeLayout mErrorFrameAGB;

    @ViewById(R.id.video_reporter_detail_fragment_upload_duration)
    TextView mVideoUploadDurationLabel;

    @ViewById(R.id.video_reporter_detail_fragment_duration)
    TextView mVideoDurationLabel;


    /**
     * Load Video
     */

    @Click(R.id.video_reporter_fragment_load_video_button)
    void onButtonClickedLoadVideo() {

        // Clears an earlier error border before a new pick starts.
        showLoadVideoErrorFrame(false);

        // Without READ_EXTERNAL_STORAGE the permission is requested and the chooser opens from
        // onRequestPermissionsResult; with it, the chooser opens directly.
        boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    112);
        } else {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                    42);
        }
    }


    /**
     * Cancel Button
     */

    @Click(R.id.cancel_button)
    void onButtonClickedCancel() {

        // enable the actionbar and pager
        ((MainActivity) getActivity()).enableActionBarAndPager(true);

        // Returns to the selection screen. Clearing the URI makes a later send fail in checkVideo
        // until a new video is picked. The preview fragment and the stored metadata fields are not
        // touched.
        if (videoReporterFragmentContainer != null && videoReporterDetailFragmentContainer != null) {
            videoReporterFragmentContainer.setVisibility(View.VISIBLE);
            videoReporterDetailFragmentContainer.setVisibility(View.GONE);
        }

        if (mLoadVideoButtonText != null) {
            mLoadVideoButtonText.setText(getString(R.string.video_reporter_fragment_button));
        }

        mVideoURI = null;
    }


    /**
     * Load other Video
     */

    @Click(R.id.video_reporter_detail_fragment_other_video_button)
    void onButtonClickedOtherVideo() {

        // Same flow as onButtonClickedLoadVideo, started from the detail form.
        showLoadVideoErrorFrame(false);

        boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    112);
        } else {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                    42);
        }
    }


    /**
     * AGB Button
     */

    @Click(R.id.video_reporter_detail_fragment_agb_text_two)
    void onButtonClickedAGB() {

        // Shows the action bar with a back button, since the terms page replaces the whole main
        // container.
        ActionBarActivity myActionBarActivity = (ActionBarActivity) getActivity();// your app should be ActionBarActivity object
        ActionBar myActionBar = myActionBarActivity.getSupportActionBar();
        if (myActionBar != null) {
            myActionBar.show();
            ((MainActivity) getActivity()).setBackButtonEnabled(true);
        }

        // The terms URL is the configured base URL followed by the agreement path. addToBackStack
        // lets Back return to this form.
        final ConfigJson config = ConfigReader.getConfig((MainActivity) getActivity());

        final WebViewFragment webViewFragment = WebViewFragment_
                .builder()
                .mWebsiteUrl(config.www_base_url + config.letter_of_agreement_url)
                .build();

        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.main_activity_fragment_container, webViewFragment)
                .addToBackStack(null)
                .commit();
    }


    /**
     * SendVideo Button
     */

    @Click(R.id.video_reporter_fragment_send_video_button)
    void onButtonClickedSendVideo() {

        // All three checks run before they are combined, so every invalid input gets its error
        // marker in one press. Writing them inside the && would stop at the first failure.
        Boolean checkAGB = checkAGB();
        Boolean checkTextFields = checkTextFields();
        Boolean checkVideo = checkVideo();

        // Saved whether or not validation passed; a field is non-null only if it passed in some
        // send attempt.
        if (mName != null) {
            sharedPrefs.videoReporterDetailName().put(mName);
        }
        if (mEmail != null) {
            sharedPrefs.videoReporterDetailEmail().put(mEmail);
        }
        if (mDescription != null) {
            sharedPrefs.videoReporterDetailDescription().put(mDescription);
        }

        Log.i("Log", "=> Name: " + mName);
        Log.i("Log", "=> Email: " + mEmail);
        Log.i("Log", "=> Description: " + mDescription);
        Log.i("Log", "=> Video: " + mVideoURI);
        Log.i("Log", "=> Duration: " + mVideoDuration);
        Log.i("Log", "=> Height: " + mVideoHeight);
        Log.i("Log", "=> Width: " + mVideoWidth);

        Log.i("Log", "=> Latitude: " + mLatitude);
        Log.i("Log", "=> Longitude: " + mLongitude);
        Log.i("Log", "=> Recorded At: " + mVideoDate);

        // Nothing is uploaded unless the terms are accepted, all text fields pass and a video is
        // chosen.
        if (checkAGB && checkTextFields && checkVideo) {

            // new model for sending request
            final VideoReporterJson json = new VideoReporterJson();
            json.user_name = mName;
            json.details = mDescription;
            json.user_email = mEmail;
            json.duration = mVideoDuration;
            json.height = mVideoHeight;
            json.width = mVideoWidth;
            json.latitude = mLatitude;
            json.longitude = mLongitude;
            json.recorded_at = mVideoDate;

            // The dialog text is the upload message plus, when the file size can be read, the
            // estimated upload time.
            StringBuffer msg = new StringBuffer();
            msg.append(App.getAppContext().getResources().getString(R.string.video_reporter_detail_video_upload_dialog_message));

            String uploadDuration = getUploadDuration();
            if (uploadDuration != null) {
                msg.append(" Geschätzte Upload-Dauer bei DSL 16MBit: " + uploadDuration);
            }

            // Built now, but uploadMultipart runs only when the user confirms.
            final MultipartFileUploader uploader = new MultipartFileUploader(getActivity(), mVideoURI, json);

            try {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.video_reporter_detail_video_upload_dialog_titel)
                        .setMessage(msg.toString())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Runs on confirmation: it tracks the event, shows the full-screen
                            // progress overlay, starts the upload and shows the action bar again.
                            // In portrait-only layouts it also returns to the selection screen.
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                /*
                                 * Track the upload event
                                 */

                                if (getActivity() != null) {
                                    // Tracked with the user name as the label.
                                    TrackingUtils.trackEventWithoutValue(getActivity(),
                                            getActivity().getResources().getString(R.string.tracking_category_action),
                                            getActivity().getResources().getString(R.string.tracking_action_upload), json.user_name);
                                }

                                /*
                                 * Display a progress indicator
                                 */

                                if (getActivity() != null) {

                                    final RelativeLayout progress_bar = (RelativeLayout) getActivity().findViewById(R.id.progress_bar);

                                    if (progress_bar != null) {

                                        /*
                                         * Start the progress_bar
                                         */

                                        progress_bar.setVisibility(View.VISIBLE);

                                        // Stretches the overlay to the display size so it covers
                                        // the whole screen during the upload.
                                        progress_bar.getLayoutParams().height = Utility.getDisplayHeight(getActivity());
                                        progress_bar.getLayoutParams().width = Utility.getDisplayWidth(App.getAppContext());
                                        progress_bar.requestLayout();
                                    }
                                }

                                /*
                                 * Upload the video
                                 */

                                uploader.uploadMultipart(getActivity());


                                // enable the actionbar and pager
                                ActionBarActivity myActionBarActivity = (ActionBarActivity) getActivity();// your app should be ActionBarActivity object
                                ActionBar myActionBar = myActionBarActivity.getSupportActionBar();
                                if (myActionBar != null) {
                                    myActionBar.show();
                                    ((MainActivity) getActivity()).setBackButtonEnabled(true);
                                }

                                if (getResources().getBoolean(R.bool.portrait_only)) {

                                    // enable the actionbar and pager
                                    ((MainActivity) getActivity()).enableActionBarAndPager(true);

                                    if (videoReporterFragmentContainer != null && videoReporterDetailFragmentContainer != null) {
                                        videoReporterFragmentContainer.setVisibility(View.VISIBLE);
                                        videoReporterDetailFragmentContainer.setVisibility(View.GONE);
                                    }
                                }
                            }
                        })
                        .create().show();

            } catch (Exception e) {
                // Reached only when building or showing the dialog throws. The click handler runs
                // later, outside this try. The overlay is hidden again in case it is visible.
                Toast.makeText(getActivity(), R.string.video_reporter_detail_video_upload_error, Toast.LENGTH_SHORT).show();
                Log.i("Log", e.toString());

                /*
                 * Stop the progress indicator
                 */

                if (getActivity() != null) {
                    final RelativeLayout progress_bar = (RelativeLayout) getActivity().findViewById(R.id.progress_bar);

                    if (progress_bar != null) {
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Turns the file size into a time string for the dialog and the detail label. Example:
     * 1,280,000 bytes is 1250 after dividing by 1024, 1250 / 0.128 = 9765, and getDurationString
     * gives "162:45 Minuten".
     */
    private String getUploadDuration() {
        String sizeFormatted = null;

        try {
            // Integer division truncates, so files under 1024 bytes give 0 and "0:00 Minuten".
            long sizeFile = VideoUtility.getVideoSize(App.getAppContext(), mVideoURI) / 1024;

            long uploadduration = (long) (sizeFile / 0.128);

            sizeFormatted = getDurationString(uploadduration);
        } catch (Exception e) {
            // in case we can't determine duration or anything else fails do nothing, since we don't need this to work bulletproof!
        }
        // Null when the size cannot be read; callers then show no estimate.
        return sizeFormatted;
    }

    /**
     * Only the first grant result is read and the request code is not compared. A grant opens the
     * chooser; a denial or an empty result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                    42);
        } else {

            Toast.makeText(getActivity(), R.string.video_reporter_fragment_permission_error, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or any other request code changes nothing.
        if ((requestCode == 42) && (resultCode == Activity.RESULT_OK)) {
            final Uri previousVideoURI = mVideoURI;
            // previousVideoURI keeps the earlier choice if this file is rejected.
            mVideoURI = data.getData();

            final ConfigJson config = ConfigReader.getConfig((MainActivity) getActivity());
            // fileSize and config.max_upload_size are compared directly and both numbers appear
            // raw in the toast. For example, 600 against a limit of 500 is rejected and 500 is
            // accepted.
            long fileSize = FileUtility.getFileSize(getActivity(), mVideoURI);

            // A file larger than the configured limit is only reported, and the video chosen
            // before, if any, stays selected; no preview is added and no metadata is read.
            if (fileSize > config.max_upload_size) {
                mVideoURI = previousVideoURI;

                Toast.makeText(getActivity(),
                        getString(R.string.video_reporter_fragment_file_size_one) +
                                fileSize +
                                getString(R.string.video_reporter_fragment_file_size_two) +
                                config.max_upload_size +
                                getString(R.string.video_reporter_fragment_file_size_three)
                        , Toast.LENGTH_SHORT).show();

            } else {

                // Relabels the load button as a choose-other-video button.
                mLoadVideoButtonText.setText(getString(R.string.video_reporter_fragment_other_video_button));

                final VideoViewFragment videoViewFragment = VideoViewFragment_
                        .builder()
                        .mVideoURI(mVideoURI)
                        .build();

                // Each accepted pick adds another preview under the same tag and back stack name.
                // commitAllowingStateLoss lets the commit go through even if this runs after the
                // activity's state was saved.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.video_reporter_video_view_container, videoViewFragment, "VideoViewFragment")
                        .addToBackStack("VideoViewFragment")
                        .commitAllowingStateLoss();

                // Sizes the preview and fills the metadata fields used by the upload model.
                initVideo();

                // In portrait-only layouts, switches to the detail form and disables the action
                // bar and pager. An IllegalStateException there becomes a toast.
                if (getActivity().getResources().getBoolean(R.bool.portrait_only)) {
                    try {
                        // disable the actionbar and pager
                        ((MainActivity) getActivity()).enableActionBarAndPager(false);

                        if (videoReporterFragmentContainer != null && videoReporterDetailFragmentContainer != null) {
                            videoReporterFragmentContainer.setVisibility(View.GONE);
                            videoReporterDetailFragmentContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (IllegalStateException ise) {
                        Toast.makeText(getActivity(), R.string.video_reporter_fragment_load_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Schaltet den LoadVideo Button auf error wenn das Video fehlt
     */

    @UiThread
    public void showLoadVideoErrorFrame(boolean show) {

        // Reads the SDK level itself instead of the field, so the right setter is chosen even
        // before afterViews. Under @UiThread, AndroidAnnotations runs the call on the main thread.
        final int mSDK = Build.VERSION.SDK_INT;

        if (show) {

            if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                mLoadVideoErrorFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_round_border));
            } else {
                mLoadVideoErrorFrame.setBackground(getResources().getDrawable(R.drawable.error_round_border));
            }
        } else {

            if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                mLoadVideoErrorFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
            } else {
                mLoadVideoErrorFrame.setBackground(getResources().getDrawable(R.drawable.button_white));
            }
        }
    }

    /**
     * Remove the error frame from the AGB checkbox once it is checked.
     */

    @CheckedChange(R.id.video_reporter_detail_fragment_agb_checkbox)
    void checkBoxCheckedAGB(final CheckBox checkBox, final boolean isChecked) {

        // Reads mCheckBoxAGB rather than the isChecked parameter. Unchecking leaves the background
        // alone, so the error border returns only at the next failed checkAGB.
        if (mCheckBoxAGB.isChecked()) {

            if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                mErrorFrameAGB.setBackgroundDrawable(null);
            } else {
                mErrorFrameAGB.setBackground(null);
            }
        }
    }


    /**
     * Remove the Red frame from Name
     */

    @TextChange(R.id.video_reporter_detail_fragment_name_text_field)
    void onTextChangesErrorName() {

        // Any edit clears the border, even one that empties the field; checkTextFields marks it
        // again on the next send.
        if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
            mErrorFrameName.setBackgroundDrawable(null);
            mErrorFrameName.setPadding(0, 0, 0, 0);
        } else {
            mErrorFrameName.setBackground(null);
            mErrorFrameName.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * Remove the Red frame from EMail
     */

    @TextChange(R.id.video_reporter_detail_fragment_email_text_field)
    void onTextChangesErrorEmail() {

        if (mTextFieldEmail.getText().toString().length() >= 5 && mTextFieldEmail.getText().toString().indexOf("@") != -1 && mTextFieldEmail.getText().toString().indexOf(".") != -1) {

            if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                mErrorFrameEmail.setBackgroundDrawable(null);
                mErrorFrameEmail.setPadding(0, 0, 0, 0);
            } else {
                mErrorFrameEmail.setBackground(null);
                mErrorFrameEmail.setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * Remove the Red frame from Description
     */

    @TextChange(R.id.video_reporter_detail_fragment_description_text_field)
    void onTextChangesErrorDescription() {

        // Any edit clears the border; emptiness is checked again on send.
        if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
            mErrorFrameDescription.setBackgroundDrawable(null);
            mErrorFrameDescription.setPadding(0, 0, 0, 0);
        } else {
            mErrorFrameDescription.setBackground(null);
            mErrorFrameDescription.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Does nothing without a URI or a container. Otherwise it sizes the preview to the available
     * width at the video's aspect ratio, then reads the metadata.
     */
    private void initVideo() {

        if ((mVideoURI != null) && (mVideoViewContainer != null)) {

            final float margin = getActivity().getResources().getDimension(R.dimen.margin_left_and_right);
            final int screenWidth = Utility.getDisplayWidth(getActivity());

            int width = screenWidth;
            // Halves the width only when the layout allows landscape and the device is in
            // landscape, the same side-by-side split reOrderlayout applies.
            if ((getActivity().getResources().getBoolean(R.bool.portrait_only) == false) && (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                width = screenWidth / 2;
            }

            final float viewWidth = width - 2 * margin;
            final float videoWidth = VideoUtility.getVideoWidth(getActivity(), mVideoURI);
            final float videoHeight = VideoUtility.getVideoHeight(getActivity(), mVideoURI);
            // Example: screen 1080 and margin 16 give viewWidth 1048. A 1920x1080 video has ratio
            // 1.778, so the height is 1048 × 0.5625 = 589.5, rounded to 590.
            final float aspectRatio = videoWidth / videoHeight;

            final float viewHeight = viewWidth / aspectRatio;

            final ViewGroup.LayoutParams paramsThumbnailView = mVideoViewContainer.getLayoutParams();
            paramsThumbnailView.width = Math.round(viewWidth);
            paramsThumbnailView.height = Math.round(viewHeight);
            mVideoViewContainer.requestLayout();

            // The metadata is read only here, so it is refreshed on each accepted pick.
            getMetaDataFromVideo();
        }
    }

    /**
     * Fills the fields that onButtonClickedSendVideo copies into VideoReporterJson and sets the
     * duration and upload-estimate labels. Expects mVideoURI to be set and mVideoDurationLabel to
     * be bound.
     */
    public void getMetaDataFromVideo() {

        mVideoHeight = VideoUtility.getVideoHeight(getActivity(), mVideoURI);
        mVideoWidth = VideoUtility.getVideoWidth(getActivity(), mVideoURI);

        mVideoDate = VideoUtility.getVideoDate(getActivity(), mVideoURI);

        final String location = VideoUtility.getVideoLocation(getActivity(), mVideoURI);

        if (location == null) {
            mLatitude = 0.0;
            mLongitude = 0.0;
        } else {

            // the longitude starts at the last sign character after the latitude's
            int i = location.lastIndexOf('-');
            // A leading '-' on the latitude alone gives index 0, so '+' is searched instead.
            // "-33.86+151.21" gives i = 6, latitude -33.86 and longitude +151.21. "+52.52+13.40"
            // has no '-' and splits at the '+' at 6. The string must hold two signed numbers back
            // to back.
            if (i <= 0) {
                i = location.lastIndexOf('+');
            }

            mLatitude = Double.parseDouble(location.substring(0, i));
            mLongitude = Double.parseDouble(location.substring(i));
        }

        // The raw value is stored as an int for the upload and formatted for the label; its unit
        // is whatever VideoUtility returns.
        final long duration = VideoUtility.getVideoDuration(getActivity(), mVideoURI);
        mVideoDuration = (int)(duration);
        final String videoDuration = getDurationString(duration);
        mVideoDurationLabel.setText(videoDuration);

        // Anzeige der geschätzten Uploaddauer.
        final String labelTextUploadDuration = getUploadDuration();
        // The label stays as it was when the size cannot be read.
        if ((mVideoUploadDurationLabel != null) && (labelTextUploadDuration != null)) {
            mVideoUploadDurationLabel.setText("Geschätzte Uploaddauer bei DSL16: " + labelTextUploadDuration);
        }
    }

    /**
     * Splits a count into whole minutes and the remainder, padding one-digit remainders with a
     * zero. 125 gives "2:05 Minuten" and 3600 gives "60:00 Minuten". Minutes are never carried
     * into hours.
     */
    private String getDurationString(long timeDuration) {

        String leadingSign = "";
        String minutes = String.valueOf(Math.abs(timeDuration/60));
        String seconds = String.valueOf(timeDuration%60);
        if(Integer.parseInt(seconds) <= 9){
            seconds = "0"+seconds;
        }
        String videoDuration = leadingSign + minutes + ":" + seconds + " Minuten";
        return videoDuration;
    }

    /**
     * Validation
     */

    private Boolean checkAGB() {

        // An unchecked box gets the error border, which checkBoxCheckedAGB removes once it is
        // checked.
        Boolean result = Boolean.FALSE;

        if (mCheckBoxAGB.isChecked()) {

            result = Boolean.TRUE;

        } else {

            if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                mErrorFrameAGB.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_round_border));
            } else {
                mErrorFrameAGB.setBackground(getResources().getDrawable(R.drawable.error_round_border));
            }
        }

        return result;
    }

    private Boolean checkVideo() {

        Boolean result = Boolean.FALSE;

        // Flags the load button when nothing was picked or cancel cleared the choice.
        if (mVideoURI == null) {

            // display error frame for loadVideoButton
            showLoadVideoErrorFrame(true);

            result = Boolean.FALSE;
        } else {
            result = Boolean.TRUE;
        }

        return result;
    }

    /**
     * Name and description must be non-empty, and the email must pass the 5-character, '@' and '.'
     * rule. A failing field gets an error border and setError text and makes the result false; a
     * passing one is copied into its m field. A null view skips its check and counts as passing.
     */
    private Boolean checkTextFields() {

        boolean isComplete = true;

        if (mTextFieldName != null) {

            final String name = mTextFieldName.getText().toString();

            if (!name.isEmpty()) {

                mName = name;

            } else {

                isComplete = false;

                if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                    mErrorFrameName.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_round_border));
                } else {
                    mErrorFrameName.setBackground(getResources().getDrawable(R.drawable.error_round_border));
                }

                mTextFieldName.setError(getResources().getString(R.string.video_reporter_detail_fragment_error_name));
            }
        }

        if (mTextFieldEmail != null) {

            // "ab@cd" fails for lack of '.', while "a.b@c" passes: the order of '@' and '.' is not
            // checked.
            if (mTextFieldEmail.getText().toString().length() >= 5 && mTextFieldEmail.getText().toString().indexOf("@") != -1 && mTextFieldEmail.getText().toString().indexOf(".") != -1) {

                mEmail = mTextFieldEmail.getText().toString();
            } else {
                isComplete = false;

                if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                    mErrorFrameEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_round_border));
                } else {
                    mErrorFrameEmail.setBackground(getResources().getDrawable(R.drawable.error_round_border));
                }

                mTextFieldEmail.setError(getResources().getString(R.string.video_reporter_detail_fragment_error_email));
            }
        }

        if (mTextFieldDescription != null) {

            final String description = mTextFieldDescription.getText().toString();

            if (!description.isEmpty()) {

                mDescription = description;

            } else {

                isComplete = false;

                if (mSDK < android.os.Build.VERSION_CODES.JELLY_BEAN) { // only necessary for SDK < 16
                    mErrorFrameDescription.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_round_border));
                } else {
                    mErrorFrameDescription.setBackground(getResources().getDrawable(R.drawable.error_round_border));
                }

                mTextFieldDescription.setError(getResources().getString(R.string.video_reporter_detail_fragment_error_description));
            }
        }

        return isComplete ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Reorders the layout and resizes the video container for the given configuration.
     */

    @SuppressWarnings("ResourceType")
    @UiThread
    public void reOrderlayout(Configuration newConfiguration) {

        // Does nothing without a view. Landscape places the two containers side by side at half
        // the screen width each; portrait stacks them at full width.
        if (getView() != null) {

            /*
             * Check the current orientation and handle the reordering accordingly.
             */
            final LinearLayout myFragmentLayout = (LinearLayout) getView().findViewById(R.id.frameLayout);
            final int screenWidth = Utility.getDisplayWidth(getActivity());

            final FrameLayout videoReporterFrame = (FrameLayout) getView().findViewById(R.id.video_reporter_container_fragment_video_reporter);
            final FrameLayout videoReporterDetailFrame = (FrameLayout) getView().findViewById(R.id.video_reporter_container_fragment_video_reporter_detail);

            int viewWidth = 0;
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                videoReporterFrame.getLayoutParams().width = (screenWidth / 2);
                videoReporterDetailFrame.getLayoutParams().width = (screenWidth / 2);

                myFragmentLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Example: screen 1920 and margin 32 give 960 − 64 = 896 wide, then 896 / 1.778 =
                // 504 high.
                viewWidth = screenWidth / 2 - (int)(getResources().getDimension(R.dimen.margin_left_and_right) * 2);

            } else {

                videoReporterFrame.getLayoutParams().width = (screenWidth);
                videoReporterDetailFrame.getLayoutParams().width = (screenWidth);

                myFragmentLayout.setOrientation(LinearLayout.VERTICAL);
                viewWidth = screenWidth - (int)(getResources().getDimension(R.dimen.margin_left_and_right) * 2);

            }

            /*
             * Resize the video container to a 16:9 ratio
             */

            final float aspectRatio = 16f / 9f;
            final float viewHeight = viewWidth / aspectRatio;

            // mVideoViewContainer is used without a null check, so it must be bound whenever the
            // view exists.
            final ViewGroup.LayoutParams paramsThumbnailView = mVideoViewContainer.getLayoutParams();
            paramsThumbnailView.width = Math.round(viewWidth);
            paramsThumbnailView.height = Math.round(viewHeight);
        }
    }

}

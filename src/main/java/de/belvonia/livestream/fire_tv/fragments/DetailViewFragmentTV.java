/*
 * Shows the details of one clip on the TV screen: a short block with a 16:9 image, a fuller block
 * whose visibility toggleCompleteDetails switches, and a horizontal row of suggested clips. Once
 * the views exist, afterViews registers this fragment's menu status with MainActivityTV, fills
 * both blocks from the clip it was given, and then fetches the full clip in the background. If
 * that request succeeds, the clip field is replaced, and both blocks and the suggestion row are
 * filled again on the UI thread. startVideo and changeClip hand the current clip or a suggested
 * clip to new fragments that the activity shows.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.SuggestionListAdapterTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DetailView;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_detailview_fragment)
public class DetailViewFragmentTV extends AbstractFullscreenFragmentTV {
    /**
     * Clip passed in through the fragment arguments, and replaced by the server's fuller copy once
     * loadClipDetailsFromServer succeeds. When it is null, nothing is filled or loaded.
     */
    @FragmentArg
    ClipJson clip;

    /**
     * Views of the short detail block. Each is null until the views are bound and again after the
     * view is destroyed, which is why every use is guarded by a null check.
     */
    @ViewById(R.id.fire_tv_detail_fragment_title)
    TextView fire_tv_detail_fragment_title;
    @ViewById(R.id.fire_tv_detail_fragment_date)
    TextView fire_tv_detail_fragment_date;
    @ViewById(R.id.fire_tv_detail_fragment_category_title)
    TextView fire_tv_detail_fragment_category_title;
    @ViewById(R.id.fire_tv_detail_fragment_guests)
    TextView fire_tv_detail_fragment_guests;
    @ViewById(R.id.fire_tv_details_fragment_details)
    TextView fire_tv_details_fragment_details;
    @ViewById(R.id.fire_tv_details_fragment_image)
    ImageView fire_tv_details_fragment_image;

    /**
     * Views of the complete detail block, filled by initCompleteClipDetails and shown or hidden
     * together through the frame below.
     */
    @ViewById(R.id.fire_tv_complete_detail_fragment_title)
    TextView fire_tv_complete_detail_fragment_title;
    @ViewById(R.id.fire_tv_complete_detail_fragment_date)
    TextView fire_tv_complete_detail_fragment_date;
    @ViewById(R.id.fire_tv_complete_detail_fragment_category_title)
    TextView fire_tv_complete_detail_fragment_category_title;
    @ViewById(R.id.fire_tv_complete_detail_fragment_guests)
    TextView fire_tv_complete_detail_fragment_guests;
    @ViewById(R.id.fire_tv_complete_detail_fragment_director)
    TextView fire_tv_complete_detail_fragment_director;
    @ViewById(R.id.fire_tv_complete_detail_fragment_camera)
    TextView fire_tv_complete_detail_fragment_camera;
    @ViewById(R.id.fire_tv_complete_detail_fragment_tags)
    TextView fire_tv_complete_detail_fragment_tags;
    @ViewById(R.id.fire_tv_complete_details_fragment_details)
    TextView fire_tv_complete_details_fragment_details;

    /**
     * Container of the complete block, whose visibility toggleCompleteDetails switches.
     */
    @ViewById(R.id.fire_tv_detailview_complete_details_frame)
    LinearLayout fire_tv_detailview_complete_details_frame;

    @ViewById(R.id.image_layout)
    LinearLayout image_layout;

    /**
     * Single row of suggested clips, set up by initSuggestions.
     */
    @ViewById(R.id.horizontalList)
    RecyclerView horizontalList;

    @ViewById(R.id.fire_tv_details_fragment_more_details)
    TextView fire_tv_details_fragment_more_details;

    /**
     * Runs once the views are bound. The details are filled from the passed clip before the server
     * request, so the screen shows something while the fuller data loads. trackSiteVisit is called
     * even without a clip, but it then tracks nothing.
     */
    @AfterViews
    public void afterViews() {
        // The menu status is registered only when the host is MainActivityTV; under any other
        // activity this step is skipped.
        if (getActivity() != null
                && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV) getActivity())
                    .setCurrentMenuStatus(getMenuStatus());
        }

        if (clip != null) {
            initClipDetails();
            initCompleteClipDetails();
            loadClipDetailsFromServer();
        }

        trackSiteVisit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the menu status again on resume, so this fragment's menu handling becomes the
        // activity's current one each time it comes back to the front.
        if (getActivity() != null
                && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV) getActivity())
                    .setCurrentMenuStatus(getMenuStatus());
        }
    }


    /**
     * Runs on the UI thread and is called only after the server returns the full clip, so the row
     * shows the suggestion list from that response.
     */
    @UiThread
    public void initSuggestions() {

        if (horizontalList != null && clip != null && clip.suggestion_list != null) {
            // set layoutManager
            horizontalList.setHasFixedSize(true);

            // One span in horizontal orientation gives a single row that scrolls sideways.
            RecyclerView.LayoutManager layoutManager
                    = new GridLayoutManager(App.getAppContext(), 1, GridLayoutManager.HORIZONTAL, false);
            horizontalList.setLayoutManager(layoutManager);

            // set adapter
            SuggestionListAdapterTV suggestionListAdapter = new SuggestionListAdapterTV(new ArrayList<ClipJson>(clip.suggestion_list));
            horizontalList.setAdapter(suggestionListAdapter);
        }
    }

    /**
     * Can run twice, first with the passed clip and then with the server's clip; each run
     * overwrites the texts and reloads the image.
     */
    @UiThread
    public void initClipDetails() {
        if (fire_tv_detail_fragment_title != null) {
            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies
            // on to colour the topic.
            fire_tv_detail_fragment_title.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);

            Spannable span = (Spannable) fire_tv_detail_fragment_title.getText();
            int color = getResources().getColor(R.color.color_drf);

            if (clip.topic != null) {
                // Colours the topic and the colon after it. For the topic "News" the text starts
                // with "News: ", and the span runs from 0 to 5, which covers exactly "News:".
                span.setSpan(
                        new ForegroundColorSpan(color),
                        0,
                        clip.topic.length() + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }

        if (fire_tv_detail_fragment_category_title != null) {
            fire_tv_detail_fragment_category_title.setText(clip.category_name);
        }

        if (fire_tv_detail_fragment_date != null) {
            // A positive duration marks a recorded video, shown with its date and duration. Zero
            // or less is treated as a livestream and shown as a broadcast time.
            if (clip.duration > 0) {
                //Video
                if (clip.date != null) {
                    fire_tv_detail_fragment_date.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
                }
            } else {
                //Livestream
                if (clip.date != null) {
                    fire_tv_detail_fragment_date.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
                }
            }
        }

        // The guests line is made visible only when there is guest text to show.
        if (fire_tv_detail_fragment_guests != null && clip.guests != null && !clip.guests.isEmpty()) {
            fire_tv_detail_fragment_guests.setVisibility(View.VISIBLE);
            fire_tv_detail_fragment_guests.setText("Gäste: " + clip.guests);
        }

        if (fire_tv_details_fragment_details != null) {
            // In this block the details are cut to the first four lines once laid out; the
            // complete block shows them uncut.
            int numberOfLinesToBeShown = 4;
            fire_tv_details_fragment_details.setText(clip.details);
            makeTextViewResizable(fire_tv_details_fragment_details, numberOfLinesToBeShown);
        }

        if (fire_tv_details_fragment_image != null) {
            // The image takes half the display width minus both side margins, with a 16:9 height.
            // On a 1920 px display with a 40 px margin the width is 960 - 80 = 880, and the height
            // is 880 / (16/9) = 495.
            int width = (int) ((Utility.getDisplayWidth(App.getAppContext()) / 2)
                    - (2 * getResources().getDimension(R.dimen.margin_left_and_right)));
            double height = width / (16d / 9);

            fire_tv_details_fragment_image.getLayoutParams().width = width;
            fire_tv_details_fragment_image.getLayoutParams().height = (int)height;

            // Glide loads the clip image asynchronously into the resized view and shows the
            // placeholder until it arrives.
            Glide
                    .with(App.getAppContext())
                    .load(clip.image_url)
                    .placeholder(R.drawable.placeholder)
                    .into(fire_tv_details_fragment_image);
        }
    }

    /**
     * Fills the complete block the same way as the short one, and adds the uncut details plus
     * director, camera and tags lines, each shown only when it has text.
     */
    @UiThread
    public void initCompleteClipDetails() {
        if (fire_tv_complete_detail_fragment_title != null) {
            fire_tv_complete_detail_fragment_title.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);

            Spannable span = (Spannable) fire_tv_complete_detail_fragment_title.getText();
            int color = getResources().getColor(R.color.color_drf);

            if (clip.topic != null) {
                span.setSpan(
                        new ForegroundColorSpan(color),
                        0,
                        clip.topic.length() + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }

        if (fire_tv_complete_detail_fragment_category_title != null) {
            fire_tv_complete_detail_fragment_category_title.setText(clip.category_name);
        }

        if (fire_tv_complete_detail_fragment_date != null) {
            if (clip.duration > 0) {
                //Video
                if (clip.date != null) {
                    fire_tv_complete_detail_fragment_date.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
                }
            } else {
                //Livestream
                if (clip.date != null) {
                    fire_tv_complete_detail_fragment_date.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
                }
            }
        }

        if (fire_tv_complete_detail_fragment_guests != null && clip.guests != null && !clip.guests.isEmpty()) {
            fire_tv_complete_detail_fragment_guests.setVisibility(View.VISIBLE);
            fire_tv_complete_detail_fragment_guests.setText("Gäste: " + clip.guests);
        }

        if (fire_tv_complete_details_fragment_details != null) {
            fire_tv_complete_details_fragment_details.setText(clip.details);
        }

        if (fire_tv_complete_detail_fragment_director != null && clip.director != null && !clip.director.isEmpty()) {
            fire_tv_complete_detail_fragment_director.setVisibility(View.VISIBLE);
            fire_tv_complete_detail_fragment_director.setText("Regie: " + clip.director);
        }

        if (fire_tv_complete_detail_fragment_camera != null && clip.camera != null && !clip.camera.isEmpty()) {
            fire_tv_complete_detail_fragment_camera.setVisibility(View.VISIBLE);
            fire_tv_complete_detail_fragment_camera.setText("Kamera: " + clip.camera);
        }

        if (fire_tv_complete_detail_fragment_tags != null && clip.tags != null && !clip.tags.isEmpty()) {
            fire_tv_complete_detail_fragment_tags.setVisibility(View.VISIBLE);
            // Adds a space after each comma, so "a,b" becomes "a, b".
            fire_tv_complete_detail_fragment_tags.setText("Schlagworte: " + clip.tags.replaceAll(",", ", "));
        }
    }

    /**
     * GONE removes the complete block from the layout rather than only hiding it. Nothing happens
     * while the frame is not bound.
     */
    public void toggleCompleteDetails (boolean show_complete_details) {
        if (show_complete_details) {
            if (fire_tv_detailview_complete_details_frame != null) {
                fire_tv_detailview_complete_details_frame.setVisibility(View.VISIBLE);
            }
        } else {
            if (fire_tv_detailview_complete_details_frame != null) {
                fire_tv_detailview_complete_details_frame.setVisibility(View.GONE);
            }
        }
    }

    // Cuts the text after the given number of lines once the layout is known
    public static void makeTextViewResizable(final TextView tv, final int maxLine) {

        // The text is stored in the tag only on the first call, so later calls keep the text from
        // that first time.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // Line counts are known only after layout, so the cut waits for the next global layout
        // pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first so it runs only once. The setText below
                // triggers another layout, which would otherwise call it again and cut the text
                // again.
                obs.removeGlobalOnLayoutListener(this);
                if (tv.getLineCount() >= maxLine) {
                    // getLineEnd(maxLine - 1) is the end of the last allowed line. With maxLine 4,
                    // the text is cut after the fourth line (index 3), and a space is appended.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " ";
                    tv.setText(text);
                } else {
                    // With fewer lines than the limit, the text is kept up to the end of its last
                    // laid-out line, and a space is appended.
                    int lineEndIndex = tv.getLayout().getLineEnd(
                            tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0,
                            lineEndIndex)
                            + " ";
                    tv.setText(text);
                }
            }
        });

    }

    /**
     * Runs on a background thread. It asks the activity's REST client for the full clip by id. On
     * success it replaces clip and refills everything, with the init calls posting their work to
     * the UI thread. An unsuccessful response leaves the current details in place. Any exception
     * is caught and ignored, which also leaves the details as they were.
     */
    @Background
    public void loadClipDetailsFromServer() {
        try {
            if (clip != null) {
                if (getActivity() != null
                        && MainActivityTV.class.isInstance(getActivity())) {

                    ResponseJsonClip detail = ((MainActivityTV) getActivity()).getRestClient().getClipDetails(clip.id);
                    if (detail.success && detail.object != null) {
                        clip = detail.object;

                        initClipDetails();
                        initCompleteClipDetails();
                        initSuggestions();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public IMenuStatus getMenuStatus() {
        // Creates the menu status lazily on the first call and reuses it after that. The activity
        // is cast to MainActivityTV on that first call.
        if (menuStatus == null) {
            menuStatus = new MenuStatus_DetailView(((MainActivityTV) getActivity()), this);
        }
        return menuStatus;
    }

    /**
     * Opens a fullscreen player fragment for the current clip, but only if the clip has a stream.
     * Under any activity other than MainActivityTV, nothing is shown.
     */
    public void startVideo() {
        if (clip != null && clip.stream != null) {
            FullscreenFragmentTV frag = FullscreenFragmentTV_.builder().clip(clip).build();

            if (getActivity() != null
                    && MainActivityTV.class.isInstance(getActivity())) {

                ((MainActivityTV)getActivity()).setFullScreenView(frag);
            }
        }
    }

    /**
     * Builds a new detail fragment for the suggestion at the given position and hands it to the
     * activity's setDetailView, instead of reloading this fragment. A position at or past the list
     * size does nothing.
     */
    public void changeClip(int position) {
        if (clip != null && clip.suggestion_list != null && clip.suggestion_list.size() > position) {
            // The suggestions are copied into an ArrayList so the clip can be read by position.
            ArrayList<ClipJson> list = new ArrayList<>(clip.suggestion_list);
            ClipJson nextClip = list.get(position);

            DetailViewFragmentTV frag = DetailViewFragmentTV_.builder().clip(nextClip).build();

            if (getActivity() != null
                    && MainActivityTV.class.isInstance(getActivity())) {
                ((MainActivityTV)getActivity()).setDetailView(frag);
            }

        }
    }

    //region Tracking Screen
    @Override
    public String getSiteNameForTracking() {
        // Returns an empty name when the fragment is detached, which trackSiteVisit treats as
        // nothing to track.
        return getActivity() != null
                ?
                getActivity().getResources().getString(R.string.sitename_videodetail)
                :
                "";
    }

    @Override
    public void trackSiteVisit() {
        // Records the screen view, then an event carrying the chosen channel and the clip id. This
        // is skipped when there is no activity, no clip or no site name.
        if (getActivity() != null && clip != null) {
            String name = getSiteNameForTracking();

            if (name != null && !name.isEmpty()) {
                TrackingUtilsTV.trackSite(getActivity(), name);

                TrackingUtilsTV.trackEventWithValue(
                        getActivity(),
                        getActivity().getResources().getString(R.string.tracking_category_screen),
                        name,
                        ChannelUtils.getChosenChannel(getActivity()),
                        clip.id
                );
            }
        }
    }
    //endregion
}

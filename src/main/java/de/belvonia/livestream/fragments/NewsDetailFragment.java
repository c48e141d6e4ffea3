/*
 * Shows one news item as a detail screen with title, text, author, date, a 16:9 thumbnail, an
 * optional link, an optional clip button and a share icon. The item arrives as a fragment argument
 * and is kept across recreation through Icepick. onCreate restores it and records a tracking
 * visit, and afterViews fills the views once they are bound. When the item has a clip,
 * loadClipDetails fetches it on a background thread into the clip field, which the clip button's
 * listener reads at tap time. The back button is enabled while the screen is shown and disabled
 * again in onPause.
 */
package de.belvonia.livestream.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.ShareUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import icepick.Icepick;
import icepick.State;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.news_detail_fragment)
public class NewsDetailFragment extends CustomBaseFragment {
    /**
     * The argument is injected before onCreate restores state, so after recreation a saved value
     * replaces it. A null item leaves every view at its layout default.
     */
    @FragmentArg
    @State
    NewsJson news;

    @FragmentArg
    String detailViewType;

    @ViewById(R.id.news_details_title)
    TextView news_details_title;

    @ViewById(R.id.news_details_text)
    TextView news_details_text;

    @ViewById(R.id.news_details_author)
    TextView news_details_author;

    @ViewById(R.id.news_details_link)
    TextView news_details_link;

    @ViewById(R.id.news_details_clip)
    TextView news_details_clip;

    @ViewById(R.id.news_details_image)
    ImageView news_details_image;

    @ViewById(R.id.news_details_date)
    TextView news_details_date;

    @ViewById(R.id.news_details_share_icon)
    ImageView mSharenButton;

    /**
     * Written by loadClipDetails on a background thread and read by the clip button's listener. It
     * stays null until that fetch succeeds.
     */
    private ClipJson clip;

    @AfterViews
    protected void afterViews() {
        // initNewsDetails is queued as a UI task, so the steps below run before the texts are set.
        initNewsDetails();

        // The fetch starts as soon as the views exist. A tap before it finishes finds clip still
        // null and is ignored.
        if (news != null && news.clip != null) {
            loadClipDetails();
        }

        if (news != null) {
            // share icons
            ColorFilter filter = null;
            // A multiply colour of 0xff000000 zeroes the icon's red, green and blue and keeps its
            // alpha. The add colour then supplies the colour, so the icon becomes a flat shape in
            // the channel colour, or in color_drf when there are several channels.
            if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
                // single channel
                filter = new LightingColorFilter(0xff000000, getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
            } else {
                // multi channel
                filter = new LightingColorFilter(0xff000000, getResources().getColor(R.color.color_drf));
            }

            if (mSharenButton != null && filter != null) {
                mSharenButton.setColorFilter(filter);
            }

            final String shareLink = news.share_url;
            // Sharing is offered only for a non-empty share_url. Otherwise the icon is removed
            // from the layout.
            if (shareLink != null && !shareLink.isEmpty() && mSharenButton != null) {
                mSharenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subclass runs this on a background thread.
                        startSendIntent();
                    }
                });
            } else if (mSharenButton != null) {
                mSharenButton.setVisibility(View.GONE);
            }
        }

        ((MainActivity) getActivity()).setBackButtonEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass has already copied the arguments into news at this point, so a saved item
        // overwrites that value.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Tracking runs here, when news already holds the argument or restored item whose id is
        // sent.
        trackSiteVisit();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).setBackButtonEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getSiteNameForTracking() {
        // Returns an empty string when no activity is attached, and trackSiteVisit then sends
        // nothing.
        return getActivity() != null ? getActivity().getResources().getString(R.string.sitename_newsdetail) : "";
    }

    private void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if (siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);

                // The event carries the chosen channel, with the news id as its value, or 0 when
                // there is no item.
                TrackingUtils.trackEventWithValue(
                        getActivity(),
                        getActivity().getResources().getString(R.string.tracking_category_screen),
                        siteName,
                        ChannelUtils.getChosenChannel(getActivity()),
                        news != null ? news.id : 0);
            }
        }
    }

    /**
     * Runs later on the UI thread, so it does nothing once the view is gone: the subclass clears
     * the view references in onDestroyView. A null news field leaves the layout's default text in
     * place.
     */
    @UiThread
    public void initNewsDetails() {

        if (news != null && getView() != null) {

            if (news_details_title != null && news.title != null) {
                news_details_title.setText(news.title);
            }

            if (news_details_text != null && news.text != null) {
                news_details_text.setText(news.text);
            }

            if (news_details_author != null && news.author != null) {
                news_details_author.setText(news.author);
            }

            if (news_details_date != null && news.release_date != null) {
                news_details_date.setText(Utility.makeDateString(news.release_date, true));
            }

            // The button appears for any clip reference. A tap opens VideoClipDetailFragment only
            // after loadClipDetails has stored the full clip.
            if (news.clip != null) {
                news_details_clip.setText("Clip ansehen");
                news_details_clip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clip != null) {

                            VideoClipDetailFragment detail = VideoClipDetailFragment_.builder().clip(clip).build();

                            // Replaces the main container and goes on the back stack, so Back
                            // returns to this news item.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.main_activity_fragment_container, detail)
                                    .addToBackStack("VideoClipDetailFragment")
                                    .commit();
                        }
                    }
                });
            } else {
                news_details_clip.setVisibility(View.GONE);
            }

            // A null or empty link_url hides the link. Otherwise the label is link_text, or the
            // fixed word Link when link_text is empty.
            if (news.link_url == null || news.link_url.isEmpty()) {
                news_details_link.setVisibility(View.GONE);
            } else {

                if  (news.link_text != null && !news.link_text.isEmpty()) {
                    news_details_link.setText(news.link_text);
                } else {
                    news_details_link.setText("Link");
                }

                news_details_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from news at tap time and opened by whatever app handles
                        // ACTION_VIEW.
                        final String url = news.link_url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    }
                });
            }

            if (news_details_image != null && news.thumbnail != null) {

                int width;
                // Portrait uses the full display width and landscape 70% of it, and the height
                // keeps 16:9. For example, a width of 1080 gives 1080 / 1.777 = 607.5, which
                // rounds to 608. A landscape display 1920 wide gives width 1344 and height 756.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = Utility.getDisplayWidth(getActivity());
                } else {
                    width = (int) (Utility.getDisplayWidth(getActivity()) * .7);
                }
                float ratio = 16f / 9f;
                float height = width / ratio;

                // we need the width in pixels
                if (news_details_image != null) {
                    // The sizes are written in pixels into the params the view got from its
                    // layout.
                    ViewGroup.LayoutParams params = news_details_image.getLayoutParams();
                    params.height = Math.round(height);
                    params.width = Math.round(width);
                }

                if (getActivity() != null) {
                    // Glide shows the placeholder drawable until the thumbnail URL has loaded.
                    Glide.with(getActivity())
                            .load(news.thumbnail)
                            .placeholder(R.drawable.placeholder)
                            .into(news_details_image);
                }
            }
        }
    }

    /**
     * Left empty, so a refresh request leaves this screen unchanged.
     */
    @Override
    public void refresh() {
    }

    @Background
    public void loadClipDetails() {
        // load the details of the clip attached to this news item
        try {
            // The id stays 0 only without a clip, and afterViews calls this only when news.clip is
            // set.
            int clip_id = 0;
            if (news != null && news.clip != null)
                clip_id = news.clip.id;
            // Any exception, including one from a null response, is caught below and leaves clip
            // null.
            ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getClipDetails(clip_id);
            if (response.object != null) {
                clip = response.object;
            }
        } catch (Exception ex) {
        }
    }

    @Background
    public void startSendIntent() {
        // Called from the share icon's listener after the subclass has moved the call off the UI
        // thread.
        ShareUtils.onShareClickForNews(getActivity(), news);
    }
}

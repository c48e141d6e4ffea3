/*
 * Shows one news article passed in as a fragment argument: it sizes the title and image areas from
 * half the display width at 16:9, fills the text views, and decides whether the More and Clip
 * buttons appear and which of them starts highlighted. The thumbnail is loaded with Glide, with a
 * placeholder drawable whenever there is no thumbnail URL. The menu status is created lazily once,
 * registered with the activity on creation and on every resume, and re-initialised once the
 * details are filled in. Public flags and enable methods expose the button state and the full-text
 * overlay to other code.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_NewsDetailView;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Das Fragment, um den angeklickten Article anzuzeigen
 */
@EFragment(R.layout.tv_news_detail_fragment)
public class NewsDetailViewFragmentTV extends AbstractFullscreenFragmentTV {

    /**
     * Der Article wird als Fragment-Argument übergeben.
     */
    @FragmentArg
    NewsJson news;

    /**
     * Um den Bereich aus Titel und Bild zu skalieren.
     */
    @ViewById(R.id.title_and_image)
    LinearLayout title_and_image;

    /**
     * Um das Title-Layout zu skalieren.
     */
    @ViewById(R.id.title_layout)
    RelativeLayout title_layout;

    /**
     * Das Bild zur Nachricht.
     */
    @ViewById(R.id.news_details_image)
    ImageView news_details_image;

    /**
     * Für das Auffüllen von Details mit Leben.
     */
    @ViewById(R.id.news_details_title)
    TextView news_details_title;

    @ViewById(R.id.news_details_author)
    TextView news_details_author;

    @ViewById(R.id.news_details_image_credit)
    TextView news_details_image_credit;

    @ViewById(R.id.news_details_date)
    TextView news_details_date;

    @ViewById(R.id.news_details_text)
    TextView news_details_text;

    /**
     * Holds the full article text and stays hidden until enableFullTextView(true) shows it.
     */
    @ViewById(R.id.news_details_full_text_scroll)
    ScrollView news_details_full_text_scroll;

    /**
     * Receives news.text without a line limit, while news_details_text may be cut to eight lines.
     */
    @ViewById(R.id.news_details_full_text)
    TextView news_details_full_text;

    /**
     * Um den Mehr-Button anzusteuern, falls es mehr Text gibt, der angezeigt werden kann.
     */
    @ViewById(R.id.more_button)
    TextView more_button;

    /**
     * Um den Clip-Button anzusteuern, falls es einen Clip zu dieser Nachricht gibt.
     */
    @ViewById(R.id.clip_button)
    TextView clip_button;

    /**
     * Speichert, ob es einen Mehr-Button zu diesem Article gibt
     */
    private boolean hasMoreLink = false;

    /**
     * Speichert, ob es einen Clip-Button zu diesem Article gibt
     */
    private boolean hasClipLink = false;

    /**
     * The menu status is registered before the details are filled, so getMenuStatus creates it
     * here and runs initStatus once on creation.
     */
    @AfterViews
    public void afterViews() {
        if (getActivity() != null && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV) getActivity()).setCurrentMenuStatus(getMenuStatus());
        }
        if (news != null) {
            initNewsDetails();
        }
        // Tracking runs on every view creation, whether or not details were filled in.
        trackSiteVisit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the activity's current menu status back at this fragment's status after a resume,
        // because another screen may have replaced it in the meantime.
        if (getActivity() != null && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV) getActivity()).setCurrentMenuStatus(getMenuStatus());
        }
    }

    /**
     * Passt die View-Größe von dem übergebenen View an: Breite ist die halbe Bildschirmbreite, die Höhe ergibt sich
     * daraus im 16:9 Seitenverhältnis.
     * @param view das zu skalierende View
     * @param changeHeight ob die Höhe angepasst werden soll
     * @param changeWidth ob die Breite angepasst werden soll
     */
    @UiThread
    public void setViewSize(View view, boolean changeHeight, boolean changeWidth) {
        //Halbe Bildschirmbreite als Bezugsgröße
        final int displayWidth = Utility.getDisplayWidth(App.getAppContext())/2;

        //16:9 Seitenverhältnis
        final float ratio = (float)16/(float)9;

        //Höhe passend zur Breite im 16:9 Format
        final float videoViewHeight = displayWidth / ratio;

        // The existing layout params object is changed in place. No new params are created.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (changeHeight) {
            // Example: a display 1920 wide gives displayWidth 960, and 960 / (16/9) = 540, so the
            // height becomes 540.
            params.height = Math.round(videoViewHeight);
        }

        if (changeWidth) {
            params.width = Math.round(displayWidth);
        }
    }

    /**
     * Bereitet die Anzeige von news_details vor.
     */
    @UiThread
    public void initNewsDetails() {
        if (news != null) {
            if (title_and_image != null) {
                // The title and image block only takes the 16:9 height; its width stays as the
                // layout defines it.
                setViewSize(title_and_image, true, false);
            }
            if (title_layout != null) {
                setViewSize(title_layout, true, true);
            }
            if (news_details_date != null) {
                // The date is always set, even if other fields are missing.
                news_details_date.setText(Utility.makeDateString(news.release_date, true));
            }
            if (news_details_title != null && news.title != null) {
                news_details_title.setText(news.title);
            }
            // Author and image credit are only made visible and filled in when they are non-empty.
            // Otherwise they keep their visibility from the layout.
            if (news_details_author != null && news.author != null && !news.author.isEmpty()) {
                news_details_author.setVisibility(View.VISIBLE);
                news_details_author.setText("Autor: " + news.author);
            }
            if (news_details_image_credit != null && news.image_credit != null && !news.image_credit.isEmpty()) {
                news_details_image_credit.setVisibility(View.VISIBLE);
                news_details_image_credit.setText("Bildrechte: " + news.image_credit);
            }
            if (news_details_text != null) {
                // The full text is preferred. The summary is used only when the text is null or
                // empty, and if both are empty the view keeps its layout text.
                if (news.text != null && !news.text.isEmpty()) {
                    news_details_text.setText(news.text);
                } else if (news.summary != null && !news.summary.isEmpty()) {
                    news_details_text.setText(news.summary);
                }
            }
            if (more_button != null && news_details_text != null) {
                // Uses the line count of the text just set. For example, 12 lines are cut to 8
                // with an ellipsis, and the More button appears already highlighted.
                if (news_details_text.getLineCount() > 8) {
                    news_details_text.setMinLines(8);
                    news_details_text.setMaxLines(8);
                    news_details_text.setEllipsize(TextUtils.TruncateAt.END);
                    enableMoreLink(true);
                    more_button.setVisibility(View.VISIBLE);
                    hasMoreLink = true;
                } else {
                    more_button.setVisibility(View.GONE);
                    hasMoreLink = false;
                }
            }
            if (clip_button != null) {
                if (news.clip != null) {
                    clip_button.setVisibility(View.VISIBLE);
                    this.hasClipLink = true;
                    // The Clip button is only highlighted when there is no More button, so at most
                    // one button starts highlighted.
                    if (!hasMoreLink) {
                        enableClipLink(true);
                    }
                } else {
                    clip_button.setVisibility(View.GONE);
                    hasClipLink = false;
                }
            }
            if (news_details_image != null) {
                // The image takes both the width and the height, for example 960 by 540 on a
                // 1920-wide display.
                setViewSize(news_details_image, true, true);
                // A non-empty thumbnail URL is loaded with the placeholder shown until it arrives.
                // Otherwise only the placeholder is loaded.
                if (news.thumbnail != null && !news.thumbnail.isEmpty()) {
                    if (getActivity() != null) {
                        //Lädt das Vorschaubild, bis dahin wird der Platzhalter angezeigt.
                        Glide.with(getActivity()).load(news.thumbnail)
                                .placeholder(R.drawable.news_placeholder)
                                .into(news_details_image);
                    }
                } else {
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.news_placeholder).into(news_details_image);
                    }
                }
            }
            // Runs initStatus again now that button visibility and the hasMoreLink and hasClipLink
            // flags are final.
            if (menuStatus != null) {
                menuStatus.initStatus();
            }
            // Only news.text goes into the full-text view. The summary fallback is not used here.
            if (news_details_full_text != null && news.text != null) {
                //Um ggf. voll lesen zu können
                news_details_full_text.setText(news.text);
            }
        }
    }

    @Override
    public IMenuStatus getMenuStatus() {
        if (menuStatus == null) {
            // Created only on the first call and reused afterwards, and the article's clip is
            // handed to the menu status.
            menuStatus = new MenuStatus_NewsDetailView((MainActivityTV) getActivity(), this, news.clip);
            //Weist das Menu die verfügbaren Buttons zu.
            menuStatus.initStatus();
        }
        return menuStatus;
    }

    @Override
    public String getSiteNameForTracking() {
        // Returns an empty string when detached, and trackSiteVisit then skips tracking.
        return (getActivity() != null) ? getActivity().getResources().getString(R.string.sitename_newsdetail) : "";
    }

    @Override
    public void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if (siteName != null && !siteName.isEmpty()) {
                // Sends both a site hit and a screen event carrying the chosen channel and the
                // article id.
                TrackingUtilsTV.trackSite(getActivity(), siteName);
                TrackingUtilsTV.trackEventWithValue(getActivity(),
                        getActivity().getResources().getString(R.string.tracking_category_screen), siteName,
                        ChannelUtils.getChosenChannel(getActivity()), news.id);
            }
        }
    }

    /**
     * @return ob der Text ein More Link besitzt
     */
    public boolean hasMoreLink() {
        return hasMoreLink;
    }

    /**
     * Aktiviere oder deaktiviere den MoreLink für diese Seite
     */
    @UiThread
    public void enableMoreLink(boolean enable) {
        // Enabled means white text on the brand color. Disabled means black text on a white
        // background, and enableClipLink uses the same pair.
        if (enable) {
            more_button.setTextColor(getActivity().getResources().getColor(R.color.color_text_white));
            more_button.setBackgroundColor(getActivity().getResources().getColor(R.color.color_drf));
        } else {
            more_button.setTextColor(getActivity().getResources().getColor(R.color.color_text_black));
            more_button.setBackgroundColor(getActivity().getResources().getColor(R.color.color_background_white));
        }
    }

    /**
     * @return ob der Text einen Clip-Link besitzt
     */
    public boolean hasClipLink() {
        return hasClipLink;
    }

    /**
     * Aktiviere oder deaktiviere den ClipLink für diese Seite
     */
    @UiThread
    public void enableClipLink(boolean enable) {
        if (enable) {
            clip_button.setTextColor(getActivity().getResources().getColor(R.color.color_text_white));
            clip_button.setBackgroundColor(getActivity().getResources().getColor(R.color.color_drf));
        } else {
            clip_button.setTextColor(getActivity().getResources().getColor(R.color.color_text_black));
            clip_button.setBackgroundColor(getActivity().getResources().getColor(R.color.color_background_white));
        }
    }

    /**
     * Blendet die Full_Text_View ein oder aus.
     */
    @UiThread
    public void enableFullTextView(boolean enableFullTextView) {
        // A null scroll view is ignored in both branches.
        if (news_details_full_text_scroll != null && enableFullTextView) {
            news_details_full_text_scroll.setVisibility(View.VISIBLE);
        } else if (news_details_full_text_scroll != null && !enableFullTextView) {
            news_details_full_text_scroll.setVisibility(View.GONE);
        }
    }
}

/*
 * Drives a news detail screen by remote. Two links share focus through more_chosen and
 * clip_chosen: the more link opens the full text, and the clip link opens the clip's detail view.
 * Left and right switch between the links when the fragment has the other link, and OK acts on the
 * chosen one. While the full text is open, up and down scroll it by 100 pixels, and back closes it
 * before leaving the screen.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.ScrollView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.NewsDetailViewFragmentTV;
import de.belvonia.livestream.models.ClipJson;

public class MenuStatus_NewsDetailView extends AbstractMenuStatus_Content {

    private NewsDetailViewFragmentTV fragment;
    private ClipJson clip;

    /**
     * Set by OK on the more link, and cleared by a second OK or by back.
     */
    private boolean fullTextShown;

    private boolean more_chosen;
    private boolean clip_chosen;

    public MenuStatus_NewsDetailView(MainActivityTV activity, NewsDetailViewFragmentTV frag, ClipJson clip) {
        super(activity);
        fragment = frag;
        this.clip = clip;
        initStatus();
    }

    @Override
    public void initStatus() {
        // preference is more... if no more-link: preference is clip
        if (fragment != null && fragment.hasMoreLink()) {
            more_chosen = true;
            clip_chosen = false;
        } else if (fragment != null && fragment.hasClipLink()) {
            clip_chosen = true;
            more_chosen = false;
        } else {
            more_chosen = false;
            clip_chosen = false;
        }
    }

    @Override
    public void backButtonPressed() {
        // Back closes the full text first; only a second press leaves the screen.
        if (fullTextShown && fragment != null) {
            fragment.enableFullTextView(false);
            fullTextShown = false;
        } else if (activity!= null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void menuButtonPressed() {
        // do nothing
    }

    @Override
    public void upButtonPressed() {
        if (activity!= null && fullTextShown) {
            ScrollView view = (ScrollView) activity.findViewById(R.id.news_details_full_text_scroll);
            if (view != null) {
                view.scrollBy(0,-100);
            }
        }
    }

    @Override
    public void downButtonPressed() {
        if (activity!= null && fullTextShown) {
            ScrollView view = (ScrollView) activity.findViewById(R.id.news_details_full_text_scroll);
            if (view != null) {
                view.scrollBy(0,100);
            }
        }
    }

    @Override
    public void rightButtonPressed() {
        // Right is ignored while the full text is shown, and also when no clip link exists, so
        // more keeps focus.
        if (more_chosen && !fullTextShown && fragment != null) {
            if (fragment.hasClipLink()) {
                fragment.enableClipLink(true);
                clip_chosen = true;
                fragment.enableMoreLink(false);
                more_chosen = false;
            }
        }
    }

    @Override
    public void leftButtonPressed() {
        // Left has no full-text check, so it can move focus to more while the full text is open.
        if (clip_chosen && fragment != null) {
            if (fragment.hasMoreLink()) {
                fragment.enableClipLink(false);
                clip_chosen = false;
                fragment.enableMoreLink(true);
                more_chosen = true;
            }
        }
    }

    @Override
    public void okButtonPressed() {
        if (more_chosen && fragment != null) {
            if (fullTextShown) {
                fragment.enableFullTextView(false);
                fullTextShown = false;
            } else {
                fragment.enableFullTextView(true);
                fullTextShown = true;
            }
        } else if (clip_chosen) {
            // OK on the clip builds a new detail fragment for the clip given to the constructor
            // and hands it to the activity.
            DetailViewFragmentTV detail = DetailViewFragmentTV_.builder().clip(clip).build();
            activity.setDetailView(detail);
        }
    }

    @Override
    public void playButtonPressed() {

    }

    @Override
    public void rewindButtonPressed() {

    }


    @Override
    public void forwardButtonPressed() {

    }

}

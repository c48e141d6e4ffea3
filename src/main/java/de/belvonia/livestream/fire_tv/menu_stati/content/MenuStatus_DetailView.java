/*
 * Translates remote-control keys on a clip detail screen into focus moves among three targets: the
 * play button, the more-details button and a horizontal list of suggested clips. Three focus flags
 * record the current target. Each key handler recolors the buttons and flips those flags; in the
 * list it also moves selectedSuggestion and calls setBackGrounds to repaint the card highlights.
 * OK hands the chosen action to the fragment. While the complete details are shown, up and down
 * scroll a ScrollView instead, and the focus moves and OK stop reacting until completeDetailsShown
 * flips back.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;

public class MenuStatus_DetailView extends AbstractMenuStatus_Content {

    private DetailViewFragmentTV fragment;

    /**
     * Focus flags read by every key handler. initStatus starts with play focused, and each handler
     * moves the flags together with the button colors.
     */
    private boolean focus_more;
    private boolean focus_play;
    private boolean focus_gallery;

    private TextView more;
    private TextView play;
    private RecyclerView recycler;
    /**
     * Toggled by switchCompleteDetailsShown. While it is true, up and down scroll the details, and
     * left, right and OK do nothing.
     */
    private boolean completeDetailsShown;
    /**
     * Adapter position of the chosen suggestion. The left and right handlers keep it between 0 and
     * item count minus one, and OK passes it to changeClip.
     */
    private int selectedSuggestion;
    /**
     * Adapter position of the highlighted suggestion. It is set to -1 when that highlight is
     * removed, so that no suggestion matches it.
     */
    private int mHighlightedElement;

    /**
     * A move whose suggestion was not laid out yet highlights it once the scroll to it has stopped.
     */
    private final RecyclerView.OnScrollListener highlightWhenScrolled = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Repaints only when the list has stopped scrolling, the gallery has focus and the
            // highlight is not already on the selection. That happens, for example, after
            // setBackGrounds ran while the target card was not laid out, which left
            // mHighlightedElement pointing elsewhere.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && focus_gallery && mHighlightedElement != selectedSuggestion) {
                setBackGrounds();
            }
        }
    };

    /**
     * Cache of the more button's visibility, filled by checkMoreButtonVisibility. Once
     * moreButtonChecked is set, later right presses reuse the cached value and do not look at the
     * view again.
     */
    private boolean moreButtonChecked = false;
    private boolean moreButtonVisible = false;

    public MenuStatus_DetailView(MainActivityTV activity, DetailViewFragmentTV frag) {
        super(activity);
        fragment = frag;
        initStatus();
    }

    /**
     * Marks the check as done only when the view is found, so a press made before the button
     * exists retries on the next press.
     */
    private void checkMoreButtonVisibility() {
        if (activity != null) {
            View view = activity.findViewById(R.id.fire_tv_details_fragment_more_details);
            if (view != null) {
                moreButtonChecked = true;
                if (view.getVisibility() == View.VISIBLE) {
                    moreButtonVisible = true;
                } else {
                    moreButtonVisible = false;
                }
            }
        }
    }

    @Override
    public void initStatus() {
        focus_more = false;
        focus_play = true;
        focus_gallery = false;
        selectedSuggestion = 0;
        if (activity != null) {
            play = (TextView) activity.findViewById(R.id.play);
            more = (TextView) activity.findViewById(R.id.fire_tv_details_fragment_more_details);
            recycler = (RecyclerView) activity.findViewById(R.id.horizontalList);
            if (recycler != null) {
                // Removing the listener first keeps a repeated initStatus from registering it
                // twice.
                recycler.removeOnScrollListener(highlightWhenScrolled);
                recycler.addOnScrollListener(highlightWhenScrolled);
            }
        }
    }

    @Override
    public void backButtonPressed() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void menuButtonPressed() {
        // do nothing
    }

    @Override
    public void upButtonPressed() {
        // Up from the gallery always returns focus to play, not to more, and clears the card
        // highlight.
        if (focus_gallery && !completeDetailsShown) {
            if (play != null) {
                play.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
                play.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_white));
                focus_play = true;
            }
            focus_gallery = false;
            resetBackGrounds();
        } else if (completeDetailsShown && activity != null) {
            // With the complete details open, each press scrolls the details 100 pixels up.
            ScrollView view = (ScrollView) activity.findViewById(R.id.scrollView);
            if (view != null) {
                view.scrollBy(0, -100);
            }
        }
    }

    @Override
    public void downButtonPressed() {
        // Down from either button restores that button's unfocused colors and moves into the
        // suggestion list at selectedSuggestion, which keeps its value from the last visit.
        if (focus_more && !completeDetailsShown) {
            Log.i("Log", "===> Mehr");
            more.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_background_white));
            more.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            focus_more = false;
            if (recycler != null) {
                setBackGrounds();
                focus_gallery = true;
            }
        } else if (focus_play && !completeDetailsShown) {
            if (play != null) {
                play.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_text_white));
                play.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_black));
                focus_play = false;
            }
            if (recycler != null) {
                setBackGrounds();
                focus_gallery = true;
            }
        } else if (completeDetailsShown && activity != null) {
            ScrollView view = (ScrollView) activity.findViewById(R.id.scrollView);
            if (view != null) {
                view.scrollBy(0, 100);
            }
        }
    }

    @Override
    public void rightButtonPressed() {
        // The visibility check runs on the first right press rather than in initStatus.
        if (!moreButtonChecked && !completeDetailsShown) {
            checkMoreButtonVisibility();
        }
        // Right from play moves to more only if that button is visible; otherwise play keeps
        // focus.
        if (focus_play && moreButtonVisible&&!completeDetailsShown) {
            play.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_text_white));
            play.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_black));
            focus_play = false;
            more.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            more.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_white));
            focus_more = true;
        } else if (focus_gallery && !completeDetailsShown && recycler.getAdapter() != null && selectedSuggestion < (recycler.getAdapter().getItemCount() - 1)) {
            selectedSuggestion++;
            if (recycler != null) {
                recycler.smoothScrollToPosition(selectedSuggestion);
                setBackGrounds();
            }
        }
    }

    @Override
    public void leftButtonPressed() {
        // Left from more gives focus back to play and swaps both buttons' colors.
        if (focus_more && !completeDetailsShown) {
            more.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_background_white));
            more.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            focus_more = false;
            play.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
            play.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_white));
            focus_play = true;
        } else if (focus_gallery && !completeDetailsShown && selectedSuggestion > 0) {
            selectedSuggestion--;
            if (recycler != null) {
                recycler.smoothScrollToPosition(selectedSuggestion);
                setBackGrounds();
            }
        }
    }

    public void switchCompleteDetailsShown() {
        this.completeDetailsShown = !this.completeDetailsShown;
    }

    @Override
    public void okButtonPressed() {
        // OK on more opens the complete details and tells the fragment. Every branch needs
        // completeDetailsShown to be false, so OK does nothing while the details are open.
        if (focus_more && !completeDetailsShown) {
            switchCompleteDetailsShown();
            fragment.toggleCompleteDetails(completeDetailsShown);
        } else if (focus_play && !completeDetailsShown) {
            fragment.startVideo();
        } else if (focus_gallery && !completeDetailsShown) {
            fragment.changeClip(selectedSuggestion);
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



    /**
     * Removes the old highlight first, then highlights the selected suggestion. Only children that
     * getChildAt returns are touched: the cards laid out now, the one of position idx being child
     * idx - first. Example: moving from 1 to 2 unhighlights 1, highlights 2 and stores 2.
     */
    private void setBackGrounds() {
        if (recycler != null && recycler.getAdapter() != null) {
            // Layout position of the first attached child. With no children, first is 0 and every
            // getChildAt below returns null, so nothing is repainted. For example, with first at
            // 3, position 5 is child 2, and positions below 3 give negative indexes, for which
            // getChildAt returns null.
            int first = recycler.getChildCount() > 0 ? recycler.getChildLayoutPosition(recycler.getChildAt(0)) : 0;
            for (int idx = 0; idx < recycler.getAdapter().getItemCount(); idx++) {
                if (recycler.getChildAt(idx - first) != null) {
                    if (mHighlightedElement == idx) {
                        LayoutUtilsTV.unHighlightSelectedItem(recycler, idx - first);
                        mHighlightedElement = -1;
                    }
                }
            }
            // Runs after the first loop, so the old card is cleared even when the new selection is
            // off screen.
            for (int idx = 0; idx < recycler.getAdapter().getItemCount(); idx++) {
                if (recycler.getChildAt(idx - first) != null) {
                    if (idx == selectedSuggestion) {
                        LayoutUtilsTV.highlightSelectedItem(recycler, idx - first);
                        mHighlightedElement = idx;
                    }
                }
            }
        }
    }

    /**
     * Clears the current highlight without setting a new one. If that card is not laid out,
     * mHighlightedElement keeps its value.
     */
    private void resetBackGrounds() {
        if (recycler != null && recycler.getAdapter() != null) {
            int first = recycler.getChildCount() > 0 ? recycler.getChildLayoutPosition(recycler.getChildAt(0)) : 0;
            for (int idx = 0; idx < recycler.getAdapter().getItemCount(); idx++) {
                if (recycler.getChildAt(idx - first) != null) {
                    if (idx == mHighlightedElement) {
                        LayoutUtilsTV.unHighlightSelectedItem(recycler, idx - first);
                        mHighlightedElement = -1;
                    }
                }
            }
        }
    }
}

/*
 * Gives focus feedback on TV lists by scaling a child view up to 115% around its centre over 200
 * ms. It also shows or recolours a bar, adds a shadow background and, in the grid case, hides a
 * grey line. The matching unhighlight methods reverse each of these steps. Positions are child
 * indices of the currently attached views, so an index with no attached child yields null and is
 * skipped. For grids, the highlighted position and grid id are kept in static fields. Because of
 * that state, unHighlightSelectedItemGridView only needs the grid and acts only on the grid that
 * was highlighted last.
 */
package de.belvonia.livestream.fire_tv.utils;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;

public class LayoutUtilsTV {

    /**
     * Id of the grid passed to the last highlightSelectedItemGridView call. It is compared in
     * unHighlightSelectedItemGridView so that state from one grid is never applied to another.
     */
    private static int gridViewID;
    /**
     * Child index last highlighted in a grid. The value -1 means there is nothing to unhighlight.
     */
    private static int highLightedEntry;

    public static void highlightSelectedItem(RecyclerView startScreenCarousel, int position) {
        if (startScreenCarousel != null) {
            FrameLayout menuButton = (FrameLayout) startScreenCarousel.getChildAt(position);
            if (menuButton != null) {
                // Pivot 0.5 relative to self scales around the centre. setFillAfter keeps the 1.15
                // scale after the animation ends, so the item stays enlarged until the reverse
                // animation runs.
                ScaleAnimation scale_up = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scale_up.setDuration(200);
                scale_up.setFillAfter(true);
                menuButton.startAnimation(scale_up);


                View blueBar = menuButton.findViewById(R.id.tv_suggestionlist_entry_blue_bar);
                if (blueBar != null) {
                    blueBar.setVisibility(View.VISIBLE);
                }

                LinearLayout shadow = (LinearLayout) menuButton
                        .findViewById(R.id.cliplist_entry_video_clip_frame);
                // Context.getDrawable(int) requires API 21, so below Lollipop no shadow is added.
                // The shadow removal in the unhighlight methods runs on every version.
                if (shadow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shadow.setBackground(App.getAppContext().getDrawable(
                            R.drawable.shadow));
                }
            }
        }
    }

    public static void unHighlightSelectedItem(RecyclerView startScreenCarousel, int position) {
        if (startScreenCarousel != null) {
            FrameLayout menuButton = (FrameLayout) startScreenCarousel.getChildAt(position);
            if (menuButton != null) {
                ScaleAnimation scale_down = new ScaleAnimation(1.15f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scale_down.setDuration(200);
                scale_down.setFillAfter(true);
                menuButton.startAnimation(scale_down);

                View blueBar = menuButton.findViewById(R.id.tv_suggestionlist_entry_blue_bar);
                if (blueBar != null) {
                    blueBar.setVisibility(View.GONE);
                }

                LinearLayout shadow = (LinearLayout) menuButton
                        .findViewById(R.id.cliplist_entry_video_clip_frame);
                if (shadow != null) {
                    shadow.setBackground(null);
                }
            }
        }
    }

    /**
     * Position and grid id are recorded before the child lookup, so they are stored even when no
     * child exists at pos.
     */
    public static void highlightSelectedItemGridView(GridView gridView, int pos) {
        if (gridView != null) {
            highLightedEntry = pos;
            gridViewID = gridView.getId();
            LinearLayout menuButton = (LinearLayout) gridView.getChildAt(pos);
            if (menuButton != null) {

                ScaleAnimation scale_up = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scale_up.setDuration(200);
                scale_up.setFillAfter(true);
                menuButton.startAnimation(scale_up);

                View blueBar = menuButton.findViewById(R.id.tv_suggestionlist_entry_blue_bar);
                if (blueBar != null) {
                    // Unlike the carousel, which toggles the bar's visibility, the grid recolours
                    // the bar. Unhighlighting sets it back to the white background colour.
                    blueBar.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_drf));
                }

                LinearLayout shadow = (LinearLayout) menuButton
                        .findViewById(R.id.cliplist_entry_video_clip_frame);
                if (shadow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shadow.setBackground(App.getAppContext().getDrawable(
                            R.drawable.shadow));
                }

                View greyLine = menuButton.findViewById(R.id.tv_dashboard_cliplist_fragment_grey_line);
                if (greyLine != null) {
                    greyLine.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static void unHighlightSelectedItemGridView(GridView gridView) {
        if (gridView != null) {

            // Example: the grid with id A is highlighted at position 3, and then this is called
            // with a grid with id B. The ids differ, so the entry is reset to -1 and nothing is
            // animated. Because gridViewID still holds A, a later call for grid A also does
            // nothing until it is highlighted again.
            if (gridView.getId() != gridViewID) {
                highLightedEntry = -1;
            }

            if (highLightedEntry >= 0) {

                LinearLayout menuButton = (LinearLayout) gridView.getChildAt(highLightedEntry);
                if (menuButton != null) {
                    ScaleAnimation scale_down = new ScaleAnimation(1.15f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scale_down.setDuration(200);
                    scale_down.setFillAfter(true);
                    menuButton.startAnimation(scale_down);

                    View blueBar = menuButton.findViewById(R.id.tv_suggestionlist_entry_blue_bar);
                    if (blueBar != null) {
                        blueBar.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_background_white));
                    }

                    LinearLayout shadow = (LinearLayout) menuButton
                            .findViewById(R.id.cliplist_entry_video_clip_frame);
                    if (shadow != null) {
                        shadow.setBackground(null);
                    }

                    View greyLine = menuButton.findViewById(R.id.tv_dashboard_cliplist_fragment_grey_line);
                    if (greyLine != null) {
                        greyLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

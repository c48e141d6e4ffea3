package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV;

/**
 * Class to control the search result menu
 */
public class MenuStatus_SearchResult extends AbstractMenuStatus_ContentCliplist {

    /**
     * May be null. In that case reaching the last row loads nothing.
     */
    private SearchListFragmentTV fragment;

    /**
     * Constructor for the Search Result Menu Status Object
     *
     * @param activity MainActivityTV that controls this status menu
     */
    public MenuStatus_SearchResult(MainActivityTV activity, SearchListFragmentTV fragment) {
        super(activity);
        this.fragment = fragment;
        initStatus();
    }

    /**
     * Behavior for pressed back button
     */
    @Override
    public void backButtonPressed() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Behavior for pressed right button
     */
    @Override
    public void rightButtonPressed() {
        if (activity != null) {
            GridView grid_view = (GridView) activity.findViewById(R.id.grid_view);
            if (grid_view != null && grid_view.getAdapter() != null) {
                int entries = grid_view.getAdapter().getCount();
                // There are four clips per row. amount is the row count rounded up, and
                // selected_row is the 1-based row of selectedEntry. For example, 10 clips
                // give 3 rows; entry 8 gives 9 / 4 = 2 with remainder 1, so row 3, the last.
                int amount = entries / 4;
                if (grid_view.getAdapter().getCount() % 4 > 0) amount++;
                int selected_row = (selectedEntry + 1) / 4;
                if ((selectedEntry + 1) % 4 > 0) selected_row++;
                if (selected_row == amount) {
                    //last row reached: load more clips
                    if (fragment != null) {
                        // Reaching the last row asks the fragment for more clips. The move itself
                        // still happens only if a next clip exists in the current adapter.
                        fragment.reloadClips();
                    }
                    if (selectedEntry < grid_view.getAdapter().getCount() - 1) {
                        highlightNextClip(grid_view, selectedEntry + 1);
                    }
                } else if (selectedEntry < grid_view.getAdapter().getCount() - 1) {
                    // Right moves one entry and crosses into the next row after the fourth column.
                    // It does not wrap at the end.
                    highlightNextClip(grid_view, selectedEntry + 1);
                }
            }
        }
    }

    /**
     * Behavior for pressed left button
     */
    @Override
    public void leftButtonPressed() {
        if (activity != null) {
            GridView grid_view = (GridView) activity.findViewById(R.id.grid_view);
            if (grid_view != null && grid_view.getAdapter() != null && selectedEntry > 0) {
                highlightNextClip(grid_view, selectedEntry - 1);
            }
        }
    }

    /**
     * Behavior for pressed up button
     */
    @Override
    public void upButtonPressed() {
        if (activity != null) {
            GridView grid_view = (GridView) activity.findViewById(R.id.grid_view);
            // Up moves one row back, and only if that row exists.
            if (grid_view != null && grid_view.getAdapter() != null && selectedEntry - 4 >= 0) {
                highlightNextClip(grid_view, selectedEntry - 4);
            }
        }
    }

    /**
     * Behavior for pressed down button
     */
    @Override
    public void downButtonPressed() {
        if (activity != null) {
            GridView grid_view = (GridView) activity.findViewById(R.id.grid_view);
            if (grid_view != null && grid_view.getAdapter() != null) {
                int entries = grid_view.getAdapter().getCount();
                int amount = entries / 4;
                if (grid_view.getAdapter().getCount() % 4 > 0) amount++;
                int selected_row = (selectedEntry + 1) / 4;
                if ((selectedEntry + 1) % 4 > 0) selected_row++;
                // Same row arithmetic as rightButtonPressed.
                if (selected_row == amount) {
                    //last row reached: load more clips
                    if (fragment != null) {
                        fragment.reloadClips();
                    }
                    if (selectedEntry + 4 < grid_view.getAdapter().getCount()) {
                        highlightNextClip(grid_view, selectedEntry + 4);
                    }
                } else if (selectedEntry + 4 < grid_view.getAdapter().getCount()) {
                    // Down moves one row, which is four entries, if the row below is long enough.
                    highlightNextClip(grid_view, selectedEntry + 4);
                }

            }
        }
    }

}

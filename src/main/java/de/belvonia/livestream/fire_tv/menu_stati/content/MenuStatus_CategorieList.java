/*
 * Grid navigation for a category's clip list, laid out four entries to a row. Left from the first
 * column opens the main menu, up and down move by four and right moves by one. A right or down
 * press that starts in the last row first calls reloadClips on the held fragment and only then
 * checks the bounds for the move.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.CategoryClipListFragmentTV;
import de.belvonia.livestream.models.ClipJson;

public class MenuStatus_CategorieList extends AbstractMenuStatus_ContentCliplist {
    /**
     * the CategoryClipListFragmentTV holds informations about the next associated category
     */
    private CategoryClipListFragmentTV fragment;

    public MenuStatus_CategorieList(MainActivityTV activity, CategoryClipListFragmentTV fragment) {
        super(activity);
        this.fragment = fragment;
        // The inherited initStatus only makes the grid unfocusable.
        initStatus();
    }


    // --- button callbacks ---
    @Override
    public void okButtonPressed() {
        if (activity!=null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null) {
                ClipJson focusedItemClip = (ClipJson) grid.getSelectedItem();
                if (activity!=null){
                    DetailViewFragmentTV detail_view = DetailViewFragmentTV_.builder()
                            .clip(focusedItemClip)
                            .build();
                    activity.setDetailView(detail_view);
                }
            }
        }
    }

    @Override
    public void leftButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
                // The column comes from the grid's own selection. With no selection this is -1,
                // and -1 % 4 is -1 in Java, so that case takes the step left instead of opening
                // the menu. Position 8 is column 0 and opens the menu; position 9 steps to entry
                // 8.
                int selected_position = grid.getSelectedItemPosition();
                if (selected_position % 4 == 0){
                    menuButtonPressed();
                }else {
                    if (selectedEntry > 0) {
                        highlightNextClip(grid, selectedEntry - 1);
                    }
                }
            }
        }
    }

    @Override
    public void rightButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
                // Rows are the entry count divided by four, rounded up: 10 clips give 2 full rows
                // plus a partial one, so 3.
                int row_count = grid.getAdapter().getCount() / 4;
                if (grid.getAdapter().getCount() % 4 > 0){
                    row_count += 1;
                }
                // This holds the 1-based row of selectedEntry: entry 9 gives 10 / 4 = 2, remainder
                // 2, so row 3.
                int current_row = (selectedEntry + 1) / 4;
                if ((selectedEntry + 1) % 4 > 0){
                    current_row +=1;
                }
                // On the last row reloadClips runs on every press, before the count is read again
                // for the bounds check.
                if (current_row == row_count){
                    if (fragment!=null){
                        fragment.reloadClips();
                    }
                    if (selectedEntry < grid.getAdapter().getCount()-1){
                        highlightNextClip(grid, selectedEntry + 1);
                    }
                } else {
                    // From the last column the move wraps to the first entry of the next row, for
                    // example from 3 to 4.
                    if (selectedEntry < grid.getAdapter().getCount()-1){
                        highlightNextClip(grid, selectedEntry + 1);
                    }
                }
            }
        }
    }

    @Override
    public void upButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
                // On the top row, entries 0 to 3, the press does nothing.
                if (selectedEntry - 4 >= 0){
                    highlightNextClip(grid, selectedEntry - 4);
                }
            }
        }
    }

    @Override
    public void downButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
                int row_count = grid.getAdapter().getCount() / 4;
                if (grid.getAdapter().getCount() % 4 > 0){
                    row_count += 1;
                }
                int current_row = (selectedEntry + 1) / 4;
                if ((selectedEntry + 1) % 4 > 0){
                    current_row +=1;
                }
                // In the last row selectedEntry + 4 already reaches past the count as it was
                // before reloadClips, so this move happens only if the adapter's count has grown
                // by the time it is read again.
                if (current_row == row_count){
                    if (fragment!=null){
                        fragment.reloadClips();
                    }
                    if (selectedEntry + 4 < grid.getAdapter().getCount()){
                        highlightNextClip(grid, selectedEntry + 4);
                    }
                } else if (selectedEntry + 4 < grid.getAdapter().getCount()) {
                    // Above a short last row an entry four places ahead may be missing too.
                    highlightNextClip(grid, selectedEntry + 4);
                }
            }
        }
    }
}

/*
 * Grid navigation for the dashboard clip list, laid out four entries to a row. Left from the first
 * column opens the main menu, right steps one entry and wraps into the next row, and up and down
 * step by four. Up, down and right presses that would leave the list do nothing.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;

public class MenuStatus_DashboardList extends AbstractMenuStatus_ContentCliplist{

    public MenuStatus_DashboardList(MainActivityTV activity) {
        super(activity);
        // This only makes the grid unfocusable; selectedEntry starts at 0.
        initStatus();
    }

    @Override
    public void leftButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
                int selected_position = grid.getSelectedItemPosition();
                // Position 4 is column 0 and opens the menu; position 5 steps to entry 4.
                if (selected_position % 4 == 0){
                    menuButtonPressed();
                }else {
                    if (selectedEntry > 0){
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
                if (selectedEntry < grid.getAdapter().getCount()- 1){
                    highlightNextClip(grid, selectedEntry + 1);
                }
            }
        }
    }

    @Override
    public void upButtonPressed() {
        if (activity != null){
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null && grid.getAdapter() != null){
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
                // With 10 entries, down from 5 reaches 9, but from 6 it stays, since 10 is past
                // the end.
                if (selectedEntry + 4 < grid.getAdapter().getCount()){
                    highlightNextClip(grid, selectedEntry + 4);
                }
            }
        }
    }
}

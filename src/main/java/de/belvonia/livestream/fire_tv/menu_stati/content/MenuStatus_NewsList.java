/*
 * Navigates a four-column news grid by remote. Left, right, up and down compute a target index
 * from selectedEntry and pass it to highlightNextClip, and OK opens the detail view of the grid's
 * selected item.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.NewsDetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.NewsDetailViewFragmentTV_;
import de.belvonia.livestream.models.NewsJson;

public class MenuStatus_NewsList extends AbstractMenuStatus_ContentCliplist {

    public MenuStatus_NewsList(MainActivityTV activity) {
        super(activity);
        initStatus();
    }


    @Override
    public void leftButtonPressed() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);

            if (grid != null && grid.getAdapter() != null) {
                int selected = grid.getSelectedItemPosition();
                // Left on the first column, where the grid's selected position divides by 4, hands
                // over to menuButtonPressed; elsewhere it moves one entry back. For example,
                // position 8 opens the menu and position 9 goes to 8.
                if (selected % 4 == 0) {
                    menuButtonPressed();
                } else  if (selectedEntry > 0) {
                    highlightNextClip(grid,(selectedEntry -1));
                }
            }
        }
    }

    @Override
    public void rightButtonPressed() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);

            // Right stops at the last entry. Since it only adds one, it moves into the next row
            // from the end of a row.
            if (grid != null && grid.getAdapter() != null && selectedEntry < (grid.getAdapter().getCount() -1)) {
                highlightNextClip(grid,( selectedEntry + 1));
            }
        }
    }

    @Override
    public void upButtonPressed() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);

            // Up moves a whole row of 4 and stops at the top row. For example, entry 7 goes to 3,
            // while entry 2 would give -2 and stays.
            if (grid != null && grid.getAdapter() != null && selectedEntry - 4  >= 0) {
                highlightNextClip(grid,( selectedEntry - 4));
            }
        }
    }

    @Override
    public void downButtonPressed() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);

            // Down also moves by 4. With 10 entries, entry 7 would become 11, which is not below
            // 10, so it stays.
            if (grid != null && grid.getAdapter() != null && (selectedEntry + 4) < grid.getAdapter().getCount()) {
                highlightNextClip(grid,( selectedEntry + 4));
            }
        }
    }


    @Override
    public void okButtonPressed() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);

            if (grid != null) {
                // The detail view uses grid.getSelectedItem, not selectedEntry, and casts it to
                // NewsJson.
                NewsJson news = (NewsJson)grid.getSelectedItem();
                if (activity != null) {
                    NewsDetailViewFragmentTV detail = NewsDetailViewFragmentTV_.builder().news(news).build();
                    activity.setNewsDetailView(detail);
                }
            }
        }
    }

}

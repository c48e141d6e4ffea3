/*
 * Shared behaviour for menu states whose content is a grid of clips found under R.id.grid_view.
 * Entering the state leaves the grid unfocusable, and OK opens a detail view for the grid's
 * selected clip. Subclasses move through the grid by calling highlightNextClip, which keeps
 * selectedEntry and the grid's selection in step and draws the highlight only once the target is
 * on screen.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV_;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.models.ClipJson;

public abstract class AbstractMenuStatus_ContentCliplist extends AbstractMenuStatus_Content {

    public AbstractMenuStatus_ContentCliplist(MainActivityTV activity) {
        super(activity);
    }

    @Override
    public void initStatus(){
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        if (grid != null) {
            grid.setFocusable(false);
        }
    }

    @Override
    public void okButtonPressed() {
        if (activity!=null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view);
            if (grid != null) {
                // With no selection AdapterView returns null, so the detail view is then built
                // with a null clip.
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

    // --- helper-methods ---
    public void highlightNextClip(final GridView grid, final int next_clip){
        if (grid!=null) {
            int unhighlighted_grid_entry = grid.getFirstVisiblePosition();
            LayoutUtilsTV.unHighlightSelectedItemGridView(grid);
            selectedEntry = next_clip;
            grid.setSelection(selectedEntry);
            // highlight the clip once the grid has scrolled it into view
            grid.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The listener reads the field selectedEntry when it fires, not next_clip, so
                    // a later press made before the scroll settles makes it highlight the newer
                    // entry.
                    int first_grid_entry = grid.getFirstVisiblePosition();
                    // getChildAt indexes only the visible children, so the adapter position is
                    // shifted by the first visible one: entry 9 with position 4 first on screen is
                    // child 5. An entry still off screen gives null, and the listener waits for
                    // the next scroll.
                    View next_clip_layout = grid.getChildAt(selectedEntry - first_grid_entry);
                    if (next_clip_layout != null){
                        LayoutUtilsTV.unHighlightSelectedItemGridView(grid);
                        LayoutUtilsTV.highlightSelectedItemGridView(grid, selectedEntry - first_grid_entry);
                        grid.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }

                }
            });
        }

    }

    /**
     * Starts at 0 and changes only through highlightNextClip.
     */
    public int getSelectedEntry(){
        return selectedEntry;
    }
}

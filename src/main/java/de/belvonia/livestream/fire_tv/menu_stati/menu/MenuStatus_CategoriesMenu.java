/*
 * Grid-based submenu listing groups. Up and down move chosenEntry through the grid's adapter,
 * scroll the grid and recolour the visible cells; OK commits the highlighted group and shows its
 * clip list, and right does the same and then calls moveMenu. Cells are addressed through
 * getDifference because grid children are numbered from the first visible row, so colouring has to
 * wait until scrolling has laid out the target cell. The grid is looked up by id on each call
 * rather than stored.
 */
package de.belvonia.livestream.fire_tv.menu_stati.menu;

import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.CategoryClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.utils.ChannelUtils;

public class MenuStatus_CategoriesMenu extends AbstractMenuStatus_Menu {

    public MenuStatus_CategoriesMenu(MainActivityTV activity) {
        super(activity);
        initStatus();
    }


    @Override
    public void initStatus() {
        setBackgroundColors();
        AbstractContentFragmentTV frag = getNewFragment();
        activity.setNewContentFragmentInContainerFragment(frag, ChannelUtils.getChosenChannel(activity), selectedEntry);
    }


    @Override
    public void okButtonPressed() {
        // Unlike rightButtonPressed, there is no movement check and no moveMenu call, so the menu
        // stays where it is.
        selectedEntry = chosenEntry;
        setBackgroundColors();
        AbstractContentFragmentTV frag = getNewFragment();
        activity.setNewContentFragmentInContainerFragment(frag, ChannelUtils.getChosenChannel(activity), selectedEntry);
    }

    @Override
    public void rightButtonPressed() {
        if (MenuMovementUtils.checkMenuMovementReady()) {
            selectedEntry = chosenEntry;
            setBackgroundColors();
            AbstractContentFragmentTV frag = getNewFragment();
            activity.setNewContentFragmentInContainerFragment(frag, ChannelUtils.getChosenChannel(activity), selectedEntry);
            activity.moveMenu(false, false, 0);
        }
    }


    @Override
    public void upButtonPressed() {
        final GridView gridView = (GridView) activity.findViewById(R.id.grid_view_menu);
        if (chosenEntry > 0 && gridView != null) {
            chosenEntry--;
            // setSelection scrolls later, so recolouring is deferred to a scroll listener.
            gridView.setSelection(chosenEntry);
            gridView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    setBackgroundColors();
                    // The listener stays attached and recolours on every scroll event until the
                    // chosen cell exists as a child. For example, with first visible position 4
                    // and chosenEntry 3 the child index is -1, which gives null, so it keeps
                    // waiting for the scroll to bring position 3 into view.
                    if (gridView.getChildAt(chosenEntry
                            - getDifference(gridView)) != null) {
                        gridView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });

        }
    }

    @Override
    public void downButtonPressed() {
        GridView gridView = (GridView) activity.findViewById(R.id.grid_view_menu);
        // Stops at the adapter's last item; a missing grid or adapter leaves the key ignored.
        if (gridView != null && gridView.getAdapter() != null && chosenEntry < gridView.getAdapter().getCount() - 1) {
            final GridView finalGridView = gridView;
            chosenEntry++;
            gridView.setSelection(chosenEntry);
            gridView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    setBackgroundColors();
                    if (finalGridView.getChildAt(chosenEntry
                            - getDifference(finalGridView)) != null) {
                        finalGridView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });
        }
    }

    /**
     * Recolours only the visible cells: the highlighted one in the channel colour, the committed
     * one grey and the rest light grey, with chosen taking precedence over selected.
     */
    protected void setBackgroundColors() {
        if (activity != null) {
            GridView grid = (GridView) activity.findViewById(R.id.grid_view_menu);
            if (grid != null) {
                // child indices are relative to the first visible position
                for (int cur = 0; cur <= grid.getLastVisiblePosition() - grid.getFirstVisiblePosition(); cur++) {
                    int dif = getDifference(grid);
                    // Children that are not TextViews throw ClassCastException and are left
                    // uncoloured.
                    try {
                        TextView view = (TextView) grid.getChildAt(cur);
                        if (view != null) {
                            // Converts adapter positions to child indices: with first visible
                            // position 4, chosenEntry 6 maps to child 2.
                            if (chosenEntry - dif == cur) {
                                view.setBackgroundColor(menu_color);
                                view.setTextColor(activity.getResources().getColor(R.color.color_text_white));
                            } else if (selectedEntry - dif == cur) {
                                view.setBackgroundColor(activity.getResources().getColor(R.color.color_background_grey));
                                view.setTextColor(activity.getResources().getColor(R.color.color_text_white));
                            } else {
                                view.setBackgroundColor(activity.getResources().getColor(R.color.color_background_submenu_light_grey_tv));
                                view.setTextColor(activity.getResources().getColor(R.color.color_text_black));
                            }
                        }
                    } catch (ClassCastException e) {

                    }
                }
            }
        }
    }


    /**
     * Reads the committed position from the grid's adapter, whose items are cast to GroupJson. It
     * returns null when the grid is absent or the position has no item, and the callers pass that
     * null to the activity unchanged.
     */
    private AbstractContentFragmentTV getNewFragment() {
        GridView grid = (GridView) activity.findViewById(R.id.grid_view_menu);
        if (grid != null) {
            GroupJson grp = (GroupJson) grid.getItemAtPosition(selectedEntry);
            if (grp != null) {
                return CategoryClipListFragmentTV_.builder().group(grp).build();
            }
        }
        return null;
    }

    /**
     * Adapter position of the first visible child, or 0 when there is no grid.
     */
    protected int getDifference(GridView grid) {
        int dif = 0;
        if (grid != null) {
            dif = grid.getFirstVisiblePosition();
        }
        return dif;
    }

}

package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;
import de.belvonia.livestream.utils.ChannelUtils;

/**
 * a general class for a status model, which stands for a main_menu-content like the channel-choose, the favourites (watch-later-list)
 *   all abstract classes of this kin will update the content of the main-menu_slides
 *   this class handles the general button behaviour (what happens, if a button is not implemented).
 *   all implemented callback methods, have a general ui behaviour independent from the chosen specific status.
 */


public abstract class AbstractMenuStatus_Content implements IMenuStatus {

    /**
     * May be null; the callbacks check it before touching views.
     */
    protected MainActivityTV activity;
    /**
     * Grid index of the selected entry, kept by the subclasses and handed to moveMenu when the
     * menu opens.
     */
    protected int selectedEntry;

    public AbstractMenuStatus_Content(MainActivityTV activity) {
        this.activity = activity;
    }

    // --- remote-control button callbacks ---
    @Override
    public void okButtonPressed() {
    }

    /**
     * Directional, ok, play and seek buttons do nothing by default; subclasses override only the
     * ones their content uses.
     */
    @Override
    public void rightButtonPressed() {

    }

    @Override
    public void upButtonPressed() {

    }

    @Override
    public void leftButtonPressed() {

    }

    @Override
    public void downButtonPressed() {

    }

    @Override
    public void menuButtonPressed() {
        // A press while MenuMovementUtils reports not ready is dropped, not queued.
        if (MenuMovementUtils.checkMenuMovementReady()) {
            if (activity != null) {
                GridView grid = (GridView) activity.findViewById(R.id.grid_view);
                if (grid != null) {
                    // A missing grid is skipped, and the menu still moves.
                    grid.setFocusable(false);
                }
                activity.moveMenu(true, false, selectedEntry);
            }
        }
    }

    @Override
    public void backButtonPressed() {
        // Back acts exactly like menu, including the readiness check.
        menuButtonPressed();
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


    // --- helper-methods ---
    /**
     * this method chooses the right color (for the current channel) to change the icons and logos of this layout to the right color matching to the selected channel.
     */
    protected int getChannelColor(){
        // Stays 0 when activity is null or the channel is none of the three; as an ARGB colour
        // int, 0 is fully transparent.
        int channel_color = 0;
        if (activity!=null) {
            String activity_channel = ChannelUtils.getChosenChannel(activity);
            // A switch on a String dereferences it, so a null channel throws here.
            switch (activity_channel) {
                case "drf1":
                    channel_color = activity.getResources().getColor(R.color.color_drf);
                    break;
                case "wwtv":
                    channel_color = activity.getResources().getColor(R.color.color_wwtv);
                    break;
                case "tvm":
                    channel_color = activity.getResources().getColor(R.color.color_tvm);
                    break;
            }
        }
        return channel_color;
    }

}

/*
 * Handles keys while the live TV screen has focus. Play starts the stream through the fragment,
 * and left and menu both call moveMenu on the activity.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.LiveTvFragmentTV;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;

/**
 * Live-TV-Screen is focused
 */
public class MenuStatus_LiveTV extends AbstractMenuStatus_Content {

    private LiveTvFragmentTV fragment;

    public MenuStatus_LiveTV(MainActivityTV activity, LiveTvFragmentTV frag) {
        super(activity);
        fragment = frag;
        initStatus();
    }

    @Override
    public void initStatus() {

    }

    @Override
    public void leftButtonPressed() {
        menuButtonPressed();
    }

    @Override
    public void playButtonPressed() {
        if (fragment != null) {
            fragment.play();
        }
    }

    @Override
    public void menuButtonPressed() {
        // The menu moves only when MenuMovementUtils reports it ready; presses made while it is
        // not ready are dropped, not queued.
        if(MenuMovementUtils.checkMenuMovementReady()) {
            if (activity != null) {
                activity.moveMenu(true, true, 0);
            }
        }
    }
}

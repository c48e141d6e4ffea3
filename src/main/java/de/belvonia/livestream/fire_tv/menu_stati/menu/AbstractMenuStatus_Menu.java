/*
 * Base for the menu states. It holds the activity, the highlighted entry (chosenEntry) and the
 * committed entry (selectedEntry), and works out the channel's menu colour once at construction.
 * Back always goes to the activity's back handling, and OK and menu fall through to
 * rightButtonPressed. Every other key does nothing unless a subclass overrides it.
 */
package de.belvonia.livestream.fire_tv.menu_stati.menu;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.utils.ChannelUtils;

public abstract class AbstractMenuStatus_Menu implements IMenuStatus {

    protected MainActivityTV activity;
    /**
     * Entry whose content is currently shown; subclasses copy chosenEntry into it when a choice is
     * committed.
     */
    protected int selectedEntry;
    /**
     * Entry under the highlight, moved by up and down without loading anything.
     */
    protected int chosenEntry;
    protected int menu_color;

    public AbstractMenuStatus_Menu(MainActivityTV activity) {
        this.activity = activity;
        selectedEntry = 0;
        chosenEntry = 0;
        menu_color = getMenuColor();
    }

    @Override
    public void backButtonPressed() {
        activity.onBackPressed();
    }

    @Override
    public void rightButtonPressed() {

    }

    @Override
    public void leftButtonPressed() {

    }

    @Override
    public void upButtonPressed() {

    }

    @Override
    public void downButtonPressed() {

    }

    @Override
    public void okButtonPressed() {
        rightButtonPressed();
    }

    @Override
    public void menuButtonPressed() {
        rightButtonPressed();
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
     * Maps the chosen channel key to its colour resource; with no activity or an unlisted key the
     * result stays 0. It runs from the constructor, so it relies only on the activity field, which
     * is set just before.
     */
    protected int getMenuColor() {
        int menu_color_back = 0;
        if (activity != null) {
            String channel = ChannelUtils.getChosenChannel(activity);
            switch (channel) {
                case "drf1":
                    menu_color_back = activity.getResources().getColor(R.color.color_drf);
                    break;
                case "wwtv":
                    menu_color_back = activity.getResources().getColor(R.color.color_wwtv);
                    break;
                case "tvm":
                    menu_color_back = activity.getResources().getColor(R.color.color_tvm);
                    break;

                default:
                    break;
            }
        }
        return menu_color_back;
    }
}

/*
 * Maps remote keys on the fullscreen player to the fragment. Play starts playback, left and right
 * act as rewind and forward by stepping backward and forward, and back goes to the activity's back
 * handling. Up, down, OK and menu do nothing, and initStatus has no state to set up.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.FullscreenFragmentTV;

public class MenuStatus_Fullscreen extends AbstractMenuStatus_Content {

    private FullscreenFragmentTV fragment;

    public MenuStatus_Fullscreen(MainActivityTV activity, FullscreenFragmentTV frag) {
        super(activity);
        fragment = frag;
        initStatus();
    }

    @Override
    public void initStatus() {

    }

    @Override
    public void backButtonPressed() {
        if (activity!= null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void menuButtonPressed() {

    }

    @Override
    public void upButtonPressed() {

    }

    @Override
    public void downButtonPressed() {

    }

    @Override
    public void rightButtonPressed() {
        // Right reuses the forward handler, so both keys behave the same; left does likewise with
        // rewind.
        forwardButtonPressed();
    }

    @Override
    public void leftButtonPressed() {
        rewindButtonPressed();
    }

    @Override
    public void okButtonPressed() {

    }

    @Override
    public void playButtonPressed() {
        if (fragment != null) {
            fragment.play();
        }
    }

    @Override
    public void rewindButtonPressed() {
        if (fragment != null) {
            fragment.stepBackward();
        }
    }

    @Override
    public void forwardButtonPressed() {
        if (fragment != null) {
            fragment.stepForward();
        }
    }

}

package de.belvonia.livestream.fire_tv.menu_stati;

/**
 * all menu status models need to implement this interface to be usable for the main_menu.
 *   the functions of this interface are called form the main_menu, to inform the status model about button presses
 */

public interface IMenuStatus {
    /**
     * Interface fields are implicitly public static final, so this single value is shared by every
     * status model that implements the interface.
     */
    int MENU_MOVEMENT_BLOCK_INTERVALL = 1500;

    /**
     * initializes the status model. should be called every time, when the model switches to this status
     */
    void initStatus();

    // --- remote-control button callbacks
    void okButtonPressed();
    void rightButtonPressed();
    void upButtonPressed();
    void leftButtonPressed();
    void downButtonPressed();
    void menuButtonPressed();
    void backButtonPressed();
    void playButtonPressed();
    void rewindButtonPressed();
    void forwardButtonPressed();
}

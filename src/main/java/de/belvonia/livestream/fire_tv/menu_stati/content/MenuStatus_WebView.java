package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.widget.ScrollView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;

/**
 * Class to control the web view menu
 */
public class MenuStatus_WebView extends AbstractMenuStatus_Content {

    /**
     * Constructor for the Web View Menu Status Object
     *
     * @param activity MainActivityTV that controls this status menu
     */
    public MenuStatus_WebView(MainActivityTV activity) {
        super(activity);
        // initStatus is empty, so nothing in the layout is prepared for this status.
        initStatus();
    }

    /**
     * init status
     */
    @Override
    public void initStatus() {

    }


    /**
     * Behavior for pressed left button
     */
    @Override
    public void leftButtonPressed() {
        // Left acts the same as the menu button.
        menuButtonPressed();
    }

    /**
     * Behavior for pressed up button
     */
    @Override
    public void upButtonPressed() {
        if (activity != null) {
            ScrollView scroll_view = (ScrollView) activity.findViewById(R.id.scrollView);
            if (scroll_view != null) {
                // Each up or down press scrolls the view with id scrollView by 100 pixels.
                scroll_view.scrollBy(0, -100);
            }
        }
    }

    /**
     * Behavior for pressed down button
     */
    @Override
    public void downButtonPressed() {
        if (activity != null) {
            ScrollView scroll_view = (ScrollView) activity.findViewById(R.id.scrollView);
            if (scroll_view != null) {
                scroll_view.scrollBy(0, 100);
            }
        }
    }
}

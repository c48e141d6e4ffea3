/*
 * Shows submenu that inherits its navigation, colouring and fragment loading unchanged from the
 * categories grid menu.
 */
package de.belvonia.livestream.fire_tv.menu_stati.menu;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;

public class MenuStatus_ShowsMenu extends MenuStatus_CategoriesMenu {

    public MenuStatus_ShowsMenu(MainActivityTV activity) {
        super(activity);
        initStatus();
    }

}

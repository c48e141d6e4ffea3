/*
 * Presents the Fire TV main menu panel with the current channel's logo. afterViews loads the logo
 * through Glide from a resource id returned by Utility. onResume registers this menu's status with
 * the main activity each time the fragment becomes active. The status is built once with the extra
 * argument 1.
 */
package de.belvonia.livestream.fire_tv.fragments.menu_fragments;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_MainMenu;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_main_menu_fragment)
public class MainMenuFragmentTV extends AbstractMenuFragmentTV {

    @ViewById(R.id.fire_tv_main_menu_channel_logo)
    ImageView channel_logo;

    @AfterViews
    public void afterViews() {
        try {

            if (channel_logo!=null) {
                // Glide treats an Integer model as a resource id. Any exception is swallowed,
                // which leaves the image view unchanged.
                Glide.with(getActivity()).load(Integer.valueOf(Utility.getChannelLogoId(getActivity()))).into(channel_logo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // The status is registered on every resume so the activity follows this menu whenever it
        // returns to the screen.
        super.onResume();
        ((MainActivityTV)(getActivity())).setCurrentMenuStatus(getMenuStatus());
    }

    @Override
    public IMenuStatus getMenuStatus() {
        if (this.menuStatus==null) {
            // The status is created on first request and reused afterwards.
            menuStatus = new MenuStatus_MainMenu((MainActivityTV)(getActivity()), 1);
        }
        return menuStatus;
    }

}

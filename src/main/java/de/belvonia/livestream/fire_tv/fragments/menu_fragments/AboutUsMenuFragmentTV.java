/*
 * Provides the about-us menu panel for the Fire TV screen. Once views are bound, afterViews hands
 * this fragment's menu status to the main activity. getMenuStatus creates that status on first use
 * and, on every call, also writes the version text into its label when the label is bound.
 */
package de.belvonia.livestream.fire_tv.fragments.menu_fragments;

import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_AboutUsMenu;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_aboutus_menu_fragment)
public class AboutUsMenuFragmentTV extends AbstractMenuFragmentTV{

    @ViewById(R.id.about_us_title_text)
    TextView aboutUsTitleText;

    @ViewById(R.id.aboutus_menu_version)
    TextView version;

    @AfterViews
    public void afterViews() {
        ((MainActivityTV)(getActivity())).setCurrentMenuStatus(getMenuStatus());
    }

    @Override
    public IMenuStatus getMenuStatus() {
        // The activity cast assumes the fragment is hosted by MainActivityTV.
        if (this.menuStatus==null) {
            menuStatus = new MenuStatus_AboutUsMenu((MainActivityTV)(getActivity()));
        }

        if (version!=null) {
            // The version label is filled as a side effect of getMenuStatus, so it appears once
            // afterViews makes its call.
            version.setText("Version 3.19");
        }

        return menuStatus;
    }

}

/*
 * Hosts a side menu and a content area as child fragments and slides both sideways to show or hide
 * the menu. Menu fragments are kept in a list that acts as a navigation stack next to the child
 * fragment manager's back stack. Whenever the focused side changes, the activity's current menu
 * status is set to the menu's or the content's status and initialised. afterViews lays out the
 * containers and installs the main menu when the stack is empty; reset clears everything and runs
 * it again.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.GridView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.AbstractMenuFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.MainMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_container_fragment)
public class ContainerFragmentTV extends Fragment
{
    /**
     * setNewMenu and popBackStack keep this equal to the last entry of menuFragments.
     */
    public AbstractMenuFragmentTV menuFragment;
    public ArrayList<AbstractMenuFragmentTV> menuFragments = new ArrayList<>();
    private AbstractContentFragmentTV contentFragment;

    /**
     * Records which side is shown, so moveMenuContainer slides only on a real change and ignores
     * repeated calls in the same state.
     */
    private boolean isMenuOpen = true;

    @ViewById(R.id.fire_tv_container_fragment_menu_container)
    FrameLayout menuContainer;
    @ViewById(R.id.fire_tv_container_fragment_content_container)
    FrameLayout contentContainer;

    @AfterViews
    public void afterViews()
    {

        // The start screen is hidden after 3000 ms; the runnable checks getActivity because the
        // fragment may be detached by then, and the cast needs a MainActivityTV host.
        if (getView() != null)
        {

            // Startbildschirm nach 3 Sekunden ausblenden
            getView().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // only if currently fragment still open
                    if (getActivity() != null)
                    {
                        ((MainActivityTV) getActivity()).setStartScreenVisible(false);
                        MainActivityTV.showStartScreen = false;
                    }
                }
            }, 3000);

        }

        if (menuContainer != null && contentContainer != null)
        {

            // Breite des Menucontainers
            int movedistance = (int) (Utility.getDisplayWidth(getActivity()) * 0.2);
            // The menu takes 20 % of the width, and the full-width content is shifted right by the
            // same amount so both sit side by side; on 1920 pixels that shift is 384.
            menuContainer.getLayoutParams().width = movedistance;

            contentContainer.getLayoutParams().width = Utility.getDisplayWidth(getActivity());

            contentContainer.animate().translationX(movedistance).start();
        }


        // A menu set before the views were ready is kept; otherwise the main menu is built.
        if (menuFragment == null)
        {
            menuFragment = MainMenuFragmentTV_.builder().build();
        }

        // The menu is installed only into an empty stack, so a later afterViews with a filled
        // stack adds no duplicate.
        if (menuFragments == null || menuFragments.size() == 0)
        {
            setNewMenu(menuFragment);
        }


        // The layout above leaves the menu visible, so the flag is set to match.
        isMenuOpen = true;
    }

    public void setNewContent(AbstractContentFragmentTV fragment)
    {
        if (fragment != null)
        {
            contentFragment = fragment;

            if (fragment != null)
            {
                // Content changes are not added to the back stack, unlike menu changes.
                getChildFragmentManager().beginTransaction().replace(R.id.fire_tv_container_fragment_content_container, fragment).commit();
            }
        }
    }

    public void setNewMenu(AbstractMenuFragmentTV fragment)
    {
        if (fragment != null)
        {
            // Each menu change is pushed both onto this list and onto the child back stack under
            // "MenuChange".
            menuFragments.add(fragment);
            menuFragment = fragment;

            if (fragment != null)
            {
                getChildFragmentManager().beginTransaction().replace(R.id.fire_tv_container_fragment_menu_container, fragment).addToBackStack("MenuChange").commit();
            }
        }
    }

    public void popBackStack()
    {
        // The root menu is never removed; with a single entry nothing happens.
        if (menuFragments.size() > 1)
        {
            int countRemove = menuFragments.size() - 1;
            menuFragments.remove(menuFragments.get(countRemove));
            // After the removal the new last entry is at countRemove - 1; with three menus, index
            // 1 becomes current.
            menuFragment = menuFragments.get(countRemove - 1);

            ((MainActivityTV) getActivity()).setCurrentMenuStatus(menuFragment.getMenuStatus());
            ((MainActivityTV) getActivity()).getCurrentMenuStatus().initStatus();
        }
    }

    public void reset()
    {
        // Entries are popped synchronously, so the old child fragments are gone before afterViews
        // reinstalls the main menu.
        while (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            getChildFragmentManager().popBackStackImmediate();
        }
        menuFragments = new ArrayList<>();
        menuFragment = null;
        contentFragment = null;
        afterViews();

        // After the rebuild the menu container is shifted right by 18 % of the width, for example
        // 345 pixels on 1920.
        int movedistance = (int)(Utility.getDisplayWidth(getActivity()) * 0.18);
        if (menuContainer != null)
        {
            menuContainer.animate().translationXBy(movedistance).start();
        }
    }

    public void moveMenuContainer(boolean enableMenu, boolean isLiveTVinContent, int selectedEntry)
    {
        if (menuContainer != null)
        {
            int moveDistance;

            // Live TV content uses the 20 % distance and other content uses 18 %. Because
            // translationXBy is relative, each open or close moves by the distance chosen in that
            // call.
            if (isLiveTVinContent)
            {
                moveDistance = (int) (Utility.getDisplayWidth(getActivity()) * 0.2);
            }
            else
            {
                moveDistance = (int) (Utility.getDisplayWidth(getActivity()) * 0.18);
            }


            // Opening slides both containers right over 500 ms, makes the menu's status current,
            // restores full menu opacity and a white background, and removes the grid highlight.
            if (enableMenu && !isMenuOpen)
            {
                menuContainer.animate().translationXBy(moveDistance).setDuration(500).start();
                contentContainer.animate().translationXBy(moveDistance).setDuration(500).start();

                isMenuOpen = true;

                if (menuFragment != null)
                {
                    ((MainActivityTV) getActivity()).setCurrentMenuStatus(menuFragment.getMenuStatus());
                    menuFragment.getMenuStatus().initStatus();
                }

                menuContainer.setAlpha(1f);
                getActivity().findViewById(R.id.fire_tv_rootlayout).setBackgroundColor(getResources().getColor(R.color.color_background_white));

                GridView grid = (GridView) getActivity().findViewById(R.id.grid_view);
                if (grid != null)
                {
                    LayoutUtilsTV.unHighlightSelectedItemGridView(grid);
                }

            } else if (!enableMenu && isMenuOpen)
            {
                menuContainer.animate().translationXBy(-moveDistance).setDuration(500).start();
                contentContainer.animate().translationXBy(-moveDistance).setDuration(500).start();

                isMenuOpen = false;

                if (contentFragment != null)
                {
                    ((MainActivityTV) getActivity()).setCurrentMenuStatus(contentFragment.getMenuStatus((MainActivityTV) getActivity()));
                    contentFragment.getMenuStatus((MainActivityTV) getActivity()).initStatus();
                }

                GridView grid = (GridView) getActivity().findViewById(R.id.grid_view);
                if (grid != null)
                {
                    // The selected position counts adapter items, while getChildAt counts only
                    // visible children, so the first visible position is subtracted; selected 14
                    // with first visible 10 gives child 4.
                    int dif = grid.getFirstVisiblePosition();
                    if (grid.getChildAt(grid.getSelectedItemPosition() - dif) != null)
                    {
                        LayoutUtilsTV.highlightSelectedItemGridView(grid, grid.getSelectedItemPosition() - dif);
                    }
                }

            }
        }
    }

}

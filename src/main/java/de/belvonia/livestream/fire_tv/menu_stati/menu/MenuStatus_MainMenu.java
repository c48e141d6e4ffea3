/*
 * Main menu state over nine fixed tabs, indexed 0 to 8: search, live TV, news, highlights,
 * current, categories, shows, channels and about us. It starts on news (2), or on highlights (3)
 * when ConfigConstants.REMOVE_NEWS hides the news tab, and loads that content on construction. Up
 * and down move chosenEntry and skip the hidden news tab. Right commits the entry: search opens
 * the search view, menu fragments replace the menu, and content fragments replace the content and
 * call moveMenu. OK is routed to right, except that the first OK on the news entry is swallowed.
 */
package de.belvonia.livestream.fire_tv.menu_stati.menu;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.ChannelChooseFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.DashboardClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.LiveTvFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.NewsListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.AboutUsMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.AbstractMenuFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.CategoriesMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.ShowsMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;

public class MenuStatus_MainMenu extends AbstractMenuStatus_Menu {

    private TextView[] tabs;
    private String channel;


    private RelativeLayout drf_tv_fire_tv_main_menu_layout;
    /**
     * Set by the first OK press; while it is false, an OK on entry 2 is ignored.
     */
    boolean initialised = false;

    public MenuStatus_MainMenu(MainActivityTV activity, int entryToEnable) {
        super(activity);
        // Empty array until initStatus fills it, so loops over tabs do nothing when there is no
        // activity.
        tabs = new TextView[0];
        channel = "";
        selectedEntry = 2;
        chosenEntry = 2;
        if (ConfigConstants.REMOVE_NEWS) {
            selectedEntry = 3;
            chosenEntry = 3;
        }
        initStatus();

    }


    @Override
    public void rightButtonPressed() {
        if (MenuMovementUtils.checkMenuMovementReady()) {
            selectedEntry = chosenEntry;
            setBackgroundColors();
            // Entry 0 maps to a null fragment, so search is handled here rather than through
            // getNewFragment.
            if (chosenEntry == 0) {
                activity.showSearchView(true);
            } else {
                // setBackgroundColors has just painted the committed tab in the menu colour; this
                // resets it to the plain white look.
                unHighlightEntry(chosenEntry);
                Fragment frag = getNewFragment(chosenEntry);
                // Menu fragments replace the menu; content fragments replace the content and call
                // moveMenu, with the second argument true only for entry 1.
                if (AbstractMenuFragmentTV.class.isInstance(frag)) {
                    activity.setNewMenuFragmentInContainerFragment((AbstractMenuFragmentTV) frag);
                } else if (AbstractContentFragmentTV.class.isInstance(frag)) {
                    activity.setNewContentFragmentInContainerFragment((AbstractContentFragmentTV) frag, channel, selectedEntry);
                    if (selectedEntry == 1) {
                        activity.moveMenu(false, true, selectedEntry);
                    } else {
                        activity.moveMenu(false, false, selectedEntry);
                    }
                }
            }
        }
    }


    @Override
    public void upButtonPressed() {
        // With news hidden, stepping up from 3 first treats the cursor as 2, so the decrement
        // lands on 1 and jumps over the invisible tab.
        if(ConfigConstants.REMOVE_NEWS&&chosenEntry==3){
            chosenEntry=2;
        }
        if (chosenEntry > 0) {
            chosenEntry--;
            setBackgroundColors();
        }
    }

    @Override
    public void downButtonPressed() {
        // Mirror case: with news hidden, stepping down from 1 lands on 3.
        if(ConfigConstants.REMOVE_NEWS&&chosenEntry==1){
            chosenEntry=2;
        }
        // tabs.length - 1 is 8, so the highlight stops at the last tab.
        if (tabs != null && chosenEntry < tabs.length - 1) {
            chosenEntry++;
            setBackgroundColors();
        }
    }


    @Override
    public void okButtonPressed() {
        // Only the first OK while on entry 2 is swallowed. Starting on news, that first OK just
        // sets initialised and the second one commits; an OK on any other entry commits at once.
        if(chosenEntry==2&&!initialised){
            initialised=true;
        }else{
            rightButtonPressed();
            initialised=true;
        }
    }

    @Override
    public void initStatus() {
        if (activity != null) {
            tabs = new TextView[9];
            tabs[0] = (TextView) activity.findViewById(R.id.main_menu_search);
            tabs[1] = (TextView) activity.findViewById(R.id.main_menu_livetv);
            tabs[2] = (TextView) activity.findViewById(R.id.main_menu_news);
            tabs[3] = (TextView) activity.findViewById(R.id.main_menu_highlight);
            tabs[4] = (TextView) activity.findViewById(R.id.main_menu_current);
            tabs[5] = (TextView) activity.findViewById(R.id.main_menu_categories);
            tabs[6] = (TextView) activity.findViewById(R.id.main_menu_shows);
            tabs[7] = (TextView) activity.findViewById(R.id.main_menu_channels);
            tabs[8] = (TextView) activity.findViewById(R.id.main_menu_aboutus);
            if(ConfigConstants.REMOVE_NEWS && tabs[2] != null){
                tabs[2].setVisibility(View.GONE);
            }
            drf_tv_fire_tv_main_menu_layout = (RelativeLayout) activity.findViewById(R.id.drf_tv_fire_tv_main_menu_layout);
            channel = ChannelUtils.getChosenChannel(activity);
            // Entries 5, 6 and 8 build menu fragments rather than content, so the committed entry
            // is reset to the start entry before content is loaded below.
            if (selectedEntry == 5 || selectedEntry == 6 || selectedEntry == 8) {
                selectedEntry = 2;
                chosenEntry = 2;
                if (ConfigConstants.REMOVE_NEWS) {
                    selectedEntry = 3;
                    chosenEntry = 3;
                }
            }
            setBackgroundColors();

            activity.setNewContentFragmentInContainerFragment((AbstractContentFragmentTV) getNewFragment(selectedEntry), ChannelUtils.getChosenChannel(activity), selectedEntry);
        }
    }

    /**
     * The chosenEntry check comes after the selectedEntry check, so the highlight colour wins when
     * both point at the same tab. The remaining tabs go white with dark grey text.
     */
    private void setBackgroundColors() {
        for (int idx = 0; idx < tabs.length; idx++) {
            if (tabs[idx] != null) {
                if (idx == selectedEntry) {
                    tabs[idx].setBackgroundColor(activity.getResources().getColor(R.color.color_background_grey));
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_white));
                }
                if (idx == chosenEntry) {
                    tabs[idx].setBackgroundColor(menu_color);
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_white));
                }
                if (idx != selectedEntry && idx != chosenEntry) {
                    tabs[idx].setBackgroundColor(activity.getResources().getColor(R.color.color_background_white));
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_darkgrey));
                }
            }
        }
    }

    /**
     * Builds a new fragment for each call; 0 gives null, and 8 or any index outside 0..7 gives the
     * about-us menu.
     */
    private Fragment getNewFragment(int status) {
        Fragment fragment;
        switch (status) {
            case 0:
                fragment = null;
                break;
            case 1:
                fragment = LiveTvFragmentTV_.builder().build();
                break;
            case 2:
                fragment = NewsListFragmentTV_.builder().build();
                break;
            case 3:
                fragment = DashboardClipListFragmentTV_.builder().listType(ConfigConstants.TITLE_HIGHLIGHTS).build();
                break;
            case 4:
                fragment = DashboardClipListFragmentTV_.builder().listType(ConfigConstants.TITLE_AKTUELL).build();
                break;
            case 5:
                fragment = CategoriesMenuFragmentTV_.builder().build();
                break;
            case 6:
                fragment = ShowsMenuFragmentTV_.builder().build();
                break;
            case 7:
                fragment = ChannelChooseFragmentTV_.builder().build();
                break;
            default:
                fragment = AboutUsMenuFragmentTV_.builder().build();
                break;
        }
        return fragment;
    }


    private void unHighlightEntry(int pos) {
        if (tabs[pos] != null) {
            tabs[pos].setBackgroundColor(activity.getResources().getColor(R.color.color_background_white));
            tabs[pos].setTextColor(activity.getResources().getColor(R.color.color_text_darkgrey));
        }
    }
}

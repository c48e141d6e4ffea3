/*
 * Three-tab submenu in which each tab opens a web page in the content area. The constructor finds
 * the tab views, colours them and loads the page for entry 0. Up and down move chosenEntry within
 * 0..2 and repaint, while right, OK and menu commit chosenEntry, load its page and call moveMenu.
 * Each page URL is the config's base URL plus an entry-specific path, and the path for the first
 * entry also depends on the chosen channel.
 */
package de.belvonia.livestream.fire_tv.menu_stati.menu;

import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.WebFragmentTV_;
import de.belvonia.livestream.fire_tv.utils.ConfigReaderTV;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.utils.ChannelUtils;

public class MenuStatus_AboutUsMenu extends AbstractMenuStatus_Menu {

    private TextView[] tabs;

    public MenuStatus_AboutUsMenu(MainActivityTV activity) {
        super(activity);
        initStatus();
    }

    @Override
    public void rightButtonPressed() {
        // Nothing happens unless checkMenuMovementReady returns true.
        if (MenuMovementUtils.checkMenuMovementReady()) {
            selectedEntry = chosenEntry;
            setBackgroundColors();
            if (activity != null) {
                activity.setNewContentFragmentInContainerFragment(getNewContentFragment(selectedEntry), ChannelUtils.getChosenChannel(activity), selectedEntry);
                activity.moveMenu(false, false, 0);
            }
        }
    }

    @Override
    public void upButtonPressed() {
        if (chosenEntry > 0) {
            chosenEntry--;
            setBackgroundColors();
        }
    }

    @Override
    public void downButtonPressed() {
        // 2 is the last index of tabs, so the highlight stops at the third tab.
        if (chosenEntry < 2) {
            chosenEntry++;
            setBackgroundColors();
        }
    }


    @Override
    public void menuButtonPressed() {
        rightButtonPressed();
    }

    private AbstractContentFragmentTV getNewContentFragment(int status) {
        return WebFragmentTV_.builder().mWebsiteUrl(buildWebSiteUrl(status)).build();
    }

    /**
     * Concatenates www_base_url with a path: status 0 picks the reception path for the chosen
     * channel, 1 the contact path and anything else the impressum path. For example, channel
     * "wwtv" with status 0 gives www_base_url + empfang_wwtv_url. An unlisted channel at status 0
     * yields the base URL alone, and a null config yields an empty string.
     */
    private String buildWebSiteUrl(int status) {
        String websiteUrl = "";
        ConfigJson config = ConfigReaderTV.getConfig(activity);
        if (config != null) {
            websiteUrl += config.www_base_url;
            String channel = ChannelUtils.getChosenChannel(activity);
            switch (status) {
                case 0:
                    if ("drf1".equals(channel)) {
                        websiteUrl += config.empfang_drf_url;
                    } else if ("wwtv".equals(channel)) {
                        websiteUrl += config.empfang_wwtv_url;
                    } else if ("tvm".equals(channel)) {
                        websiteUrl += config.empfang_tvm_url;
                    }
                    break;
                case 1:
                    websiteUrl += config.contact_url;
                    break;
                default:
                    websiteUrl += config.impressum_firetv_url;
                    break;
            }
        }

        return websiteUrl;
    }


    @Override
    public void initStatus() {
        if (activity != null) {
            tabs = new TextView[3];
            tabs[0] = (TextView) activity.findViewById(R.id.aboutus_menu_receive);
            tabs[1] = (TextView) activity.findViewById(R.id.aboutus_menu_contact);
            tabs[2] = (TextView) activity.findViewById(R.id.aboutus_menu_impressum);
        }
        setBackgroundColors();
        activity.setNewContentFragmentInContainerFragment(getNewContentFragment(selectedEntry), ChannelUtils.getChosenChannel(activity), selectedEntry);
    }

    /**
     * Paints the tabs with precedence chosen, then selected, then the rest. The highlighted tab
     * gets the channel colour even when it is also the committed one, the committed tab goes grey,
     * and the others go light grey with black text; null tab views are skipped.
     */
    private void setBackgroundColors() {
        for (int idx = 0; idx < tabs.length; idx++) {
            if (tabs[idx] != null) {
                if (idx == chosenEntry) {
                    tabs[idx].setBackgroundColor(menu_color);
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_white));
                } else if (idx == selectedEntry) {
                    tabs[idx].setBackgroundColor(activity.getResources().getColor(R.color.color_background_grey));
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_white));
                } else {
                    tabs[idx].setBackgroundColor(activity.getResources().getColor(R.color.color_background_light_grey));
                    tabs[idx].setTextColor(activity.getResources().getColor(R.color.color_text_black));
                }
            }
        }
    }
}

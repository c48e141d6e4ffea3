/*
 * Shows the channel-choose screen inside MainActivityTV. afterViews installs a new channel-choose
 * menu status on the activity and tracks the visit. After four seconds it hides the start screen
 * and clears the static flag that shows it.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_ChannelChoose;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Shows channel-choose screen
 */
@EFragment(R.layout.tv_channel_choose_fragment)
public class ChannelChooseFragmentTV extends AbstractContentFragmentTV {

    @AfterViews
    public void afterViews()
    {
        // Needs a MainActivityTV host; with any other host, or none, nothing is set up or tracked.
        if(getActivity() == null || !MainActivityTV.class.isInstance(getActivity()))
            return;

        if(getView() != null)
        {
            // The delayed task may run after the fragment is gone, so it checks the activity again
            // before using it.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null)
                    {
                        ((MainActivityTV) getActivity()).setStartScreenVisible(false);
                        MainActivityTV.showStartScreen = false;
                    }
                }
            }, 4000);
        }
        ((MainActivityTV) getActivity()).setCurrentMenuStatus(new MenuStatus_ChannelChoose((MainActivityTV) getActivity()));
        trackSiteVisit();
    }

    @Override
    public IMenuStatus getMenuStatus(MainActivityTV activity)
    {
        // Cached per fragment; afterViews installs a separate, newly created status rather than
        // this one.
        if(menuStatus == null)
            menuStatus = new MenuStatus_ChannelChoose(activity);
        return menuStatus;
    }

    @Override
    public String getSiteNameForTracking() {
        if(getActivity() != null)
        {
            return getActivity().getResources().getString(R.string.sitename_channelchoose);
        }
        return "";
    }

    @Override
    public void trackSiteVisit() {
        if(getActivity() != null)
        {
            String siteName = getSiteNameForTracking();
            // An empty name skips tracking.
            if (siteName == null || siteName.isEmpty()) {
                return;
            }
            TrackingUtilsTV.trackSite(getActivity(), siteName);
        }
    }
}

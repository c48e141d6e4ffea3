/*
 * Shows one button per channel, and a tap stores that channel, brings back the navigation drawer
 * icon and hands the channel id to the host activity. The host is cast to PassChosenChannel in
 * onAttach, so every click relies on that attach having happened. While this screen is up the
 * drawer icon is hidden and the arrows are tinted in one color. Each resume reports a site visit
 * to tracking under a name read from resources.
 */
package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.TrackingUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment that shows buttons for each channel
 */
@EFragment(R.layout.channel_choose_fragment)
public class ChannelChooseFragment extends CustomBaseFragment {

    // Parent Activity must implement this interface
    public interface PassChosenChannel {
        public void setChosenChannel (String channelId);
    }
    private PassChosenChannel passChosenChannel;
    
    @ViewById(R.id.channel_choose_fragment_drf_arrow)
    ImageView mDRFArrow;
    @ViewById(R.id.channel_choose_fragment_wwtv_arrow)
    ImageView mWWTVArrow;
    @ViewById(R.id.channel_choose_fragment_tvm_arrow)
    ImageView mTVMArrow;
    
    //The navigation spinner. Not used here
    private View mNavigationSpinner;

    @AfterViews
    protected void afterViews() {
        //Hide the navigation drawer on this site
        navigationDrawerVisible(false);
        
        // LightingColorFilter multiplies each color channel by black, which gives zero, and then
        // adds color_drf, so every arrow becomes solid color_drf whatever its own colors.
        ColorFilter filter = new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.color_drf));
        mDRFArrow.setColorFilter(filter);
        mWWTVArrow.setColorFilter(filter);
        mTVMArrow.setColorFilter(filter);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            passChosenChannel = (PassChosenChannel) activity;
        } catch (ClassCastException e) {
            // Fails at attach time, before any click could reach a null passChosenChannel.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackSiteVisit();
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns an empty string while detached, and trackSiteVisit then tracks nothing.
     */
    public String getSiteNameForTracking() {
        String siteName = "";
        //Check if activity is not null
        if (getActivity()!=null) siteName = getActivity().getResources().getString(R.string.sitename_channelchoose);
        return siteName;
    }
    
    private void trackSiteVisit() {
        if (getActivity()!=null) {
            String siteName = getSiteNameForTracking();
            if ((siteName!=null)&&(!siteName.isEmpty())) TrackingUtils.trackSite(getActivity(), siteName);
        }
    }
    
    //Click handlers for the channel buttons
    @Click(R.id.channel_choose_fragment_drf_button)
    void onButtonClickedDRF() {
        // The channel is stored before the host is told, so by the time the host hears of it,
        // ChannelUtils already returns the new value.
        ChannelUtils.setChosenChannel(getActivity(), "drf1");
        navigationDrawerVisible(true);
        passChosenChannel.setChosenChannel("drf1");
    }
    @Click(R.id.channel_choose_fragment_wwtv_button)
    void onButtonClickedWWTV() {
        ChannelUtils.setChosenChannel(getActivity(), "wwtv");
        navigationDrawerVisible(true);
        passChosenChannel.setChosenChannel("wwtv");
    }
    @Click(R.id.channel_choose_fragment_tvm_button)
    void onButtonClickedTVM() {
        ChannelUtils.setChosenChannel(getActivity(), "tvm");
        navigationDrawerVisible(true);
        passChosenChannel.setChosenChannel("tvm");
    }
    
    /**
     * Casts the host to MainActivity, so this only works inside that activity.
     */
    private void navigationDrawerVisible (boolean show) {
        
        //Show or hide the navigation drawer icon
        if (show) {
            ((MainActivity) getActivity()).setShowNavigationDrawerIcon(true);
        } else {
            ((MainActivity) getActivity()).setShowNavigationDrawerIcon(false);
        }

        // Asks the activity to recreate its options menu, so the menu is rebuilt after the flag
        // change.
        getActivity().invalidateOptionsMenu();
    }
}

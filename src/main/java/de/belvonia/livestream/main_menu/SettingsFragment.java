/*
 * Shows the settings screen: an analytics switch stored under the key "isAnalyticsEnabled" in the
 * default SharedPreferences, plus the channel logo and an enabled back button in the hosting
 * MainActivity. A visit is tracked on every onResume, with a site name made of the channel name
 * and the settings label. isTracked and trackedChannel hold per-channel tracking state that
 * checkTrackReset updates.
 */
package de.belvonia.livestream.main_menu;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.SharedPrefs_;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.settings_fragment)
public class SettingsFragment extends Fragment {

    @Pref
    SharedPrefs_ sharedPrefs;

    /***
     * Tracking Flag to indicate if the current site has already tracked
     */
    private boolean isTracked = false;

    /***
     * Current Channel. If the channel is changed, we need to track this site again.
     */
    private String trackedChannel =  "";

    /**
     * Assigned in afterViews and null before it; the switch writes its state straight into the
     * default preferences.
     */
    Switch analyticsSwitch;

    public String getSiteNameForTracking() {
        if(getActivity() != null) {
            // The channel name and the settings label are joined by one space. A null channel name
            // turns into the text "null" through string concatenation.
            return ChannelUtils.getChannelName(getActivity()) + " " +  getActivity().getResources().getString(R.string.sitename_settings);

        }
        return "";
    }


    /**
     * Compares the current channel name with trackedChannel. On a change it stores the new name
     * and clears isTracked, so the site counts as untracked again. A null name leaves both fields
     * unchanged. Because trackedChannel starts as "", the first non-empty name always counts as a
     * change.
     */
    private void checkTrackReset() {
        String currentChannel = ChannelUtils.getChannelName(getActivity());
        if(currentChannel != null && !currentChannel.equals(trackedChannel)) {
            trackedChannel = currentChannel;
            isTracked = false;
        }
    }


    private void trackSiteVisit() {
        if(getActivity() != null) {
            String siteName = getSiteNameForTracking();
            // While attached, the name always contains at least the joining space, so this check
            // only filters the detached case.
            if(siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);
                TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName , ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

    @AfterViews
    protected void afterViews() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so analytics counts as enabled until the user turns the switch off.
        boolean isAnalyticsEnabled = prefs.getBoolean("isAnalyticsEnabled", true);

        //Channel Logo anzeigen
        ImageView logoview = (ImageView)getView().getRootView().findViewById(R.id.channelLogo);
        if(logoview != null) {
            logoview.setVisibility(View.VISIBLE);
            String channel = ChannelUtils.getChosenChannel(getActivity());
            Drawable d = Utility.getChannelLogo(getActivity(), channel);
            if(d != null) {
                logoview.setImageDrawable(d);
            }
        }
        ((MainActivity) getActivity()).setBackButtonEnabled(true);

        // Unlike the logo, this lookup is not null-checked, so the layout reachable from the root
        // view must contain analyticsSwitch.
        analyticsSwitch = (Switch) getView().getRootView().findViewById(R.id.analyticsSwitch);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        analyticsSwitch.setChecked(isAnalyticsEnabled);

        analyticsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isAnalyticsEnabled", isChecked);
                // commit stores the value synchronously, so the next afterViews reads the new
                // state under the same key.
                editor.commit();
            }
        });
    }

    //#################################
    //## LIFECYCLE
    //#################################

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking in onResume records a visit every time the user returns to this screen, not
        // only on creation.
        trackSiteVisit();
    }

}

/*
 * Shows the chosen channel's logo in the logo view found from the root view once the layout is
 * built. It also records one screen visit through the tracking helpers when the fragment is
 * created. The site name comes from a string resource, and tracking is skipped when no activity is
 * attached or the name is empty.
 */
package de.belvonia.livestream.main_menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.contact_fragment)
public class ContactFragment extends Fragment {

    /**
     * Returns an empty string while detached, which trackSiteVisit treats as nothing to track.
     */
    public String getSiteNameForTracking() {
        if(getActivity() != null) {
            return getActivity().getResources().getString(R.string.sitename_contact);
        }
        return "";
    }

    private void trackSiteVisit() {
        if(getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if(siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);
                // Sends a screen event made of the screen category from resources, the site name
                // and the currently chosen channel.
                TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName , ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

    @AfterViews
    protected void afterViews() {
        //Channel Logo anzeigen
        ImageView logoview = (ImageView)getView().getRootView().findViewById(R.id.channelLogo);
        // The logo view is looked up from the root view, so it can belong to the hosting
        // activity's layout rather than this fragment's; if it is absent, the logo step is
        // skipped.
        if(logoview != null) {
            logoview.setVisibility(View.VISIBLE);
            String channel = ChannelUtils.getChosenChannel(getActivity());
            Drawable d = Utility.getChannelLogo(getActivity(), channel);
            // A null drawable leaves the image the view already shows.
            if(d != null) {
                logoview.setImageDrawable(d);
            }
        }
    }

    //#################################
    //## LIFECYCLE
    //#################################

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking runs in onCreate, so it happens once per fragment instance, not each time the
        // screen becomes visible again.
        trackSiteVisit();
    }
}

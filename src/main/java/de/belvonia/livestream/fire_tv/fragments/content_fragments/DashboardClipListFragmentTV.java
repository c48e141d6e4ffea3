/*
 * Shows a dashboard grid of clips of one list type for the chosen channel on the TV activity. Once
 * the views are bound, afterViews either starts a load or reuses a restored clipList. A load shows
 * the reload text and fetches the highlight or current clips off the UI thread. Both paths end in
 * refreshList, which either shows the empty-state layout or binds the clips through
 * refreshListContent and initAdapter. clipList, lastLoadedChannel, listType and the grid scroll
 * state survive recreation through Icepick in onCreate and onSaveInstanceState, and each view
 * creation also records a site visit for tracking.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.DashboardClipListAdapterTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DashboardList;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Utility;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_dashboard_cliplist_fragment)
public class DashboardClipListFragmentTV extends AbstractContentFragmentTV {

    /**
     * Selects which clip request setListContent makes and which tracking name is used; it comes
     * from the fragment arguments but is also saved state, so a restored value replaces the
     * argument.
     */
    @FragmentArg
    @State
    String listType;

    /**
     * Holds the loaded clips; it is reassigned on the background thread and read on the UI thread
     * by refreshList and initAdapter. Because it is saved state, a non-empty restored list lets
     * afterViews skip the network request.
     */
    @State
    protected ArrayList<ClipJson> clipList = new ArrayList<ClipJson>();

    /**
     * Records the channel that was chosen when the last request started.
     */
    @State
    protected String lastLoadedChannel;

    protected boolean refresh;

    protected CustomClipListAdapter adapter;

    protected SimpleSectionedGridAdapter sectionAdapter;

    /**
     * Grid scroll position captured in onPause and reapplied after the adapter is set, so
     * returning to the fragment keeps the previous position.
     */
    @State
    protected Parcelable mScrollState;

    @ViewById(R.id.reload_text)
    TextView reloadText;

    @ViewById(R.id.grid_view)
    CustomPinnedSectionGridView gridView;

    @ViewById(R.id.status_message_layout)
    RelativeLayout status_message_layout;

    @ViewById(R.id.dashboard_cliplist_fragment_listtype)
    TextView text_listtype;

    @ViewById(R.id.dashboard_cliplist_fragment_channellogo)
    ImageView icon_channel;

    @ViewById(R.id.dashboard_linear_layout)
    LinearLayout dashboard_linear_layout;

    @AfterViews
    protected void afterViews() {

        // Each view may be absent from the layout, so every one is null-checked before use.
        if (gridView != null) {


            // The cast assumes the hosting activity is MainActivityTV.
            if ( !MenuStatus_DashboardList.class.isInstance(((MainActivityTV) getActivity()).getCurrentMenuStatus() ) ) {
                //Dashboard clip lists do not take the focus themselves outside the dashboard list menu status.
                gridView.setFocusable(false);
            }
        }

        if (text_listtype != null) {
            text_listtype.setText(listType);
        }

        if (icon_channel != null) {
            icon_channel.setImageDrawable(Utility.getChannelLogo(getActivity()));
        }

        // An empty list means nothing was loaded or restored, so a request is started; a restored
        // non-empty list is shown directly without fetching again.
        if (clipList == null || clipList.size() == 0) {
            setListContent();
        } else {
            refreshList();
        }

        trackSiteVisit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gridView != null) {
            // Captured while the view still exists, for refreshListContent to reapply later.
            mScrollState = gridView.onSaveInstanceState();
        }
    }

    /**
     * Runs on a background thread and fetches only when clipList is empty, so a call after a
     * successful load just redisplays the same list. A response with a null list becomes an empty
     * list, which refreshList turns into the status message.
     */
    @Background
    public void getCurrentClips() {
        try {
            if (clipList == null || clipList.size() == 0) {
                lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
                refresh = false;

                ResponseJsonClip responseJsonClip = ((MainActivityTV) getActivity()).getRestClient().getGenerellClips(ChannelUtils.getChosenChannel(getActivity()));

                if (responseJsonClip.list != null) {
                    clipList = responseJsonClip.list;
                }
                else {
                    clipList = new ArrayList<ClipJson>();
                }
            }

            // After any exception the catch shows an empty list instead.
            refreshList();
        }
        catch (Exception ex) {
            clipList = new ArrayList<ClipJson>();
            refreshList();
        }
    }

    /**
     * Same flow as getCurrentClips, but it requests the highlight clips for the chosen channel.
     */
    @Background
    public void getHighlightClips() {
        try {
            if (clipList == null || clipList.size() == 0) {
                lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
                refresh = false;

                ResponseJsonClip responseJsonClip = ((MainActivityTV) getActivity()).getRestClient().getHighlightClips(ChannelUtils.getChosenChannel(getActivity()));


                if (responseJsonClip.list != null) {
                    clipList = responseJsonClip.list;
                }
                else {
                    clipList = new ArrayList<ClipJson>();
                }
            }

            refreshList();
        }
        catch (Exception ex) {
            clipList = new ArrayList<ClipJson>();
            refreshList();
        }
    }

    /**
     * Shows the reload text, then starts the background request matching listType; a listType
     * equal to neither constant starts no request.
     */
    public void setListContent() {
        showPDialog();

        if (ConfigConstants.TITLE_HIGHLIGHTS.equals(listType)) {
            getHighlightClips();
        } else if (ConfigConstants.TITLE_AKTUELL.equals(listType)) {
            getCurrentClips();
        }
    }

    /**
     * Runs on the UI thread. For an empty list it clears any existing adapter, shows the status
     * message and hides the reload text; otherwise it hides the status message and lets
     * refreshListContent bind the clips.
     */
    @UiThread
    public void refreshList() {
        if (clipList.size() == 0) {
            if (adapter != null) {
                adapter.setNewContent(new ArrayList<ClipJson>());
            }
            if (status_message_layout != null) {
                status_message_layout.setVisibility(View.VISIBLE);
            }
            hidePDialog();
        } else {
            if (status_message_layout != null) {
                status_message_layout.setVisibility(View.GONE);
            }
            refreshListContent();
        }
    }

    @UiThread
    public void refreshListContent() {
        if (gridView != null) {
            initAdapter();

            // The scroll state is restored only after initAdapter has set the new adapter, so the
            // saved position applies to the freshly bound content.
            if (mScrollState != null) {
                gridView.onRestoreInstanceState(mScrollState);
            }
        }
        hidePDialog();
    }

    /**
     * The clip adapter is created once and refilled on later calls, but a new section adapter is
     * wrapped around it and set on the grid every time.
     */
    protected void initAdapter() {
        if (adapter == null) {
            adapter = new DashboardClipListAdapterTV(this.clipList, this.listType);
        } else {
            adapter.setNewContent(this.clipList);
        }

        if (adapter != null) {
            sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);


            gridView.setAdapter(sectionAdapter);

            // Only in the dashboard list menu status: the listener waits through layout passes
            // until the grid has a first child, then removes grid focus, highlights item 0 and
            // unregisters itself, so this happens once per call.
            if (getActivity() != null && MainActivityTV.class.isInstance(getActivity()) && MenuStatus_DashboardList.class.isInstance(((MainActivityTV) getActivity()).getCurrentMenuStatus())) {
                gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (gridView != null) {
                                    if (gridView.getChildAt(0) != null) {
                                        gridView.setFocusable(false);
                                        LayoutUtilsTV.highlightSelectedItemGridView(gridView, 0);

                                        gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    }
                                }
                            }

                        });
            }
        }
    }

    /**
     * Hides the reload text; the getView check skips the work once the fragment's view is gone.
     */
    @UiThread
    protected void hidePDialog() {
        if (getView() != null) {
            if (reloadText != null) reloadText.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showPDialog() {
        if (getView() != null) {
            if (reloadText != null) reloadText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the menu status lazily and keeps it in the inherited menuStatus field, so later
     * calls return the same instance.
     */
    @Override
    public IMenuStatus getMenuStatus(MainActivityTV activity) {
        if (menuStatus == null) {
            menuStatus = new MenuStatus_DashboardList(activity);
        }
        return menuStatus;
    }

    /**
     * Maps listType to a string resource, returning an empty string when no activity is attached
     * or listType matches neither constant.
     */
    @Override
    public String getSiteNameForTracking() {
        String siteName = "";
        if (getActivity() != null) {

            if (ConfigConstants.TITLE_HIGHLIGHTS.equals(listType)) {
                siteName = getActivity().getResources().getString(R.string.sitename_highlights);
            } else if (ConfigConstants.TITLE_AKTUELL.equals(listType)) {
                siteName = getActivity().getResources().getString(R.string.sitename_current);
            }
        }

        return siteName;
    }

    /**
     * Skips tracking when no site name results; otherwise records the site and a screen event
     * labelled with the site name and the chosen channel.
     */
    @Override
    public void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();

            if (siteName != null && !siteName.isEmpty()) {
                TrackingUtilsTV.trackSite(getActivity(), siteName);
                TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName, ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

}

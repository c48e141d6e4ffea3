/*
 * Shows a sectioned grid of suggested clips and opens a detail fragment when one is tapped.
 * Loading starts in afterViews. If there is no saved list, setListContent shows the progress
 * dialog and getPredefinedClips runs in the background. That method either uses the
 * predefinedClipList argument or fetches clips for the chosen channel from the REST client.
 * refreshList then runs on the UI thread and shows either the status message for an empty list or
 * the grid. clipList is written by the background methods and read by the UI methods, and Icepick
 * keeps it across recreation. mScrollState is captured before the adapter is rebuilt and reapplied
 * afterwards.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.cliplist.suggestionlist.SuggestionListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;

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

@EFragment(R.layout.suggestion_fragment)
public class SuggestionFragment extends CustomBaseFragment {
    @ViewById(R.id.grid_view_suggestions)
    CustomPinnedSectionGridView gridView;

    protected SuggestionListAdapter adapter;

    protected SimpleSectionedGridAdapter sectionAdapter;

    protected boolean refresh;

    protected String lastLoadedChannel;

    /**
     * Kept in the saved Bundle through onSaveInstanceState and read back in onCreate, so a
     * recreated fragment can skip reloading.
     */
    @State
    protected ArrayList<ClipJson> clipList = new ArrayList<>();

    /**
     * Passed on to the detail fragment as its detailViewType.
     */
    @FragmentArg
    String listType;

    /**
     * When non-empty, this replaces the network fetch and is assigned to clipList as the same list
     * object.
     */
    @FragmentArg
    ArrayList<ClipJson> predefinedClipList;

    @AfterViews
    protected void afterViews() {
        if(gridView != null) {
            gridView.setFocusable(false);
        }

        // A restored non-empty list is shown directly, while a null or empty list triggers a fresh
        // load.
        if(clipList == null || clipList.size() == 0) {
            setListContent();
        } else {
            refreshList();
        }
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
        if(gridView != null) {
            // Keeps the grid's scroll position so it can be reapplied when the adapter is rebuilt.
            mScrollState = gridView.onSaveInstanceState();
        }
    }

    public void setListContent() {
        showPDialog();
        getPredefinedClips();
    }

    @UiThread
    public void refreshList() {
        // An empty result clears any existing grid content, shows the status message and still
        // closes the progress dialog.
        if(clipList.size() == 0) {
            if(adapter != null) {
                adapter.setNewContent(new ArrayList<ClipJson>());
            }

            if(status_message_layout != null) {
                status_message_layout.setVisibility(View.VISIBLE);
            }

            hidePDialog();
        } else {
            if(status_message_layout != null) {
                status_message_layout.setVisibility(View.GONE);
            }

            refreshListContent();
        }
    }

    @UiThread
    public void refreshListContent() {
        if(gridView != null) {
            // Scroll state is captured before initAdapter swaps in a new adapter and restored
            // afterwards, so the user keeps their place.
            mScrollState = gridView.onSaveInstanceState();

            initAdapter();
            if (mScrollState != null) {
                gridView.onRestoreInstanceState(mScrollState);
            }
        }

        hidePDialog();
    }

    protected void initAdapter() {
        // Create Adapter with prepared List of Clips
        if(adapter == null) {
            // The first call creates the adapter, and later calls give the existing adapter the
            // new list.
            adapter = new SuggestionListAdapter(clipList);
        } else {
            adapter.setNewContent(clipList);
        }

        if(adapter != null) {
            // A new section wrapper is built on every refresh around the same inner adapter, which
            // adds the header rows to the grid.
            sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);
            gridView.setAdapter(sectionAdapter);
            gridView.setExpanded(true);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (clipList != null) {
                        // Get Json Object of the clicked item
                        ClipJson clip = ((ClipJson) gridView.getItemAtPosition(position));

                        // The tapped clip and listType go to the detail fragment, and the back
                        // stack entry lets Back return to this grid.
                        VideoClipDetailFragment fVideoClipDetailFragment = VideoClipDetailFragment_.builder()
                                .clip(clip)
                                .detailViewType(listType)
                                .build();

                        // Start Detail View with details of clicked item
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, fVideoClipDetailFragment).addToBackStack("VideoClipDetailFragment").commit();
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        // Always reloads, ignoring any list already held.
        setListContent();
    }

    @Background
    public void getPredefinedClips() {
        // A null or empty argument list falls back to fetching from the server.
        if(predefinedClipList == null || predefinedClipList.size() == 0) {
            getCurrentClips();
        } else {
            clipList = predefinedClipList;
            refreshList();
        }
    }

    @Background
    public void getCurrentClips() {
        try {
            // The cast assumes the host activity is MainActivity.
            ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getGenerellClips(ChannelUtils.getChosenChannel(getActivity()));
            if (response.list != null) {
                clipList = response.list;
            } else {
                clipList = new ArrayList<>();
            }
        } catch (Exception ex) {
            clipList = new ArrayList<>();
        }
        // Runs on the UI thread through @UiThread, even though it is called from this background
        // method.
        refreshList();
    }
}

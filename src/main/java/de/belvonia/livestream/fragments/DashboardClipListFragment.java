/*
 * Shows a sectioned grid of clips for one list type and the chosen channel. It fills the list from
 * the local database first, then fetches from the REST client when the list is empty, the channel
 * has changed or a refresh was asked for, and it writes fetched clips back to the database. The
 * database load and the fetches share the "dashboard" serial queue, so they run in the order they
 * were queued. Every load ends in refreshList, which shows either the status message or the
 * rebuilt grid and hides the progress dialog. Icepick keeps the list, its channel and its type
 * across recreation.
 */
package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.adapters.cliplist.dashboardlist.DashboardListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.database.DatabaseHelper;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;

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

@EFragment (R.layout.dashboard_cliplist_fragment)
public class DashboardClipListFragment extends CustomBaseFragment {


    // Clips currently shown. Loads replace the whole list, and saving to the database stamps each
    // element's listType.
    @State
    protected ArrayList<ClipJson> clipList = new ArrayList<>();

    // Channel whose clips clipList holds. The fetch methods compare it with the chosen channel,
    // and while it is still null a fetch always runs.
    @State
    protected String lastLoadedChannel;

    @ViewById (R.id.grid_view_dashboardlist)
    CustomPinnedSectionGridView gridView;

    @ViewById (R.id.divider_view)
    View dividerView;

    protected CustomClipListAdapter adapter;

    protected SimpleSectionedGridAdapter sectionAdapter;

    // Both a fragment argument and saved state. It picks the REST call in setListContent and is
    // the listtype key in the database.
    @State
    @FragmentArg
    String listType;

    // One-shot flag that forces a network fetch. It is not saved across recreation.
    protected boolean refresh;

    @ViewById (R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @AfterViews
    protected void afterViews() {
        // Restored clips are only redrawn, with no fetch. Otherwise the database load is queued
        // before the fetch, so the fetch sees the cached clips.
        if (clipList == null || clipList.size() == 0) {
            loadListFromDB();
            setListContent(listType);
        } else {
            refreshList();
        }

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before setListContent so the fetch skips its already-loaded check.
                    refresh = true;
                    setListContent(listType);
                    // The swipe spinner stops at once because the progress dialog from
                    // setListContent shows the wait.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved fields here, before afterViews reads clipList.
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
            // Saved scroll position, reapplied by refreshListContent when the grid is rebuilt.
            mScrollState = gridView.onSaveInstanceState();
        }
    }

    // Fetches only if the list is empty, the channel changed or refresh is set. For example, with
    // 5 cached clips, lastLoadedChannel "A", chosen channel "A" and refresh false, no request is
    // made and the list is just redrawn.
    @Background(serial = "dashboard")
    public void getCurrentClips() {
        try {
            if (clipList.size() == 0 || !ChannelUtils.getChosenChannel(getActivity()).equals(lastLoadedChannel) || refresh) {
                lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
                // Cleared before the request, so a failed request still uses up the flag.
                refresh = false;
                ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getGenerellClips(ChannelUtils.getChosenChannel(getActivity()));
                if (response.list != null) {
                    // Only a non-null result replaces the database rows. A null list empties the
                    // screen but leaves the cache as it was.
                    clipList = response.list;
                    saveListToDB();
                } else {
                    clipList = new ArrayList<>();
                }
            }
            refreshList();
        } catch (Exception ex) {
            // A failed request keeps the list shown and ends the wait.
            refreshList();
        }
    }


    // Same decision and flow as getCurrentClips, but it calls the highlights endpoint.
    @Background(serial = "dashboard")
    public void getHighlightClips() {
       try {
           if (clipList.size() == 0 || !ChannelUtils.getChosenChannel(getActivity()).equals(lastLoadedChannel) || refresh) {
               lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
               refresh = false;
               ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getHighlightClips(ChannelUtils.getChosenChannel(getActivity()));
               if (response.list != null) {
                   clipList = response.list;
                   saveListToDB();
               } else {
                   clipList = new ArrayList<>();
               }
           }
           refreshList();
       } catch (Exception ex) {
           // A failed request keeps the list shown and ends the wait.
           refreshList();
       }
    }

    // Runs outside the "dashboard" serial queue and passes the current listType and chosen
    // channel.
    @Background
    protected void saveListToDB() {
        saveDashboardClipsToDB(getActivity(), listType, ChannelUtils.getChosenChannel(getActivity()), clipList);
    }

    // Reads the rows whose listtype and channel match. If anything throws, clipList stays as it
    // was, and the fetch queued after this still redraws.
    @Background(serial = "dashboard")
    protected void loadListFromDB() {
        try {
            DatabaseHelper helper = ((MainActivity) getActivity()).getDatabaseHelper();
            Dao<ClipJson, String> mClipDao = helper.getDao(ClipJson.class);
            QueryBuilder<ClipJson, String> queryBuilder = mClipDao.queryBuilder();
            Where<ClipJson, String> where = queryBuilder.where();
            where.eq("listtype", listType).and().eq("channel", ChannelUtils.getChosenChannel(getActivity()));
            PreparedQuery<ClipJson> preparedQuery = queryBuilder.prepare();
            clipList = new ArrayList<>(mClipDao.query(preparedQuery));
            refreshList();
        } catch (Exception ex){
        }
    }

    // Only exact matches with the two ConfigConstants titles start a fetch. Any other value starts
    // no load.
    public void setListContent(String contentTyp) {
        listType = contentTyp;
        showPDialog();
        if (ConfigConstants.TITLE_HIGHLIGHTS.equals(listType)) {
            getHighlightClips();
        }else if (ConfigConstants.TITLE_AKTUELL.equals(listType)) {
            getCurrentClips();
        }
    }

    @UiThread
    public void refreshList() {
        // An empty list clears the adapter so clips from an earlier channel or type don't stay on
        // screen, then shows the status message.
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
            if (mScrollState != null) {
                gridView.onRestoreInstanceState(mScrollState);
            }
        }
        hidePDialog();
    }

    // Reuses the clip adapter by swapping in the new list, but wraps it in a fresh section adapter
    // on each call. It is only reached from refreshListContent, after gridView was checked.
    protected void initAdapter() {
        if (adapter == null) {
            adapter = new DashboardListAdapter(clipList, listType);
        } else {
            adapter.setNewContent(clipList);
        }
        if (adapter != null) {
            sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);
            gridView.setAdapter(sectionAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (clipList != null && gridView != null) {
                        // Reads the clip through the grid rather than indexing clipList, because
                        // the grid's positions pass through the section adapter.
                        ClipJson clip = (ClipJson) gridView.getItemAtPosition(position);
                        VideoClipDetailFragment fragment = VideoClipDetailFragment_.builder().clip(clip).detailViewType(listType).build();
                        // Added to the back stack so Back returns here, with the scroll position
                        // kept by onPause.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, fragment).addToBackStack(VideoClipDetailFragment.class.getSimpleName()).commit();
                    }
                }
            });
        }
    }

    // Works like pull-to-refresh and forces a network fetch for the current type.
    @Override
    public void refresh() {
        refresh = true;
        setListContent(listType);
    }

    // Replaces the cache for one listtype and channel: it deletes the matching rows, then writes
    // each clip. Exceptions are swallowed.
    @Background
    public void saveDashboardClipsToDB(final Activity activity, String listtype, String channel, ArrayList<ClipJson> clips) {
        try {
            DatabaseHelper helper = ((MainActivity) activity).getDatabaseHelper();
            Dao<ClipJson, String> mClipDao = helper.getDao(ClipJson.class);
            DeleteBuilder<ClipJson, String> deleteBuilder = mClipDao.deleteBuilder();
            Where<ClipJson, String> where = deleteBuilder.where();
            where.eq("listtype", listtype).and().eq("channel", channel);
            PreparedDelete<ClipJson> preparedDelete = deleteBuilder.prepare();
            mClipDao.delete(preparedDelete);
            for (int i = 0; i < clips.size(); i++) {
                // Stamped so that loadListFromDB's listtype filter matches these rows.
                clips.get(i).listType = listtype;
                mClipDao.createOrUpdate(clips.get(i));
            }
        } catch (Exception ex) {
        }
    }
}

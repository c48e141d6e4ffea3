/*
 * Shows the chosen channel's news in a sectioned grid, with the top news from NewsListUtils first
 * and the rest after them. afterViews queues a load from the local ORMLite cache and then a
 * network fetch. Both run in the serial "news" queue, so the cached list appears first and the
 * fetched one replaces it. A successful fetch is split, sorted, written back to the cache for the
 * channel and shown, and a failed one falls back to the cache. Both lists are kept through
 * Icepick, and the grid's scroll position is saved in onPause and reapplied after each adapter
 * rebuild.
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

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.news.NewsListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.database.DatabaseHelper;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.rest.ResponseJsonNews;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.NewsListUtils;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.news_list_fragment)
public class NewsListFragment extends CustomBaseFragment {
    @ViewById(R.id.grid_view_news_list)
    CustomPinnedSectionGridView gridView;

    @ViewById(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewById(R.id.divider_view)
    View dividerView;

    /**
     * Created once and refilled after that. The section adapter that wraps it is rebuilt on each
     * refresh.
     */
    protected NewsListAdapter adapter;

    protected SimpleSectionedGridAdapter sectionAdapter;

    /**
     * Kept apart from newsList, and the grid shows these entries first.
     */
    @State
    protected ArrayList<NewsJson> topNewsList = new ArrayList<>();

    @State
    protected ArrayList<NewsJson> newsList = new ArrayList<>();

    @AfterViews
    protected void afterViews() {
        loadListFromDB();
        setListContent();

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner stops at once, and progress is then shown by the dialog
                    // that setListContent opens.
                    setListContent();
                    refreshLayout.setRefreshing(false);
                }
            });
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
        // Saved here and reapplied in refreshListContent, so returning to the list keeps its
        // scroll position.
        if (gridView != null)
            mScrollState = gridView.onSaveInstanceState();
    }

    @Background(serial = "news")
    public void getNewsList() {
        try {
            // A null response throws inside the try and takes the cache path below.
            ResponseJsonNews response = ((MainActivity) getActivity()).getRestClient().getNewsList(ChannelUtils.getChosenChannel(getActivity()));
            // A null list clears only newsList. topNewsList keeps its earlier entries, so the grid
            // may still show them. After an exception the cached news are shown again.
            if (response.list != null) {
                newsList = response.list;
                sortNews();
                // Queued on the same serial executor, so it runs after this task has finished.
                saveListToDB();
            } else {
                newsList = new ArrayList<>();
            }
            refreshList();
        } catch (Exception ex) {
            // The empty state is shown first. The queued cache load then refills the lists if rows
            // exist.
            newsList = new ArrayList<>();
            refreshList();
            loadListFromDB();
        }
    }

    private void sortNews() {
        // The top news are taken out before sorting, so they are not listed twice.
        getThreeNewestTopNews();
        newsList = NewsListUtils.sortNewsByDate(newsList);
    }

    private void getThreeNewestTopNews() {
        topNewsList = NewsListUtils.getThreeNewestTopNews(newsList);

        for (int i = 0; i < topNewsList.size(); i++) {
            // remove(Object) deletes only the first equal entry, so an item that appears twice in
            // newsList keeps one copy.
            newsList.remove(topNewsList.get(i));
        }
    }

    public void setListContent() {
        // refreshList or refreshListContent closes the dialog when the fetch finishes.
        showPDialog();
        getNewsList();
    }

    // Serial with the loads, so that no load rewrites the lists while they are read for saving.
    @Background(serial = "news")
    protected void saveListToDB() {
        // The channel and both list references are read on this queue and passed on to
        // saveNewsToDB.
        saveNewsToDB(getActivity(), ChannelUtils.getChosenChannel(getActivity()), newsList, topNewsList);
    }

    @Background(serial = "news")
    protected void loadListFromDB() {
        try {
            DatabaseHelper helper = ((MainActivity) getActivity()).getDatabaseHelper();
            Dao<NewsJson, Integer> newsDao = helper.getDao(NewsJson.class);

            QueryBuilder<NewsJson, Integer> queryBuilder = newsDao.queryBuilder();
            // Newest first, limited to the chosen channel. The top news are then taken out as from
            // a fetched list, so the cached list shows as the fetched one did.
            queryBuilder.orderBy("release_date", false);
            queryBuilder.where().eq("channel", ChannelUtils.getChosenChannel(getActivity()));
            PreparedQuery<NewsJson> preparedQuery = queryBuilder.prepare();
            newsList = new ArrayList<>(newsDao.query(preparedQuery));
            sortNews();

            // If the query throws, nothing is refreshed and the lists keep their previous content.
            refreshList();
        } catch (Exception ex) {
        }
    }

    @UiThread
    public void refreshList() {
        // With both lists empty, the adapter is cleared and the status message shown. Any content
        // hides the message and rebuilds the grid.
        if (newsList.size() == 0 && topNewsList.size() == 0) {
            if (adapter != null)
                adapter.setNewContent(new ArrayList<NewsJson>());
            if (status_message_layout != null)
                status_message_layout.setVisibility(View.VISIBLE);
            hidePDialog();
        } else {
            if (status_message_layout != null)
                status_message_layout.setVisibility(View.GONE);
            refreshListContent();
        }
    }

    @UiThread
    public void refreshListContent() {
        // gridView is null once the view is gone, and then only the dialog is hidden.
        if (gridView != null) {
            initAdapter();
            if (mScrollState != null)
                gridView.onRestoreInstanceState(mScrollState);
        }
        hidePDialog();
    }

    protected void initAdapter() {
        // For example, three top news and ten others give thirteen items, with the top news at
        // positions 0 to 2 of the base adapter.
        ArrayList<NewsJson> newList = new ArrayList<>();
        newList.addAll(topNewsList);
        newList.addAll(newsList);

        // Sectioned adapter
        if (adapter == null) {
            adapter = new NewsListAdapter(newList);
        } else {
            adapter.setNewContent(newList);
        }

        if (adapter != null) {
            // The section adapter is recreated each time with the current grid and the header
            // layout.
            sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);
            gridView.setAdapter(sectionAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (newsList != null && gridView != null) {
                        // The item is taken from the grid rather than from newsList by index,
                        // because the grid's positions include the top news and come through the
                        // section adapter.
                        NewsJson currentNews = (NewsJson) gridView.getItemAtPosition(position);

                        NewsDetailFragment detail = NewsDetailFragment_.builder().news(currentNews).build();

                        // The detail screen goes on the back stack, so Back returns to this list
                        // with the scroll state saved in onPause.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, detail)
                                .addToBackStack("NewsDetailFragment")
                                .commit();
                    }
                }
            });
        }


    }

    @Override
    public void refresh() {
        // Unlike setListContent, this opens no progress dialog.
        getNewsList();
    }

    @Background
    public void saveNewsToDB(Activity activity, String channel, ArrayList<NewsJson> newsList, ArrayList<NewsJson> topNewsList) {
        try {
            DatabaseHelper helper = ((MainActivity) activity).getDatabaseHelper();
            Dao<NewsJson, Integer> newsDao = helper.getDao(NewsJson.class);

            // All rows of the channel are deleted before the new ones are written. An exception
            // after the delete is swallowed and leaves only the rows written up to that point.
            DeleteBuilder<NewsJson, Integer> deleteBuilder = newsDao.deleteBuilder();
            deleteBuilder.where().eq("channel", channel);
            PreparedDelete<NewsJson> preparedDelete = deleteBuilder.prepare();
            newsDao.delete(preparedDelete);

            // createOrUpdate stores each entry by its id, so an item that is in both lists ends up
            // as one row.
            for (int i = 0; i < newsList.size(); i++) {
                newsDao.createOrUpdate(newsList.get(i));
            }

            for (int i = 0; i < topNewsList.size(); i++) {
                newsDao.createOrUpdate(topNewsList.get(i));
            }
        } catch (Exception ex) {
        }
    }
}

/*
 * Shows the chosen channel's news in a sectioned grid, with up to three top stories placed ahead
 * of the date-sorted rest. afterViews either starts a background fetch or rebuilds the grid from
 * restored lists. getNews runs off the UI thread, splits and sorts the response, and hands it to
 * refreshList on the UI thread. refreshList then shows either the empty-status layout or a rebuilt
 * adapter, and restores the scroll position that onPause saved. Icepick keeps the lists, channel
 * and scroll state across recreation through onCreate and onSaveInstanceState, and reloadText
 * serves as the loading indicator.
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
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.NewsListAdapterTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_NewsList;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.rest.ResponseJsonNews;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.NewsListUtils;
import de.belvonia.livestream.utils.Utility;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_newslist_fragment)
public class NewsListFragmentTV extends AbstractContentFragmentTV {

    // UI
    @ViewById(R.id.grid_view) CustomPinnedSectionGridView gridView;
    @ViewById(R.id.reload_text) TextView reloadText;
    @ViewById(R.id.status_message_layout) RelativeLayout status_message_layout;
    @ViewById(R.id.newslist_fragment_channellogo) ImageView icon_channel;
    @ViewById(R.id.newslist_linear_layout) LinearLayout newslist_linear_layout;

    // adapter
    protected SimpleSectionedGridAdapter sectionAdapter;
    protected NewsListAdapterTV adapter;

    // data sets
    @State protected ArrayList<NewsJson> topNewsList = new ArrayList<>();
    @State protected ArrayList<NewsJson> newsList = new ArrayList<>();

    // state
    @State protected String lastLoadedChannel;
    @State protected Parcelable mScrollState;
    protected boolean refresh;

    @AfterViews
    protected void afterViews() {
        // The grid can take focus only while the news list menu status is current; in any other
        // menu state, focus stays with the menu.
        if(gridView != null && !MenuStatus_NewsList.class.isInstance(((MainActivityTV)getActivity()).getCurrentMenuStatus())) {
            gridView.setFocusable(false);
        }

        if(icon_channel != null) {
            icon_channel.setImageDrawable(Utility.getChannelLogo(getActivity()));
        }

        // Only newsList is checked: a restored non-empty list is shown without a network request,
        // while a null or empty one starts a new fetch.
        if(newsList == null || newsList.size() == 0) {
            setListContent();
        } else {
            refreshList();
        }

        trackSiteVisit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The generated injector returns early on a null bundle, so on first creation the fields
        // keep their initial empty lists.
        Icepick.restoreInstanceState(this, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Icepick.saveInstanceState(this, savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();

        if(gridView != null) {
            // The grid's own saved state holds the scroll position, which refreshListContent
            // reapplies after rebuilding the adapter.
            mScrollState = gridView.onSaveInstanceState();
        }
    }

    @Background
    public void getNews() {
        try {
            ResponseJsonNews response = ((MainActivityTV)getActivity()).getRestClient().getNewsList(ChannelUtils.getChosenChannel(getActivity()));

            if(response.list != null) {
                newsList = response.list;

                // Sorting also fills topNewsList, so topNewsList is refreshed only when the
                // response carries a list.
                sortNews();
            } else {
                newsList = new ArrayList<>();
            }

            refreshList();
        } catch(Exception e) {
            newsList = new ArrayList<>();

            refreshList();
        }
    }

    private void sortNews()
    {
        // The top stories are chosen and removed from newsList before sorting, so the date sort
        // applies only to the remaining items.
        getThreeNewestTopNews();
        this.newsList = NewsListUtils.sortNewsByDate(this.newsList);
    }

    private void getThreeNewestTopNews()
    {
        topNewsList = NewsListUtils.getThreeNewestTopNews(newsList);

        for (int idx = 0; idx < topNewsList.size(); idx++)
        {
            // remove(Object) matches by equals and drops only the first match, which keeps each
            // top story from appearing twice in the combined grid.
            newsList.remove(topNewsList.get(idx));
        }
    }

    public void setListContent() {
        // The reload text is shown before the fetch starts and is hidden again on either path
        // through refreshList.
        showPDialog();
        getNews();
    }

    @UiThread
    public void refreshList() {
        // An empty result (no top stories either) clears the adapter and shows the status layout
        // instead of leaving old items visible.
        if(newsList.size() == 0 && topNewsList.size() == 0) {
            if(adapter != null) {
                adapter.setNewContent(new ArrayList<NewsJson>());
            }

            if( status_message_layout != null ) {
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
            initAdapter();

            if(mScrollState != null) {
                gridView.onRestoreInstanceState(mScrollState);
            }
        }

        hidePDialog();
    }

    /**
     * Top stories come first, then the rest. For example, 3 top stories and 10 others give 13
     * items with the top stories at positions 0 to 2. The item adapter is created once and
     * refilled afterwards, while a new section adapter is built and attached on every call.
     */
    protected void initAdapter(){
        ArrayList<NewsJson> news =  new ArrayList<>();
        news.addAll(topNewsList);
        news.addAll(newsList);

        if(adapter == null) {
            adapter = new NewsListAdapterTV(news);
        } else {
            adapter.setNewContent(news);
        }

        if(adapter != null) {
            sectionAdapter
                    = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);
            gridView.setAdapter(sectionAdapter);

            // The first item is highlighted only when the news list menu is active, because
            // otherwise the grid has no focus to show.
            if(getActivity() != null && MainActivityTV.class.isInstance(getActivity()) && MenuStatus_NewsList.class.isInstance(((MainActivityTV)getActivity()).getCurrentMenuStatus())) {
                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered through further layout passes until a
                        // first child exists, then highlights it and removes itself.
                        if(gridView != null && gridView.getChildAt(0) != null) {
                            gridView.setFocusable(false);
                            LayoutUtilsTV.highlightSelectedItemGridView(gridView, 0);
                            gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    @UiThread
    protected void hidePDialog(){
        // getView() is null once the fragment's view is gone, so this avoids touching a view that
        // is no longer shown.
        if(getView() != null && reloadText != null){
            reloadText.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showPDialog(){
        if(getView() != null && reloadText != null){
            reloadText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IMenuStatus getMenuStatus(MainActivityTV activityTV) {
        if(menuStatus == null) {
            // The menu status is created once and cached in the inherited field, so later activity
            // arguments are ignored.
            menuStatus = new MenuStatus_NewsList(activityTV);
        }
        return menuStatus;
    }

    @Override
    public String getSiteNameForTracking() {
        // Without an activity the name is empty, and trackSiteVisit then records nothing.
        return (getActivity() != null) ? getActivity().getResources().getString(R.string.sitename_newslist) : "";
    }

    @Override
    public void trackSiteVisit() {
        if(getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if(siteName != null && !siteName.isEmpty()) {
                TrackingUtilsTV.trackSite(getActivity(), siteName);
                // The screen event carries the chosen channel alongside the site name, so visits
                // are recorded per channel.
                TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName, ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

}

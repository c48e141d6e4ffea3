/*
 * Shows the clips of one category or show format in a grid with one section per day, and loads
 * further pages from the activity's REST client when the user scrolls to the bottom. afterViews
 * sets up the scroll listener and swipe-to-refresh, then either redraws restored clips or calls
 * setListContent. setListContent and reloadClips are annotated to run off the UI thread, and they
 * pass results to refreshList or resizeList, which are annotated for the UI thread. clipList,
 * currentPage, endReached and lastReloadPosition form the paging state; Icepick saves it and
 * resetFragmentParameter clears it all at once. groups collects the day sections over successive
 * calls.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.adapters.cliplist.singlecategorylist.SingleCategoryListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.classes.ExpandableClipListGroup;
import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.models.ShowFormatJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.singlecategory_fragment)
public class SingleCategoryFragment extends CustomBaseFragment {

    /**
     * Comes from the fragment arguments. Its runtime type picks the endpoint: ShowFormatJson uses
     * the show-format calls, and anything else is cast to CategoryJson.
     */
    @FragmentArg
    GroupJson mCategory;

    /**
     * Holds all loaded clips in server order. Loads replace this reference instead of changing the
     * list in place.
     */
    @State
    protected ArrayList<ClipJson> clipList = new ArrayList<>();
    @State
    protected int scrollPosition = 0;
    /**
     * Set when a page comes back shorter than LIST_PAGE_SIZE; the scroll listener then stops
     * asking for pages.
     */
    @State
    protected boolean endReached = false;
    /**
     * Zero-based index of the last page requested; the first load uses page 0.
     */
    @State
    protected int currentPage = 0;
    /**
     * Grid position of the last item that started a reload. A reload fires only past it, so
     * repeated scroll events on the same bottom item ask for one page, not several.
     */
    @State
    protected int lastReloadPosition = 0;
    /**
     * Channel that clipList was loaded for. If the chosen channel differs, loadCategoryClips
     * fetches again from page 0.
     */
    @State
    protected String lastLoadedChannel = "";

    @ViewById(R.id.grid_view_singlecategories)
    CustomPinnedSectionGridView gridView;

    @ViewById(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewById(R.id.breadcrumb)
    TextView breadcrumb;

    /**
     * Day sections built up by sortClipsIntoGroups. They are not saved, so after a restore they
     * are rebuilt from clipList.
     */
    protected ArrayList<ExpandableClipListGroup> groups = new ArrayList<>();

    private SimpleSectionedGridAdapter sectionAdapter;
    private CustomClipListAdapter adapter;

    /**
     * Makes loadCategoryClips fetch again even when the list and channel match; that method clears
     * it.
     */
    protected boolean refresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the @State fields before the view exists, so afterViews finds a restored
        // non-empty clipList and redraws it without a network call.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @AfterViews
    public void afterViews() {
        if (this.breadcrumb != null && mCategory != null){
            // toUpperCase uses the default locale.
            this.breadcrumb.setText("MEDIATHEK / "+mCategory.name.toUpperCase());
        }
        ((MainActivity) getActivity()).setBackButtonEnabled(true);

        if (getView() == null) {
            return;
        }

        if (this.gridView != null) {
            this.gridView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    // A null adapter means the first load has not drawn the grid yet.
                    if (endReached || SingleCategoryFragment.this.gridView == null || SingleCategoryFragment.this.gridView.getAdapter() == null) {
                        return;
                    }

                    SingleCategoryFragment.this.scrollPosition = SingleCategoryFragment.this.gridView.getFirstVisiblePosition();
                    final int posi = SingleCategoryFragment.this.gridView.getLastVisiblePosition();

                    // For example, with 40 adapter entries, the last visible position 39 and
                    // lastReloadPosition 0, a page is requested and lastReloadPosition becomes 39.
                    // Later scroll events at 39 do nothing until the new page raises the count.
                    if (posi == SingleCategoryFragment.this.gridView.getAdapter().getCount() - 1 && posi > lastReloadPosition) {

                        lastReloadPosition = posi;
                        SingleCategoryFragment.this.scrollPosition = SingleCategoryFragment.this.gridView.getFirstVisiblePosition();

                        reloadClips();

                    }
                }
            });
        }

        if (refreshLayout != null) {
           refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
               @Override
               public void onRefresh() {
                   // resetFragmentParameter empties the list and paging state on the UI thread
                   // before the background load starts.
                   refresh = true;
                   resetFragmentParameter();
                   setListContent(mCategory);
                   // The spinner stops at once; load progress is shown by showPDialog in
                   // setListContent.
                   refreshLayout.setRefreshing(false);
               }
           });
        }

        // Restored clips are redrawn as they are, with no fetch.
        if (this.clipList != null && this.clipList.size() != 0) {
            this.refreshList();
        } else {
            setListContent(this.mCategory);
        }
    }

    /**
     * Returns an empty string while detached, which trackSiteVisit takes as nothing to track.
     */
    public String getSiteNameForTracking() {
        if (getActivity() != null) {
            if (mCategory instanceof ShowFormatJson) {
                return getActivity().getResources().getString(R.string.sitename_showformat) + " " + mCategory.name;
            } else {
                return getActivity().getResources().getString(R.string.sitename_singleCategory) + " " + mCategory.name;
            }
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.gridView != null) {
            // mScrollState keeps the grid position so that refreshListContent can put it back
            // after a redraw.
            mScrollState = this.gridView.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking runs on every resume, including a return from the back stack.
        this.trackSiteVisit();
        if (this.getView() != null && this.getView().getRootView() != null) {
            // The logo lives in the activity's view tree, so it is looked up from the root view.
            ImageView logoview = (ImageView) this.getView().getRootView().findViewById(R.id.channelLogo);
            if (logoview != null){
                logoview.setVisibility(View.VISIBLE);
                logoview.setImageDrawable(Utility.getChannelLogo(getActivity()));
            }
        }
    }

    private void trackSiteVisit() {

        if (this.getActivity() == null) {
            return;
        }

        final String sitename = this.getSiteNameForTracking();

        if (sitename != null && !sitename.isEmpty()) {
            TrackingUtils.trackSite(getActivity(), sitename);
            TrackingUtils.trackEventWithoutValue(getActivity(),
                    getActivity().getResources().getString(R.string.tracking_category_screen),
                    sitename,
                    ChannelUtils.getChosenChannel(getActivity()));
        }

    }

    /**
     * Runs on the background thread started by setListContent. It fetches the first page and
     * replaces clipList, rather than appending to it, so paging starts again. After a
     * RestClientException the list is redrawn as it is.
     */
    private void loadCategoryClips() {

        MainActivity activity = (MainActivity) getActivity();
        ResponseJsonClip response;

        try {
            if (activity != null) {
                // A fetch happens when the list is empty, the channel changed, or refresh was
                // requested; otherwise the current list is only redrawn.
                if (this.clipList.size() == 0 ||
                        !ChannelUtils.getChosenChannel(this.getActivity()).equals(this.lastLoadedChannel) || refresh) {
                    this.lastLoadedChannel = ChannelUtils.getChosenChannel(this.getActivity());
                    this.refresh = false;
                    // Resetting before the request makes currentPage 0 and also drops day sections
                    // left over from another channel.
                    this.resetFragmentParameter();

                    if (mCategory instanceof ShowFormatJson) {
                        response = ((MainActivity) getActivity()).getRestClient()
                                .getShowFormatClips(ChannelUtils.getChosenChannel(getActivity()),
                                        ((ShowFormatJson) mCategory).id,
                                        ConfigConstants.LIST_PAGE_SIZE,
                                        currentPage);

                    } else {
                        response = ((MainActivity) getActivity()).getRestClient()
                                .getCategoryClips(ChannelUtils.getChosenChannel(getActivity()),
                                        ((CategoryJson) mCategory).id,
                                        ConfigConstants.LIST_PAGE_SIZE,
                                        currentPage);
                    }
                    if (response != null) {
                        if (response.list != null) {
                            this.clipList = response.list;
                        } else {
                            this.clipList = new ArrayList<>();
                        }
                        refreshList();
                    }
                }else{
                    this.refreshList();
                }
            }
        } catch (RestClientException e) {
            // Ends the wait; an empty list shows the status message.
            this.refreshList();
            return;
        }
    }

    @Background
    public void reloadClips() {

        ResponseJsonClip response;

        try {

            // Incremented before the request: after the first page (0), the first scroll reload
            // asks for page 1.
            this.currentPage++;

            this.showPDialog();

            if (mCategory instanceof ShowFormatJson) {
                response = ((MainActivity) getActivity()).getRestClient().getShowFormatSite(ChannelUtils.getChosenChannel(getActivity()),
                        ((ShowFormatJson) mCategory).id,
                        ConfigConstants.LIST_PAGE_SIZE,
                        currentPage);
            } else {
                response = ((MainActivity) getActivity()).getRestClient().getCategoryClipsSite(ChannelUtils.getChosenChannel(getActivity()),
                        ((CategoryJson) mCategory).id,
                        ConfigConstants.LIST_PAGE_SIZE,
                        currentPage);
            }
            if (response != null) {
                if (response.list != null) {

                    // Appended to a copy, so the list the adapter holds is not changed off the UI
                    // thread; resizeList hands the copy to the adapter.
                    ArrayList<ClipJson> clips = new ArrayList<>(this.clipList);
                    clips.addAll(response.list);
                    this.clipList = clips;
                    resizeList();

                    // A short page means the server has no more. A full page keeps endReached
                    // false, so the next bottom scroll loads again.
                    if (response.list.size() < ConfigConstants.LIST_PAGE_SIZE) {
                        this.endReached = true;
                    }
                }
            }
        } catch (RestClientException e) {
            // The page that failed is the one asked for next.
            this.currentPage--;
        }
        // Runs after success and after failure alike.
        this.hidePDialog();
    }

    @Background
    public void setListContent(GroupJson category) {
        // Storing the category first lets refresh() and swipe-to-refresh reuse it.
        this.mCategory = category;
        this.showPDialog();
        this.loadCategoryClips();
    }

    @UiThread
    public void refreshList() {
        // An empty list clears the adapter and stretches the status message layout to the display
        // height, so the message fills the screen.
        if (this.clipList.size() == 0) {
            if (this.status_message_layout != null) {
                if (adapter != null){
                    this.adapter.setNewContent(new ArrayList<ClipJson>());
                }
                Display d = getActivity().getWindow().getWindowManager().getDefaultDisplay();
                ViewGroup.LayoutParams paramsThumbnailView = this.status_message_layout
                        .getLayoutParams();
                paramsThumbnailView.height = d.getHeight();
                this.status_message_layout.requestLayout();
                this.status_message_layout.setVisibility(View.VISIBLE);
            }
            this.hidePDialog();
        } else {
            if (this.status_message_layout != null) {
                this.status_message_layout.setVisibility(View.GONE);
            }
            this.refreshListContent();
        }
    }

    @UiThread
    public void refreshListContent() {
        if (this.gridView != null) {
            initAdapter();
        }
        this.hidePDialog();
        // Puts back the grid position saved in onPause or resizeList after the new adapter is set.
        if (mScrollState != null && this.gridView != null) {
            this.gridView.onRestoreInstanceState(mScrollState);
        }
    }

    /**
     * Keeps one clip adapter but builds a new section adapter on every call, so the sections
     * always match the current clipList. Callers check gridView for null first.
     */
    public void initAdapter() {

        if (this.adapter == null) {
            this.adapter = new SingleCategoryListAdapter(this.clipList);
        }else{
            this.adapter.setNewContent(this.clipList);
        }

        if (this.adapter != null) {
            this.sectionAdapter = new SimpleSectionedGridAdapter(getActivity(),
                    this.adapter,
                    R.layout.gridview_sectionheader,
                    R.id.header_layout,
                    R.id.header);


            this.sectionAdapter.setGridView(this.gridView);
            // getSections sorts clipList into groups as a side effect, so the section positions
            // come from the same list the adapter was just given.
            this.sectionAdapter.setSections(this.getSections());
            this.gridView.setAdapter(this.sectionAdapter);

            this.gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    if (clipList != null) {

                        // The clip is read from the grid at the clicked position, not from
                        // clipList by index.
                        ClipJson clip = (ClipJson) gridView.getItemAtPosition(position);
                        VideoClipDetailFragment fragment =  VideoClipDetailFragment_.builder().clip(clip).build();
                        // Replaces the main container and adds to the back stack, so Back returns
                        // to this list.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.main_activity_fragment_container, fragment)
                                .addToBackStack("VideoClipDetailFragment")
                                .commit();
                    }

                }
            });
        }
    }

    @Override
    public void refresh() {
       // With clips loaded and the channel unchanged, this only redraws; it fetches again only
       // when the list is empty or the channel changed.
       setListContent(this.mCategory);
    }

    @UiThread
    public void resizeList() {
        if (this.gridView != null) {
            // Saves the grid position before the redraw so that appending a page does not jump the
            // grid back to the top.
            this.mScrollState = this.gridView.onSaveInstanceState();
            this.refreshList();
            this.gridView.onRestoreInstanceState(this.mScrollState);
        }
    }

    /**
     * Section starts are running totals of group sizes: groups of 3 and 2 clips give sections at 0
     * and 3.
     */
    private SimpleSectionedGridAdapter.Section[] getSections() {

        this.sortClipsIntoGroups(this.clipList);

        SimpleSectionedGridAdapter.Section[] sections = new SimpleSectionedGridAdapter.Section[this.groups.size()];
        int position = 0;

        for (int idx = 0; idx < this.groups.size(); idx++) {
            sections[idx] = new SimpleSectionedGridAdapter.Section(position, this.groups.get(idx).getName());
            position += this.groups.get(idx).getItems().size();
        }

        return sections;
    }

    /**
     * Groups clips by day: the key is the day parsed from clip.date, and the label has the form
     * dd.MM.yyyy. Existing groups are keyed again by parsing their labels, so clips from a new
     * page join a day already shown. A clip already in its group is skipped. New groups are
     * appended newest day first, after the ones already in groups, so a later page's older days
     * come below the existing sections.
     */
    private void sortClipsIntoGroups(ArrayList<ClipJson> clips) {

        int idx;
        TreeMap<Date, ExpandableClipListGroup> groupMap = new TreeMap<>();

        for (idx = 0; idx < this.groups.size(); idx++) {
            // Label and clip date have to name the same day to give equal keys; otherwise a second
            // group for that day is created.
            groupMap.put(this.makeDateFromGroupNameDate(this.groups.get(idx).getName()), this.groups.get(idx));
        }

        for (idx = 0; idx < clips.size(); idx++) {

            final ClipJson clip = clips.get(idx);
            final Date date = this.makeGroupDateFromClipDateString(clip.date);

            if (groupMap.get(date) == null) {

                ExpandableClipListGroup group = new ExpandableClipListGroup();
                group.setName(this.makeGroupNameDateStringFromClipDateString(clip.date));
                group.getItems().add(clip);

                groupMap.put(date, group);
            } else {
                if (!groupMap.get(date).getItems().contains(clip)) {
                    groupMap.get(date).getItems().add(clip);
                }
            }
        }

        ArrayList<ExpandableClipListGroup> groupList = new ArrayList<>();

        SortedSet<Date> keys = new TreeSet<>(groupMap.keySet());

        for (Date key : keys) {
            groupList.add(groupMap.get(key));
        }

        ArrayList<ExpandableClipListGroup> reverseSorted = new ArrayList<>();

        //REVERSE SORTED
        for (idx = groupList.size() - 1; idx >= 0; idx--) {
            reverseSorted.add(groupList.get(idx));
        }

        for (idx = 0; idx < reverseSorted.size(); idx++) {
            final ExpandableClipListGroup group = reverseSorted.get(idx);
            if (!this.groups.contains(group)) {
                this.groups.add(group);
            }
        }
    }

    /**
     * Returns null when the label is null or can't be parsed.
     */
    private Date makeDateFromGroupNameDate(String date) {
        Date date1 = null;
        if (date != null) {
            try {
                SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy");
                date1 = formater.parse(date);
            } catch (ParseException e) {

            } catch (Exception e) {

            }
        }
        return date1;
    }

    private Date makeGroupDateFromClipDateString(String dateString) {

        Date date = null;

        if (dateString != null) {
            try {
                // parse reads only the leading date, so a "yyyy-MM-dd HH:mm:ss" string gives
                // midnight of its day, and all clips of one day share a key.
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                date = formater.parse(dateString);
            } catch (ParseException e) {

            } catch (Exception e) {

            }
        }
        return date;

    }

    /**
     * Returns an empty string for a null or unparseable date. The full date-time pattern is needed
     * here, so a string without a time part gives an empty label.
     */
    private String makeGroupNameDateStringFromClipDateString(String dateString) {

        String s = "";

        if (dateString == null) {
            return s;
        }

        try {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = formater.parse(dateString);
            SimpleDateFormat germanFormater = new SimpleDateFormat();
            germanFormater.applyLocalizedPattern("dd.MM.yyyy");

            s = germanFormater.format(d.getTime());
        } catch (ParseException e) {

        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Assigns new lists instead of clearing them, so the list the adapter holds is not emptied
     * under it.
     */
    private void resetFragmentParameter(){
        this.endReached = false;
        this.currentPage = 0;
        this.scrollPosition = 0;
        this.lastReloadPosition = 0;
        this.clipList = new ArrayList<>();
        this.groups = new ArrayList<>();
    }


}

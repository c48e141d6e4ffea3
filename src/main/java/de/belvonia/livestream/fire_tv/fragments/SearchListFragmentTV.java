/*
 * Shows the clip search results for searchparam in a grid and loads further pages on request.
 * afterViews either starts a first load through setListContent or redisplays a restored list, then
 * registers the menu status and tracks the visit. loadClips replaces clipList with page
 * currentPage on a background thread. reloadClips appends the next page and sets endReached when a
 * page comes back short. refreshList shows either the empty-result message or the grid, and
 * refreshListContent installs a fresh SearchListAdapterTV and restores the saved scroll position.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.SearchListAdapterTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_SearchResult;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.tv_searchlist_fragment)
public class SearchListFragmentTV extends AbstractFullscreenFragmentTV {

	@State
	/** The current loaded List of Clips.*/
	protected ArrayList<ClipJson> clipList;

	/** Holds the scroll state of the grid view when there is new content that needs a scrollposition
	 * till the new content is ready.
	 */
	@State
	protected Parcelable mScrollState;

	/** Holds the index of current paging. For loading more clips when user scrolls.*/
	@State
	protected int currentPage;

	/**
	 * Filled from the fragment argument and also saved as state. When saved state exists, the
	 * restored value replaces the argument because restoring happens after the arguments are read.
	 */
	@FragmentArg("searchparam")
	@State
	/** Holds the search param*/
	String searchparam;

	@State
	/** Holds if the last entry of the pagination was reached. Needed for loading more clips when paginations needs to be extended.*/
	protected boolean endReached;
	
	/** The Adapter for the concrete clip list type.*/
	protected CustomClipListAdapter adapter;

	/** The Grid View.*/
	@ViewById(R.id.grid_view)
	GridView gridView;

	@ViewById(R.id.reload_text)
	TextView reloadText;

	@ViewById(R.id.status_message_layout)
	RelativeLayout status_message_layout;

	@ViewById(R.id.searchlist_fragment_title)
	TextView searchlist_fragment_title;

	/**
	 * Starting with an empty list means refreshList's size check and the addAll in reloadClips
	 * never meet null before the first load.
	 */
	public SearchListFragmentTV(){
		clipList = new ArrayList<>();
	}


	@AfterViews
	protected void afterViews(){
		if(gridView != null){
			gridView.setFocusable(false);
		}

		if(searchlist_fragment_title != null){
			searchlist_fragment_title.setText("Suchergebnisse für \"" + searchparam + "\"");
		}

		// A restored non-empty list is shown without a network request. Only an empty list
		// triggers a load of page currentPage.
		if (clipList == null || clipList.size() == 0){
			setListContent();

			if(MainActivityTV.class.isInstance(getActivity())){
				((MainActivityTV) getActivity()).setCurrentMenuStatus(getMenuStatus());
			}
		} else {
			refreshList();

			if(MainActivityTV.class.isInstance(getActivity())){
				((MainActivityTV) getActivity()).setCurrentMenuStatus(getMenuStatus());
			}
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

		if(gridView != null){
			// The grid position is captured here so that refreshListContent can restore it when
			// the view is built again.
			mScrollState = gridView.onSaveInstanceState();
		}
	}

	@Background
	public void loadClips() {
		FragmentActivity host = getActivity();
		
		try {
			// If the fragment is detached before this background task runs, no request is made and
			// the list is left unchanged.
			if(host != null){
				ResponseJsonClip resp = ((MainActivityTV)getActivity()).getRestClient().getGlobalClips(searchparam, ConfigConstants.LIST_PAGE_SIZE_TV, currentPage);

				if(resp.list != null){
					// The whole list is replaced rather than extended, because this loads the
					// first displayed page. Appending happens only in reloadClips.
					clipList = resp.list;
				} else {
					// Initialize clip array list to prevent that UI thread gets null pointer exception
					clipList = new ArrayList<ClipJson>();
				}

				refreshList(); 
			}
		} catch (RestClientException e) {
			// On a network error the list is emptied, so refreshList shows the status message
			// instead of stale results.
			clipList = new ArrayList<ClipJson>();
			refreshList();
		}
	}

	@Background
	public void reloadClips() {

		// After a short page has been received, further calls make no request.
		if(!endReached){
			try {
				// The page is advanced before the request and rolled back on a null list or any
				// exception, so the next call asks for the same page again. Example: currentPage 2
				// requests page 3; a failure puts it back to 2.
				++currentPage;

				showPDialog();

				ResponseJsonClip resp = ((MainActivityTV)getActivity()).getRestClient().getGlobalClips(searchparam, ConfigConstants.LIST_PAGE_SIZE_TV, currentPage);

				if(resp.list != null){
					clipList.addAll(resp.list);

					resizeList();

					// A page shorter than LIST_PAGE_SIZE_TV ends paging. A page of exactly that
					// size leaves endReached false, so the next call fetches an empty page, whose
					// size 0 then sets the flag.
					if(resp.list.size() < ConfigConstants.LIST_PAGE_SIZE_TV){
						endReached = true;
					}
				} else {
					currentPage--;	
				}

			} catch (Exception e) {
				// Also a fragment left while the page was loading (no activity any more).
				currentPage--;
			}

			hidePDialog();
		}
	}

	@UiThread
	public void resizeList() {
		if (gridView != null) {
			// The position is saved before the adapter is replaced, so the grid stays where the
			// user was after a page is appended.
			mScrollState = gridView.onSaveInstanceState();
			refreshList();
		}

	}

	public void setListContent() {
		showPDialog();
		loadClips();
	}

	@UiThread
	public void refreshList() {
		// An empty result clears any adapter, shows the status message and hides the loading text,
		// which refreshListContent would otherwise hide.
		if (clipList.size() == 0) {
			if (adapter != null) {
				adapter.setNewContent(new ArrayList<ClipJson>());
			}

			if (status_message_layout != null) {
				status_message_layout.setVisibility(RelativeLayout.VISIBLE);
			}

			hidePDialog();

		} else {
			if (status_message_layout != null) {
				status_message_layout.setVisibility(RelativeLayout.GONE);
			}

			refreshListContent();
		}

	}

	@UiThread
	public void refreshListContent(){

		if (gridView != null) {

			initAdapter();

			if (mScrollState != null) {
				gridView.onRestoreInstanceState(mScrollState);
			}
		}

		hidePDialog();
	}

	protected void initAdapter(){

		// The first call creates the adapter and highlights the menu status's selected entry once
		// the first child has been laid out. The listener is removed only after a highlight
		// succeeds, so until then it runs on every layout pass.
		if(adapter == null) {

			adapter = new SearchListAdapterTV(clipList, searchparam);

			if (adapter != null) {
				gridView.setAdapter(adapter);

				gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if(gridView.getChildAt(0) != null){

							MenuStatus_SearchResult result = (MenuStatus_SearchResult) getMenuStatus();

							LayoutUtilsTV.highlightSelectedItemGridView(gridView, result.getSelectedEntry());

							// Remove listener so that it doesn't get called more than once
							gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}
		} else {

            // Later calls replace the adapter with one over the current clipList, because the list
            // object may have been swapped by loadClips.
            adapter = new SearchListAdapterTV(clipList, searchparam);

			final MenuStatus_SearchResult result = (MenuStatus_SearchResult) getMenuStatus();
			gridView.setSelection(result.getSelectedEntry());

			if (adapter != null) {
				gridView.setAdapter(adapter);

				gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if(gridView != null && result != null){

							// getChildAt counts only visible children, so the selected index is
							// made relative to the first visible position. Example: selected entry
							// 14 with first visible position 10 gives child 4.
							if(gridView.getChildAt(result.getSelectedEntry() - gridView.getFirstVisiblePosition()) != null){
								LayoutUtilsTV.highlightSelectedItemGridView(gridView, result.getSelectedEntry() - gridView.getFirstVisiblePosition());

								// Remove listener so that it doesn't get called more than once
								gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					}
				});
			}
		}
	}

	@UiThread
	protected void hidePDialog(){
		// Once the view is gone, or reloadText was not found, the call does nothing, so late
		// background results do not touch a destroyed layout.
		if(getView() != null && reloadText != null){
			reloadText.setVisibility(RelativeLayout.GONE);
		}
	}

	@UiThread
	protected void showPDialog(){
		if(getView() != null && reloadText != null){
			reloadText.setVisibility(RelativeLayout.VISIBLE);
		}
	}
	
	@Override
	public IMenuStatus getMenuStatus(){
		
		// The menu status is created lazily and only once an activity exists; before that the
		// method returns null.
		if(menuStatus == null && getActivity() != null){
			menuStatus = new MenuStatus_SearchResult((MainActivityTV) getActivity(), this);
		}

		return menuStatus;
		
	}

	@Override
	public String getSiteNameForTracking(){
		// An empty name when detached makes trackSiteVisit skip all tracking.
		return getActivity() != null ? getActivity().getResources().getString(R.string.sitename_search) : "";
	}

	@Override
	public void trackSiteVisit(){

		if(getActivity() != null) {
			String siteName = getSiteNameForTracking();

			// Three events are sent: the site visit, a screen event carrying the chosen channel,
			// and a search action event carrying searchparam.
			if(siteName != null && !siteName.isEmpty()) {
				TrackingUtilsTV.trackSite(getActivity(), siteName);
				TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen),
						siteName,
						ChannelUtils.getChosenChannel(getActivity()));
				TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_action),
						getActivity().getResources().getString(R.string.tracking_action_search),
						searchparam);
			}
		}

	}

}

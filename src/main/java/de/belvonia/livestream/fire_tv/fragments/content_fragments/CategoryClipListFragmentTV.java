/*
 * Shows the clips of one category or show format in a sectioned grid and loads further pages on
 * request. afterViews either fetches page 0 through getCategoryClips or, when clipList is still
 * held or was restored by Icepick, shows it again at once. Both paths end in refreshList, which
 * shows the status message for an empty list or builds the adapters through refreshListContent and
 * initAdapter. reloadClips appends later pages to the same clipList and keeps currentPage and
 * endReached. The @Background and @UiThread methods are moved onto the right thread by the
 * subclass, so network calls run off the main thread and view work runs on it.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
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
import de.belvonia.livestream.fire_tv.adapter.CategoryClipListAdapterTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_CategorieList;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.models.ShowFormatJson;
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
import org.springframework.web.client.RestClientException;

/**
 * Shows a list of all clips in a chosen category
 */
@EFragment(R.layout.tv_category_cliplist_fragment)
public class CategoryClipListFragmentTV extends AbstractContentFragmentTV {

	//
	//	TEXTVIEWS
	//

	@ViewById(R.id.reload_text)
	TextView reloadText;

	@ViewById(R.id.grid_view)
	CustomPinnedSectionGridView gridView;

	@ViewById(R.id.status_message_layout)
	RelativeLayout status_message_layout;

	@ViewById(R.id.category_cliplist_fragment_title)
	TextView text_title;

	//
	//	IMAGES
	//

	@ViewById(R.id.categories_cliplist_fragment_channellogo)
	ImageView icon_channel;

	//
	//	LAYOUTS
	//

	@ViewById(R.id.category_linear_layout)
	LinearLayout category_linear_layout;

	//
	//	OTHERS
	//

	protected CustomClipListAdapter adapter;
	/**
	 * Rebuilt around the same clip adapter on every initAdapter call.
	 */
	protected SimpleSectionedGridAdapter sectionAdapter;

	protected boolean refresh;

	//
	//	VARIABLES SAVED IN INSTANCESTATE
	//

	@FragmentArg
	@State
	GroupJson group;

	/**
	 * Last page requested by reloadClips; 0 stands for the first page, loaded by getCategoryClips.
	 */
	@State
	protected int currentPage;

	/**
	 * Shared by all loading paths: getCategoryClips replaces it, reloadClips appends to it, and
	 * initAdapter hands it to the adapter.
	 */
	@State
	protected ArrayList<ClipJson> clipList = new ArrayList<>();

	@State
	protected String lastLoadedChannel;

	/**
	 * Set once a page comes back short; reloadClips then does nothing.
	 */
	@State
	protected boolean endReached;

	/**
	 * Grid scroll position, captured in onPause and resizeList and reapplied by refreshListContent
	 * after the adapter is set.
	 */
	@State
	protected Parcelable mScrollState;

	//
	//	ACTIVITY EVENTS
	//

	@AfterViews
	protected void afterViews()
	{
		// The grid takes focus only when the current menu status is the category-list one;
		// otherwise focus is turned off. The cast requires a MainActivityTV host.
		if (gridView != null)
		{
			IMenuStatus menuStatus = ((MainActivityTV) getActivity()).getCurrentMenuStatus();
			if (!MenuStatus_CategorieList.class.isInstance(menuStatus))
			{
				gridView.setFocusable(false);
			}
		}

		// group.name is read without a null check, so group must be set, from the fragment
		// argument or from restored state.
		if (text_title != null)
			text_title.setText(group.name);

		if (icon_channel != null)
			icon_channel.setImageDrawable(Utility.getChannelLogo(getActivity()));

		// An empty list, on a first start or after an earlier empty result, triggers a fetch; a
		// kept list is shown again without a network call.
		if (clipList == null || clipList.size() == 0)
		{
			setListContent();
		} else
		{
			refreshList();
		}

		trackSiteVisit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores group, clipList, mScrollState and the other @State fields before the view
		// exists, so afterViews can tell whether a list is already there.
		Icepick.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (gridView != null)
		{
			// Kept in the field so it is both saved by Icepick and reapplied when the list is next
			// refreshed.
			mScrollState = (gridView.onSaveInstanceState());
		}
	}

	/**
	 * Connects with server
	 */
	@Background
	public void getCategoryClips()
	{
		final FragmentActivity activity = getActivity();
		try
		{
			if (activity != null)
			{
				ResponseJsonClip response;
				// Picks the endpoint by the runtime type of group; anything that is not a
				// ShowFormatJson is cast to CategoryJson. Page 0 is requested on both paths.
				if (ShowFormatJson.class.isInstance(group))
				{
					response = ((MainActivityTV) getActivity()).getRestClient().getShowFormatClips(ChannelUtils.getChosenChannel(getActivity()), ((ShowFormatJson) group).id, ConfigConstants.LIST_PAGE_SIZE_TV, 0);
				} else
				{
					response = ((MainActivityTV) getActivity()).getRestClient().getCategoryClips(ChannelUtils.getChosenChannel(getActivity()), ((CategoryJson) group).id, ConfigConstants.LIST_PAGE_SIZE_TV, 0);
				}
				// A null response leaves clipList as it was and triggers no refresh.
				if (response != null)
				{
					if (response.list != null)
					{
						clipList = response.list;
					} else
					{
						// A missing list counts as empty, so refreshList shows the status message.
						clipList = new ArrayList<>();
					}
					refreshList();
				}
			}
		} catch (RestClientException e)
		{
			// A failed request is shown like an empty result, with the status message.
			clipList = new ArrayList<>();
			refreshList();
		}
	}

	@Background
	public void reloadClips()
	{
		// Once endReached is set, further calls return at once without touching the indicator.
		if (!endReached)
		{
			try
			{
				// currentPage advances before the request and is rolled back on failure. The
				// first load used page 0, so the first call here asks for page 1.
				currentPage++;
				showPDialog();
				ResponseJsonClip response;
				if (ShowFormatJson.class.isInstance(group))
				{
					response = ((MainActivityTV) getActivity()).getRestClient().getShowFormatSite(ChannelUtils.getChosenChannel(getActivity()), ((ShowFormatJson) group).id, ConfigConstants.LIST_PAGE_SIZE_TV, currentPage);
				} else
				{
					response = ((MainActivityTV) getActivity()).getRestClient().getCategoryClipsSite(ChannelUtils.getChosenChannel(getActivity()), ((CategoryJson) group).id, ConfigConstants.LIST_PAGE_SIZE_TV, currentPage);
				}

				if (response != null && response.list != null)
				{
					// New clips are appended to the list the grid already shows; resizeList
					// redraws it while keeping the scroll position.
					clipList.addAll(response.list);
					resizeList();
					// A page with fewer entries than LIST_PAGE_SIZE is taken as the last one.
					if (response.list.size() < ConfigConstants.LIST_PAGE_SIZE)
						endReached = true;
				}
			} catch (Exception e)
			{
				// Also a fragment left while the page was loading (no activity any more).
				currentPage--;
			}

			// Runs after success and failure alike, so the indicator shown above is hidden again.
			hidePDialog();
		}
	}

	/**
	 * Shows the loading indicator and fetches the clips from the server
	 */
	public void setListContent()
	{
		// The indicator is shown first; getCategoryClips only queues its work on the subclass, and
		// refreshList later hides the indicator.
		showPDialog();
		getCategoryClips();
	}

	/**
	 * Adds all objects in the clipList to the adapter and attaches the adapter to the listview
	 * In case the content is empty, an error message is shown
	 */
	@UiThread
	public void refreshList()
	{
		// With no clips the adapter is emptied rather than dropped, so a grid that showed clips
		// before goes blank under the status message.
		if (clipList.size() == 0)
		{
			if (adapter != null)
				adapter.setNewContent(new ArrayList<ClipJson>());
			if (status_message_layout != null)
				status_message_layout.setVisibility(View.VISIBLE);
			hidePDialog();
		} else
		{
			if (status_message_layout != null)
				status_message_layout.setVisibility(View.GONE);
			refreshListContent();
		}
	}

	/**
	 * Sets the list back into place and hides the loading-dialog
	 */
	@UiThread
	public void refreshListContent()
	{
		if (gridView != null)
		{
			// Scroll state is restored after the adapter is attached, so it applies to the new
			// content.
			initAdapter();

			//restore scrollstate
			if (mScrollState != null)
			{
				gridView.onRestoreInstanceState(mScrollState);
			}
		}
		hidePDialog();
	}

	protected void initAdapter()
	{
		// The first call creates the adapter on clipList; later calls give it the current list.
		// Both branches wrap it in a fresh section adapter and reattach that to the grid.
		if (adapter == null)
		{
			adapter = new CategoryClipListAdapterTV(clipList);

			sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
			sectionAdapter.setGridView(gridView);

			gridView.setAdapter(sectionAdapter);

			if (getActivity() != null && MainActivityTV.class.isInstance(getActivity()))
			{
				IMenuStatus menuStatus = ((MainActivityTV) getActivity()).getCurrentMenuStatus();
				if (MenuStatus_CategorieList.class.isInstance(menuStatus))
				{
					// Child index of the selected entry, taken now relative to the first visible
					// position, e.g. entry 12 with position 8 first on screen gives child 4.
					final int selected = ((MenuStatus_CategorieList) menuStatus).getSelectedEntry() - gridView.getFirstVisiblePosition();
					gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							// Waits for the first layout that produced children; the listener then
							// removes itself, so the highlight runs once per initAdapter call.
							if (gridView != null && gridView.getChildAt(0) != null)
							{
								gridView.setFocusable(false);
								LayoutUtilsTV.highlightSelectedItemGridView(gridView, selected);
								gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
			}
		} else
		{
			adapter.setNewContent(clipList);

			sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
			sectionAdapter.setGridView(gridView);

			gridView.setAdapter(sectionAdapter);

			if (getActivity() != null && MainActivityTV.class.isInstance(getActivity()))
			{
				IMenuStatus menuStatus = ((MainActivityTV) getActivity()).getCurrentMenuStatus();
				if (MenuStatus_CategorieList.class.isInstance(menuStatus))
				{
					// The grid is laid out again (and scrolled back) only after this, so the child index of the
					// selected entry is taken when the layout has happened.
					final MenuStatus_CategorieList status = (MenuStatus_CategorieList) menuStatus;
					gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							if (gridView != null && gridView.getChildAt(0) != null)
							{
								gridView.setFocusable(false);
								LayoutUtilsTV.highlightSelectedItemGridView(gridView, status.getSelectedEntry() - gridView.getFirstVisiblePosition());
								gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
			}

		}


	}

	@UiThread
	public void resizeList()
	{
		if (gridView == null)
			return;

		// Captures the position before the grid is redrawn with the appended clips;
		// refreshListContent reapplies this same value.
		mScrollState = gridView.onSaveInstanceState();

		refreshList();

		gridView.onRestoreInstanceState(mScrollState);
	}

	//
	// PROGRESSDIALOG
	//

	@UiThread
	protected void hidePDialog()
	{
		// Both checks turn the call into a no-op once the view is gone.
		if (getView() != null && reloadText != null)
		{
			reloadText.setVisibility(View.GONE);
		}
	}

	@UiThread
	protected void showPDialog()
	{
		if (getView() != null && reloadText != null)
		{
			reloadText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public IMenuStatus getMenuStatus(MainActivityTV activity)
	{
		// Created on the first request and cached in the base field, so later calls return the
		// same instance.
		if (menuStatus == null)
			menuStatus = new MenuStatus_CategorieList(activity, this);
		return menuStatus;
	}

	@Override
	public String getSiteNameForTracking()
	{
		if (getActivity() != null)
		{
			String name = "";
			// The name is a localized prefix, for show format or single category, then a space and
			// the group name.
			if (group instanceof ShowFormatJson)
				name = getActivity().getResources().getString(R.string.sitename_showformat) + " " + group.name;
			else
				name = getActivity().getResources().getString(R.string.sitename_singleCategory) + " " + group.name;


			return name;
		}
		// Without an activity the empty name makes trackSiteVisit skip tracking.
		return "";
	}

	@Override
	public void trackSiteVisit()
	{
		if (getActivity() != null)
		{
			String siteName = getSiteNameForTracking();
			if (siteName == null || siteName.isEmpty())
			{
				return;
			}

			TrackingUtilsTV.trackSite(getActivity(), siteName);
			// Besides the page view, an event under the category-screen tracking category is sent
			// with the site name and the chosen channel.
			TrackingUtilsTV.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName, ChannelUtils.getChosenChannel(getActivity()));
		}
	}
}

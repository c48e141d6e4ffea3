/*
 * Shows a search bar in the action bar, offers recent searches and autocomplete suggestions while
 * typing, and lists matching clips in a grid with day headers that loads further pages while
 * scrolling. afterViews wires the text field: typing three or more characters schedules a delayed
 * autocomplete call, which sendAutocompleteResults runs in the background and
 * receiveAutocompleteResults shows on the UI thread. The keyboard's done action runs
 * sendSearchRequest, which resets paging and goes through setListContent and loadClips to
 * refreshList, refreshListContent and initAdapter. Scrolling to the last item runs reloadClips for
 * the next page. Fields marked @State go through Icepick, so a recreated fragment redisplays its
 * results through recreateFragment.
 */
package de.belvonia.livestream.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.AutoCompleteAdapter;
import de.belvonia.livestream.adapters.cliplist.searchlist.SearchListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.classes.ExpandableClipListGroup;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.KeywordJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.rest.ResponseKeywordJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.SearchSuggestionUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.searchlist_fragment)
public class SearchFragment extends CustomBaseFragment {
	@ViewById(R.id.grid_view_search)
	CustomPinnedSectionGridView gridView;
	@ViewById(R.id.search_fragment_autocomplete_frame)
	LinearLayout mAutocompleteFrame;
	@ViewById(R.id.search_fragment_autocomplete_list)
	ListView mAutocompleteResultList;
	@ViewById(R.id.search_fragment_rootlayout)
	RelativeLayout rootLayout;
	/**
	 * True until afterViews has run once; it gates forcing the keyboard open and the first display
	 * of recent searches, and it is saved so that a recreation does neither again.
	 */
	@State
	protected boolean firstLoad = true;
	/**
	 * True while an autocomplete call is in flight, so at most one runs at a time;
	 * receiveAutocompleteResults or the failure path clears it.
	 */
	@State
	protected Boolean mPendingAutocompleteRequest = false;
	/**
	 * Set when a page returns fewer than LIST_PAGE_SIZE clips, which stops the scroll listener
	 * from asking for more.
	 */
	@State
	protected boolean endReached = false;
	/**
	 * The term of the last submitted search; reloadClips pages with it and SearchListAdapter is
	 * built with it.
	 */
	@State
	protected String searchParam = "";
	/**
	 * Index of the last page requested; a new search starts at 0.
	 */
	@State
	protected int currentPage = 0;
	@State
	protected int lastScrollPosition = 0;
	/**
	 * Last visible position at which a page reload was triggered. It starts at −1, so with a page
	 * size of 20 the first reload needs position 17 or more (−1 + 18).
	 */
	@State
	protected int lastReloadPosition = -1;
	protected RelativeLayout mSearchField;
	protected EditText mSearchFieldEditText;
	protected SimpleSectionedGridAdapter sectionAdapter;
	protected SearchListAdapter adapter;
	/**
	 * When an autocomplete answer is for exactly this text, the suggestion frame is hidden instead
	 * of shown.
	 */
	@State
	protected String mAutocompleteOldRequest;
	/**
	 * All clips loaded for the current search across pages; it is replaced rather than changed in
	 * place.
	 */
	@State
	protected ArrayList<ClipJson> clipList = new ArrayList<ClipJson>();
	/**
	 * Day groups built by sortClipsIntoGroups; they are not saved, so they are rebuilt from
	 * clipList after a restore.
	 */
	protected ArrayList<ExpandableClipListGroup> groups = new ArrayList<ExpandableClipListGroup>();
	/**
	 * Created with the fragment and used only to delay and cancel autocomplete requests.
	 */
	final Handler mAutocompleteDelayHandler = new Handler();
	/**
	 * Looked up from the root view on first use in setSearchButtonEnabled and then reused.
	 */
	private ActionMenuItemView mActionBarSearchButton = null;

	@AfterViews
	public void afterViews() {
		// The column count depends on the screen width; see getGridViewCellsPerRow.
		gridView.setNumColumns(getGridViewCellsPerRow());

		if (getActivity() != null) {
			// get the searchBar layout
			mSearchField = (RelativeLayout) getView().getRootView().findViewById(R.id.action_bar_search_field);
			mSearchFieldEditText = (EditText) getView().getRootView().findViewById(R.id.action_bar_search_field_edittext);
			mSearchFieldEditText.setInputType(208);

			// toggle visibility
			if (mSearchField != null) {
				mSearchField.setVisibility(View.VISIBLE);
			}
			// The keyboard is forced open only on the first display, not after a recreation.
			if (mSearchFieldEditText != null && firstLoad) {
				mSearchFieldEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
			((MainActivity) getActivity()).setBackButtonEnabled(true);

			// set the width of the searchBar layout
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Two thirds of the screen width; for example, 1080 px gives 712.8, and the int cast
			// below makes it 712.
			float searchBarWidth = ((float) size.x * 0.66f);

			ViewGroup.LayoutParams params = mSearchField.getLayoutParams();
			params.width = (int) searchBarWidth;

			if (mSearchField != null) {
				mSearchField.setLayoutParams(params);
			}

			// Recent searches are shown once up front; clearing the flag keeps a later afterViews
			// from repeating this.
			if (firstLoad) {
				showLastSearchParameters();
				firstLoad = false;
			}

			if (mSearchFieldEditText != null) {
				// focus on search field
				mSearchFieldEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// focus on last searches
						if (mSearchFieldEditText != null && mSearchFieldEditText.hasFocus() && mSearchFieldEditText.getText().length() == 0) {
							// Gaining focus with an empty field offers the recent searches.
							showLastSearchParameters();
						}
					}
				});
				// click into the search field
				mSearchFieldEditText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// focus on last searches
						if (mSearchFieldEditText != null && mSearchFieldEditText.getText().length() == 0) {
							showLastSearchParameters();
						}
					}
				});

				// add listener for text change
				mSearchFieldEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(final CharSequence sequence, int start, int before, final int count) {

						// Each change that leaves three or more characters cancels the pending
						// request and posts a new one 120 ms out, so a burst of typing sends only
						// its last text.
						if (sequence.length() >= 3) {
							mAutocompleteDelayHandler.removeCallbacksAndMessages(null);

							mAutocompleteDelayHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// While a call is still in flight this text is dropped and not
									// queued.
									if (!mPendingAutocompleteRequest) {
										mPendingAutocompleteRequest = true;
										sendAutocompleteResults(sequence);
									}
								}
							}, 120);

						} else if (count < 3) {
							// Reached when the text is under three characters and this change
							// inserted fewer than three, for example when deleting down to two
							// characters.
							if (mAutocompleteFrame != null) {
								mAutocompleteFrame.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// text in the search field was deleted, show last searches
						if (s != null && s.length() == 0) {
							// Clearing the field brings back the recent searches.
							showLastSearchParameters();
						}
					}
				});

				// start search if enter is pressed
				mSearchFieldEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						// Only the done action starts a search; returning false for any other
						// action leaves it to the default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							sendSearchRequest();
							handled = true;
						}
						return handled;
					}
				});
			}

			if (gridView != null) {
				gridView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						// Pages are fetched only while more may exist and after an adapter has
						// been set.
						if (!endReached && gridView != null && gridView.getAdapter() != null) {
							lastScrollPosition = gridView.getFirstVisiblePosition();
							int posi = gridView.getLastVisiblePosition();
							// load on end of list
							if (posi == gridView.getAdapter().getCount() - 1 && posi >= lastReloadPosition + (ConfigConstants.LIST_PAGE_SIZE * 0.9)) {
								// Reached when the last item is visible and lies at least 0.9 of a
								// page past the previous trigger. With pages of 20 and 40 items
								// loaded after a reload at 19, position 39 qualifies because 39 ≥
								// 19 + 18.
								lastReloadPosition = posi;
								reloadClips(searchParam);
							}
						}
					}
				});
			}
			// Clips restored from saved state are shown again without a new request.
			if (clipList != null && clipList.size() > 0) {
				recreateFragment();
			}
		}

		mSearchFieldEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence sequence, int start, int before, final int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() == 0) {
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// This runs before tracking, so restored fields are in place; with a null bundle nothing
		// is restored.
		Icepick.restoreInstanceState(this, bundle);
		trackSiteVisit();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Icepick.saveInstanceState(this, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// hide channel logo
		if (getView() != null && getView().getRootView() != null) {
			// While search is shown, the channel logo and the action-bar search icon are hidden;
			// onPause brings the icon back.
			ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
			if (logoview != null) {
				logoview.setVisibility(View.GONE);
			}
			setSearchButtonEnabled(false);
		}
	}

	@Override
	public void onPause() {
		setSearchButtonEnabled(true);

		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard and the action-bar search field are put away when leaving the screen.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		if (mSearchField != null) {
			mSearchField.setVisibility(View.GONE);
		}
		if (gridView != null) {
			// The grid's scroll state is kept so that refreshListContent can put the list back at
			// the same place.
			mScrollState = gridView.onSaveInstanceState();
		}

		super.onPause();
	}

	@Background
	protected void loadClips(String searchParam) {
		FragmentActivity activity = getActivity();
		try {
			if (activity != null) {
				// Runs on a worker thread. A missing list in the answer becomes an empty list, and
				// refreshList then shows the status message.
				ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getGlobalClips(searchParam, ConfigConstants.LIST_PAGE_SIZE,
						currentPage);
				if (response.list != null) {
					clipList = response.list;
				}
				else {
					clipList = new ArrayList<ClipJson>();
				}
				refreshList();
			}
		}
		catch (RestClientException rce) {
			// Ends the wait; the list left empty by sendSearchRequest shows the status message.
			refreshList();
		}
	}

	@Background
	public void reloadClips(String searchParam) {
		try {
			// Incremented before the request, so the page asked for is the one after the last page
			// loaded.
			currentPage++;

			showPDialog();
			ResponseJsonClip response = ((MainActivity) getActivity()).getRestClient().getGlobalClips(searchParam, ConfigConstants.LIST_PAGE_SIZE,
					currentPage);
			if (response.list != null) {
				// Appended to a copy, so the list the adapter holds is not changed off the UI thread;
				// resizeList hands the copy to a new adapter.
				ArrayList<ClipJson> clips = new ArrayList<ClipJson>(clipList);
				clips.addAll(response.list);
				clipList = clips;
				resizeList();
				// A short page means the server has no more results for this term.
				if (response.list.size() < ConfigConstants.LIST_PAGE_SIZE) {
					endReached = true;
				}
			}
		}
		catch (RestClientException rce) {
			// The page that failed is the one asked for next.
			currentPage--;
		}
		// Reached after both success and failure, so the progress dialog is always closed.
		hidePDialog();
	}

	public void sendSearchRequest() {
		// set the focus to null
		mSearchFieldEditText.clearFocus();

		// tracking
		if (getActivity() != null) {
			TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_action),
					getActivity().getResources().getString(R.string.tracking_action_search), mSearchFieldEditText.getText().toString());
		}
		// hide the autocomplete frame
		if (mAutocompleteFrame != null) {
			mAutocompleteFrame.setVisibility(View.GONE);
		}

		// set the parameter
		resetFragmentParameter();
		searchParam = mSearchFieldEditText.getText().toString();
		if (searchParam == null) {
			searchParam = "";
		}

		// Empty input starts no search and is not kept as a last search.
		if (searchParam != null && !searchParam.isEmpty()) {
			// Runs in the background; the results reach the grid through loadClips and
			// refreshList.
			setListContent(searchParam);

			// set last seaches on shared preferences
			SearchSuggestionUtils.setLastSearches(getActivity(), searchParam);
		}

		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Background
	public void sendAutocompleteResults(CharSequence autocompleteRequest) {
		try {
			// Runs on a worker thread; the answer is passed to the UI thread through
			// receiveAutocompleteResults.
			ResponseKeywordJson response = ((MainActivity) getActivity()).getRestClient().getAutocomplete(autocompleteRequest.toString());
			ArrayList<KeywordJson> autocompleteResult = response.list;
			receiveAutocompleteResults(autocompleteResult, autocompleteRequest);
		}
		// catch all Exception for the case if the autocomplete api call goes wrong; the next
		// debounced keystroke may then send a request again
		catch (Exception ex) {
			mPendingAutocompleteRequest = false;
		}
	}

	public void setOldAutoCompleteRequest(String oldAutoCompleteRequest) {
		this.mAutocompleteOldRequest = oldAutoCompleteRequest;
	}

	@UiThread
	public void receiveAutocompleteResults(ArrayList<KeywordJson> autocompleteResult, CharSequence autocompleteRequest) {
		// Cleared first, so the next delayed keystroke can send again.
		mPendingAutocompleteRequest = false;
		// An answer for the text stored by setOldAutoCompleteRequest hides the frame instead of
		// listing suggestions.
		if (mAutocompleteOldRequest != null && mAutocompleteOldRequest.equals(autocompleteRequest.toString()) && mAutocompleteFrame != null) {
			mAutocompleteFrame.setVisibility(View.GONE);
		}
		else {
			if (autocompleteRequest.length() >= 3) {
				ArrayList<String> autocompleteResults = new ArrayList<String>();
				if (getActivity() != null) {
					// The adapter starts with an empty list and is filled with each keyword's word
					// below.
					AutoCompleteAdapter<String> autocompleteListAdapter = new AutoCompleteAdapter<String>(this,
							mSearchFieldEditText, mAutocompleteFrame, getActivity(), R.layout.search_fragment_autocomplete_results, autocompleteResults);

					if (autocompleteListAdapter != null) {
						// An answer without a list suggests nothing.
						for (int i = 0; autocompleteResult != null && i < autocompleteResult.size(); i++) {
							autocompleteListAdapter.add(autocompleteResult.get(i).word);
						}
						if (mAutocompleteResultList != null) {
							mAutocompleteResultList.setAdapter(autocompleteListAdapter);
						}

						if (mAutocompleteFrame != null) {
							mAutocompleteFrame.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@UiThread
	public void showLastSearchParameters() {
		// get last search parameters from sharedpreferences and show them when searchbar is initialized
		String[] searchParams = SearchSuggestionUtils.getLastSearches(getActivity());
		// With no stored searches, nothing changes and the frame keeps its current visibility.
		if (searchParams.length > 0) {
			if (getActivity() != null) {
				AutoCompleteAdapter<String> autocompleteListAdapter = new AutoCompleteAdapter<String>(this,
						mSearchFieldEditText, mAutocompleteFrame, getActivity(), R.layout.search_fragment_autocomplete_results, new ArrayList<String>(
								Arrays.asList(searchParams)));
				if (mAutocompleteResultList != null && autocompleteListAdapter != null) {
					mAutocompleteResultList.setAdapter(autocompleteListAdapter);
				}
				if (mAutocompleteFrame != null) {
					mAutocompleteFrame.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public String getSiteNameForTracking() {
		// Gives an empty name when detached, which trackSiteVisit then skips.
		return getActivity() != null ? getActivity().getResources().getString(R.string.sitename_search) : "";
	}

	private void trackSiteVisit() {
		if (getActivity() != null) {
			String siteName = getSiteNameForTracking();
			if (siteName != null && !siteName.isEmpty()) {
				// Each visit records both a site hit and a screen event tagged with the chosen
				// channel.
				TrackingUtils.trackSite(getActivity(), siteName);
				TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName,
						ChannelUtils.getChosenChannel(getActivity()));
			}
		}
	}

	@Background
	public void setListContent(String searchString) {
		// The dialog is hidden by refreshList or refreshListContent once loadClips has an answer
		// or an error.
		showPDialog();

		loadClips(searchString);
	}

	@UiThread
	public void refreshList() {
		// No results: the old adapter is emptied and the status message is stretched to the
		// display height so it fills the screen.
		if (clipList.size() == 0) {
			if (adapter != null) {
				adapter.setNewContent(new ArrayList<ClipJson>());
			}
			if (status_message_layout != null && getActivity() != null) {
				Display d = getActivity().getWindow().getWindowManager().getDefaultDisplay();
				ViewGroup.LayoutParams paramsThumbnailView = status_message_layout.getLayoutParams();
				paramsThumbnailView.height = d.getHeight();
				status_message_layout.requestLayout();
				status_message_layout.setVisibility(View.VISIBLE);
			}

			hidePDialog();
		}
		else {
			if (status_message_layout != null) {
				status_message_layout.setVisibility(View.GONE);
			}
			if (gridView != null) {
				// This clears the old cells before new adapters are set.
				gridView.removeAllViewsInLayout();
			}
			refreshListContent();
		}
	}

	@UiThread
	public void refreshListContent() {
		// show the search field
		if (mSearchFieldEditText != null) {
			mSearchFieldEditText.setVisibility(View.VISIBLE);
		}

		if (gridView != null) {
			initAdapter();

			if (mScrollState != null) {
				// This restores the position saved by onPause or resizeList, so appending a page
				// does not jump back to the top.
				gridView.onRestoreInstanceState(mScrollState);
			}
		}
		hidePDialog();
	}

	/**
	 * The SearchListAdapter is rebuilt with the current term, which its "found in" texts are
	 * checked against. The section adapter is rebuilt each time because sections are recomputed
	 * from the current clipList. Callers ensure gridView is non-null.
	 */
	private void initAdapter() {
		adapter = new SearchListAdapter(clipList, searchParam);
		if (adapter != null) {
			sectionAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter, R.layout.gridview_sectionheader, R.id.header_layout, R.id.header);
			sectionAdapter.setGridView(gridView);
			sectionAdapter.setSections(getSections());
			gridView.setAdapter(sectionAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (clipList != null) {
						ClipJson clip = (ClipJson) gridView.getItemAtPosition(position);

						// start clip detail
						VideoClipDetailFragment fragment = VideoClipDetailFragment_.builder().clip(clip).mIsSearchResult(true).build();
						// Opens the clip's detail marked as a search result; adding it to the back
						// stack makes Back return to these results.
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, fragment)
								.addToBackStack("VideoClipDetailFragment").commit();
					}
				}
			});
		}
	}

	public void recreateFragment() {
		if (mSearchFieldEditText != null) {
			// Putting the term back also runs the TextWatchers from afterViews, so a term of three
			// or more characters schedules an autocomplete request.
			mSearchFieldEditText.setText(searchParam);
		}
		refreshList();
	}

	@Override
	public void refresh() {

	}
	
	@UiThread
	public void setSearchButtonEnabled(boolean enabled) {
		if (mActionBarSearchButton == null && getView() != null && getView().getRootView() != null) {
			mActionBarSearchButton = (ActionMenuItemView) getView().getRootView().findViewById(R.id.actionbar_item_search_icon);
		}
		if (mActionBarSearchButton != null) {
			if (enabled) {
				mActionBarSearchButton.setVisibility(View.VISIBLE);
			}
			else {
				mActionBarSearchButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * groups is reset as well because sortClipsIntoGroups merges into the existing groups; without
	 * this, the previous search's days would remain as headers.
	 */
	private void resetFragmentParameter() {
		endReached = false;
		searchParam = "";
		currentPage = 0;
		lastReloadPosition = -1;
		clipList = new ArrayList<ClipJson>();
		groups = new ArrayList<ExpandableClipListGroup>();
	}

	@UiThread
	public void resizeList() {
		if (gridView != null) {
			// The scroll state is captured before the rebuild that shows an appended page.
			mScrollState = gridView.onSaveInstanceState();
			refreshList();
		}
	}

	@UiThread
	public void scroll(final int position) {
		if (gridView != null) {
			// The selection is applied after 100 ms, and the grid is checked again when the
			// runnable runs.
			gridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (gridView != null)
						gridView.setSelection(position);
				}
			}, 100);
		}
	}

	private SimpleSectionedGridAdapter.Section[] getSections() {
		sortClipsIntoGroups(clipList);
		// Each header starts at the running total of the earlier groups' items; groups of 3, 5 and
		// 2 clips give headers at 0, 3 and 8.
		SimpleSectionedGridAdapter.Section[] sections = new SimpleSectionedGridAdapter.Section[groups.size()];
		// Loop over groups and add the header string
		int position = 0;
		for (int idx = 0; idx < groups.size(); idx++) {
			sections[idx] = new SimpleSectionedGridAdapter.Section(position, groups.get(idx).getName());
			position += groups.get(idx).getItems().size();
		}
		return sections;
	}

	private void sortClipsIntoGroups(ArrayList<ClipJson> clips) {
		// put groups in map
		TreeMap<Date, ExpandableClipListGroup> groupMap = new TreeMap<Date, ExpandableClipListGroup>();
		int idx;
		for (idx = 0; idx < groups.size(); idx++) {
			// Existing groups are keyed by the day parsed back from their dd.MM.yyyy names, so new
			// clips merge into them.
			groupMap.put(makeDateFromGroupNameDate(groups.get(idx).getName()), groups.get(idx));
		}

		for (idx = 0; idx < clips.size(); idx++) {
			ClipJson clip = clips.get(idx);
			// Only the yyyy-MM-dd prefix is parsed, so every time on the same day maps to that
			// day's midnight key.
			Date date = makeGroupDateFromClipDateString(clip.date);
			if (null == groupMap.get(date)) {
				ExpandableClipListGroup group = new ExpandableClipListGroup();
				group.setName(makeGroupNameDateStringFromClipDateString(clip.date));
				group.getItems().add(clip);
				groupMap.put(date, group);
			}
			else {
				// A clip already in its group is not added twice.
				if (!groupMap.get(date).getItems().contains(clip))
					groupMap.get(date).getItems().add(clip);
			}
		}

		ArrayList<ExpandableClipListGroup> groupList = new ArrayList<ExpandableClipListGroup>();
		// The keys are in ascending date order, and the loop below reverses them so the newest day
		// comes first.
		SortedSet<Date> keys = new TreeSet<Date>(groupMap.keySet());
		for (Date key : keys) {
			groupList.add(groupMap.get(key));
		}

		ArrayList<ExpandableClipListGroup> reverseSorted = new ArrayList<ExpandableClipListGroup>();
		for (idx = groupList.size() - 1; idx >= 0; idx--) {
			reverseSorted.add(groupList.get(idx));
		}

		for (idx = 0; idx < reverseSorted.size(); idx++) {
			ExpandableClipListGroup group = reverseSorted.get(idx);
			// Groups already present keep their place, and new days are appended after them.
			if (!groups.contains(group))
				groups.add(group);
		}
	}

	private Date makeDateFromGroupNameDate(String date) {
		Date date1 = null;
		if (date != null) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy");
				// Returns null when the name is missing or does not parse.
				date1 = formater.parse(date);

			}
			catch (ParseException e) {
			}
			catch (Exception e) {
			}
		}

		return date1;
	}

	private Date makeGroupDateFromClipDateString(String dateString) {
		Date date = null;
		if (dateString != null) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				// DateFormat.parse reads from the start and ignores trailing text, so a full
				// timestamp yields just its day.
				date = formater.parse(dateString);
			} catch (ParseException e) {
			} catch (Exception e) {
			}
		}
		return date;
	}

	private String makeGroupNameDateStringFromClipDateString(String dateString) {
		String s = "";
		if (dateString == null) {
			return s;
		}
		try {
			// Unlike the key, the name needs the full timestamp; if parsing fails the name stays
			// empty.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = formater.parse(dateString);
			SimpleDateFormat germanFormater = new SimpleDateFormat();
			// Day.month.year, the same shape that makeDateFromGroupNameDate parses back into a
			// key.
			germanFormater.applyLocalizedPattern("dd.MM.yyyy");
			s = germanFormater.format(d.getTime());
		} catch (ParseException e) {
		} catch (Exception e) {
		}
		return s;
	}

	private int getGridViewCellsPerRow() {
		// Portrait-only layouts get one column. Otherwise the width minus both side margins is
		// divided by 300 and truncated; 1280 − 2·40 = 1200 gives 4 columns.
		return getResources().getBoolean(R.bool.portrait_only) ? 1 : (int) (Utility.getDisplayWidth(getActivity()) - 2 * getActivity().getResources()
				.getDimension(R.dimen.margin_left_and_right)) / 300;
	}

	@UiThread
	public void reOrderlayout(Configuration config) {
		if (gridView != null) {
			// The column count is recomputed for the new configuration, and the existing cells are
			// redrawn.
			gridView.setNumColumns(getGridViewCellsPerRow());
			gridView.invalidateViews();
		}
	}
}

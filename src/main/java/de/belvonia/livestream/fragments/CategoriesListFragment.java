package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.categorylist.CategoriesListAdapter;
import de.belvonia.livestream.classes.CustomPinnedSectionGridView;
import de.belvonia.livestream.database.DatabaseHelper;
import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.models.ShowFormatJson;
import de.belvonia.livestream.rest.ResponseJsonCategories;
import de.belvonia.livestream.rest.ResponseJsonShowFormat;
import de.belvonia.livestream.utils.ChannelUtils;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment for representation of the show formats and categories
 */
@EFragment(R.layout.categories_list_fragment)
public class CategoriesListFragment extends CustomBaseFragment {

    // The GridView that shows the categories
    @ViewById(R.id.grid_view_categories)
    CustomPinnedSectionGridView gridView;

    // Number of show formats and categories in categoryList.
    // The show format count marks where the categories section starts
    @State
    protected int countShowFormates;
    @State
    protected int countCategories;

    // The adapter that will wrap the CategoryListAdapter and show sections
    private SimpleSectionedGridAdapter sectionAdapter;
    // The adapter that will hold the content for the GridView
    private CategoriesListAdapter adapter;

    /**
     * Holds the show formats first and the categories after them. Positions below
     * countShowFormates are show formats, and the "Kategorien" header starts at countShowFormates.
     */
    @State
    protected ArrayList<GroupJson> categoryList = new ArrayList<GroupJson>();
    /**
     * Starts empty, so it differs from any chosen channel. getShows also reloads whenever the list
     * is empty.
     */
    @State
    protected String lastLoadedChannel = "";

    @ViewById(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private boolean refresh = false;

    /**
     * An empty list means a fresh start: the network load runs, and the cached rows are its
     * fallback. So does a list of another channel, which setListContent skipped while there was
     * no view. A list of the chosen channel, kept or restored by Icepick, is only redrawn.
     */
    @AfterViews
    protected void afterViews() {
        if (categoryList.size() == 0 || !ChannelUtils.getChosenChannel(getActivity()).equals(lastLoadedChannel)) {
            setListContent();
        } else {
            refreshList();
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Forces getShows to fetch again even when the list is filled and the channel
                    // is unchanged.
                    refresh = true;
                    showPDialog();
                    setListContent();
                    hidePDialog();
                    // getShows runs in the background, so the swipe indicator is cleared before
                    // the data arrives.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring here, before afterViews runs, is what lets a recreated fragment skip the
        // reload.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        Icepick.saveInstanceState(this, savedState);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Save the Scrolling state
        if (gridView != null) {
            // Restored in refreshListContent, so the grid keeps its scroll position after
            // returning.
            mScrollState = gridView.onSaveInstanceState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the progress dialog from outliving the fragment.
        hidePDialog();
    }

    /**
     * Gets the categories in an background thread and only on error message query the database.
     * The loads run one after the other (serial "categories"), as each rewrites categoryList.
     */
    @Background(serial = "categories")
    public void getCategories() {

        showPDialog();

        try {
            // Recorded before the request, so a failed request still counts as loaded for this
            // channel.
            lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
            refresh = false;
            ResponseJsonCategories res = ((MainActivity) getActivity()).getRestClient().getCategoryList(
                    ChannelUtils.getChosenChannel(getActivity()));

            if (res.list != null) {
                countCategories = res.list.size();
                // Appends to the show formats that getShows put in the list. Calling this without
                // them first would put categories in the show format section.
                categoryList.addAll(res.list);

                // The saver gets its own list, so later changes to categoryList do not affect what
                // is stored.
                saveCategoryListToDB(getActivity(), new ArrayList<>(res.list));
                refreshList();
            } else {
                // A null category list empties the whole list, show formats included, so the
                // status message appears.
                categoryList = new ArrayList<>();
                refreshList();
            }
        } catch (Exception ex) {
            // On any failure, the cached categories are appended instead.
            loadCategoryListFromDB();
        }
    }

    /** Gets the shows in an background thread and only on error query the database */
    @Background(serial = "categories")
    public void getShows() {
        try {
            // Fetches only when the list is empty, the channel has changed or a refresh was
            // requested. Otherwise it only redraws.
            if (categoryList.size() == 0 || !ChannelUtils.getChosenChannel(
                    getActivity()).equals(lastLoadedChannel)
                    || refresh) {

                lastLoadedChannel = ChannelUtils.getChosenChannel(getActivity());
                refresh = false;
                ResponseJsonShowFormat res = ((MainActivity) getActivity())
                        .getRestClient().getShowsList(
                                ChannelUtils.getChosenChannel(getActivity()));

                if (res.list != null) {
                    countShowFormates = res.list.size();
                    // Replaces the list and drops old categories; getCategories then appends the
                    // fresh ones.
                    categoryList = new ArrayList<GroupJson>(res.list);

                    saveShowListToDB(getActivity(), lastLoadedChannel, new ArrayList<>(res.list));
                    getCategories();
                } else {
                    // No show formats: the old list goes, and getCategories fills the new one.
                    countShowFormates = 0;
                    categoryList = new ArrayList<GroupJson>();
                    getCategories();
                }
            } else {
                refreshList();
            }
        } catch (Exception ex) {
            // Cached show formats replace the list; categories are still requested from the
            // network afterwards.
            loadShowListFromDB(false);
            getCategories();
        }
    }

    /** Loads the categories from the database */
    @Background(serial = "categories")
    protected void loadCategoryListFromDB() {

        showPDialog();

        try {
            DatabaseHelper db = ((MainActivity) getActivity()).getDatabaseHelper();
            Dao<CategoryJson, Integer> categoryDao = db.getDao(CategoryJson.class);

            QueryBuilder<CategoryJson, Integer> queryBuilder = categoryDao.queryBuilder();
            PreparedQuery<CategoryJson> preparedQuery = queryBuilder.prepare();
            // No channel filter: every stored category is appended.
            categoryList.addAll(new ArrayList<>(categoryDao.query(preparedQuery)));

            // Assumes the list held only show formats before the append. For example, 12 items
            // with 5 show formats gives 7 categories.
            countCategories = categoryList.size() - countShowFormates;

            refreshList();

        } catch (Exception ex) {
            // Redraws even on failure, so the dialog is hidden and an empty list shows the status
            // message.
            refreshList();
        }
    }

    /**
     * Loads the show formates from the database
     *
     * @param loadCategories
     *            If set to true the categories will be requested, too
     */
    @Background(serial = "categories")
    public void loadShowListFromDB(boolean loadCategories) {
        try {
            DatabaseHelper db = ((MainActivity) getActivity()).getDatabaseHelper();

            Dao<ShowFormatJson, Integer> showFormateDao = db.getDao(ShowFormatJson.class);

            QueryBuilder<ShowFormatJson, Integer> queryBuilder = showFormateDao.queryBuilder();
            Where<ShowFormatJson, Integer> where = queryBuilder.where();
            where.eq("channel", ChannelUtils.getChosenChannel(getActivity())); 
            PreparedQuery<ShowFormatJson> preparedQuery = queryBuilder.prepare();
            categoryList = new ArrayList<>(showFormateDao.query(preparedQuery));

            countShowFormates = categoryList.size();

            if (loadCategories) {
                loadCategoryListFromDB();
            }
        } catch (Exception ex) {
            // Categories are loaded even when the show formats could not be read.
            if (loadCategories) {
                loadCategoryListFromDB();
            }
        }
    }

    /** Sets the content to the UI */
    public void setListContent() {
        // Skipped while there is no view, since the results are drawn into it.
        if (getView() != null) {
            showPDialog();
            getShows();
            hidePDialog();
        }
    }

    /** Shows the status message if the list is empty, otherwise refreshes the list content */
    @UiThread
    public void refreshList() {
        try {
            // Clears the adapter so old channel content does not remain visible behind the status
            // message.
            if (categoryList.size() == 0) {
                if (adapter != null) {
                    adapter.setNewContent(new ArrayList<>());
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
        } catch (Exception ex) {
        }
    }

    /** Sets the content to the UI. Will only be called in UIThread */
    @UiThread
    public void refreshListContent() {
        try {
            if (gridView != null) {
                initAdapter();

                if (mScrollState != null) { // keep scrolling position if we had
                    // one
                    gridView.onRestoreInstanceState(mScrollState);
                }
            }
            hidePDialog();
        } catch (Exception ex) {
        }
    }

    /** Initiates the adapter for the GridView and append the new categories */
    private void initAdapter() {

        if (adapter == null) {
            // The adapter gets the categoryList reference, and later updates go through
            // setNewContent.
            adapter = new CategoriesListAdapter(categoryList);
        } else {
            adapter.setNewContent(categoryList);
        }

        if (adapter != null) {
            // To show sections on grid view
            sectionAdapter = new SimpleSectionedGridAdapter(getActivity(),
                    adapter, R.layout.gridview_sectionheader,
                    R.id.header_layout, R.id.header);
            sectionAdapter.setGridView(gridView);

            // Set sections
            sectionAdapter.setSections(new SimpleSectionedGridAdapter.Section(
                            0, "Sendeformate"),
                    new SimpleSectionedGridAdapter.Section(countShowFormates,
                            "Kategorien"));
            gridView.setAdapter(sectionAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    GroupJson categoryJson = null;

                    if (categoryList != null) {
                        // Read through the grid, so positions account for the section headers.
                        Object obj = gridView
                                .getItemAtPosition(position);

                        // Only GroupJson items open a category; anything else is ignored.
                        if (obj instanceof GroupJson) {
                            categoryJson = (GroupJson) obj;
                            SingleCategoryFragment fragment = SingleCategoryFragment_
                                    .builder().mCategory(categoryJson).build();

                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(
                                            R.id.main_activity_fragment_container,
                                            fragment)
                                    .addToBackStack(
                                            SingleCategoryFragment.class
                                                    .getSimpleName()).commit();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        setListContent();
    }

    @UiThread
    public void reOrderlayout(Configuration config) {
        //No action will be performed here
    }

    /**
     * Saves all categories into the database. Will only executed in background
     *
     * @param activity
     *            The activity where the application currently runs
     * @param list
     *            The list of the categories
     */
    @Background
    public void saveCategoryListToDB(Activity activity, ArrayList<CategoryJson> list) {
        try {
            DatabaseHelper db = ((MainActivity) activity).getDatabaseHelper();

            Dao<CategoryJson, Integer> categoryDao = db.getDao(CategoryJson.class);

            for (int i = 0; i < list.size(); i++) { // adding every category to
                // the database
                categoryDao.createOrUpdate(list.get(i));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saves all show format list into the database. Will only executed in background
     *
     * @param activity
     *            The activity where the application currently runs
     * @param channel
     *            Current loaded channel name
     * @param list
     *            The list of the shows format
     */
    @Background
    public void saveShowListToDB(Activity activity, String channel, ArrayList<ShowFormatJson> list) {
        try {
            DatabaseHelper db = ((MainActivity) activity).getDatabaseHelper();

            Dao<ShowFormatJson, Integer> showFormateDao = db.getDao(ShowFormatJson.class);

            for (int i = 0; i < list.size(); i++) { // adding every show format
                // to the database
                list.get(i).channel = (channel);
                showFormateDao.createOrUpdate(list.get(i));
            }

        } catch (Exception ex) {
        }
    }
}

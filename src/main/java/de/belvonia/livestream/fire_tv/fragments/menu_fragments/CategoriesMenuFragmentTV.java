/*
 * Shows the category menu as a grid for the chosen channel. Each onResume shows the reload text,
 * starts a background fetch and registers this menu's status with the activity. getCategories
 * fills groups and hands off to refreshList on the UI thread. refreshList either shows the status
 * message for an empty list or goes through refreshListContent to initAdapter. initAdapter binds
 * the grid, runs initStatus once the first cell is laid out, and opens the first category's clips
 * in the content container. The groups field doubles as a cache across resumes.
 */
package de.belvonia.livestream.fire_tv.fragments.menu_fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.categorylist.CategoriesListAdapter;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.CategoriesAdapterTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.CategoryClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_CategoriesMenu;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.rest.ResponseJsonCategories;
import de.belvonia.livestream.utils.ChannelUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_categories_menu_fragment)
public class CategoriesMenuFragmentTV extends AbstractMenuFragmentTV {

    @ViewById(R.id.grid_view_menu)
    GridView gridview;

    @ViewById(R.id.categoriesmenu_title)
    TextView title;

    /**
     * The adapter is built once and then refreshed through setNewContent.
     */
    protected CategoriesListAdapter adapter;

    /**
     * Starting empty makes the first resume fetch. The background thread may replace this
     * reference.
     */
    protected ArrayList<GroupJson> groups = new ArrayList<>();

    @AfterViews
    public void afterViews() {

        if (title!=null) {
            title.setText("KATEGORIEN");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload text stays visible until refreshList handles the result, and both of its
        // branches hide it again.
        showPDialog();

        getCategories();

        if (gridview!=null) {
            // The grid is kept unfocusable here and again after each adapter bind.
            gridview.setFocusable(false);
        }

        // The type check guards the cast when the host is another activity.
        if (getActivity()!=null && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV)(getActivity())).setCurrentMenuStatus(getMenuStatus());
        }

    }

    /**
     * Runs off the UI thread. It fetches only while groups is empty, so later resumes reuse the
     * cached list. Any failure, such as a null response or a detached activity, leaves the list as
     * it was and shows it (an empty one as the status message).
     */
    @Background
    public void getCategories() {

        try {
            if (groups.size() == 0) {
                ResponseJsonCategories response = ((MainActivityTV) (getActivity())).getRestClient().getCategoryList(ChannelUtils.getChosenChannel(getActivity()));

                if (response.list != null) {
                    // The response's own list object becomes groups.
                    groups = response.list;
                    refreshList();
                } else {
                    groups = new ArrayList<GroupJson>();
                    refreshList();
                }
            } else {
                refreshList();
            }
        } catch (Exception e) {
            // Refreshing after a failure still hides the reload text.
            refreshList();
        }

    }

    @UiThread
    public void refreshList() {
        try {

            // For an empty list, any existing adapter is emptied and the status message is shown.
            // A non-empty list hides the message.
            if (groups.size() == 0) {
                if (adapter!=null) {
                    adapter.setNewContent(new ArrayList<GroupJson>());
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

        } catch (Exception e) {

        }
    }


    @UiThread
    public void refreshListContent() {
        try {

            // Without a bound grid, no adapter is built, but the reload text is still hidden.
            if (gridview!=null) {
                initAdapter();
                gridview.setFocusable(false);
            }

            hidePDialog();

        } catch (Exception e) {

        }
    }


    private void initAdapter() {

        if (adapter==null) {
            // The adapter is given the groups list reference as it stands now.
            adapter = new CategoriesAdapterTV(groups);
        } else {
            adapter.setNewContent(groups);
        }

        if (adapter!=null) {
            gridview.setAdapter(adapter);

            ViewTreeObserver vto = gridview.getViewTreeObserver();
            // A listener is added on every bind. Each one removes itself only after the grid has a
            // first child and initStatus has run.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Menu status is initialised once the first grid item has been laid out
                    if (gridview!=null && gridview.getAdapter()!=null && gridview.getChildAt(0)!=null) {

                        getMenuStatus().initStatus();
                        gridview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // For example, with three groups, the clip list of groups.get(0) is placed into the
        // container for the chosen channel, with 0 as the last argument.
        if (getActivity()!=null && groups!=null && groups.size()>0) {

            AbstractContentFragmentTV fragment = CategoryClipListFragmentTV_.builder().group(groups.get(0)).build();
            ((MainActivityTV) (getActivity())).setNewContentFragmentInContainerFragment(fragment, ChannelUtils.getChosenChannel(getActivity()), 0);

        }
    }

    @Override
    public IMenuStatus getMenuStatus() {
        if (this.menuStatus==null) {
            // The status is created on first request and reused afterwards.
            menuStatus = new MenuStatus_CategoriesMenu((MainActivityTV)(getActivity()));
        }
        return menuStatus;
    }

}

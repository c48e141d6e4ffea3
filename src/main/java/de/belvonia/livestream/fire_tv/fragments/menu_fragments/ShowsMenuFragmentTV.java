/*
 * Shows the shows menu, reusing the categories grid layout with the title "SENDUNGEN". onResume
 * shows the reload text, starts getShows in the background and registers MenuStatus_ShowsMenu. The
 * loaded groups pass through refreshList and refreshListContent to initAdapter on the UI thread.
 * initAdapter binds the grid, initialises the menu status after the first cell is laid out, and
 * opens the first show's clip list in the content container. groups persists across resumes, so
 * only an empty list triggers a new request.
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
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_ShowsMenu;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.rest.ResponseJsonShowFormat;
import de.belvonia.livestream.utils.ChannelUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_categories_menu_fragment)
public class ShowsMenuFragmentTV extends AbstractMenuFragmentTV {

    @ViewById(R.id.grid_view_menu)
    GridView gridview;

    @ViewById(R.id.categoriesmenu_title)
    TextView title;

    /**
     * One adapter is kept and given new content on later refreshes.
     */
    protected CategoriesListAdapter adapter;

    /**
     * The list starts empty so the first resume fetches. getShows replaces it from its background
     * thread.
     */
    protected ArrayList<GroupJson> groups = new ArrayList<>();

    @AfterViews
    public void afterViews() {

        if (title!=null) {
            title.setText("SENDUNGEN");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload text stays visible until refreshList resolves, whether the list is empty or
        // filled.
        showPDialog();

        getShows();

        if (gridview!=null) {
            gridview.setFocusable(false);
        }

        // The cast runs only when the host really is MainActivityTV.
        if (getActivity()!=null && MainActivityTV.class.isInstance(getActivity())) {
            ((MainActivityTV)(getActivity())).setCurrentMenuStatus(getMenuStatus());
        }

    }


    @UiThread
    public void refreshList() {
        try {

            // An empty list clears any adapter and reveals the status message. Otherwise the
            // message is hidden and the grid is filled.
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

            // If the grid was not bound, the adapter step is skipped but the reload text still
            // goes away.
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
            // The adapter is first built over the current groups reference.
            adapter = new CategoriesAdapterTV(groups);
        } else {
            adapter.setNewContent(groups);
        }

        if (adapter!=null) {
            gridview.setAdapter(adapter);

            ViewTreeObserver vto = gridview.getViewTreeObserver();
            // The listener waits until the grid has laid out its first child, calls initStatus,
            // then unregisters itself. A new listener is added on each bind.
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

        // For example, with five shows, only groups.get(0) is opened, for the chosen channel with
        // 0 as the last argument.
        if (getActivity()!=null && groups!=null && groups.size()>0) {

            AbstractContentFragmentTV fragment = CategoryClipListFragmentTV_.builder().group(groups.get(0)).build();
            ((MainActivityTV) (getActivity())).setNewContentFragmentInContainerFragment(fragment, ChannelUtils.getChosenChannel(getActivity()), 0);

        }
    }

    /**
     * Runs off the UI thread. It fetches only while groups is empty, so later resumes reuse the
     * cached list. Any failure, such as a null response or a detached activity, leaves the list as
     * it was and shows it (an empty one as the status message).
     */
    @Background
    public void getShows() {

        try {

            if (groups.size() == 0) {
                // The request is keyed by the chosen channel's name.
                ResponseJsonShowFormat response = ((MainActivityTV) (getActivity())).getRestClient().getShowsList(ChannelUtils.getChosenChannel(getActivity()));

                if (response.list != null) {
                    groups = new ArrayList<>();
                    // The response entries are copied into a fresh list rather than reusing the
                    // response's list object.
                    groups.addAll(response.list);

                    refreshList();
                } else {
                    groups = new ArrayList<GroupJson>();
                    refreshList();
                }
            } else {
                refreshList();
            }

        } catch (Exception e) {
            // A failed fetch still refreshes, so the reload text is hidden and the current list is
            // shown.
            refreshList();
        }

    }


    @Override
    public IMenuStatus getMenuStatus() {
        if (this.menuStatus==null) {
            // The status is created on first request and reused afterwards.
            menuStatus = new MenuStatus_ShowsMenu((MainActivityTV)(getActivity()));
        }
        return menuStatus;
    }

}

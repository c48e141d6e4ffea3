/*
 * Hosts a tabbed ViewPager of list pages, remembers which tab was last selected and reports each
 * page visit to tracking. afterViews binds the adapter and tab strip and installs a page-change
 * listener. onResume then reselects the remembered page, and that listener tracks the visit,
 * recolours the tab titles and updates the remembered index. lastPageSelectedIndex and
 * manualSetPage are static, so every instance shares them and they outlive a single fragment;
 * onSaveInstanceState and onCreate also carry them through a saved Bundle.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.adapters.ListViewPagerAdapter;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.TrackingUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.listviewpager_fragment)
public class ListViewPagerFragment extends CustomBaseFragment {

    @ViewById(R.id.viewpager) ViewPager pager;
    @ViewById(R.id.listviewpager_fragment_tabs) PagerSlidingTabStrip tabs;
    @ViewById(R.id.listviewpager_fragment_live_tv_button_for_tablets) FrameLayout live_tv_button_for_tablets;

    public ListViewPagerAdapter adapter;
    /**
     * Static, so the index outlives this instance and is shared with any other instance; onResume
     * selects this page again.
     */
    public static int lastPageSelectedIndex = 0;
    /**
     * When true, the next page selection scrolls the tab strip back to its start instead of
     * recording the page, and then clears the flag.
     */
    public static boolean manualSetPage = false;

    @AfterViews
    protected void afterViews() {

        ((MainActivity) getActivity()).setListViewPagerFragment(this);

        // The adapter field survives a recreated view, so a later afterViews reuses the existing
        // adapter and its pages instead of building new ones.
        if(adapter == null){

            // The child fragment manager makes the page fragments children of this fragment.
            adapter = new ListViewPagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            // The tab strip builds its tabs from the pager's adapter, so it must be bound after
            // setAdapter.
            tabs.setViewPager(pager);
            // setUpPageSlider colours the tab views that setViewPager just created, so it must run
            // after it.
            setUpPageSlider();

        }else{

            if(pager.getAdapter() == null)
                pager.setAdapter(adapter);

            pager.setOffscreenPageLimit(1);
            tabs.setViewPager(pager);
            setUpPageSlider();
        }

        if(getResources().getBoolean(R.bool.portrait_only))
            live_tv_button_for_tablets.setVisibility(View.GONE); // nur für Tablets erlaubt
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("lastPageSelectedIndex", lastPageSelectedIndex);
        outState.putBoolean("manualSetPage", manualSetPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is null on first creation, and the static values are kept as they are.
        if(savedInstanceState != null){
            // nachdem der anwender die activity gekillt hat ...
            lastPageSelectedIndex = savedInstanceState.getInt("lastPageSelectedIndex", 0);
            manualSetPage = savedInstanceState.getBoolean("manualSetPage", false);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen counts as a new visit and reselects the
        // remembered page. If that changes the page, onPageSelected tracks the visit instead.
        if (pager.getCurrentItem() == lastPageSelectedIndex)
            trackSiteVisit(lastPageSelectedIndex);
        // setCurrentItem does not fire onPageSelected when the page is already current, which is
        // why the check above must run before this line.
        pager.setCurrentItem(lastPageSelectedIndex);
    }

    /**
     * Maps a tab index to its tracking name and, as a side effect, shows or hides the live TV bar;
     * returns "" when there is no activity or the index matches no case.
     */
    public String getSiteNameForTracking(int selectedIndex){

        String siteName = "";
        if (getActivity() != null){
            // May be null; then only the bar toggling is skipped and the name is still returned.
            ContainerFragment frag = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ContainerFragment");

            /*
             * Fallunterscheidung für Anwendungen mit und ohne Startseite (News)
             */
            if(ConfigConstants.REMOVE_NEWS){
                // Without the news page every tab moves down one place, so the index is shifted
                // up: tab 2 becomes case 3, the reporter page, which also hides the bar.
                selectedIndex++;
            }

            switch(selectedIndex){
                case 0:
                    siteName = getActivity().getResources().getString(R.string.sitename_newslist);
                    if(frag != null)
                        frag.showLiveTVBar(true);
                    break;

                case 1:
                    siteName = getActivity().getResources().getString(R.string.sitename_current);
                    if(frag != null)
                        frag.showLiveTVBar(true);
                    break;

                case 2:
                    siteName = getActivity().getResources().getString(R.string.sitename_mediathek);
                    if(frag != null)
                        frag.showLiveTVBar(true);
                    break;

                case 3:
                    siteName = getActivity().getResources().getString(R.string.sitename_reporter);
                    if(frag != null)
                        frag.showLiveTVBar(false);
                    break;
            }
        }

        return siteName;
    }

    private void trackSiteVisit(int selectedIndex){

        if (getActivity() != null){

            String siteName = getSiteNameForTracking(selectedIndex);

            // An empty name, from a missing activity or an unknown index, skips both tracking
            // calls.
            if(siteName != null && !siteName.isEmpty()){
                TrackingUtils.trackSite(getActivity(), siteName);
                // Sends the screen category with the site name as the action and the chosen
                // channel as the extra value.
                TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName,
                        ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

    @Click(R.id.listviewpager_fragment_live_tv_button_for_tablets)
    void tabletLiveTVButtonClicked(){
        ((MainActivity) getActivity()).showLiveTV();
    }

    private void setUpPageSlider(){

        if(tabs != null){

            // In single-channel mode the indicator uses the channel's colour; otherwise it uses a
            // fixed colour.
            if(ConfigConstants.SINGLE_CHANNEL_MODUS)
                tabs.setIndicatorColorResource(ChannelUtils.getChannelColor(App.getAppContext()));
            else
                tabs.setIndicatorColorResource(R.color.color_drf);

            // The strip forwards the pager's page events to this listener.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageSelected(int position) {

                    // Runs for every selection, including ones started by setCurrentItem in
                    // onResume and goBackToHighlights.
                    trackSiteVisit(position);

                    // The strip's first child is the container that holds one view per tab.
                    if (tabs.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout view = (LinearLayout) tabs.getChildAt(0);
                        for (int i = 0; i < view.getChildCount(); i++) {

                            // The selected tab gets the accent colour and every other text tab
                            // turns grey.
                            if(i == position){
                                if(ConfigConstants.SINGLE_CHANNEL_MODUS)
                                    // Auswahl
                                    ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
                                else
                                    // Auswahl
                                    ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_drf));

                            }else{
                                if(view.getChildAt(i) instanceof TextView)
                                    // Nicht ausgewählt
                                    ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_text_grey));
                            }

                        }
                    }

                    // A selection made while the flag is set is not remembered; the flag is used
                    // once and then cleared.
                    if(manualSetPage){
                        if(tabs != null)
                            tabs.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if(tabs != null)
                                        tabs.scrollTo(0,0);
                                }
                            }, 100);

                        manualSetPage = false;
                    }else
                        lastPageSelectedIndex = position;
                }
            });

            // Setting Text Color for unselected Tabs in pagerslidingtabs
            if (tabs.getChildAt(0) instanceof LinearLayout) {
                // Starting state before any page event: the first tab is shown as selected
                // whatever lastPageSelectedIndex holds, and onResume corrects it through the
                // listener if another page is remembered.
                LinearLayout view = (LinearLayout) tabs.getChildAt(0);
                for (int i = 0; i < view.getChildCount(); i++) {

                    if(i == 0){
                        // sets first tab as selected
                        if(view.getChildAt(i) instanceof TextView){

                            if(ConfigConstants.SINGLE_CHANNEL_MODUS)
                                // Auswahl
                                ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
                            else
                                // Auswahl
                                ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_drf));
                        }

                    }else{
                        if(view.getChildAt(i) instanceof TextView)
                            // Nicht ausgewählt
                            ((TextView)view.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_text_grey));
                    }

                    ((TextView)view.getChildAt(i)).setTextSize(19);
                }
            }

            // Runs only when tabs is not null, the same as the rest of this method.
            tabs.setDividerColor(getResources().getColor(R.color.color_background_beige));
        }
    }

    /**
     * Jumps to the first page, which the listener then tracks; pager is null once the view has
     * been destroyed.
     */
    public void goBackToHighlights(){
        if(pager != null)
            pager.setCurrentItem(0);
    }

    /**
     * Copies the adapter's static fragment array into a new list that callers can change without
     * touching the array; the list is empty when there is no adapter.
     */
    public ArrayList<Fragment> getPagerFragments(){

        ArrayList<Fragment> list;

        if(adapter != null)
            list = new ArrayList<Fragment>( Arrays.asList(ListViewPagerAdapter.frags) );
        else
            list = new ArrayList<Fragment>();

        return list;
    }
}

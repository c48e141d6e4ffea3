/*
 * Hosts the single fragment container and decides what it shows. It picks the start screen from
 * the first-start flag, deep links, notification extras and a minimum-version check, handles
 * channel changes, and runs the right-side navigation drawer and the action bar. Most navigation
 * replaces the fragment in the main container, and every ContainerFragment is tagged
 * "ContainerFragment" so later lookups by that tag find it. A channel change stores the channel
 * through ChannelUtils; changeChannel then resets pager state, rebuilds the drawer, swaps in the
 * container fragment, refreshes each registered CustomBaseFragment and re-registers the push
 * token. REST calls share one static client that initAuth sets up, and the detail loaders and the
 * token upload run on background threads.
 */
package de.belvonia.livestream.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.NavigationDrawerListCustomAdapter;
import de.belvonia.livestream.classes.MyUploadReceiver;
import de.belvonia.livestream.database.DatabaseHelper;
import de.belvonia.livestream.fragments.ChannelChooseFragment;
import de.belvonia.livestream.fragments.ChannelChooseFragment_;
import de.belvonia.livestream.fragments.ContainerFragment;
import de.belvonia.livestream.fragments.ContainerFragment_;
import de.belvonia.livestream.fragments.CustomBaseFragment;
import de.belvonia.livestream.fragments.ListViewPagerFragment;
import de.belvonia.livestream.fragments.LiveTVFragment;
import de.belvonia.livestream.fragments.MasterFragment;
import de.belvonia.livestream.fragments.SearchFragment;
import de.belvonia.livestream.fragments.SearchFragment_;
import de.belvonia.livestream.main_menu.SettingsFragment;
import de.belvonia.livestream.main_menu.SettingsFragment_;
import de.belvonia.livestream.main_menu.WebViewFragment;
import de.belvonia.livestream.main_menu.WebViewFragment_;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.models.DeviceTokenJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.rest.MyAuthInterceptor;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.rest.ResponseJsonNews;
import de.belvonia.livestream.rest.RestClient;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.ConfigReader;
import de.belvonia.livestream.utils.SharedPrefs_;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EActivity(R.layout.main_activity)
public class MainActivity extends ActionBarActivity implements MasterFragment.OnNavigationDrawerToggleListener, ChannelChooseFragment.PassChosenChannel, CustomBaseFragment.CustomFragmentCreatedListener
{
    /**
     * Only the first-start flag is read and written here, in initStartScreen.
     */
    @Pref
    SharedPrefs_ sharedPrefs;

    boolean spinnerInitialized = false;

    /**
     * The drawer opens from the right (Gravity.RIGHT), so every open, close and isDrawerOpen call
     * in this class uses that edge.
     */
    @ViewById(R.id.navigation_drawer_layout)
    DrawerLayout mNavigationDrawerLayout;

    /**
     * Holds the drawer rows that addDrawerItems builds; clicks close the drawer and go through
     * changeActivity.
     */
    @ViewById(R.id.navigation_drawer_list)
    ListView mNavigationDrawerList;

    /**
     * Created on first use in setBackButtonEnabled(true) and reused after that, so its tint is set
     * only once.
     */
    private Drawable mUpArrow;
    /**
     * Created on first use in setBackButtonEnabled(false); it fills the home slot without showing
     * an arrow.
     */
    private Drawable mEmptyArrow;
    private ActionBarDrawerToggle mNavigationDrawerToggle;

    /**
     * Stays null until a fragment sets it, and while null onPrepareOptionsMenu leaves the items
     * and the drawer lock untouched. A new value only takes effect the next time the menu is
     * prepared.
     */
    private Boolean mShowNavigationDrawerIcon;
    /**
     * True when onCreate got no saved state. initStartScreen and the notification branch act only
     * on such fresh launches, so a restored activity keeps its restored fragments.
     */
    Boolean mIsNewAppStart;
    /**
     * Assigned in onCreateOptionsMenu; stays null until the menu has been created.
     */
    public Menu mMenu;

    /**
     * Static, so every instance of the activity shares the helper that the first getDatabaseHelper
     * call creates.
     */
    private static DatabaseHelper databaseHelper = null;
    /**
     * Reused by changeChannel. If this is null there, the fragment manager is searched and a new
     * one is built as a last resort.
     */
    private ContainerFragment mContainerFragment;
    private LiveTVFragment mLiveTvFragment;
    /**
     * Only ever replaced with a non-null fragment; changeChannel sends it back to its highlights
     * page.
     */
    private ListViewPagerFragment mListViewPagerFragment;
    /**
     * Fragments that reported themselves through OnCustomFragmentCreated; each one is refreshed on
     * every channel change.
     */
    private ArrayList<CustomBaseFragment> mCustomFragments = new ArrayList<>();

    /**
     * Read only in onCreateOptionsMenu. A change shows up only when the menu is created again.
     */
    Boolean mShowSearchIconInActionBar = true;

    private Tracker mTracker;
    private MyUploadReceiver mUploadReceiver;

    /**
     * Static, so all instances share one client; initAuth replaces its interceptors and converters
     * each time an activity is injected.
     */
    @RestService
    static RestClient client;
    @Bean
    MyAuthInterceptor authInterceptor;

    /**
     * Temporary image for sharing; onActivityResult deletes it when the REQUEST_SHARE result
     * arrives.
     */
    public File png = null;

    /**
     * Request code that onActivityResult checks to clean up the shared image.
     */
    public static final int REQUEST_SHARE = 39714;

    /**
     * Registers a fragment for the refresh in changeChannel. Null is ignored, and a fragment
     * already in the list is not added again, so it is refreshed once per change.
     */
    public void OnCustomFragmentCreated(CustomBaseFragment frag)
    {
        if (frag != null)
        {
            if (!mCustomFragments.contains(frag))
            {
                mCustomFragments.add(frag);
            }
        }
    }

    /**
     * Finds the container by the tag that every container transaction here sets. When no container
     * is attached, nothing happens.
     */
    public void showLiveTV()
    {
        ContainerFragment containerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("ContainerFragment");

        if(containerFragment != null)
        {
            containerFragment.openLiveTV();
        }
    }

    @Override
    public void showNavigationDrawerToggle(boolean showDrawerIndicator)
    {
        setBackButtonEnabled(true);
    }

    /**
     * Callback from the channel chooser, also used by the drawer's channel rows. The channel is
     * stored first because changeChannel and everything it triggers read it back through
     * ChannelUtils.
     */
    @Override
    public void setChosenChannel(String channel)
    {
        ChannelUtils.setChosenChannel(this, channel);

        Log.i("ChosenChannel after: ", ChannelUtils.getChosenChannel(this));
        changeChannel();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {}

    /**
     * Only stores the flag; the icon changes the next time onCreateOptionsMenu runs.
     */
    public void showSearchIconInActionBar(Boolean show)
    {
        mShowSearchIconInActionBar = show;
    }

    /**
     * Only stores the flag; onPrepareOptionsMenu applies it the next time the menu is prepared.
     */
    public void setShowNavigationDrawerIcon(Boolean visibility)
    {
        mShowNavigationDrawerIcon = visibility;
    }

    public void setContainerFragment(ContainerFragment frag)
    {
        this.mContainerFragment = frag;
    }

    /**
     * A null argument keeps the earlier fragment.
     */
    public void setListViewPagerFragment(ListViewPagerFragment frag)
    {
        if (frag != null)
        {
            this.mListViewPagerFragment = frag;
        }
    }

    /**
     * Runs after injection, so client and authInterceptor are set. The interceptor list and the
     * converter list are replaced, not added to: every request passes the auth interceptor, and
     * request and response bodies are converted only with Gson.
     */
    @AfterInject
    void initAuth()
    {
        RestTemplate template = client.getRestTemplate();

        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(authInterceptor);

        template.setInterceptors(interceptors);

        List<HttpMessageConverter<?>> converter = new ArrayList<>();
        converter.add(new GsonHttpMessageConverter());
        template.setMessageConverters(converter);
    }

    /**
     * Synchronized so that two callers cannot both see null and create two trackers; after the
     * first call the same tracker is returned.
     */
    public synchronized Tracker getDefaultTracker()
    {
        if (mTracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }

        return mTracker;
    }

    public RestClient getRestClient() { return client; }

    /**
     * Builds three parallel arrays (text, image, cell type) for the drawer adapter, and they must
     * stay in step with the cases in changeActivity. Multi-channel mode has nine rows: three
     * image-only channel rows (empty text, IMAGE cells), then reception, contact, imprint,
     * privacy, settings and the version row. Single-channel mode drops the three channel rows. The
     * reception label ends with the chosen channel in upper case, so changeChannel calls this
     * again to update it.
     */
    private void addDrawerItems()
    {
        String[] navigationDrawerTextEntries = null;
        // Fixed label for the last, plain-text row; clicking that row reaches the default case in
        // changeActivity and does nothing.
        String versionName = "3.19";

        if (ConfigConstants.SINGLE_CHANNEL_MODUS)
        {
            navigationDrawerTextEntries = new String[]{getResources().getString(R.string.main_menu_reception) + " " + ChannelUtils.getChosenChannel(this).toUpperCase(),
                    getResources().getString(R.string.main_menu_contact),
                    getResources().getString(R.string.main_menu_impressum),
                    getResources().getString(R.string.main_menu_datenschutz),
                    getResources().getString(R.string.main_menu_settings),
                    "Version " + versionName};
        }
        else
        {

            // The three empty strings belong to the IMAGE cells below, which show only the channel
            // logos.
            navigationDrawerTextEntries = new String[]{"",
                    "",
                    "",
                    getResources().getString(R.string.main_menu_reception) + " " + ChannelUtils.getChosenChannel(this).toUpperCase(),
                    getResources().getString(R.string.main_menu_contact),
                    getResources().getString(R.string.main_menu_impressum),
                    getResources().getString(R.string.main_menu_datenschutz),
                    getResources().getString(R.string.main_menu_settings),
                    "Version " + versionName};
        }

        Integer[] navigationDrawerImageEntries = null;

        if (ConfigConstants.SINGLE_CHANNEL_MODUS)
        {
            navigationDrawerImageEntries = new Integer[]{R.drawable.reception_gray_nav_drawer_icon,
                    R.drawable.contact_grey_nav_drawer_icon,
                    R.drawable.impressum_grey_nav_drawer_icon,
                    R.drawable.settings_grey_nav_drawer_icon,
                    R.drawable.transparency};
        }
        else
        {
            navigationDrawerImageEntries = new Integer[]{R.drawable.logo_drf_same_height_with_border,
                    R.drawable.logo_tvm_same_height_with_border,
                    R.drawable.logo_wwtv_same_height_with_border,
                    R.drawable.reception_gray_nav_drawer_icon,
                    R.drawable.contact_grey_nav_drawer_icon,
                    R.drawable.impressum_grey_nav_drawer_icon,
                    R.drawable.settings_grey_nav_drawer_icon,
                    R.drawable.transparency};
        }

        NavigationDrawerListCustomAdapter.CellType[] navigationDrawerCellType = null;

        if (ConfigConstants.SINGLE_CHANNEL_MODUS)
        {
            navigationDrawerCellType = new NavigationDrawerListCustomAdapter.CellType[]{NavigationDrawerListCustomAdapter.CellType.TEXT_LARGE,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT_PLAIN};
        }
        else
        {
            navigationDrawerCellType = new NavigationDrawerListCustomAdapter.CellType[]{NavigationDrawerListCustomAdapter.CellType.IMAGE,
                    NavigationDrawerListCustomAdapter.CellType.IMAGE,
                    NavigationDrawerListCustomAdapter.CellType.IMAGE,
                    NavigationDrawerListCustomAdapter.CellType.TEXT_LARGE,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT,
                    NavigationDrawerListCustomAdapter.CellType.TEXT_PLAIN};
        }

        NavigationDrawerListCustomAdapter adapter = new NavigationDrawerListCustomAdapter(this, navigationDrawerTextEntries, navigationDrawerImageEntries, navigationDrawerCellType);

        mNavigationDrawerList.setAdapter(adapter);

        // Each rebuild sets a new listener. It closes the drawer before switching, so the new
        // screen is not covered.
        mNavigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mNavigationDrawerLayout.closeDrawer(mNavigationDrawerList);

                changeActivity(position);
            }
        });
    }

    /**
     * Turns a drawer row index into an action. Nothing happens when the configuration cannot be
     * read, because most targets are built from its URLs.
     */
    private void changeActivity(int position)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Map<String, String> selectedChannelListEntries;

        if (ConfigConstants.MAPPING_LISTENTRIES.get(ChannelUtils.getChosenChannel(this)) != null)
        {
            selectedChannelListEntries = ConfigConstants.MAPPING_LISTENTRIES.get(ChannelUtils.getChosenChannel(this));
        }
        else
        {
            selectedChannelListEntries = ConfigConstants.MAPPING_LISTENTRIES.get("drf1");
        }

        ConfigJson json = ConfigReader.getConfig(this);

        if (ConfigConstants.SINGLE_CHANNEL_MODUS)
        {
            // In single-channel mode the three channel rows are missing, so indexes are moved up
            // to the multi-channel layout: tapping row 0 (reception) becomes case 3, and row 5
            // (version) becomes 8 and reaches the default case.
            position = position + 3; // Es soll nur ein Channel angezeigt werden, deshalb leere erste Elemente ignorieren
        }

        WebViewFragment webViewFragment;

        FragmentManager fm = getSupportFragmentManager();

        if (json != null)
        {
            switch (position)
            {
                // Each channel case stores the channel, which also runs changeChannel, and then
                // clears the back stack.
                case 0: // DRF
                    setChosenChannel("drf1");
                    if (fm != null)
                    {
                        // popBackStack only queues a pop, so the count stays the same during the
                        // loop, and one pop is queued for each entry counted when the loop starts.
                        for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
                        {
                            fm.popBackStack();
                        }
                    }
                    break;
                case 1: // TVM
                    setChosenChannel("tvm");
                    if (fm != null)
                    {
                        for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
                        {
                            fm.popBackStack();
                        }
                    }
                    break;
                case 2: // WWTV
                    setChosenChannel("wwtv");
                    if (fm != null)
                    {
                        for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
                        {
                            fm.popBackStack();
                        }
                    }
                    break;
                case 3: // Empfang
                    // Stays null for a channel that is not listed or has no reception path; then
                    // nothing is opened.
                    webViewFragment = null;
                    if (ChannelUtils.getChosenChannel(this).equals("drf1") && json.empfang_drf_url != null)
                    {
                        // The page URL is the base URL with the channel's path added; the same
                        // pattern is used for contact and imprint.
                        webViewFragment = WebViewFragment_.builder().mWebsiteUrl(json.www_base_url + json.empfang_drf_url).build();
                    }
                    else if (ChannelUtils.getChosenChannel(this).equals("wwtv") && json.empfang_wwtv_url != null)
                    {
                        webViewFragment = WebViewFragment_.builder().mWebsiteUrl(json.www_base_url + json.empfang_wwtv_url).build();
                    }
                    else if (ChannelUtils.getChosenChannel(this).equals("tvm") && json.empfang_tvm_url != null)
                    {
                        webViewFragment = WebViewFragment_.builder().mWebsiteUrl(json.www_base_url + json.empfang_tvm_url).build();
                    }

                    if (webViewFragment != null)
                    {
                        // Added to the back stack so that Back, which pops while more than one
                        // entry exists, returns to the previous screen.
                        fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, webViewFragment).addToBackStack(null).commit();
                    }

                    break;
                case 4: // Kontakt
                    if (json.contact_url != null)
                    {
                        webViewFragment = WebViewFragment_.builder().mWebsiteUrl(json.www_base_url + json.contact_url).build();
                        fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, webViewFragment).addToBackStack(null).commit();
                    }

                    break;
                case 5: // Impressum

                    // Online, the imprint loads from the web when a path is set. Offline, the same
                    // configured value is handed to the fragment as an asset URI instead of a URL.
                    if (Utility.isNetworkAvailable(this))
                    {
                        if (json.impressum_android_url != null)
                        {
                            webViewFragment = WebViewFragment_.builder().mWebsiteUrl(json.www_base_url + json.impressum_android_url).build();
                            fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, webViewFragment).addToBackStack(null).commit();
                        }
                    }
                    else
                    {
                        webViewFragment = WebViewFragment_.builder().mAssetUri(json.impressum_android_url).build();
                        fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, webViewFragment).addToBackStack(null).commit();
                    }
                    break;
                case 6: // Datenschutz
                    webViewFragment = WebViewFragment_.builder().mWebsiteUrl("http://www.tv-app.example/privacy/datenschutz_app.de.jsp").build();
                    fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, webViewFragment).addToBackStack(null).commit();

                    break;
                case 7: // Settings

                    // The settings screen needs no configuration value, but it is still reached
                    // only when the configuration was read.
                    SettingsFragment settingsFragment = new SettingsFragment_();
                    fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, settingsFragment).addToBackStack(null).commit();

                    break;
                // The version row and any index above 7 land here and do nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // True shows every item in the bar and unlocks the drawer; false moves the items to the
        // overflow and locks the drawer closed.
        if (mShowNavigationDrawerIcon != null)
        {
            if (mShowNavigationDrawerIcon)
            {
                for (int i = 0; i < menu.size(); ++i)
                {
                    menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mNavigationDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
            else
            {
                for (int i = 0; i < menu.size(); ++i)
                {
                    menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    mNavigationDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void changeColorTheme()
    {
        changeLiveTVBackgroundColor();
    }

   private void changeLiveTVBackgroundColor()
   {
       ContainerFragment containerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("ContainerFragment");
       if (containerFragment != null)
       {
           containerFragment.changeLiveTVBackgroundColor(ChannelUtils.getChosenChannel(this));
       }
   }

    /*
     * Damit die richtige Reihenfolge eingehalten wird.
     */
    private String[] getListEntries(Map<String, String> map)
    {
        String[] entries = new String[map.keySet().size()];
        String[] order = new String[]{ConfigConstants.ABOUT_DRF, ConfigConstants.ABOUT_TVM, ConfigConstants.ABOUT_WWTV, ConfigConstants.EMPFANG, ConfigConstants.KONTAKT, ConfigConstants.SETTINGS, ConfigConstants.IMPRESSUM};
        int arrayIndex = 0;

        for (int idx = 0; idx < order.length; ++idx)
        {
            if (map.keySet().contains(order[idx]))
            {
                entries[arrayIndex] = order[idx];
                arrayIndex++;
            }
        }

        return entries;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.actionbar_items, menu);
        // LightingColorFilter multiplies each color channel by the first color and then adds the
        // second. Multiplying by black sets RGB to 0, so the icon becomes flat in the channel
        // color (or the DRF color) while its alpha shape is kept.
        Drawable hamburgerIcon = getResources().getDrawable(R.drawable.main_menu_hamburger_icon);
        ColorFilter colorFilter = null;

        if (ConfigConstants.SINGLE_CHANNEL_MODUS)
        {
            colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())));
        }
        else
        {
            colorFilter = new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.color_drf));
        }

        if (colorFilter != null)
        {
            hamburgerIcon.setColorFilter(colorFilter);
        }

        Drawable globalSearchIcon = getResources().getDrawable(R.drawable.global_search_icon);
        globalSearchIcon.setColorFilter(colorFilter);

        // Applies the flag set through showSearchIconInActionBar at the time the menu is created.
        if (!mShowSearchIconInActionBar)
        {
            mMenu.findItem(R.id.actionbar_item_search_icon).setVisible(false);
        }
        else
        {
            mMenu.findItem(R.id.actionbar_item_search_icon).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Unlike setBackButtonEnabled(false), which keeps the home slot filled with an empty icon,
     * this hides the home-as-up button itself.
     */
    public void removeBackButtonCompletly()
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = true;

        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow uses the same back chain, with true, so at the root the exit dialog
                // is not shown and the tap does nothing.
                onBackPressed(true);
                break;

            case R.id.actionbar_item_search_icon:

                // Navigation Drawer vor dem Wechsel zur Suche manuell schließen.
                if (mNavigationDrawerLayout != null)
                {
                    // isShown tells whether the layout itself is visible, not whether the drawer
                    // is open; closeDrawer is simply called whenever the layout is on screen.
                    if (mNavigationDrawerLayout.isShown())
                    {
                        mNavigationDrawerLayout.closeDrawer(mNavigationDrawerList);
                    }
                }


                // Search replaces the current screen and goes on the back stack, so Back returns
                // to the screen that was open before.
                SearchFragment searchFragmentTablet = SearchFragment_.builder().build();

                fragmentManager.beginTransaction()
                .replace(R.id.main_activity_fragment_container,
                searchFragmentTablet)
                .addToBackStack(null)
                .commit();

                break;
            case R.id.actionbar_item_main_menu:

                if (mNavigationDrawerLayout != null)
                {
                    // Toggles the drawer. Consumed is still true, so the framework does no further
                    // handling.
                    if (mNavigationDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    {
                        mNavigationDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                    else
                    {
                        mNavigationDrawerLayout.openDrawer(Gravity.RIGHT);
                    }
                    break;
                }
                // ohne Drawer-Layout weiter zum Standardverhalten
            default:
                {
                    consumed = super.onOptionsItemSelected(item);
                }
                break;
        }

        return consumed;
    }

    /**
     * Applies the channel already stored through ChannelUtils to every part of the screen. The
     * list pager restarts on page 0, the search field closes, the logo and drawer labels update,
     * live video pauses, an expanded panel collapses and the live TV background is recolored. The
     * container fragment is shown again, registered fragments are refreshed, and the push token is
     * sent again with the new channel.
     */
    public void changeChannel()
    {
        // Pager soll auf die erste Seite wechseln, wenn der Kanal gewechselt wird
        ListViewPagerFragment.lastPageSelectedIndex = 0;
        // Tells the pager that the page was set by code rather than by the user; the pager reads
        // this static flag.
        ListViewPagerFragment.manualSetPage = true;

        // findViewById returns null when the current screen has no such view, so each lookup here
        // is checked before use.
        RelativeLayout mSearchField = (RelativeLayout) findViewById(R.id.action_bar_search_field);
        if (mSearchField != null)
        {
            mSearchField.setVisibility(View.GONE);
        }

        ImageView logoview = (ImageView) findViewById(R.id.channelLogo);

        if (logoview != null)
        {
            logoview.setVisibility(View.VISIBLE);
            logoview.setImageDrawable(Utility.getChannelLogo(this));
        }

        // Tracked before the rebuild, with the new channel name as the event label.
        TrackingUtils.trackEventWithoutValue(this, getResources().getString(R.string.tracking_category_action), getResources().getString(R.string.tracking_action_changeChannel), ChannelUtils.getChosenChannel(this));

        // Rebuilt so that the reception row shows the new channel name.
        addDrawerItems();

        // Paused so that the old channel's stream does not keep playing.
        LiveTVFragment liveTVFragment = (LiveTVFragment) getSupportFragmentManager().findFragmentByTag("LiveTVFragment");

        if (liveTVFragment != null)
        {
            liveTVFragment.pauseVideo();
        }

        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.container_fragment_sliding_layout);

        if (layout != null)
        {
            if (layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
            {
                layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment mainFragment = fragmentManager.findFragmentById(R.id.main_activity_fragment_container);

        // Recolors the live TV background only while a tagged container is attached.
        changeColorTheme();

        // Prefers a ContainerFragment already known to the fragment manager over creating a new
        // one; when several exist, the last in the list is taken.
        if (mContainerFragment == null)
        {
            List<Fragment> frags = getSupportFragmentManager().getFragments();

            for (int idx = 0; idx < frags.size(); ++idx)
            {
                if (frags.get(idx) instanceof ContainerFragment)
                {
                    mContainerFragment = (ContainerFragment) frags.get(idx);
                }
            }

           // When the fragment manager knows none, a fresh one is built so the replace below
           // always has a fragment.
           if (mContainerFragment == null)
           {
               mContainerFragment = ContainerFragment_.builder().build();
           }
        }

        if (mContainerFragment != null)
        {
            // Tagged, so findFragmentByTag("ContainerFragment") finds this instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, mContainerFragment, "ContainerFragment").addToBackStack("ContainerFragment").commit();
        }

        // Sends the pager back to its highlights page for the new channel.
        if (mListViewPagerFragment != null)
        {
            mListViewPagerFragment.goBackToHighlights();
        }

        // Every fragment that registered through OnCustomFragmentCreated reloads its content for
        // the new channel.
        for(CustomBaseFragment fragment: mCustomFragments)
        {
            if(fragment != null)
            {
                fragment.refresh();
            }
        }

        // Runs on a background thread, so the network call does not block this method.
        updateDeviceToken();
    }

    /**
     * Runs on a background thread. The clip is fetched by id and a new container is built for it,
     * either from a notification or from a deep link.
     */
    @Background
    public void loadClipDetailView(int id)
    {
        ResponseJsonClip response = null;
        try
        {
            // Network and HTTP errors from the REST template are caught here, so the response
            // stays null and a plain container is still shown.
            response = getRestClient().getClipDetails(id);
        }
        catch (RestClientException e)
        {
        }

        ClipJson clip = response != null ? response.object : null;

        // The clip is passed to the container so it opens the detail view directly; for an
        // unknown id, or without a network, there is none, and the container shows the home
        // screen alone.
        ContainerFragment containerFragment = ContainerFragment_.builder().deepLinkClip(clip).build();

        // Stored so that changeChannel reuses this container and does not search for or build
        // another.
        setContainerFragment(containerFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tagged and added to the back stack in the same way as every other container transaction,
        // so showLiveTV and the Back handling find it.
        fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, containerFragment, "ContainerFragment").addToBackStack("ContainerFragment").commit();
    }

    /**
     * Same flow as loadClipDetailView, but for a news id; a failed request leaves news null and
     * the container opens without it.
     */
    @Background
    public void loadNewsDetailView(int id)
    {
        ResponseJsonNews response = null;
        try
        {
            response = getRestClient().getNewsDetails(id);
        }
        catch (RestClientException e)
        {
        }

        NewsJson news = response != null ? response.object : null;

        ContainerFragment containerFragment = ContainerFragment_.builder().deepLinkNews(news).build();

        setContainerFragment(containerFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, containerFragment, "ContainerFragment").addToBackStack("ContainerFragment").commit();
    }

    /**
     * Registers this device's push token together with the chosen channel, so push messages can
     * match the channel. Runs on a background thread and is called from changeChannel.
     */
    @Background
    public void updateDeviceToken()
    {
        DeviceTokenJson token = new DeviceTokenJson();
        // The token comes from Firebase Instance ID and is sent as returned.
        token.token = FirebaseInstanceId.getInstance().getToken();
        token.env = "prod";
        token.os = "android";
        token.disabled = 0;
        token.bundle = "de.belvonia.livestream";
        // Read when the call runs, so it carries the channel that was just stored.
        token.channel = ChannelUtils.getChosenChannel(this);

        // Without a network the token stays as registered before.
        try
        {
            getRestClient().registerToken(token);
        }
        catch (RestClientException e)
        {
        }
    }

    /**
     * Returns false only when the kill switch is active, the configuration was read, and the
     * installed version ranks below min_version. In every other case, including a missing config
     * or any parse error, it returns true.
     */
    private boolean checkInstalledVersion()
    {
        // Default true, so a thrown exception lets the app run.
        boolean eval = true;

        if (ConfigConstants.KILLSWITCH_ACTIV)
        {
            ConfigJson config = ConfigReader.getConfig(this);

            if (config != null)
            {
                try
                {
                    String mv = config.min_version;
                    // Versions compare part by part as whole numbers, a missing part as 0. For
                    // example, "3.19" ranks above "3.2".
                    String[] min_version = mv.split("\\.");
                    // The installed version comes from the package manager's versionName for this
                    // app.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String iv = pInfo.versionName;
                    String[] installed_version = iv.split("\\.");
                    int diff = 0;
                    // Runs over the longer of the two version arrays. An index past the end of one
                    // array counts as 0.
                    for (int i = 0; i < Math.max(min_version.length, installed_version.length); i++)
                    {
                        int part = Integer.compare(i < installed_version.length ? Integer.parseInt(installed_version[i]) : 0,
                                i < min_version.length ? Integer.parseInt(min_version[i]) : 0);
                        // Keeps the first non-zero part comparison. Installed "3.19" against min
                        // "3.2": 3 vs 3 gives 0, 19 vs 2 gives 1, so diff is 1. Installed "3.19"
                        // against min "3.19.1": 0, 0, then 0 vs 1 gives -1, so diff is -1.
                        diff = diff != 0 ? diff : part;
                    }

                    // Equal versions give diff 0 and pass.
                    if (diff >= 0)
                    {
                        eval = true;
                    }
                    else
                    {
                        eval = false;
                    }
                }
                catch (Exception e)
                {

                }
            }
        }

        return eval;
    }

    /**
     * Chooses the first screen. An outdated version blocks the app with a dialog. On a fresh launch
     * a numeric clip deep link opens that clip. Otherwise the first start shows the channel
     * chooser, or a ContainerFragment in single-channel mode. A fresh launch opens a
     * ContainerFragment.
     */
    private void initStartScreen()
    {
        // Nothing is committed when the activity is restored and it is not the first start, so the
        // restored fragments stay.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Read before any branch changes it below, so both first-start branches see the stored
        // value.
        Boolean firstAppStart = sharedPrefs.isFirstAppStart().get();

        // When the check fails, the dialog is the only thing shown; no fragment is added.
        if(checkInstalledVersion() == false)
        {
            // The message comes from the configuration. The dialog cannot be cancelled and has
            // only the update button, so the app stays blocked.
            new AlertDialog.Builder(this)
                    .setTitle("App bitte updaten.")
                    .setMessage(ConfigReader.getConfig(this).version_message)
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            final String appPackageName = getPackageName();
                            try
                            {
                                // Tries the store app first; without a handler for that scheme,
                                // ActivityNotFoundException leads to the store's web page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            }
                            catch (ActivityNotFoundException anfe)
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                        }
                    })
                    .create()
                    .show();
        }
        else
        {
            // Deep links are handled only on a fresh launch from an ACTION_VIEW intent.
            if (mIsNewAppStart && isDeepLinkEntry())
            {
                Intent intent = getIntent();
                String dataString = intent.getDataString();

                if (dataString != null)
                {
                    if (dataString.contains(getResources().getString(R.string.deep_linking_detail_key)))
                    {
                        // The clip id is the last path segment. A data string ending in "/42"
                        // opens clip 42 and returns early, so the first-start flag is not cleared
                        // on that launch.
                        String[] parts = dataString.split("/");
                        int clip_id = 0;

                        try
                        {
                            // A last segment that is not a number throws here and falls through to
                            // the normal start below.
                            clip_id = Integer.parseInt(parts[parts.length - 1]);

                            loadClipDetailView(clip_id);
                            return;

                        }
                        catch (NumberFormatException e)
                        {
                            // Ist halt kein Int
                        }
                    }
                    else if (dataString.contains(getResources().getString(R.string.deep_linking_livetv_key_drf)))
                    {
                        // Live TV links only store the channel. The container built further down
                        // then starts on it, and addDrawerItems, which runs after this method,
                        // shows it too.
                        ChannelUtils.setChosenChannel(this, "drf1");
                    }
                    else if (dataString.contains(getResources().getString(R.string.deep_linking_livetv_key_tvm)))
                    {
                        ChannelUtils.setChosenChannel(this, "tvm");
                    }
                    else if (dataString.contains(getResources().getString(R.string.deep_linking_livetv_key_wwtv)))
                    {
                        ChannelUtils.setChosenChannel(this, "wwtv");
                    }
                }
            }

            // On the first start with several channels the user picks one. The chooser is not put
            // on the back stack and reports back through setChosenChannel.
            if (firstAppStart && !ConfigConstants.SINGLE_CHANNEL_MODUS)
            {
                // Cleared here, so the chooser appears only once per installation.
                sharedPrefs.isFirstAppStart().put(false);

                Fragment channelChooseFragment = new ChannelChooseFragment_();
                fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, channelChooseFragment, "ChannelChooseFragment").commit();
            }
            else if (firstAppStart && ConfigConstants.SINGLE_CHANNEL_MODUS)
            {
                // Single-channel mode skips the chooser and fixes the channel to the configured
                // one before the container is built.
                sharedPrefs.isFirstAppStart().put(false);

                ChannelUtils.setChosenChannel(this, ConfigConstants.SINGLE_CHANNEL_NAME);

                ContainerFragment containerFragment = ContainerFragment_.builder().build();

                setContainerFragment(containerFragment);

                fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, containerFragment, "ContainerFragment").addToBackStack("ContainerFragment").commit();
            }
            else if (mIsNewAppStart)
            {
                // A regular fresh launch shows the container for the stored channel.
                ContainerFragment containerFragment = ContainerFragment_.builder().build();

                setContainerFragment(containerFragment);

                fragmentManager.beginTransaction().replace(R.id.main_activity_fragment_container, containerFragment, "ContainerFragment").addToBackStack("ContainerFragment").commit();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        onBackPressed(false);
    }

    /**
     * Back steps are tried in order, and only the first one that fits runs. In portrait-only
     * layouts an open reporter detail goes back to the reporter list; otherwise an open drawer
     * closes, an expanded panel collapses, or the back stack is popped while more than one entry
     * exists. At the root the exit dialog appears, but only for the hardware button.
     */
    public void onBackPressed(boolean actionbar)
    {
        SlidingUpPanelLayout slidelayout = (SlidingUpPanelLayout) findViewById(R.id.container_fragment_sliding_layout);
        FrameLayout reporter_detail = (FrameLayout) findViewById(R.id.video_reporter_container_fragment_video_reporter_detail);
        FrameLayout reporter = (FrameLayout) findViewById(R.id.video_reporter_container_fragment_video_reporter);

        // The reporter detail is handled first, because it hides the action bar and tabs, which
        // are shown again here.
        if(getResources().getBoolean(R.bool.portrait_only)
            && reporter != null
            && reporter_detail != null
            && reporter_detail.getVisibility() == View.VISIBLE)
        {
            reporter.setVisibility(View.VISIBLE);
            reporter_detail.setVisibility(View.GONE);
            enableActionBarAndPager(true);
        }
        else if (mNavigationDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            mNavigationDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        else if (slidelayout != null && slidelayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
        {
            slidelayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStackImmediate();
        }
        else
        {
            // Frage ob App wirklich beendet werden soll
           if (!actionbar)
           {
                new AlertDialog.Builder(this)
                .setTitle("Wirklich verlassen?")
                .setMessage("Wollen Sie die Example TV App wirklich verlassen?")
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                 {
                     public void onClick(DialogInterface dialog, int which)
                     {
                         MainActivity.this.finish();
                         System.exit(0);
                     }
                 })
                 .create()
                 .show();
            }
        }
    }

    /**
     * Both states keep home-as-up enabled: true shows the tinted back arrow, false shows an empty
     * icon in its place, so the bar's layout does not shift.
     */
    public void setBackButtonEnabled(boolean enabled)
    {
        Drawable icon = null;

        if (enabled)
        {
            if (mUpArrow == null)
            {

                // Tinted with SRC_ATOP only when first created. In single-channel mode the channel
                // color is used, otherwise the DRF color, and the drawable is reused afterwards.
                mUpArrow = getResources().getDrawable(R.drawable.back_button_icon);

                if (ConfigConstants.SINGLE_CHANNEL_MODUS)
                {
                    mUpArrow.setColorFilter(getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext())), PorterDuff.Mode.SRC_ATOP);
                }
                else
                {
                    mUpArrow.setColorFilter(getResources().getColor(R.color.color_drf), PorterDuff.Mode.SRC_ATOP);
                }
            }

            icon = mUpArrow;
        }
        else
        {
            if (mEmptyArrow == null)
            {
                // Empty Icon
                mEmptyArrow = getResources().getDrawable(R.drawable.empty_back_button_icon);
            }
            icon = mEmptyArrow;
        }

        // Assumes an action bar exists; getSupportActionBar would be null otherwise.
        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Runs once the views are bound. It sets the orientation and action bar, starts a config
     * refresh, chooses the start screen, fills the drawer and registers the upload receiver.
     */
    @AfterViews
    protected void afterViews()
    {
        // A boolean resource locks some configurations to portrait; the others follow the sensor.
        if(getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Keeps the screen on while this activity is visible, for example during video playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Started on a background thread, so the config used by initStartScreen below may be the
        // one that was read before.
        refreshConfig();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_customview);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // The inflated view is set as the custom view so that its parent can be read below; the
        // parent is only set once the view is attached.
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_customview, null);
        // Show the custom action bar view.
        getSupportActionBar().setCustomView(customActionBarView);

        // The cast assumes a Toolbar-backed action bar. Zero insets let the custom view start at
        // the left edge.
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);

        // Must run before addDrawerItems, because a deep link can change the channel that the
        // drawer labels show.
        initStartScreen();

        addDrawerItems();

        // Starts with the empty icon, so the first screen shows no back arrow.
        setBackButtonEnabled(false);

        // Set before the receiver is created and registered below.
        UploadService.NAMESPACE = "de.belvonia.livestream";

        mUploadReceiver = new MyUploadReceiver(this);
        mUploadReceiver.register(this);
    }

    /**
     * Runs on a background thread after injection and again from afterViews, each time through
     * ConfigReader.
     */
    @AfterInject
    @Background
    public void refreshConfig()
    {
        ConfigReader.refreshConfig(this);
    }

    /**
     * Lazily fetched through ORMLite's OpenHelperManager and stored in the static field, so later
     * calls from any instance get the same helper.
     */
    public DatabaseHelper getDatabaseHelper()
    {
        if (databaseHelper == null)
        {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Receiver cleanup is split by API level: on API 16 to 18 it happens here, on all other levels
     * in onDestroy, so each level unregisters in exactly one place.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion != 16 && currentapiVersion != 17 && currentapiVersion != 18)
        {
            // Nur auf Jelly Bean (API 16-18) hier abmelden
            return;
        }

        if(mUploadReceiver != null)
        {
            try
            {
                // Any exception from unregistering is ignored.
                mUploadReceiver.unregister(this);
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * The counterpart to onPause: all levels other than 16 to 18 unregister the receiver here.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion == 16 || currentapiVersion == 17 || currentapiVersion == 18)
        {
            // Jelly Bean (API 16-18): onPause unregistered the receiver already
            return;
        }

        // Any exception from unregistering is ignored.
        if(mUploadReceiver != null)
        {
            try
            {
                mUploadReceiver.unregister(this);
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Besides setting the launch flag, it starts crash reporting when enabled and opens a clip or
     * news detail for notification launches. The actual start screen is chosen later, in
     * afterViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before anything else reads it; the entries below and initStartScreen use it to tell a
        // fresh launch from a restore.
        if (savedInstanceState == null)
        {
            mIsNewAppStart = true;
        }
        else
        {
            mIsNewAppStart = false;
        }

        // Comes after the flag, so any code that runs during the framework's onCreate already sees
        // it.
        super.onCreate(savedInstanceState);

        // Crash reporting is turned on only when Utility reports it as active.
        if (Utility.isCrashlyticsActiv())
        {
            Fabric.with(this, new Crashlytics());
        }

        // Wenn Startparameter gegeben wurden
        if(mIsNewAppStart && isNotificationEntry())
        {
            // Notification launches carry the ids as string extras "clip_id" or "news_id"; when
            // both are present, the clip is used.
            Intent intent = getIntent();
            Bundle data = intent.getExtras();

            if(data != null)
            {
                String clipId = data.getString("clip_id");
                String newsId = data.getString("news_id");

                if (clipId != null)
                {
                    // The detail loads on a background thread, and the container is replaced once
                    // the request ends.
                    loadClipDetailView(Integer.parseInt(clipId));
                }
                else if (newsId != null)
                {
                    loadNewsDetailView(Integer.parseInt(newsId));

                }


            }



        }
    }

    /**
     * A launch counts as a deep link when the intent's action is ACTION_VIEW.
     */
    private boolean isDeepLinkEntry()
    {
        Intent intent = getIntent();

        if (intent != null )
        {
            String action = intent.getAction();

            if(action != null)
            {
                if (action.equals(Intent.ACTION_VIEW))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for the custom action "notification"; a null intent or null action gives false.
     */
    private boolean isNotificationEntry()
    {
        Intent intent = getIntent();

        if (intent != null)
        {
            String action = intent.getAction();
            // String.valueOf logs "null" when there is no action.
            Log.d("Firebase_msg", String.valueOf(action));

            if(action != null)
            {
                if (action.equals("notification"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * After the share activity returns, the temporary image is deleted whatever the result code
     * was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SHARE)
        {
            if(png != null)
            {
                png.delete();
            }
        }
    }

    /**
     * Runs on the UI thread even when called from a background thread. The action bar and the
     * pager tabs are shown or hidden together; views not on screen are skipped.
     */
    @UiThread
    public void enableActionBarAndPager(boolean enable)
    {
        if(enable)
        {
            if(getSupportActionBar() != null)
            {
                getSupportActionBar().show();
            }

            PagerSlidingTabStrip strips = (PagerSlidingTabStrip) findViewById(R.id.listviewpager_fragment_tabs);

            if(strips != null)
            {
                strips.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(getSupportActionBar() != null)
            {
                getSupportActionBar().hide();
            }

            PagerSlidingTabStrip strips = (PagerSlidingTabStrip) findViewById(R.id.listviewpager_fragment_tabs);

            if(strips != null)
            {
                strips.setVisibility(View.GONE);
            }
        }
    }
}

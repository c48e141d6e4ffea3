/*
 * Robolectric tests drive the TV activity on a landscape television screen through the TvApp
 * helpers, covering channel choice, the main menu and its submenus, channel change, the about-us
 * pages and the exit dialog. Each test gets an activity from firstStart() or laterStart(channel),
 * sends remote keys with press or pressAtOnce, and lets timed work run with idle. It then checks
 * the top fragment, the menu and content fragments, the current menu status, highlight colours,
 * slide translations, stored preferences and the requests the TestBackend server recorded.
 */
package de.belvonia.livestream.fire_tv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static de.belvonia.livestream.fire_tv.activities.TvApp.WIDTH;
import static de.belvonia.livestream.fire_tv.activities.TvApp.background;
import static de.belvonia.livestream.fire_tv.activities.TvApp.color;
import static de.belvonia.livestream.fire_tv.activities.TvApp.content;
import static de.belvonia.livestream.fire_tv.activities.TvApp.idle;
import static de.belvonia.livestream.fire_tv.activities.TvApp.menu;
import static de.belvonia.livestream.fire_tv.activities.TvApp.press;
import static de.belvonia.livestream.fire_tv.activities.TvApp.requests;
import static de.belvonia.livestream.fire_tv.activities.TvApp.texts;
import static de.belvonia.livestream.fire_tv.activities.TvApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV_;
import de.belvonia.livestream.fire_tv.activities.TvApp;
import de.belvonia.livestream.fire_tv.fragments.ContainerFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.ChannelChooseFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.DashboardClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.NewsListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.WebFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.WebFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.AboutUsMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.CategoriesMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.MainMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_ChannelChoose;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DashboardList;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_NewsList;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_WebView;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_AboutUsMenu;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_MainMenu;
import de.belvonia.livestream.models.ConfigJson;

/** The Fire TV's start, channel choice, main menu, channel change and about-us pages (J1-J3, J12, J13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvMenuTest {

    /**
     * Main menu texts in on-screen order. The later-start test compares the whole list, so adding,
     * removing or reordering a menu item in the layout means changing this array too.
     */
    private static final String[] MAIN_MENU = {"Suche", "Live TV", "News", "Highlights", "Aktuelles", "Kategorien",
            "Sendungen", "Sender", "Über uns"};

    @Test
    public void firstStartKeepsTheConfigAndShowsTheChannelChooserAfterTheStartImage() {
        // A first start has no chosen channel, so the activity has to show the chooser rather than
        // the main menu.
        MainActivityTV_ a = TvApp.firstStart().get();
        View startImage = a.findViewById(R.id.fire_tv_startscreen);
        assertEquals(View.VISIBLE, startImage.getVisibility());
        // The list must match exactly, so the config is expected to load twice and any other
        // request at start fails the test.
        assertEquals(Arrays.asList("GET /config/load", "GET /config/load"), requests());
        ConfigJson kept = new Gson().fromJson(a.getSharedPreferences("FireTv", 0).getString("savedConfig", ""), ConfigJson.class);
        // The stream URL is kept as an absolute URL on the test server, while contact_url stays
        // relative; the about-us test expects it resolved under /pages/.
        assertEquals(TestBackend.server().baseUrl() + "/media/hls/drf1/high.m3u8", kept.drf1_stream_url_high);
        assertEquals("kontakt.html", kept.contact_url);

        assertTrue(top(a) instanceof ChannelChooseFragmentTV_);
        assertEquals("ChannelChooseFragment", top(a).getTag());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_ChannelChoose);
        // The default is true, so this passes only if the first start actually wrote false under
        // isFirstAppStart.
        assertFalse(a.getSharedPreferences("fire_tv.activities.MainActivityTV__SharedPrefs", 0).getBoolean("isFirstAppStart", true));
        // The start image covers the chooser at first; after 4000 ms it must be gone and the
        // visible texts must be exactly the three channel names, nothing more.
        idle(4000);
        assertEquals(View.GONE, startImage.getVisibility());
        assertEquals(Arrays.asList("DRF1", "TV Mittelrhein", "WWTV"), texts(a.getWindow().getDecorView()));
    }

    @Test
    public void laterStartShowsTheMainMenuWithTheNewsOfTheChosenChannel() {
        MainActivityTV_ a = TvApp.laterStart("tvm").get();
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertEquals("ContainerFragment", top(a).getTag());
        // Exactly one back-stack entry: the container, with no chooser under it.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(menu(a) instanceof MainMenuFragmentTV_);
        assertTrue(content(a) instanceof NewsListFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        assertTrue(requests().contains("GET /news/list?channel=tvm"));
        assertEquals(Arrays.asList(MAIN_MENU), texts(menu(a).getView()));
        // Focus starts on the News item, which takes the chosen channel's colour.
        assertEquals(color(a, R.color.color_tvm), background(a.findViewById(R.id.main_menu_news)));
        // containsAll rather than equals, so the news list may show other texts too.
        assertTrue(texts(content(a).getView()).containsAll(Arrays.asList("Hallenbad kommt", "Neuer Busfahrplan")));

        View startImage = a.findViewById(R.id.fire_tv_startscreen);
        assertEquals(View.VISIBLE, startImage.getVisibility());
        idle(3000);
        assertEquals(View.GONE, startImage.getVisibility());
    }

    @Test
    public void channelChooserCyclesOverTheChannelsAndOkOpensTheMainScreen() {
        MainActivityTV_ a = TvApp.firstStart().get();
        // The first RIGHT highlights tvm, so the chooser starts on drf. The third RIGHT wraps from
        // wwtv back to drf, and LEFT steps back to wwtv.
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals("tvm", highlightedChannel(a));
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals("wwtv", highlightedChannel(a));
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals("drf", highlightedChannel(a));
        press(a, KEYCODE_DPAD_LEFT);
        assertEquals("wwtv", highlightedChannel(a));

        // OK stores the highlighted channel under chosenChannel in the default preferences and
        // replaces the chooser with the container, keeping the back stack at one entry.
        press(a, KEYCODE_DPAD_CENTER);
        assertEquals("wwtv", PreferenceManager.getDefaultSharedPreferences(a).getString("chosenChannel", null));
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(requests().contains("GET /news/list?channel=wwtv"));
        assertTrue(texts(content(a).getView()).contains("Zukunft der Kliniken"));
    }

    @Test
    public void mainMenuMovesBetweenMenuAndContentAndAsksBeforeLeaving() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        View menuColumn = a.findViewById(R.id.fire_tv_container_fragment_menu_container);
        View contentArea = a.findViewById(R.id.fire_tv_container_fragment_content_container);
        // One DOWN moves focus from News to Highlights: the new item takes the channel colour and
        // News turns grey.
        press(a, KEYCODE_DPAD_DOWN);
        assertEquals(color(a, R.color.color_drf), background(a.findViewById(R.id.main_menu_highlight)));
        assertEquals(color(a, R.color.color_background_grey), background(a.findViewById(R.id.main_menu_news)));

        // RIGHT opens the highlight clips as content, and idle(600) lets the slide finish. The
        // menu moves left by 18% of WIDTH and the content from 20% down to 2%. Each product is cut
        // to int on its own, so a WIDTH of 1000 gives -180 and 200 - 180 = 20.
        press(a, KEYCODE_DPAD_RIGHT);
        idle(600);
        assertTrue(content(a) instanceof DashboardClipListFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_DashboardList);
        assertEquals(-(int) (WIDTH * 0.18), menuColumn.getTranslationX(), 0);
        assertEquals((int) (WIDTH * 0.2) - (int) (WIDTH * 0.18), contentArea.getTranslationX(), 0);

        // MENU returns to the menu and slides both columns back: the menu to 0 and the content to
        // 20% of WIDTH.
        press(a, KEYCODE_MENU);
        idle(600);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        assertEquals(0, menuColumn.getTranslationX(), 0);
        assertEquals((int) (WIDTH * 0.2), contentArea.getTranslationX(), 0);

        // a submenu replaces the menu; BACK returns to the main menu and its news
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertTrue(menu(a) instanceof CategoriesMenuFragmentTV_);
        assertEquals(2, a.getContainerFragment().getChildFragmentManager().getBackStackEntryCount());
        // BACK pops the categories submenu off the container's child back stack, back to one
        // entry. Focus and colour return to News rather than Kategorien.
        press(a, KEYCODE_BACK);
        assertTrue(menu(a) instanceof MainMenuFragmentTV_);
        assertTrue(content(a) instanceof NewsListFragmentTV_);
        assertEquals(1, a.getContainerFragment().getChildFragmentManager().getBackStackEntryCount());
        assertEquals(color(a, R.color.color_drf), background(a.findViewById(R.id.main_menu_news)));

        // BACK on the main menu only asks. The negative button closes the dialog, and settle()
        // lets the queued work run before the test checks the activity is still alive.
        press(a, KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Wirklich verlassen?", shadowOf(exit).getTitle());
        assertEquals("Wollen Sie die DRF TV App wirklich verlassen?", shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.settle();
        assertFalse(a.isFinishing());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
    }

    @Test
    public void channelChangeFromTheMenuReloadsTheScreenForTheNewChannel() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // Kept so the test can show later that the channel change builds a new main menu instead
        // of reusing this one.
        Fragment mainMenu = menu(a);
        // Five DOWNs go from News through Highlights, Aktuelles, Kategorien and Sendungen to
        // Sender. RIGHT then shows the chooser as content, with the current channel's logo
        // highlighted.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        idle(600);
        assertTrue(content(a) instanceof ChannelChooseFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_ChannelChoose);
        assertEquals("drf", highlightedChannel(a));

        // LEFT wraps from drf to wwtv, as in the cycling test, and OK chooses it.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        idle(600);
        assertEquals("wwtv", PreferenceManager.getDefaultSharedPreferences(a).getString("chosenChannel", null));
        assertNotSame(mainMenu, menu(a));
        assertTrue(menu(a) instanceof MainMenuFragmentTV_);
        // Only one menu fragment and one child back-stack entry remain, so the old main menu was
        // dropped, not stacked under the new one.
        assertEquals(1, a.getContainerFragment().menuFragments.size());
        assertEquals(1, a.getContainerFragment().getChildFragmentManager().getBackStackEntryCount());
        assertTrue(content(a) instanceof NewsListFragmentTV_);
        assertTrue(requests().contains("GET /news/list?channel=wwtv"));
        assertTrue(texts(content(a).getView()).contains("Zukunft der Kliniken"));
        assertEquals(color(a, R.color.color_wwtv), background(a.findViewById(R.id.main_menu_news)));
        // After the reload the columns sit at their menu-open places again: the menu at 0 and the
        // content at 20% of WIDTH.
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);
        assertEquals((int) (WIDTH * 0.2), a.findViewById(R.id.fire_tv_container_fragment_content_container).getTranslationX(), 0);
    }

    @Test
    public void aboutUsShowsTheReceptionContactAndImprintPagesOfTheKeptConfig() {
        MainActivityTV_ a = TvApp.laterStart("tvm").get();
        String pages = TestBackend.server().baseUrl() + "/pages/";
        // Six DOWNs go from News to Über uns, the last item, and RIGHT opens the about-us submenu
        // with its first page already loaded.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_RIGHT);
        assertTrue(menu(a) instanceof AboutUsMenuFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_AboutUsMenu);
        assertEquals(Arrays.asList("ÜBER UNS", "Empfang", "Kontakt", "Impressum", "Version 3.19"), texts(menu(a).getView()));
        assertTrue(content(a) instanceof WebFragmentTV_);
        // The reception page name carries the channel, here tvm.
        assertEquals(pages + "empfang_tvm.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page header shows while focus is in the submenu. Once RIGHT moves focus into the web
        // view it is GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_web_view_fragment_header).getVisibility());
        assertEquals("Empfang", ((WebFragmentTV) content(a)).getSiteNameForTracking());

        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_WebView);
        assertEquals(pages + "kontakt.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.tv_web_view_fragment_header).getVisibility());
        assertEquals("Kontakt", ((WebFragmentTV) content(a)).getSiteNameForTracking());

        // BACK returns focus to the submenu, DOWN moves on to Impressum, and RIGHT loads it.
        press(a, KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals(pages + "impressum_firetv.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        // BACK steps out one level at a time: web view to about-us menu, then about-us menu to the
        // main menu with the news.
        press(a, KEYCODE_BACK);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_AboutUsMenu);
        press(a, KEYCODE_BACK);
        assertTrue(menu(a) instanceof MainMenuFragmentTV_);
        assertTrue(content(a) instanceof NewsListFragmentTV_);
    }

    @Test
    public void menuMovesWaitForTheThrottleAndStopAtTheEnds() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // the first OK on the news, which are shown already, only arms OK
        press(a, KEYCODE_DPAD_CENTER);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        // OK moves into the news; MENU right after it, within 700 ms of that move, is dropped
        pressAtOnce(a, KEYCODE_DPAD_CENTER, KEYCODE_MENU);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_NewsList);
        press(a, KEYCODE_MENU);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);

        // From News only two UPs fit, Live TV and then Suche. The third stops at the top, so Suche
        // keeps the colour.
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
        assertEquals(color(a, R.color.color_drf), background(a.findViewById(R.id.main_menu_search)));
        // From Suche, eight DOWNs reach Über uns. The ninth stops at the end, and Sender, the item
        // passed over, shows white.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(color(a, R.color.color_drf), background(a.findViewById(R.id.main_menu_aboutus)));
        assertEquals(color(a, R.color.color_background_white), background(a.findViewById(R.id.main_menu_channels)));
    }

    @Test
    public void backOnTheChannelChooserAsksBeforeLeavingAndYesLeaves() {
        MainActivityTV_ a = TvApp.firstStart().get();
        // BACK on the chooser opens the exit dialog while the chooser stays on top; assertSame
        // checks its exact class.
        press(a, KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wirklich verlassen?", shadowOf(exit).getTitle());
        assertSame(ChannelChooseFragmentTV_.class, top(a).getClass());
        // The positive button ends the activity once settle() has run the queued work.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        assertTrue(a.isFinishing());
    }

    /** Presses the keys one right after the other, as a hurried hand does. */
    private static void pressAtOnce(MainActivityTV_ a, int... keys) {
        // Each key gets both a down and an up event, but settle() runs only once after all keys.
        // Unlike separate press calls, no work runs between keys, which is what lets the throttle
        // test land MENU inside the 700 ms window.
        for (int key : keys) {
            a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        TestBackend.settle();
    }

    /** The channel whose highlighted logo the chooser shows (its plain logo is hidden then). */
    private static String highlightedChannel(MainActivityTV_ a) {
        // Every channel whose highlighted logo is visible and whose plain logo is GONE is
        // appended. No match gives an empty string, and two matches give a joined name such as
        // drftvm. An exact assertEquals therefore also fails when more than one channel is
        // highlighted.
        String shown = "";
        // Rows of logos line up by index with names, so adding a channel means adding to both
        // arrays in the same order.
        int[][] logos = {{R.id.channel_logo_drf_highlighted, R.id.channel_logo_drf}, {R.id.channel_logo_tvm_highlighted, R.id.channel_logo_tvm},
                {R.id.channel_logo_wwtv_highlighted, R.id.channel_logo_wwtv}};
        String[] names = {"drf", "tvm", "wwtv"};
        for (int i = 0; i < logos.length; i++) {
            if (a.findViewById(logos[i][0]).getVisibility() == View.VISIBLE && a.findViewById(logos[i][1]).getVisibility() == View.GONE) {
                shown += names[i];
            }
        }
        return shown;
    }
}

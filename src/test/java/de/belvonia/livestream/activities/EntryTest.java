/*
 * Checks how MainActivity_ handles the intent it starts with: a VIEW link on the broadcaster's
 * site, a "notification" intent carrying clip_id or news_id extras, and the Firebase token refresh
 * handled by the instance-id service. Apps are started through PhoneApp.laterStart with a channel
 * already chosen, so any detail screen opens above the home screen. The checks compare the
 * backend's request log from a remembered size, the text on screen, the fragment back stack and
 * stored preferences. link() builds every VIEW intent on SITE, so only the path differs between
 * cases.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.classes.MyFirebaseInstanceIdService_;

/** J18-J20: the app started by a link, by a tapped notification, and its push token service. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * All link intents use this host; the tests vary only the path after it.
     */
    private static final String SITE = "https://www.broadcaster.example";

    @Test
    public void aClipLinkOpensThatClipsDetailAboveTheHomeScreen() {
        int before = TestBackend.server().requests().size();
        MainActivity_ activity = PhoneApp.laterStart("drf1", link("/mediathek/clip/1002")).get();
        // A clip link makes the app fetch that clip's detail by the number in its path.
        assertTrue(SearchTest.requestsSince(before).contains("GET /clips/detail?clip_id=1002"));
        assertEquals("Feuerwehr übt den Ernstfall", text(activity, R.id.detail_fragment_text_title));

        // One Back must land on the tabbed home screen, which proves the detail was pushed above
        // home rather than replacing it.
        activity.onBackPressed();
        TestBackend.settle();
        assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));
    }

    @Test
    public void aLinkOrANotificationOpensOneDetailAlsoAfterTheActivityIsRecreated() {
        ActivityController<MainActivity_> app = PhoneApp.laterStart("drf1", link("/mediathek/clip/1002"));
        // Recreating the activity replays the restore path, which must not open the linked detail
        // a second time.
        app.recreate();
        TestBackend.settle();
        MainActivity_ activity = app.get();
        assertEquals("Feuerwehr übt den Ernstfall", text(activity, R.id.detail_fragment_text_title));

        activity.onBackPressed();
        TestBackend.settle();
        assertNull(activity.findViewById(R.id.detail_fragment_text_title));
        assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));
        // The second Back brings up the exit dialog instead of a detail, so exactly one detail and
        // one home screen were stacked.
        activity.onBackPressed(); // the one home screen asks to leave
        TestBackend.settle();
        assertNull(activity.findViewById(R.id.detail_fragment_text_title));
        assertEquals("Wirklich verlassen?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        app = PhoneApp.laterStart("drf1", new Intent("notification").putExtra("news_id", "102"));
        // The back-stack depth before recreate is the reference; an equal depth afterwards shows
        // the notification was not handled twice.
        int screens = app.get().getSupportFragmentManager().getBackStackEntryCount();
        app.recreate();
        TestBackend.settle();
        assertEquals(screens, app.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutNetworkALinkOrANotificationOpensTheHomeScreen() {
        // The backend goes offline inside try/finally so that later tests get it back even if an
        // assertion fails.
        TestBackend.online(false);
        try {
            // With no network the detail cannot be loaded, so both entry kinds must end on the
            // home screen.
            MainActivity_ activity = PhoneApp.laterStart("drf1", link("/mediathek/clip/1002")).get();
            assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));
            activity = PhoneApp.laterStart("drf1", new Intent("notification").putExtra("news_id", "102")).get();
            assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void aLiveTvLinkSelectsItsChannelAndALinkWithoutAKnownClipNumberStartsAtHome() {
        int before = TestBackend.server().requests().size();
        MainActivity_ activity = PhoneApp.laterStart("drf1", link("/livetv/wwtv")).get();
        // A live-TV link stores its channel as the chosen one, overriding the drf1 that laterStart
        // had set.
        assertEquals("wwtv", PreferenceManager.getDefaultSharedPreferences(activity).getString("chosenChannel", null));
        assertTrue(SearchTest.requestsSince(before).contains("GET /news/list?channel=wwtv"));
        assertEquals("WWTV Livestream", text(activity, R.id.live_tv_fragment_text_title));

        before = TestBackend.server().requests().size();
        // A clip path that is not a number leads to loading the home screen for the stored
        // channel.
        activity = PhoneApp.laterStart("drf1", link("/mediathek/clip/neu")).get();
        assertTrue(SearchTest.requestsSince(before).contains("GET /news/list?channel=drf1"));
        assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));

        // a number that the server doesn't know: its answer holds no clip
        before = TestBackend.server().requests().size();
        activity = PhoneApp.laterStart("drf1", link("/mediathek/clip/9999")).get();
        // An unknown clip number is still requested, but the empty answer leaves the app on the
        // home screen.
        assertTrue(SearchTest.requestsSince(before).contains("GET /clips/detail?clip_id=9999"));
        assertNotNull(activity.findViewById(R.id.listviewpager_fragment_tabs));
    }

    @Test
    public void aNewsNotificationOpensThatNewsItem() {
        int before = TestBackend.server().requests().size();
        MainActivity_ activity = PhoneApp.laterStart("drf1", new Intent("notification").putExtra("news_id", "102")).get();
        // The news_id extra is passed on as the news detail request's parameter.
        assertTrue(SearchTest.requestsSince(before).contains("GET /news/detail?news_id=102"));
        assertEquals("Großübung der Feuerwehr", text(activity, R.id.news_details_title));
    }

    @Test
    public void aNotificationWithClipAndNewsOpensTheClip() {
        // With both clip_id and news_id present, the clip detail is the one shown.
        Intent notification = new Intent("notification").putExtra("clip_id", "2003").putExtra("news_id", "202");
        MainActivity_ activity = PhoneApp.laterStart("tvm", notification).get();
        assertEquals("Neuer Busfahrplan ab Montag", text(activity, R.id.detail_fragment_text_title));
    }

    @Test
    public void aRefreshedTokenIsStoredAndRegistered() {
        int before = TestBackend.server().registrations().size();
        Intent refreshed = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // The service is created and sent the refresh intent as the system would deliver it.
        MyFirebaseInstanceIdService_ service = Robolectric.buildService(MyFirebaseInstanceIdService_.class, refreshed)
                .create().startCommand(0, 1).get();
        // The registration reaches the server asynchronously, so the test waits until the server's
        // registration list has grown past its earlier size.
        TestBackend.waitFor(() -> TestBackend.server().registrations().size() > before);

        String token = FirebaseInstanceId.getInstance().getToken();
        List<BackendServer.Registration> registrations = TestBackend.server().registrations();
        BackendServer.Registration last = registrations.get(registrations.size() - 1);
        // The registered token must equal the one Firebase now reports.
        assertEquals(token, last.token);
        // The registration body is compared as an exact string, so field order, the android/prod
        // values and disabled 0 all count.
        assertEquals("{\"token\":\"" + token + "\",\"os\":\"android\",\"env\":\"prod\",\"bundle\":\"de.belvonia.livestream\",\"disabled\":0}",
                last.json);
        // The token is also kept in the service's own shared-preferences file under deviceToken.
        assertEquals(token, service.getSharedPreferences("classes.MyFirebaseInstanceIdService__SharedPrefs", 0)
                .getString("deviceToken", null));
    }

    /**
     * The path is appended to SITE and parsed into an ACTION_VIEW intent's data.
     */
    static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + path));
    }

    static String text(MainActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

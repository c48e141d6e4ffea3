/*
 * Checks the share buttons of the news detail, clip detail and live-TV screens. install registers
 * fake apps with Robolectric's package manager as receivers of ACTION_SEND text/plain. When a
 * button is tapped, the app starts a chooser for a result, and offered unpacks the chooser's
 * initial intents into a map keyed by package, in the order the app added them. The assertions
 * cover which packages are offered, each intent's MIME type and text, the attached image file, and
 * that the image is deleted once the chooser returns.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.GridView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;

/** J17: sharing a news item, a clip and the live stream through the apps installed on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The long mail and messaging texts end with this store address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=de.belvonia.livestream";

    @Test
    public void aNewsItemAndItsClipAreOfferedToTheListedAppsAndTheImageIsDeletedOnReturn() {
        // The notes package is installed but is not offered, because it is neither a mail,
        // messaging nor social app.
        install("com.google.android.gm", "org.example.notes", "com.twitter.android");
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        GridView news = (GridView) activity.findViewById(R.id.grid_view_news_list);
        // The first news cell opens news item 101, the id that appears in the shared link.
        news.performItemClick(news.getChildAt(0), 0, 0);
        TestBackend.settle();

        activity.findViewById(R.id.news_details_share_icon).performClick();
        TestBackend.settle();
        // The chooser is started for a result, which is what lets the app react when it returns.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Map<String, Intent> offered = offered(chooser.intent);
        // LinkedHashMap keeps insertion order, so the order in which the app adds the intents is
        // checked too.
        assertEquals("[com.google.android.gm, com.twitter.android]", offered.keySet().toString());
        String link = TestBackend.server().baseUrl() + "/pages/news.html?id=101";
        Intent mail = offered.get("com.google.android.gm");
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Videoempfehlung", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ich schaue gerade DRF1 mit der DRF TV App: Stadtrat beschließt Haushalt\n\n" + link
                + "\n\nSie haben noch nicht die DRF TV App? Laden Sie sie jetzt kostenlos herunter: \n" + STORE,
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The mail intent attaches an image as EXTRA_STREAM, whose URI path points at a file that
        // must exist while the chooser is open.
        File image = new File(mail.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertEquals("belvonia_teilen.png", image.getName());
        assertTrue(image.exists());
        assertEquals("Gefunden auf #DRF1: \n\nStadtrat beschließt Haushalt\n\n" + link,
                offered.get("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));

        // Delivering the chooser's result to the activity is what makes it delete the shared
        // image.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(image.exists());

        // The news item's clip is opened from its detail screen; its share link points at clip
        // 1003's page while the text keeps the news title.
        activity.findViewById(R.id.news_details_clip).performClick();
        TestBackend.settle();
        activity.findViewById(R.id.detail_fragment_share_icon).performClick();
        TestBackend.settle();
        offered = offered(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals("Gefunden auf #DRF1: \n\nStadtrat beschließt Haushalt\n\n"
                + TestBackend.server().baseUrl() + "/pages/mediathek.html?clip=1003",
                offered.get("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewsItemRestoredInANewProcessKeepsItsShareLink() {
        install("com.twitter.android");
        ActivityController<MainActivity_> app = PhoneApp.laterStart("drf1", null);
        GridView news = (GridView) app.get().findViewById(R.id.grid_view_news_list);
        news.performItemClick(news.getChildAt(0), 0, 0);
        TestBackend.settle();
        // the saved state goes through a parcel, as when the system ends the process and restores it
        Bundle state = new Bundle();
        // The activity runs through to destroy after saving its state, as when the system ends the
        // process.
        app.pause().saveInstanceState(state).stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel and rewinding to position 0 forces every saved value to
        // be flattened and read back, as across process death.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // newProcess resets the app's statics, so nothing from the first activity can fill the
        // share link.
        PhoneApp.newProcess();
        // readBundle needs the test's class loader to rebuild the app's saved classes, and setup
        // hands the bundle to the new activity.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        TestBackend.settle();

        activity.findViewById(R.id.news_details_share_icon).performClick();
        TestBackend.settle();
        assertEquals("Gefunden auf #DRF1: \n\nStadtrat beschließt Haushalt\n\n" + TestBackend.server().baseUrl() + "/pages/news.html?id=101",
                offered(shadowOf(activity).getNextStartedActivityForResult().intent).get("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onlyMailMessagingAndSocialAppsAreOfferedEachWithItsOwnText() {
        // Of these ten packages only the notes and bluetooth ones are dropped, leaving eight.
        install("com.android.email", "de.example.mail", "com.facebook.katana", "com.android.mms",
                "com.whatsapp", "com.skype.raider", "com.Slack", "com.twitter.android",
                "org.example.notes", "com.android.bluetooth");
        MainActivity_ activity = PhoneApp.laterStart("tvm", null).get();
        activity.findViewById(R.id.live_tv_share_icon).performClick();
        TestBackend.settle();

        Map<String, Intent> offered = offered(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals("[com.android.email, de.example.mail, com.facebook.katana, com.android.mms, com.whatsapp, "
                + "com.skype.raider, com.Slack, com.twitter.android]", offered.keySet().toString());
        // The tvm live stream address that the live-TV share texts carry.
        String live = "http://tv-network.example/livestreams/channel_three.jsp";
        String message = "Ich schaue gerade TV Mittelrhein mit der DRF TV App: \n\n" + live
                + "\n\nSie haben noch nicht die DRF TV App? Laden Sie sie jetzt kostenlos herunter: \n" + STORE;
        // The two mail packages get a message/rfc822 intent with the full message.
        for (String app : new String[] {"com.android.email", "de.example.mail"}) {
            assertEquals("message/rfc822", offered.get(app).getType());
            assertEquals(message, offered.get(app).getStringExtra(Intent.EXTRA_TEXT));
        }
        // The messaging packages get text/plain with the same full message.
        for (String app : new String[] {"com.android.mms", "com.whatsapp", "com.skype.raider", "com.Slack"}) {
            assertEquals("text/plain", offered.get(app).getType());
            assertEquals(message, offered.get(app).getStringExtra(Intent.EXTRA_TEXT));
        }
        // One social package gets the bare link only, another a short text tagged with the channel
        // name.
        assertEquals(live, offered.get("com.facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Gefunden auf #TV Mittelrhein\n\n" + live,
                offered.get("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAListedAppTheChooserOffersNone() {
        install("org.example.notes");
        MainActivity_ activity = PhoneApp.laterStart("tvm", null).get();
        activity.findViewById(R.id.live_tv_share_icon).performClick();
        TestBackend.settle();

        // The app still starts a chooser, but its initial intents are an empty array.
        assertTrue(offered(shadowOf(activity).getNextStartedActivityForResult().intent).isEmpty());
    }

    /** Installs apps that take plain text sent to them (ACTION_SEND text/plain). */
    static void install(String... packages) {
        for (String name : packages) {
            // Each fake app is a ResolveInfo whose activity sits in the package, with the package
            // name as its label.
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = name;
            app.activityInfo.name = name + ".ShareActivity";
            app.nonLocalizedLabel = name;
            // Registering the app for ACTION_SEND text/plain is what lets the app's query for
            // share targets find it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        }
    }

    /** The intents that the chooser offers, by the package of the app each one is for. */
    static Map<String, Intent> offered(Intent chooser) {
        // The intent must be a chooser before its EXTRA_INITIAL_INTENTS are read.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Map<String, Intent> offered = new LinkedHashMap<>();
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            Intent intent = (Intent) p;
            // Each offered intent names an explicit component, and a second intent for the same
            // package would replace the first in the map.
            offered.put(intent.getComponent().getPackageName(), intent);
        }
        return offered;
    }
}

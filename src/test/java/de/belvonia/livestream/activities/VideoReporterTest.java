/*
 * Robolectric tests of the video reporter page. Each test opens the home pager on its fourth tab,
 * feeds a video back through the picker's result, fills the form, and checks the preview, the
 * validation marks, the confirm and result dialogs and what the test backend received. The static
 * helpers share one flow: video() makes a file of a set size and registers the metadata that the
 * shadow retriever reports for its Uri; pick() taps whichever choose button is visible and answers
 * the picker; fill() sets the form inputs. Tests that change the backend's config or take it
 * offline restore it in finally, so later tests see the defaults.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;

/** J22: the video reporter, the home pager's fourth page. */
@RunWith(RobolectricTestRunner.class)
public class VideoReporterTest {

    @Test
    public void aPickedVideoIsPreviewedAndSentWithTheFormAndTheResultIsShown() throws IOException {
        // 20,000 bytes with a nonzero first byte, so the byte-for-byte check below tells these
        // contents apart from a file that was only sized to the same length.
        byte[] content = new byte[20_000];
        content[0] = 42;
        Uri video = video("einsatz.mp4", content.length);
        // Written after video() registered the metadata for this Uri, so the metadata stays and
        // the file holds exactly these bytes at the same length.
        Files.write(new File(video.getPath()).toPath(), content);
        MainActivity_ activity = openReporter();

        pick(activity, video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_reporter_container_fragment_video_reporter_detail).getVisibility());
        assertNotNull(activity.findViewById(R.id.video_view_fragment_thumbnail));
        // The preview hides the action bar; cancel shows it again, as the last test checks.
        assertFalse(activity.getSupportActionBar().isShowing());
        // The 125000 ms of metadata are 125 s, which is shown as 2:05.
        assertEquals("2:05 Minuten", text(activity, R.id.video_reporter_detail_fragment_duration));
        assertEquals("Geschätzte Uploaddauer bei DSL16: 2:28 Minuten", text(activity, R.id.video_reporter_detail_fragment_upload_duration));

        fill(activity, "Max Muster", "max@example.org", "Brand in der Scheune.\nDie Feuerwehr ist im \"Großeinsatz\".", true);
        activity.findViewById(R.id.video_reporter_fragment_send_video_button).performClick();
        // The send button does not upload at once; it first asks in this dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video hochladen", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload runs off the main thread, so the test waits until a newer dialog, the result,
        // has replaced the confirm dialog.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);

        List<BackendServer.Upload> uploads = TestBackend.server().uploads();
        // The backend keeps the uploads of every test in the run, so the newest one is this
        // test's.
        BackendServer.Upload upload = uploads.get(uploads.size() - 1);
        assertEquals("einsatz.mp4", upload.fileName);
        assertArrayEquals(content, upload.file);
        JsonObject json = new JsonParser().parse(upload.json).getAsJsonObject();
        assertEquals("Max Muster", json.get("user_name").getAsString());
        assertEquals("max@example.org", json.get("user_email").getAsString());
        assertEquals("Brand in der Scheune.\nDie Feuerwehr ist im \"Großeinsatz\".", json.get("details").getAsString());
        // Duration in whole seconds, width, height, place and recording time all come from the
        // metadata set in video().
        assertEquals(125, json.get("duration").getAsInt());
        assertEquals(1920, json.get("width").getAsInt());
        assertEquals(1080, json.get("height").getAsInt());
        // The location string "+48.1374+011.5755/" is split into signed latitude and longitude; a
        // delta of 0 demands the exact values.
        assertEquals(48.1374, json.get("latitude").getAsDouble(), 0);
        assertEquals(11.5755, json.get("longitude").getAsDouble(), 0);
        assertEquals("20240612T101500.000Z", json.get("recorded_at").getAsString());

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        assertEquals("Vielen Dank! Ihr Video wurde erfolgreich hochgeladen.", shadowOf(result).getMessage().toString());
        // After the result is shown, the progress bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void anUploadTheServerAnswersWithAnErrorIsReportedAsFailed() throws IOException {
        MainActivity_ activity = openReporter();
        pick(activity, video("kurz.mp4", 1000));
        fill(activity, "Max Muster", "max@example.org", "Brand", true);
        // The backend is taken offline so that the server below can bind the same port, which the
        // app keeps calling.
        TestBackend.online(false);
        // in its place on the same port, a server that fails every request
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", TestBackend.server().port()), 0);
        // The request body is read to its end before the answer, so the upload is not cut off
        // partway; a length of -1 sends the 500 with no body.
        failing.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            activity.findViewById(R.id.video_reporter_fragment_send_video_button).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        } finally {
            // Runs even when the upload step throws, so later tests reach a working backend again.
            failing.stop(0);
            TestBackend.online(true);
        }
        assertEquals("Beim Hochladen des Videos ist ein Fehler aufgetreten.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTooLargeVideoLeavesTheOneChosenBeforeWhichIsSentWithItsPlace() throws IOException {
        // The app reads this shared config object; it is changed before openReporter, so the app
        // that starts sees a limit of 2000 bytes.
        JsonObject config = TestBackend.server().config();
        config.addProperty("max_upload_size", 2000);
        try {
            MainActivity_ activity = openReporter();
            Uri sydney = video("sydney.mp4", 1000);
            // Registered after video(), so this key is overridden for this Uri with a place of
            // negative latitude, which checks the sign handling.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, sydney),
                    MediaMetadataRetriever.METADATA_KEY_LOCATION, "-33.8688+151.2093/");
            pick(activity, sydney);
            // 3000 is more than 2000, so the video is rejected with a toast, and the 1000-byte
            // video picked before remains the one to send.
            pick(activity, video("lang.mp4", 3000));
            assertEquals("Das Video ist zu groß (3000 Bytes). Erlaubt sind höchstens 2000 Bytes.", ShadowToast.getTextOfLatestToast());

            fill(activity, "Max Muster", "max@example.org", "Hafen", true);
            activity.findViewById(R.id.video_reporter_fragment_send_video_button).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        } finally {
            // Restores the limit that the other tests expect in their messages: 52428800 bytes,
            // which is 50 MiB.
            config.addProperty("max_upload_size", 52428800);
        }
        List<BackendServer.Upload> uploads = TestBackend.server().uploads();
        BackendServer.Upload upload = uploads.get(uploads.size() - 1);
        // The upload is the first video, sent with its own overridden place.
        assertEquals("sydney.mp4", upload.fileName);
        JsonObject json = new JsonParser().parse(upload.json).getAsJsonObject();
        assertEquals(-33.8688, json.get("latitude").getAsDouble(), 0);
        assertEquals(151.2093, json.get("longitude").getAsDouble(), 0);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void thePreviewPlaysOnAfterAPauseAndAfterTheActivityIsRecreated() throws IOException {
        // The controller is kept, not just the activity, so the test can pause, resume and
        // recreate it.
        ActivityController<MainActivity_> app = startReporter();
        pick(app.get(), video("kurz.mp4", 1000));
        // Starts playback; settle lets the player reach its state before the seek.
        app.get().findViewById(R.id.video_view_fragment_play_button_icon).performClick();
        TestBackend.settle();
        player(app.get()).seekTo(30000); // as if it had played 30 s

        // A pause and resume must leave the player ready, at the same position and still set to
        // play.
        app.pause().resume();
        TestBackend.settle();
        assertEquals(ExoPlayer.STATE_READY, player(app.get()).getPlaybackState());
        assertEquals(30000L, player(app.get()).getCurrentPosition());
        assertTrue(player(app.get()).getPlayWhenReady());

        // After recreation app.get() is a new activity, so player() looks the player up anew; the
        // position must survive, and the play button starts playback again.
        app.recreate();
        TestBackend.settle();
        app.get().findViewById(R.id.video_view_fragment_play_button_icon).performClick();
        TestBackend.settle();
        assertEquals(30000L, player(app.get()).getCurrentPosition());
        assertTrue(player(app.get()).getPlayWhenReady());
    }

    @Test
    public void missingOrMalformedEntriesAreMarkedAndNothingIsSent() throws IOException {
        MainActivity_ activity = openReporter();
        // The count is taken first, because the backend's list also holds the uploads of earlier
        // tests.
        int uploads = TestBackend.server().uploads().size();
        // 60 MiB is 62914560 bytes, above the default limit of 52428800 (50 MiB), so the detail
        // form never opens.
        pick(activity, video("lang.mp4", 60L * 1024 * 1024));
        assertEquals("Das Video ist zu groß (62914560 Bytes). Erlaubt sind höchstens 52428800 Bytes.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.video_reporter_container_fragment_video_reporter_detail).getVisibility());

        pick(activity, video("kurz.mp4", 1000));
        // With the form still empty, the send only marks the errors.
        activity.findViewById(R.id.video_reporter_fragment_send_video_button).performClick();
        assertEquals("Bitte geben Sie Ihren Namen ein.", error(activity, R.id.video_reporter_detail_fragment_name_text_field));
        assertEquals("Bitte geben Sie eine gültige E-Mail-Adresse ein.", error(activity, R.id.video_reporter_detail_fragment_email_text_field));
        assertEquals("Bitte beschreiben Sie Ihr Video.", error(activity, R.id.video_reporter_detail_fragment_description_text_field));
        // Error frames get the error_round_border drawable as background; the unchecked terms box
        // marks its frame too.
        assertEquals(R.drawable.error_round_border, background(activity, R.id.video_reporter_detail_fragment_error_frame_name));
        assertEquals(R.drawable.error_round_border, background(activity, R.id.video_reporter_detail_fragment_error_frame_agb));

        // The name and the description now pass, "max@example" is still rejected as an e-mail
        // address, and the terms stay unticked.
        fill(activity, "Max", "max@example", "Brand", false);
        activity.findViewById(R.id.video_reporter_fragment_send_video_button).performClick();
        // A value of 0 means no background: the frames of fields that now pass have lost their
        // mark.
        assertEquals(0, background(activity, R.id.video_reporter_detail_fragment_error_frame_name));
        assertEquals(R.drawable.error_round_border, background(activity, R.id.video_reporter_detail_fragment_error_frame_email));
        assertEquals(0, background(activity, R.id.video_reporter_detail_fragment_error_frame_description));
        // No confirm dialog came up, so nothing was asked and nothing was uploaded.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(uploads, TestBackend.server().uploads().size());

        // the terms link opens their page
        activity.findViewById(R.id.video_reporter_detail_fragment_agb_text_two).performClick();
        TestBackend.settle();
        // The page's URL is built on the backend's base URL.
        assertEquals(TestBackend.server().baseUrl() + "/pages/teilnahmebedingungen.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void cancelLeavesThePreviewForTheStartOfTheForm() throws IOException {
        MainActivity_ activity = openReporter();
        pick(activity, video("kurz.mp4", 1000));
        // Once a video is chosen, the load button's label offers to choose another one.
        assertEquals("Anderes Video auswählen", text(activity, R.id.video_reporter_fragment_load_video_button_text));

        // Cancel returns to the start: the form is hidden, the start page is shown, the label is
        // reset and the action bar comes back.
        activity.findViewById(R.id.cancel_button).performClick();
        TestBackend.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.video_reporter_container_fragment_video_reporter_detail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_reporter_container_fragment_video_reporter).getVisibility());
        assertEquals("Video auswählen", text(activity, R.id.video_reporter_fragment_load_video_button_text));
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    /** Starts the app and opens the reporter with the pager's fourth tab. */
    static MainActivity_ openReporter() {
        return startReporter().get();
    }

    static ActivityController<MainActivity_> startReporter() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the app starts, so the app finds storage read access already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity_> controller = PhoneApp.laterStart("drf1", null);
        MainActivity_ activity = controller.get();
        // The tab strip's first child holds one view per tab, and index 3 is the fourth. Its label
        // is checked before the click, so a changed tab order fails here rather than later.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listviewpager_fragment_tabs)).getChildAt(0);
        assertEquals("VIDEOREPORTER", ((TextView) tabs.getChildAt(3)).getText().toString());
        tabs.getChildAt(3).performClick();
        // settle lets the page switch and the fragment's loading finish before the controller is
        // returned.
        TestBackend.settle();
        return controller;
    }

    /** The player that the preview's video view shows. */
    static SimpleExoPlayer player(MainActivity_ activity) {
        // Read from the view's private field mPlayer by reflection; renaming that field breaks
        // this helper.
        return ReflectionHelpers.getField(activity.findViewById(R.id.video_view_fragment_video_view), "mPlayer");
    }

    /**
     * A video file of the given length on the device, and what the media framework reads from
     * it: 1920 x 1080, 2:05 long, recorded on 12.06.2024 at a place in Munich.
     */
    static Uri video(String name, long length) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name);
        // setLength sizes the file without writing any data, which is enough for the size checks;
        // a test that needs real bytes writes them afterwards.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        Uri uri = Uri.fromFile(file);
        // The metadata is keyed by this DataSource, so a retriever later opened on the same Uri
        // reports these values; a test can override a key after this call.
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // The duration is in milliseconds: 125000 ms is 2:05.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DATE, "20240612T101500.000Z");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_LOCATION, "+48.1374+011.5755/");
        return uri;
    }

    /** Taps the button that chooses a video; the host's picker answers with the video. */
    static void pick(MainActivity_ activity, Uri video) {
        View button = activity.findViewById(R.id.video_reporter_fragment_load_video_button);
        if (!button.isShown()) { // the preview of a video chosen before is shown instead
            button = activity.findViewById(R.id.video_reporter_detail_fragment_other_video_button);
        }
        button.performClick();
        TestBackend.settle();
        // The app starts a chooser for a result. Its EXTRA_INTENT carries the actual request,
        // which is checked to be a GET_CONTENT for any video type.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent wanted = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        assertEquals("video/*", wanted.getType());
        // The result is matched to the pending request by the chooser intent and carries the
        // video's Uri as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
        // settle lets the app read the metadata and build the preview before the caller checks it.
        TestBackend.settle();
    }

    /**
     * Sets the three text inputs, and acceptTerms ticks or clears the terms checkbox.
     */
    static void fill(MainActivity_ activity, String name, String email, String description, boolean acceptTerms) {
        ((EditText) activity.findViewById(R.id.video_reporter_detail_fragment_name_text_field)).setText(name);
        ((EditText) activity.findViewById(R.id.video_reporter_detail_fragment_email_text_field)).setText(email);
        ((EditText) activity.findViewById(R.id.video_reporter_detail_fragment_description_text_field)).setText(description);
        ((CheckBox) activity.findViewById(R.id.video_reporter_detail_fragment_agb_checkbox)).setChecked(acceptTerms);
    }

    static String text(MainActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource that the view's background was made from, 0 for none. */
    static int background(MainActivity_ activity, int id) {
        Drawable background = activity.findViewById(id).getBackground();
        // getCreatedFromResId gives the id of the resource that the drawable was loaded from.
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    static String error(MainActivity_ activity, int id) {
        // Returns null when the field has no error set; otherwise the message as a String, so that
        // assertEquals can compare it.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}

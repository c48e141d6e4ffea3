/*
 * Builds an app chooser for sharing a clip, a news item or the live stream. Each onShareClick
 * method asks the PackageManager which activities accept a plain-text ACTION_SEND. It builds a
 * tailored intent for each package whose name matches one of the substrings tested in the loop,
 * wraps that intent in a LabeledIntent with the app's label and icon, and launches the chooser
 * with MainActivity.REQUEST_SHARE. The clip and news paths first download the item's image and
 * save it as a PNG, storing its File on the MainActivity field png, which makeEmailIntent later
 * attaches. The activity must therefore be a MainActivity, and the image step must run before the
 * intents are built.
 */
package de.belvonia.livestream.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.NewsJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils
{
    /**
     * Records a share tracking event with the clip id, then builds and launches the chooser.
     */
    public static void onShareClickForClips(Activity activity, ClipJson clip)
    {
        if(activity != null && clip != null)
            TrackingUtils.trackEventWithValue(activity, activity.getResources().getString(R.string.tracking_category_action), activity.getResources().getString(R.string.tracking_action_share), activity.getResources().getString(R.string.tracking_action_share), clip.id);

        // Runs before the loop so that png is set when makeEmailIntent reads it; the image
        // download runs on the calling thread.
        createBitMapOnDevice(activity, clip.image_url);

        // collect all share possibilities
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Lists every activity that handles a plain-text send; only the ones matched in the loop
        // become choices.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++)
        {
            // Build a target-specific intent and wrap it in a LabeledIntent with the app's label and icon
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.d("intent for: ", packageName);
            Intent intent;

            // Branches are tested in order and the first match wins, so a package containing both
            // "mail" and "twitter" gets an email intent. "mail" is matched against the name as
            // written, while the other substrings are matched against the lowercased name.
            // Packages that match no branch are left out of the chooser.
            if (packageName.toLowerCase().contains("android.email"))
            {
                intent = makeEmailIntent(activity, packageName, ri, clip.share_url, clip.title);
                // The package name is the LabeledIntent's source package, from which the icon
                // resource ri.icon is loaded.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("android.gm") || packageName.contains("mail"))
            {
                intent = makeEmailIntent(activity, packageName, ri, clip.share_url, clip.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("twitter"))
            {
                intent = makeTwitterIntent(activity, packageName, ri, clip.share_url, clip.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("facebook"))
            {
                // Facebook receives only the bare share URL, with no title or surrounding text.
                intent = makeFacebookIntent(packageName, ri, clip.share_url);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("mms"))
            {
                intent = makeMMSIntent(activity, packageName, ri, clip.share_url, clip.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("whatsapp") || packageName.toLowerCase().contains("skype") || packageName.toLowerCase().contains("slack"))
            {
                // These apps get the same text as MMS, built by makeDefaultIntent.
                intent = makeDefaultIntent(activity, packageName, ri, clip.share_url, clip.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // The last built intent becomes the chooser's main target. extraIntents was copied before
        // remove(), so it still holds that intent as well as all the others. With none built, an
        // empty intent is the target and the chooser offers no app. The chooser title is empty.
        Intent chooserIntent = Intent.createChooser(intentList.isEmpty() ? new Intent() : intentList.remove(intentList.size() - 1), "").putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        // This is logged after remove(), so it is one less than the number of built intents (0 for none).
        Log.d("intents registriert: ", "" + intentList.size());

        activity.startActivityForResult(chooserIntent, MainActivity.REQUEST_SHARE);
    }

    /**
     * Follows the same steps as onShareClickForClips, using the news item's id, thumbnail,
     * share_url and title.
     */
    public static void onShareClickForNews(Activity activity, NewsJson news)
    {
        if(activity != null && news != null)
            TrackingUtils.trackEventWithValue(activity, activity.getResources().getString(R.string.tracking_category_action), activity.getResources().getString(R.string.tracking_action_share), activity.getResources().getString(R.string.tracking_action_share), news.id);

        // Sets png before makeEmailIntent reads it.
        createBitMapOnDevice(activity, news.thumbnail);

        // collect all share possibilities
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++)
        {
            // Build a target-specific intent and wrap it in a LabeledIntent with the app's label and icon
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.d("intent for: ", packageName);
            Intent intent;

            if (packageName.toLowerCase().contains("android.email"))
            {
                intent = makeEmailIntent(activity, packageName, ri, news.share_url, news.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("android.gm") || packageName.contains("mail"))
            {
                intent = makeEmailIntent(activity, packageName, ri, news.share_url, news.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("twitter"))
            {
                intent = makeTwitterIntent(activity, packageName, ri, news.share_url, news.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("facebook"))
            {
                intent = makeFacebookIntent(packageName, ri, news.share_url);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("mms"))
            {
                intent = makeMMSIntent(activity, packageName, ri, news.share_url, news.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("whatsapp") || packageName.toLowerCase().contains("skype") || packageName.toLowerCase().contains("slack"))
            {
                intent = makeDefaultIntent(activity, packageName, ri, news.share_url, news.title);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        Intent chooserIntent = Intent.createChooser(intentList.isEmpty() ? new Intent() : intentList.remove(intentList.size() - 1), "").putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        Log.d("intents registriert: ", "" + intentList.size());

        activity.startActivityForResult(chooserIntent, MainActivity.REQUEST_SHARE);
    }

    /**
     * Shares a stream URL with no title and no image download. Email intents therefore attach
     * whatever png an earlier clip or news share left on the activity, or nothing while png is
     * null.
     */
    public static void onShareClickForLiveStream(Activity activity, String share_url)
    {
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++)
        {
            // Build a target-specific intent and wrap it in a LabeledIntent with the app's label and icon
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.d("intent for: ", packageName);
            Intent intent;

            if (packageName.toLowerCase().contains("android.email"))
            {
                intent = makeEmailIntent(activity, packageName, ri, share_url, null);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("android.gm") || packageName.contains("mail"))
            {
                intent = makeEmailIntent(activity, packageName, ri, share_url, null);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("twitter"))
            {
                intent = makeTwitterIntent(activity, packageName, ri, share_url, null);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("facebook"))
            {
                intent = makeFacebookIntent(packageName, ri, share_url);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("mms"))
            {
                intent = makeMMSIntent(activity, packageName, ri, share_url, null);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            else if (packageName.toLowerCase().contains("whatsapp") || packageName.toLowerCase().contains("skype") || packageName.toLowerCase().contains("slack"))
            {
                intent = makeDefaultIntent(activity, packageName, ri, share_url, null);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // Logged before remove(), unlike the clip and news paths, so this counts every built
        // intent.
        Log.d("intents registriert: ", "" + extraIntents.length);

        Intent chooserIntent = Intent.createChooser(intentList.isEmpty() ? new Intent() : intentList.remove(intentList.size() - 1), "").putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        activity.startActivityForResult(chooserIntent, MainActivity.REQUEST_SHARE);
    }

    /**
     * Builds an email intent for the given app component. The body holds the channel name, the
     * optional title, the stream URL and a store link built from this app's package name, and a
     * subject is set. The saved PNG is attached when present.
     */
    private static Intent makeEmailIntent(Activity activity, String packageName, ResolveInfo ri, String stream_url, String title)
    {
        final String appPackageName = activity.getPackageName();

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The cast requires the activity to be a MainActivity; png stays null until
        // createBitMapOnDevice has run once.
        if(((MainActivity) activity).png != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(((MainActivity) activity).png));

        String text = "Ich schaue gerade " + ChannelUtils.getChannelName(activity) + " mit der DRF TV App: ";
        if (title != null && !title.isEmpty())
            text += title;
        // The parsed Uri is turned back into its string form by the concatenation.
        text += "\n\n" + stream_url + "\n\n" +
                "Sie haben noch nicht die DRF TV App? Laden Sie sie jetzt kostenlos herunter: " + "\n" +
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Videoempfehlung");

        // Set last, so message/rfc822 replaces the earlier text/plain type on the returned intent.
        intent.setType("message/rfc822");

        return intent;
    }

    /**
     * Builds the tweet text: a hashtag of the channel name, the title if given (shortened when
     * long), then the share URL.
     */
    private static Intent makeTwitterIntent(Activity activity, String packageName, ResolveInfo ri, String share_url, String title)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String text = "Gefunden auf #" + ChannelUtils.getChannelName(activity);

        if (title != null && !title.isEmpty())
        {
            // A title over 80 characters is cut to its first 79, split on spaces, and its last two
            // pieces are dropped, since the final piece may be a cut word. The remaining pieces
            // are joined with trailing spaces and "..." is appended. Example: 79 characters that
            // split into 12 pieces keep the first 10. With fewer than three pieces the title
            // becomes just "...".
            if (title.length() > 80)
            {
                String parts[] = title.substring(0, 79).split(" ");
                title = new String();
                for (int idx = 0; idx < parts.length -2; idx++)
                {
                    title += parts[idx] + " ";
                }
                title += "...";
            }
            text += ": \n\n" + title;
        }
        text += "\n\n" + share_url;

        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }

    private static Intent makeFacebookIntent(String packageName, ResolveInfo ri, String share_url)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, share_url);

        return intent;
    }

    /**
     * Same text as makeEmailIntent, but with no subject, attachment or rfc822 type, so the intent
     * stays text/plain.
     */
    private static Intent makeMMSIntent(Activity activity, String packageName, ResolveInfo ri, String stream_url, String title)
    {
        final String appPackageName = activity.getPackageName();

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String text =  "Ich schaue gerade " + ChannelUtils.getChannelName(activity) + " mit der DRF TV App: ";
        if (title != null && !title.isEmpty())
            text += title;

        text += "\n\n" + stream_url + "\n\n" +
                "Sie haben noch nicht die DRF TV App? Laden Sie sie jetzt kostenlos herunter: " + "\n" +
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);

        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }

    /**
     * Same text as makeMMSIntent; used for the WhatsApp, Skype and Slack matches.
     */
    private static Intent makeDefaultIntent(Activity activity, String packageName, ResolveInfo ri, String stream_url, String title)
    {
        final String appPackageName = activity.getPackageName();

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String text =  "Ich schaue gerade " + ChannelUtils.getChannelName(activity) + " mit der DRF TV App: ";
        if (title != null && !title.isEmpty())
            text += title;

        text += "\n\n" + stream_url + "\n\n" +
                "Sie haben noch nicht die DRF TV App? Laden Sie sie jetzt kostenlos herunter: " + "\n" +
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);

        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }


    /**
     * Downloads the image at imageUrl, inserts it into the MediaStore under the title "title", and
     * writes it as a PNG into the external Pictures directory, storing that File in
     * MainActivity.png. Exceptions from the download and from the file write are caught and
     * ignored.
     */
    private static void createBitMapOnDevice(Activity activity, String imageUrl)
    {
        // hole Bild von URL
        Bitmap bit = null;
        try
        {
            // The URL's content object is cast to an InputStream for BitmapFactory to decode.
            URL oURL = new URL(imageUrl);
            bit = BitmapFactory.decodeStream((InputStream) oURL.getContent());
        }
        catch (Exception e) { }

        // speichere Bild in der Mediathek
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bit,"title", null);

        // target file in the external Pictures directory
        ((MainActivity) activity).png = new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), activity.getString(R.string.tempImage) + ".png");

        //Compress and save image
        FileOutputStream out = null;
        // png has already been assigned at this point, so it names the target file even if writing
        // fails. PNG is lossless, so the quality value of 100 has no effect.
        try
        {
            out = new FileOutputStream(((MainActivity) activity).png);
            bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        }
        catch (Exception e)
        {

        }
        finally
        {
            // Closes the stream in finally whether or not compression succeeded; errors on close
            // are ignored.
            try
            {
                if(out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}

/*
 * Sends a chosen video file and its VideoReporterJson metadata to the upload server as one
 * multipart request through the gotev upload service. The constructor only stores the activity,
 * the video Uri and the metadata. uploadMultipart then resolves the Uri to a file path, adds a
 * basic Authorization header and starts the background upload. If building or starting the request
 * throws, it shows an error toast and hides the activity's progress_bar view; results that come
 * after the start arrive through the service's broadcasts instead.
 */
package de.belvonia.livestream.classes;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.VideoReporterJson;
import de.belvonia.livestream.utils.Utility;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class MultipartFileUploader {

    /**
     * Read from the livestream.upload.url system property once, when the class loads; without that
     * property the default address is used.
     */
    private static String VIDEO_UPLOAD_URL = System.getProperty("livestream.upload.url", "https://api.upload.example/video/save");
    private static String CHAR_SET = "UTF-8";

    private Uri videoUri;
    private VideoReporterJson json;
    private Activity activity;

    /**
     * Stores references only; nothing is read or checked until uploadMultipart runs.
     */
    public MultipartFileUploader(Activity activity, Uri videoUri, VideoReporterJson json){
        this.videoUri = videoUri;
        this.json = json;
        this.activity = activity;
    }

    public void uploadMultipart(final Context c){
        try {
            String usernameAndPassword = "API_USER:API_PASSWORD";
            // NO_WRAP keeps the Base64 credentials on one line, as a header value requires.
            String authorizationString = "basic " + new String(Base64.encode(usernameAndPassword.getBytes(), Base64.NO_WRAP));

            //Creating a multi part request
            new MultipartUploadRequest(activity, VIDEO_UPLOAD_URL)
                    .addHeader("Authorization", authorizationString)
                    .addFileToUpload(Utility.getPath(activity, this.videoUri), "file") //Adding file
                    .addParameter("json", json.toString()) //Adding text parameter to the request
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(1)
                    .startUpload(); //Starting the upload
        } catch (Exception exc) {
            Log.e("AndroidUploadService", exc.getMessage(), exc);
            if(activity != null){
                Toast.makeText(activity, R.string.video_reporter_detail_video_upload_error, Toast.LENGTH_SHORT).show();
                // The progress overlay is found by id and hidden only if this activity's layout
                // contains it.
                RelativeLayout progress = (RelativeLayout) activity.findViewById(R.id.progress_bar);
                if(progress!=null)
                    progress.setVisibility(View.GONE);
            }
        }
    }
}

package de.belvonia.livestream.classes;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Hides MainActivity's progress overlay and reports the upload result on the activity it was built
 * with; a receiver built with the no-argument constructor has none.
 */
public class MyUploadReceiver extends UploadServiceBroadcastReceiver {

    private static String TAG = "MyUploadReceiver";
    private MainActivity activity;

    /**
     * Without an activity, no result is shown.
     */
    public MyUploadReceiver(){
        super();
    }

    public MyUploadReceiver(MainActivity act){
        super();
        activity = act;
    }

    @Override
    public void onProgress(String uploadId, int progress) {
        Log.i("Log", "The progress of the upload with ID "
                + uploadId + " is: " + progress);
    }

    @Override
    public void onError(String uploadId, Exception exception) {
        Log.e("Log", "Error in upload with ID: " + uploadId + ". "
                + exception.getLocalizedMessage(), exception);
        // Without an activity the error is only logged.
        if(activity!=null){
            RelativeLayout progress = (RelativeLayout) activity.findViewById(R.id.progress_bar);
            if(progress!=null)
                progress.setVisibility(View.GONE);
            new AlertDialog.Builder(activity).setMessage(R.string.video_reporter_detail_video_upload_error).setPositiveButton(android.R.string.yes, null).create().show();
        }
    }

    @Override
    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
        // The response body is turned into text with the platform default charset.
        Log.i("Log", "Upload with ID " + uploadId
                + " has been completed with HTTP " + serverResponseCode
                + ". Response from server: " + new String(serverResponseBody));
        // The overlay is hidden before the dialog is shown, so the dialog is not left behind a
        // blocking progress view. Only a 2xx answer counts as success.
        if(activity!=null){
            RelativeLayout progress = (RelativeLayout) activity.findViewById(R.id.progress_bar);
            if(progress!=null)
                progress.setVisibility(View.GONE);
            new AlertDialog.Builder(activity).setMessage(serverResponseCode / 100 == 2 ? R.string.video_reporter_detail_video_upload_success : R.string.video_reporter_detail_video_upload_error).setPositiveButton(android.R.string.yes, null).create().show();
        }
    }

    @Override
    public void onCancelled(String uploadId) {
        if(activity!=null){
            Toast.makeText(activity, "Upload abgebrochen durch Benutzer.", Toast.LENGTH_LONG).show();
            RelativeLayout progress = (RelativeLayout) activity.findViewById(R.id.progress_bar);
            if(progress!=null)
                progress.setVisibility(View.GONE);
        }
    }
}

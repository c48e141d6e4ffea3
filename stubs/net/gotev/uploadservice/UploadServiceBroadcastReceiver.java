// Replacement for Android Upload Service 2.x: receives the upload status broadcasts sent under
// UploadService.NAMESPACE and hands each to the callback that a subclass overrides.
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * The broadcasts come from this app only, so the receiver is not exported.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(UploadService.getActionBroadcast());
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UploadService.getActionBroadcast().equals(intent.getAction())) {
            return;
        }
        String uploadId = intent.getStringExtra(UploadService.EXTRA_ID);
        switch (intent.getIntExtra(UploadService.EXTRA_STATUS, 0)) {
            case UploadService.STATUS_PROGRESS:
                onProgress(uploadId, intent.getIntExtra(UploadService.EXTRA_PROGRESS, 0));
                break;
            case UploadService.STATUS_COMPLETED:
                onCompleted(uploadId, intent.getIntExtra(UploadService.EXTRA_CODE, 0),
                        intent.getByteArrayExtra(UploadService.EXTRA_BODY));
                break;
            case UploadService.STATUS_ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra(UploadService.EXTRA_ERROR));
                break;
            default:
                break;
        }
    }

    public void onProgress(String uploadId, int progress) {
    }

    public void onError(String uploadId, Exception exception) {
    }

    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }

    /**
     * Nothing here cancels an upload, so this is never called.
     */
    public void onCancelled(String uploadId) {
    }
}

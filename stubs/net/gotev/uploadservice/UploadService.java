// Replacement for Android Upload Service 2.x: holds the namespace that the app sets; the upload
// status broadcasts are sent, and received, under an action made from it.
package net.gotev.uploadservice;

public final class UploadService {

    /** Set by the app (to its package name) before it registers its receiver. */
    public static String NAMESPACE = "net.gotev.uploadservice";

    static final String EXTRA_ID = "id";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_PROGRESS = "progress";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_ERROR = "error";

    static final int STATUS_PROGRESS = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_ERROR = 3;

    private UploadService() {
    }

    static String getActionBroadcast() {
        return NAMESPACE + ".uploadservice.status";
    }
}

// Replacement for Android Upload Service 2.x: the notification settings of an upload. No
// notification is shown here, so it holds nothing.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}

// Replacement for Android Upload Service 2.x: builds a multipart/form-data POST (headers, file
// parts, text parameters), sends it on a background thread with HttpURLConnection, tries again up
// to the max retries after an I/O failure, and reports progress, completion (status code and body)
// or the error by broadcasts under UploadService.NAMESPACE.
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartUploadRequest {

    private static final String LINE_END = "\r\n";

    private final Context context;
    private final URL url;
    private final String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String> fileParameters = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = new URL(serverUrl);
    }

    public MultipartUploadRequest addHeader(String headerName, String headerValue) {
        headers.add(new String[] {headerName, headerValue});
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName)
            throws FileNotFoundException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No file to upload: " + path);
        }
        files.add(file);
        fileParameters.add(parameterName);
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[] {paramName, paramValue});
        return this;
    }

    /**
     * The config is ignored here, so this stub never shows an upload notification, unlike the
     * library, which displays one for the running upload.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * @return the id that the status broadcasts of this upload carry
     */
    public String startUpload() {
        final String uploadId = UUID.randomUUID().toString();
        // This stub runs the upload on a plain thread it starts itself, unlike the library, which
        // hands the request to its UploadService, an Android Service that performs the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(uploadId);
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload(String uploadId) {
        for (int attempt = 0; ; attempt++) {
            try {
                send(uploadId);
                return;
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    Intent intent = status(uploadId, UploadService.STATUS_ERROR);
                    intent.putExtra(UploadService.EXTRA_ERROR, e);
                    context.sendBroadcast(intent);
                    return;
                }
            }
        }
    }

    private void send(String uploadId) throws IOException {
        List<byte[]> heads = new ArrayList<>();
        long total = 0;
        for (String[] parameter : parameters) {
            byte[] part = ("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + parameter[1] + LINE_END).getBytes(StandardCharsets.UTF_8);
            heads.add(part);
            total += part.length;
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            byte[] head = ("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileParameters.get(i)
                    + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream")
                    + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8);
            heads.add(head);
            total += head.length + file.length() + LINE_END.length();
        }
        byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
        total += tail.length;

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (String[] header : headers) {
                connection.setRequestProperty(header[0], header[1]);
            }
            OutputStream out = connection.getOutputStream();
            long sent = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                sent += heads.get(i).length;
                int file = i - parameters.size();
                if (file >= 0) {
                    InputStream in = new FileInputStream(files.get(file));
                    try {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            sent += n;
                            reported = progress(uploadId, sent, total, reported);
                        }
                    } finally {
                        in.close();
                    }
                    out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
                    sent += LINE_END.length();
                }
            }
            out.write(tail);
            out.close();
            progress(uploadId, total, total, reported);

            int code = connection.getResponseCode();
            InputStream response = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (response != null) {
                try {
                    for (int n; (n = response.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    response.close();
                }
            }
            Intent intent = status(uploadId, UploadService.STATUS_COMPLETED);
            intent.putExtra(UploadService.EXTRA_CODE, code);
            intent.putExtra(UploadService.EXTRA_BODY, body.toByteArray());
            context.sendBroadcast(intent);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Broadcasts the percentage sent when it has changed; returns the percentage last broadcast.
     */
    private int progress(String uploadId, long sent, long total, int reported) {
        int percent = (int) (sent * 100 / total);
        if (percent != reported) {
            Intent intent = status(uploadId, UploadService.STATUS_PROGRESS);
            intent.putExtra(UploadService.EXTRA_PROGRESS, percent);
            context.sendBroadcast(intent);
        }
        return percent;
    }

    private Intent status(String uploadId, int status) {
        Intent intent = new Intent(UploadService.getActionBroadcast());
        intent.setPackage(context.getPackageName());
        intent.putExtra(UploadService.EXTRA_ID, uploadId);
        intent.putExtra(UploadService.EXTRA_STATUS, status);
        return intent;
    }
}

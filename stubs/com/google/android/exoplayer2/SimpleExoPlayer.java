// Stand-in for ExoPlayer r2.0.x (it decodes nothing): a player that keeps play-when-ready, position
// and playback state. When prepared it reports buffering, fetches its media source's URI on a
// background thread (http(s), content:// or a file) and then reports ready, or an
// ExoPlaybackException when the fetch fails, to its listeners on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    /** The duration of media whose length is not known (a live stream, a local file). */
    public static final long TIME_UNKNOWN = Long.MIN_VALUE + 1;

    /** Enough of the media to know that it can be read, and all of a playlist. */
    private static final int MAX_FETCHED_BYTES = 1 << 20;
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private long duration = TIME_UNKNOWN;
    /** Counts prepare, stop and release, so that the result of an older fetch is dropped. */
    private int preparation;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        final int current = ++preparation;
        final Uri uri = source.getUri();
        mediaSource = source;
        position = 0;
        duration = TIME_UNKNOWN;
        setPlaybackState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                long fetchedDuration = TIME_UNKNOWN;
                try {
                    fetchedDuration = playlistDuration(fetch(uri));
                } catch (IOException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = new IOException(e);
                }
                final IOException error = failure;
                final long length = fetchedDuration;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != preparation) {
                            return;
                        }
                        if (error != null) {
                            setPlaybackState(STATE_IDLE);
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(error));
                            }
                        } else {
                            duration = length;
                            setPlaybackState(STATE_READY);
                        }
                    }
                });
            }
        }, "player-fetch").start();
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            report(playWhenReady, playbackState);
        }
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * A seek to the end of media of known length ends the playback; a seek back from there makes
     * it ready again.
     */
    public void seekTo(long positionMs) {
        position = Math.max(positionMs, 0);
        if (duration != TIME_UNKNOWN) {
            position = Math.min(position, duration);
            if (playbackState == STATE_READY && position == duration) {
                setPlaybackState(STATE_ENDED);
            } else if (playbackState == STATE_ENDED && position < duration) {
                setPlaybackState(STATE_READY);
            }
        }
    }

    public void stop() {
        preparation++;
        if (playbackState != STATE_IDLE) {
            setPlaybackState(STATE_IDLE);
        }
    }

    /**
     * Stops without telling anyone: the listeners and every report not yet delivered are dropped.
     */
    public void release() {
        preparation++;
        playbackState = STATE_IDLE;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        report(playWhenReady, state);
    }

    /**
     * Delivered on the main thread after the current call, so a listener added right after
     * prepare still hears of the buffering.
     */
    private void report(final boolean playWhenReady, final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    /**
     * Reads the start of the media; fails unless something can be read.
     */
    private byte[] fetch(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            in = connection.getInputStream();
        } else if ("content".equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            throw new IOException("Unsupported media URI " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; out.size() < MAX_FETCHED_BYTES && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (out.size() == 0) {
                throw new IOException("No media data at " + uri);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The length of an HLS playlist that lists all of its segments (#EXT-X-ENDLIST): the sum of
     * their #EXTINF durations. Anything else (a live or master playlist, a media file) has none.
     */
    private static long playlistDuration(byte[] media) {
        String text = new String(media, StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U") || !text.contains("#EXT-X-ENDLIST")) {
            return TIME_UNKNOWN;
        }
        double seconds = 0;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                int end = line.indexOf(',');
                seconds += Double.parseDouble(line.substring(8, end < 0 ? line.length() : end).trim());
            }
        }
        return Math.round(seconds * 1000);
    }
}

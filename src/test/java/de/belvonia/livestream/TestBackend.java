package de.belvonia.livestream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;

import backend.BackendServer;

/**
 * What the tests and start classes share: one in-process backend server per Robolectric sandbox,
 * which the app's two URL settings point at, and waiting for the app's background work
 * (AndroidAnnotations' @Background tasks, then what they post to the main looper).
 */
public final class TestBackend {

    private static BackendServer server;
    private static ScheduledThreadPoolExecutor background;
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    private TestBackend() {
    }

    /** Starts the server on a free port at the first call; the app's URLs must not be read before. */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("livestream.base.url", server.baseUrl());
            System.setProperty("livestream.upload.url", server.baseUrl() + BackendServer.UPLOAD_PATH);
            background = new ScheduledThreadPoolExecutor(4);
            BackgroundExecutor.setExecutor(background);
            // AndroidAnnotations hands a failed background task to this handler: on a device the
            // app would crash, here the next wait fails with it.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        }
        return server;
    }

    /**
     * Takes the server off the network (false: requests are refused, as with no network) or brings
     * it back on the same port (true), with the data that it was started with.
     */
    public static synchronized void online(boolean online) {
        int port = server().port();
        try {
            if (online) {
                server = BackendServer.start(port);
            } else {
                server.stop();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper and waits until no background task is left and the looper is idle. */
    public static void settle() {
        waitFor(() -> true);
    }

    /** Runs the main looper and the background work until the condition holds and all is quiet. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean busy = background.getActiveCount() > 0 || !background.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            if (!crashes.isEmpty()) {
                Throwable crash = crashes.remove(0);
                throw new AssertionError("the app crashed in the background: " + crash, crash);
            }
            quiet = busy || !condition.getAsBoolean() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Prints the texts on the activity's screen and saves the screen as target/<name>. */
    public static void showScreen(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/" + name);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

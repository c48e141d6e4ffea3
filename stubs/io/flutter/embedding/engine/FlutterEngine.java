// Stand-in for the Flutter embedding: an engine that runs no Dart code; it keeps the plugins
// registered with it and counts the registrations.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlutterEngine {

    private final List<Object> plugins = new ArrayList<>();
    private int registrations;

    public FlutterEngine(Context context) {
    }

    /**
     * One registration of the app's plugins (there may be none).
     */
    public void registerPlugins(Object... plugins) {
        registrations++;
        Collections.addAll(this.plugins, plugins);
    }

    public List<Object> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public int getRegistrationCount() {
        return registrations;
    }
}

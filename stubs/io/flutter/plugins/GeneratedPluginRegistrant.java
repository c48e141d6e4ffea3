// Stand-in for the Flutter tool's generated plugin registrant: registers the app's plugins with the
// engine. The app names none, so the registration holds no plugin.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.registerPlugins();
    }
}

package de.belvonia.livestream;

import android.app.Application;
import android.content.Context;

/**
 * The application. Adapters and fragments reach the resources through its context.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}

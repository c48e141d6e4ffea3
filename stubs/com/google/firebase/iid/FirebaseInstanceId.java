// Stand-in for Firebase Instance ID: gives this install's push token, made once (a random id) and
// kept in the application's preferences; no push service is asked.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase_instance_id";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The token when no application is reachable to keep it in. */
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Context application = currentApplication();
        if (application == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
        SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String kept = preferences.getString(TOKEN, null);
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, kept).commit();
        }
        return kept;
    }

    /**
     * The caller passes no context, so the running application is asked for by reflection.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}

// Stand-in for Firebase Instance ID: the service that the token-refresh intent starts; as the base
// it stands in for, it hands that intent to onTokenRefresh on a worker thread, then stops. It cannot
// be bound.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(() -> {
            if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
                onTokenRefresh();
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

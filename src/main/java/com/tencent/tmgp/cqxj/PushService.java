/*
 * Records the package name from the "Name" extra each time the service is started, and gives every
 * client that binds the same plain Binder. In the tests, ShushanMainActivity starts it with its
 * package name, and NotificationHelper ends up holding that binder.
 */
package com.tencent.tmgp.cqxj;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The push service: started so that it lives on its own, and bound so that NotificationHelper
 * holds its binder.
 */
public class PushService extends Service {
    /**
     * There is one Binder per service instance, so every bind gets the same object back. The test
     * compares it by identity with NotificationHelper.mService.
     */
    private final IBinder mBinder = new Binder();
    /** The package that started the service, from the "Name" extra. */
    private String mName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart hands a null intent: the name kept before stays.
        if (intent != null) {
            mName = intent.getStringExtra("Name");
        }
        // START_STICKY asks Android to recreate the service after it is killed, which is why a
        // later onStartCommand can see a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

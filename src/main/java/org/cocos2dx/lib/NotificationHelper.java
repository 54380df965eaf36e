/*
 * A static holder for the push service connection. setNotificationService records the component
 * and its binder, and unbindService drops both, so mService reads null afterwards. The foreground
 * process name is kept apart and is not cleared there.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Keeps the push service that the game's notifications go through.
 */
public class NotificationHelper {
    public static ComponentName mServiceName;
    /** The push service's binder, null while it is not connected. */
    public static IBinder mService;
    /**
     * The tests expect the app's package name here after launch.
     */
    public static String mForgroundProcName;

    public static void setNotificationService(ComponentName name, IBinder service) {
        mServiceName = name;
        mService = service;
    }

    public static void setForgroundProcName(String procName) {
        mForgroundProcName = procName;
    }

    /**
     * Lets the kept service go.
     */
    public static void unbindService() {
        // Only the references are dropped here; in the tests the activity's destroy also unbinds
        // the connection from Android.
        mServiceName = null;
        mService = null;
    }
}

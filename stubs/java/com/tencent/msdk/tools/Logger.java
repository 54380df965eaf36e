// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): its log, tag "MSDK".
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("MSDK", msg);
    }
}

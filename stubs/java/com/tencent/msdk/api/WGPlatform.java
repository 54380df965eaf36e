/*
 * Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here). It keeps the activity and
 * observer it is handed, logs the lifecycle it is told of, and reads a QQ or WeChat result from an
 * intent's extras: "ret" ("login", "share" or "wakeup"), "platform", "flag", "desc", and for a
 * login "open_id", "pf", "pf_key", "token_types" (int[]) with "token_values" (String[]).
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.tools.Logger;

public class WGPlatform {
    private static Activity sActivity;
    private static WGPlatformObserver sObserver;
    /** A result handed over before any observer was set. */
    private static CallbackRet sPending;

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        sActivity = activity;
        Logger.d("Initialized qqAppId " + baseInfo.qqAppId + " wxAppId " + baseInfo.wxAppId
                + " offerId " + baseInfo.offerId);
    }

    /** True while another activity that initialised the SDK has not been destroyed. */
    public static boolean IsDifferentActivity(Activity activity) {
        return sActivity != null && sActivity != activity;
    }

    public static void WGSetPermission(int permission) {
        Logger.d("WGSetPermission " + permission);
    }

    public static void WGSetObserver(WGPlatformObserver observer) {
        sObserver = observer;
        if (sPending != null) {
            CallbackRet ret = sPending;
            sPending = null;
            notifyObserver(ret);
        }
    }

    public static void handleCallback(Intent intent) {
        String kind = intent.getStringExtra("ret");
        CallbackRet ret;
        if ("login".equals(kind)) {
            LoginRet login = new LoginRet();
            login.open_id = intent.getStringExtra("open_id");
            login.pf = intent.getStringExtra("pf");
            login.pf_key = intent.getStringExtra("pf_key");
            int[] types = intent.getIntArrayExtra("token_types");
            String[] values = intent.getStringArrayExtra("token_values");
            for (int i = 0; types != null && i < types.length; i++) {
                TokenRet token = new TokenRet();
                token.type = types[i];
                token.value = values[i];
                login.token.add(token);
            }
            ret = login;
        } else if ("share".equals(kind)) {
            ret = new ShareRet();
        } else if ("wakeup".equals(kind)) {
            ret = new WakeupRet();
        } else {
            return;
        }
        ret.platform = intent.getIntExtra("platform", 0);
        ret.flag = intent.getIntExtra("flag", -1);
        ret.desc = intent.getStringExtra("desc");
        if (sObserver == null) {
            sPending = ret;
        } else {
            notifyObserver(ret);
        }
    }

    private static void notifyObserver(CallbackRet ret) {
        if (ret instanceof LoginRet) {
            sObserver.OnLoginNotify((LoginRet) ret);
        } else if (ret instanceof ShareRet) {
            sObserver.OnShareNotify((ShareRet) ret);
        } else {
            sObserver.OnWakeupNotify((WakeupRet) ret);
        }
    }

    public static void onPause() {
        Logger.d("onPause");
    }

    public static void onResume() {
        Logger.d("onResume");
    }

    public static void onStop() {
        Logger.d("onStop");
    }

    /** Tears the SDK down when the activity that initialised it goes. */
    public static void onDestory(Activity activity) {
        Logger.d("onDestory " + activity.getClass().getSimpleName());
        if (activity == sActivity) {
            sActivity = null;
            sObserver = null;
        }
    }
}

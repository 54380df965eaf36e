/*
 * Holds the last login in public static fields, so it can be read with no instance and outlives
 * any one activity. setdatas overwrites all the token fields at once but leaves mLogin alone; the
 * tests see mLogin become true after a good login and reset it themselves.
 */
package com.tencent.tmgp.cqxj;

import android.app.Activity;

import org.cocos2dx.lib.PlatformSdk;

/**
 * The Yingyongbao channel's SDK: keeps the login data that the game asks for.
 */
public class YingyongbaoPlatformSdk implements PlatformSdk {
    /**
     * This flag is static and mutable, so the tests reset it to false before each case.
     */
    public static boolean mLogin = false;
    public static String mLoginType;
    public static String mOpenId;
    public static String mPf;
    public static String mPfKey;
    /**
     * This is the platform number as handed in; in the tests, 2 comes with a QQ login and 1 with
     * WeChat.
     */
    public static int mPlatform;
    public static String mAccessToken;
    public static String mPayToken;

    private final Activity mActivity;

    public YingyongbaoPlatformSdk(Activity activity) {
        mActivity = activity;
    }

    /**
     * Keeps the login data. loginType is "qq" or "wx".
     */
    public static void setdatas(String loginType, String openId, String pf, String pfKey, int platform,
                                String accessToken, String payToken) {
        // Every field is replaced, so a later login with a null token clears the earlier value
        // rather than keeping it.
        mLoginType = loginType;
        mOpenId = openId;
        mPf = pf;
        mPfKey = pfKey;
        mPlatform = platform;
        mAccessToken = accessToken;
        mPayToken = payToken;
    }
}

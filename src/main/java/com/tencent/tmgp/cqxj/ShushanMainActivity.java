/*
 * Hosts the cocos2d-x game and connects it to the MSDK login SDK and to a notification push
 * service. onCreate finishes at once if WGPlatform reports a duplicate activity. Otherwise it
 * installs a YingyongbaoPlatformSdk into PlatformHelper, initializes WGPlatform with the app IDs
 * and keys, registers a login observer, and starts and binds PushService, whose binder goes to
 * NotificationHelper. A successful QQ or WeChat login picks access and pay tokens out of the
 * returned token list, stores them through YingyongbaoPlatformSdk.setdatas, and passes them to the
 * game on the GL thread through loginSucc. The static instance and platform fields are shared by
 * these callbacks, and each lifecycle callback is forwarded to WGPlatform after the superclass
 * call.
 */
package com.tencent.tmgp.cqxj;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;

/**
 * 游戏主Activity，基于cocos2dx。
 */
public class ShushanMainActivity extends Cocos2dxActivity {

    /**
     * 应用在应用宝申请的ID。
     */
    private final String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * 应用在应用宝申请时获取的KEY。
     */
    private final String qqAppKey = "YOUR_QQ_APP_KEY";
    /**
     * 应用在应用宝申请的微信登录ID
     */
    private final String wxAppId = "YOUR_WX_APP_ID";
    /**
     * 应用在应用宝申请的微信登录KEY
     */
    private final String wxAppKey = "YOUR_WX_APP_KEY";
    /**
     * 应用在应用宝申请的OFFERID
     */
    private final String offerId = "YOUR_OFFER_ID";


    static {
        // Runs once, when the class is initialized and before any onCreate, loading the native
        // library named game.
        System.loadLibrary("game");
    }

    /**
     * Reads the static instance, so it may only be called after onCreate has assigned it; before
     * that, instance is null and this call throws a NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the duplicate check, so a duplicate activity that is about to finish
        // still replaces instance.
        instance = this;

        // 检测该Activity是否已经存在，重复启动的Activity将立即被终止。
        if (WGPlatform.IsDifferentActivity(this)) {
            Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
        } else {
        	// PlatformHelper receives its SDK wrapper before TencentInit registers the observer,
        	// because that observer hands login data to YingyongbaoPlatformSdk.
        	PlatformHelper.init( new YingyongbaoPlatformSdk(this) );
        	System.out.println("inittencent is beginning");
            // 初始腾讯sdk
            TencentInit();
            // One intent serves both startService and bindService below, so the service keeps
            // running after an unbind. The "Name" extra carries this class's package name.
            Intent startPushServiceIntent = new Intent(this, PushService.class);
            startPushServiceIntent.putExtra("Name", ShushanMainActivity.class.getPackage().getName());
            startService(startPushServiceIntent);
            // The binder goes to NotificationHelper on connect, and a null binder goes to it on
            // disconnect, so NotificationHelper's reference follows the connection state.
            mPushServiceConnection= new ServiceConnection() {
    			@Override
    			public void onServiceDisconnected(ComponentName name) {
                    NotificationHelper.setNotificationService(name, null);
                }
    			
    			@Override
    			public void onServiceConnected(ComponentName name, IBinder service) {
                    NotificationHelper.setNotificationService(name,service);
                    NotificationHelper.setForgroundProcName("com.tencent.tmgp.cqxj");
    			}
    		};
            // BIND_AUTO_CREATE creates the service if it is not already running. The connection is
            // kept in mPushServiceConnection so that onDestroy can unbind it.
            bindService(startPushServiceIntent,mPushServiceConnection,Context.BIND_AUTO_CREATE);
        }
    }
    /**
     * Each activity keeps the connection it bound, so a duplicate has none. onDestroy unbinds it
     * and resets it to null.
     */
    private ServiceConnection mPushServiceConnection=null;
    /**
     * 应用宝sdk，登录等初始化
     */
    private void TencentInit() {
        // Copies the five app credentials into the config object that WGPlatform.Initialized
        // reads.
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = qqAppId;
        baseInfo.qqAppKey = qqAppKey;
        baseInfo.wxAppId = wxAppId;
        baseInfo.wxAppKey = wxAppKey;
        baseInfo.offerId = offerId;
        // 初始化---------------------
        WGPlatform.Initialized(this, baseInfo);
        // 申请全部权限
        WGPlatform.WGSetPermission(16777215);
        // Hands the launch intent to MSDK after initialization, so a start coming back from QQ or
        // WeChat is processed. Later intents come through onNewIntent.
        WGPlatform.handleCallback(getIntent());
        // 设置回调接口--------------
        WGPlatform.WGSetObserver(new MsdkCallback() {
            // Overrides MsdkCallback's login handler, so the observer registered here runs this
            // version, while share and wakeup results fall through to the inherited methods.
            @Override
            public void OnLoginNotify(LoginRet ret) {
                Log.e(TAG, "flag " + ret.flag + " desc " + ret.desc);
                Log.e("mylog","loginnotify1");
                Log.e("mylog","flag=" + ret.flag);
                Log.e("mylog","ret.platform=" + ret.platform);
                Log.e("mylog","ePlatform_Weixin=" + EPlatform.ePlatform_Weixin.val());
                // The WeChat flags 2000 and 2001 are checked before the general WeChat branch
                // below, so that branch only sees other flags and acts only on 0.
                if (ret.platform == EPlatform.ePlatform_Weixin.val() && ret.flag == 2000) {
                    // 未安装微信
                    Log.e("mylog","noweixin");
                    // Login callbacks are not assumed to run on the main thread, so the toast is
                    // posted there through runOnUiThread, with the static instance as its context.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(instance, "\u8bf7\u68c0\u67e5\u5fae\u4fe1\u662f\u5426\u5b89\u88c5\u6216\u8005\u8d26\u53f7\u662f\u5426\u5f00\u901a\u5fae\u4fe1", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (ret.platform == EPlatform.ePlatform_Weixin.val() && ret.flag == 2001) {
                    // 微信版本不支持
                    Log.e("mylog","noweixin");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(instance, "\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                    // For QQ, flag 0 completes the login, flags 2000, 2001, 2002 and 2004 only log
                    // the description, and any other flag is ignored.
                    Log.e(TAG, "+++++++++++++++++++++++++++s1");
                    Log.e("mylog","qqplatformlogin1");
                    switch (ret.flag) {
                        case 0: {
                            Log.e(TAG, "+++++++++++++++++++++++s2");
                            String openId = ret.open_id;
                            String pf = ret.pf;
                            String pfKey = ret.pf_key;
                            String accessToken = ret.getAccessToken();
                            // Writes the static platform field shared with the rest of the class,
                            // not a local.
                            platform = ret.platform;
                            String payToken = "";
                            // Token type 1 replaces the access token and type 2 sets the pay
                            // token, and a later match overwrites an earlier one. For [type1 "a",
                            // type2 "b"] the result is access "a" and pay "b". With no type 2 the
                            // pay token stays "".
                            for (int i = 0; i < ret.token.size(); i++) {
                                if (ret.token.elementAt(i).type == 1) {
                                    accessToken = ret.token.elementAt(i).value;
                                } else if (ret.token.elementAt(i).type == 2) {
                                    payToken = ret.token.elementAt(i).value;
                                }
                            }
                            for (TokenRet tr : ret.token) {
                                switch (tr.type) {
                                    case 3: {
                                        String value = tr.value;
                                        long expiration = tr.expiration;
                                        break;
                                    }
                                    case 5: {
                                        String value = tr.value;
                                        long expiration = tr.expiration;
                                        break;
                                    }
                                }
                            }
                            Log.e(TAG, "openId " + openId + "pf " + pf + " platform " + platform);
                            // The login data is stored in YingyongbaoPlatformSdk under the tag
                            // "qq" before loginSucc reports success to the game.
                            YingyongbaoPlatformSdk.setdatas("qq", openId, pf, pfKey, platform, accessToken, payToken);
                            loginSucc(openId, pf, pfKey, platform, accessToken, payToken);
                        }
                        break;
                        case 2000:
                        case 2001:
                        case 2002:
                        case 2004:
                            Logger.d(ret.desc);
                            break;
                    }
                } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                    // Reached only for WeChat results whose flag is neither 2000 nor 2001.
                    Log.e("mylog","weixinplatformlogin1");
                    if (ret.flag == 0) {
                        platform = EPlatform.ePlatform_Weixin.val();
                        String openId = ret.open_id;
                        String pf = ret.pf;
                        String pfKey = ret.pf_key;
                        String accessToken = ret.getAccessToken();
                        // This overwrites the assignment above with ret.platform, which by the
                        // branch condition equals the WeChat value anyway.
                        platform = ret.platform;
                        String payToken = "";
                        for (int i = 0; i < ret.token.size(); i++) {
                            if (ret.token.elementAt(i).type == 1) {
                                accessToken = ret.token.elementAt(i).value;
                            } else if (ret.token.elementAt(i).type == 2) {
                                payToken = ret.token.elementAt(i).value;
                            }
                        }
                        for (TokenRet tr : ret.token) {
                            switch (tr.type) {
                                case 3: {
                                    String value = tr.value;
                                    long expiration = tr.expiration;
                                    break;
                                }
                                case 5: {
                                    String value = tr.value;
                                    long expiration = tr.expiration;
                                    break;
                                }
                            }
                        }
                        // Unlike the QQ branch, a type 3 token then replaces the access token. For
                        // [type1 "a", type3 "c"], access ends as "c". With no type 3 it stays "a",
                        // or the value from getAccessToken() if neither type is present.
                        for (int i = 0; i < ret.token.size(); i++) {
                            if (ret.token.elementAt(i).type == 3) {
                                accessToken = ret.token.elementAt(i).value;
                            } else if (ret.token.elementAt(i).type == 5) {
                                String value = ret.token.elementAt(i).value;
                            }
                        }
                        Log.e(TAG, "openId " + openId + "pf " + pf + " platform " + platform);
                        // Stored under the tag "wx", while loginSucc labels the same login
                        // "weixin" because platform is not the QQ value.
                        YingyongbaoPlatformSdk.setdatas("wx", openId, pf, pfKey, platform, accessToken, payToken);
                        loginSucc(openId, pf, pfKey, platform, accessToken, payToken);
                    }
                }
            }
        });
    }

    /**
     * When an existing instance is brought back instead of recreated, the QQ or WeChat result
     * arrives here rather than in onCreate.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 将QQ或微信返回的结果传递给MSDK
        WGPlatform.handleCallback(intent);
    }

    /**
     * Only flag and desc appear in the text. For flag 1001 and desc "x", it shows "flag :1001", a
     * line break, then "desc :x". Toast.makeText uses this activity as its context.
     */
    private void toastCallbackInfo(int plat, String func, int flag, String desc) {
        if (plat == EPlatform.ePlatform_QQ.val() || plat == EPlatform.ePlatform_Weixin.val()
                || plat != EPlatform.ePlatform_QQHall.val()) {
        }

        String msg = "";
        msg += ("flag :" + flag);
        msg += "\ndesc :" + desc;
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Base observer whose share and wakeup handlers the anonymous subclass in TencentInit
     * inherits. Its login handler is replaced there.
     */
    class MsdkCallback implements WGPlatformObserver {

        /**
         * Extracts the tokens the same way as the override in TencentInit. The QQ branch acts only
         * on flag 0, and the WeChat branch does not check the flag.
         */
        public void OnLoginNotify(LoginRet ret) {
        	Log.e("mylog","loginnotify2");
            if (ret.platform == EPlatform.ePlatform_QQ.val()) {
            	Log.e("mylog","qqnplatformlogin2");
                switch (ret.flag) {
                    case 0: {
						String openId = ret.open_id;
                        String pf = ret.pf;
                        String pfKey = ret.pf_key;
                        String accessToken = ret.getAccessToken();
                        platform = ret.platform;
                        String payToken = "";
                        for (int i = 0; i < ret.token.size(); i++) {
                            if (ret.token.elementAt(i).type == 1) {
                                accessToken = ret.token.elementAt(i).value;
                            } else if (ret.token.elementAt(i).type == 2) {
                                payToken = ret.token.elementAt(i).value;
                            }
                        }
                        for (TokenRet tr : ret.token) {
                            switch (tr.type) {
                                case 3: {
                                    String value = tr.value;
                                    long expiration = tr.expiration;
                                    break;
                                }
                                case 5: {
                                    String value = tr.value;
                                    long expiration = tr.expiration;
                                    break;
                                }
                            }
                        }
                        Log.e(TAG, "openId " + openId + "pf " + pf + " platform " + platform);
                        YingyongbaoPlatformSdk.setdatas("qq", openId, pf, pfKey, platform, accessToken, payToken);
                        loginSucc(openId, pf, pfKey, platform, accessToken, payToken);

                    }
                    break;
                    case 2000:
                    case 2001:
                    case 2002:
                    case 2004:
                        Logger.d(ret.desc);
                        break;
                }
            } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
            	Log.e("mylog","weixinplatformlogin2");
                platform = EPlatform.ePlatform_Weixin.val();
                String openId = ret.open_id;
                String pf = ret.pf;
                String pfKey = ret.pf_key;
                String accessToken = ret.getAccessToken();
                platform = ret.platform;
                String payToken = "";
                for (int i = 0; i < ret.token.size(); i++) {
                    if (ret.token.elementAt(i).type == 1) {
                        accessToken = ret.token.elementAt(i).value;
                    } else if (ret.token.elementAt(i).type == 2) {
                        payToken = ret.token.elementAt(i).value;
                    }
                }
                for (TokenRet tr : ret.token) {
                    switch (tr.type) {
                        case 3: {
                            String value = tr.value;
                            long expiration = tr.expiration;
                            break;
                        }
                        case 5: {
                            String value = tr.value;
                            long expiration = tr.expiration;
                            break;
                        }
                    }
                }
                // Here too a type 3 token replaces the access token chosen by the loop above.
                for (int i = 0; i < ret.token.size(); i++) {
                    if (ret.token.elementAt(i).type == 3) {
                        accessToken = ret.token.elementAt(i).value;
                    } else if (ret.token.elementAt(i).type == 5) {
                        String value = ret.token.elementAt(i).value;
                    }
                }
                Log.e(TAG, "openId " + openId + "pf " + pf + " platform " + platform);
                YingyongbaoPlatformSdk.setdatas("wx", openId, pf, pfKey, platform, accessToken, payToken);
                loginSucc(openId, pf, pfKey, platform, accessToken, payToken);
            }
        }

        /**
         * Every share result is toasted first. Flags 1001, 1003 and 2000 to 2002 then log the
         * description, and other flags get only the toast.
         */
        public void OnShareNotify(ShareRet ret) {
            toastCallbackInfo(ret.platform, "分享", ret.flag, ret.desc);
            Logger.d("called");
            switch (ret.flag) {
                case 1001:
                case 1003:
                    Logger.d(ret.desc);
                    break;
                case 2000:
                case 2001:
                case 2002:
                    Logger.d(ret.desc);
                    break;
            }
        }

        /**
         * The result is toasted, then logged field by field. Flag 0 posts a runnable to the UI
         * thread.
         */
        public void OnWakeupNotify(WakeupRet ret) {
            toastCallbackInfo(ret.platform, "拉起", ret.flag, ret.desc);
            Logger.d("OnWakeupNotify called");
            logCallbackRet(ret);
            if (ret.flag == 0) {
                // 拉起成功，暂无处理
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
        }


        /**
         * Each of the three log lines starts with the object's toString, so lines from one
         * callback can be matched up.
         */
        private void logCallbackRet(CallbackRet cr) {
            Logger.d(cr.toString() + ":flag:" + cr.flag);
            Logger.d(cr.toString() + "desc:" + cr.desc);
            Logger.d(cr.toString() + "platform:" + cr.platform);
        }
    }

    /**
     * A static log tag holding the full class name, shared by the activity and its callbacks.
     */
    private static String TAG = ShushanMainActivity.class.getName();
    /**
     * Starts as the QQ value and is overwritten by each successful login branch. Being static, it
     * survives between callbacks and activity instances.
     */
    private static int platform = EPlatform.ePlatform_QQ.val();

    /**
     * Hashes the bytes of the string in the platform default charset and returns a lowercase hex
     * string, or "" if MD5 is unavailable.
     */
    private static String Md5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            return "";
        }

        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            // Bytes below 0x10 get a leading zero, so each byte gives two characters: 0x0a becomes
            // "0a" and 0xab stays "ab", and 16 digest bytes make 32 characters.
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hex.toString();
    }


    /**
     * The platform parameter shadows the static field, so the "login" label comes from the value
     * passed in.
     */
    private void loginSucc(final String openId, final String pf,
                           final String pfKey, final int platform, final String accessToken,
                           final String payToken) {
        // Keys sit at even indexes and their values at the odd index that follows. The eight pairs
        // make a 16-element array.
        ArrayList<String> keyvalues=new ArrayList<String>();
        keyvalues.add("openid"); keyvalues.add(openId);
        keyvalues.add("pf"); keyvalues.add(pf);
        keyvalues.add("pfkey");keyvalues.add(pfKey);
        // Any platform value other than QQ is labelled "weixin".
        keyvalues.add("login"); keyvalues.add(platform== EPlatform.ePlatform_QQ.val()?"qq":"weixin");
        keyvalues.add("plaform");keyvalues.add(Integer.toString(platform));
        keyvalues.add("access_token");keyvalues.add(accessToken);
        keyvalues.add("pay_token");keyvalues.add(payToken);
        keyvalues.add("pay_mode");keyvalues.add("type2");

        final String[] _keyValues = keyvalues.toArray(new String[keyvalues.size()]);
        // The login flag is set on the calling thread before the game is told, so it is already
        // true when the GL runnable runs.
        YingyongbaoPlatformSdk.mLogin = true;
        Log.e("mylog","mLogin=" + YingyongbaoPlatformSdk.mLogin);
        // The result is posted to the cocos2d-x GL thread rather than called directly. openId is
        // passed for both identifier arguments, with an empty string before them.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	PlatformHelper.loginResult(1,"", openId, openId, _keyValues);
            }
        });
    }

    /**
     * Assigned in onCreate and read by getContext and by the toast runnables in the login
     * observer.
     */
    private static ShushanMainActivity instance = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a duplicate, or a second onDestroy, from unbinding a
        // connection that this activity has not registered, which unbindService rejects.
        if (mPushServiceConnection!=null) {
        	NotificationHelper.unbindService();
        	unbindService(mPushServiceConnection);
        	mPushServiceConnection=null;
        }
        // WGPlatform is told of the destruction even when there was no service to unbind.
        WGPlatform.onDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook lets the superclass run first and then forwards the event to
        // WGPlatform.
        WGPlatform.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WGPlatform.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        WGPlatform.onStop();
    }
}

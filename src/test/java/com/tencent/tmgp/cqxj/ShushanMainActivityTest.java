/*
 * Robolectric tests that launch ShushanMainActivity against the MSDK and cocos2d-x stubs and check
 * its effects through shared static state. They cover the push service start and bind,
 * NotificationHelper's fields, YingyongbaoPlatformSdk's login fields, lines logged under the
 * "MSDK" and "game" tags, and toasts. Results are fed in as intents whose extras the WGPlatform
 * stub reads, either as the launch intent or through newIntent on a running activity.
 */
package com.tencent.tmgp.cqxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.NotificationHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShushanMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that launch creates is kept here so After can destroy it. A test that
     * destroys one itself must remove it or clear the list, so it is not destroyed twice.
     */
    private final List<ActivityController<ShushanMainActivity>> launched = new ArrayList<>();
    private IBinder pushBinder;

    @Before
    public void bindPushService() {
        // Android's part of the bind, which Robolectric leaves to the test.
        Intent intent = new Intent(app, PushService.class);
        pushBinder = Robolectric.buildService(PushService.class, intent).create().get().onBind(intent);
        // Robolectric then delivers this component and binder to the ServiceConnection of any
        // bindService call, which is how the activity's connection reaches NotificationHelper.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), pushBinder);
        // The flag is static and outlives each test, so a login from an earlier test would
        // otherwise leave it true.
        YingyongbaoPlatformSdk.mLogin = false;
    }

    @After
    public void destroyLaunched() {
        // Destroys the newest first, the reverse of launch order.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).destroy();
        }
    }

    private ActivityController<ShushanMainActivity> launch(Intent intent) {
        ActivityController<ShushanMainActivity> controller =
                Robolectric.buildActivity(ShushanMainActivity.class, intent.setClass(app, ShushanMainActivity.class));
        launched.add(controller);
        // setup drives create, start, postCreate, resume and visible, so the activity is resumed
        // when it is returned.
        return controller.setup();
    }

    /**
     * The stub pairs types and values by index, reading values[i] for every type, so values must
     * be at least as long as types. Flag 0 is the success case in these tests.
     */
    private static Intent login(int platform, int flag, int[] tokenTypes, String[] tokenValues) {
        return result("login", platform, flag, "").putExtra("open_id", "open1").putExtra("pf", "pf1")
                .putExtra("pf_key", "key1").putExtra("token_types", tokenTypes).putExtra("token_values", tokenValues);
    }

    private static Intent result(String ret, int platform, int flag, String desc) {
        return new Intent().putExtra("ret", ret).putExtra("platform", platform).putExtra("flag", flag)
                .putExtra("desc", desc);
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void launchInitialisesMsdkAndHandsPushServiceToNotificationHelper() {
        launch(new Intent());

        // The MSDK stub logs every WGSetPermission call, so this proves the activity passed that
        // value.
        assertTrue(log("MSDK").contains("WGSetPermission 16777215"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.tencent.tmgp.cqxj", started.getStringExtra("Name"));
        assertSame(pushBinder, NotificationHelper.mService);
        assertEquals("com.tencent.tmgp.cqxj", NotificationHelper.mForgroundProcName);
        assertSame(app, ShushanMainActivity.getContext());
    }

    @Test
    public void duplicateLaunchFinishesAndInitialisesNothing() {
        launch(new Intent());
        // Empties the started-service queue, so the check below sees only what the duplicate
        // starts.
        shadowOf(app).clearStartedServices();

        ActivityController<ShushanMainActivity> duplicate = launch(new Intent());
        assertTrue(duplicate.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        // There is one permission line across both launches, so the duplicate did not set it
        // again.
        assertEquals(1, log("MSDK").stream().filter(line -> line.startsWith("WGSetPermission")).count());

        duplicate.destroy();
        launched.remove(duplicate);
        // The first activity still owns the push service: the duplicate's destroy neither cleared
        // NotificationHelper nor unbound anything.
        assertSame(pushBinder, NotificationHelper.mService);
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void lifecycleIsForwardedAndDestroyReleasesPushService() {
        // setup leaves the activity resumed, so the chain begins with pause. The destroy at the
        // end leaves nothing for After.
        launch(new Intent()).pause().resume().pause().stop().destroy();
        launched.clear();

        assertTrue(log("MSDK").containsAll(List.of("onPause", "onResume", "onStop", "onDestory ShushanMainActivity")));
        assertNull(NotificationHelper.mService);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void qqLoginThroughLaunchIntentReachesGame() {
        // Through the launch intent, the stub holds the result until WGSetObserver if no observer
        // is set yet. With tokens 1, 2, 3, getAccessToken stops at type 1 and gives "access",
        // while "pay" comes with type 2.
        launch(login(2, 0, new int[] {1, 2, 3}, new String[] {"access", "pay", "other"}));

        assertEquals("qq", YingyongbaoPlatformSdk.mLoginType);
        assertEquals("access", YingyongbaoPlatformSdk.mAccessToken);
        assertEquals("pay", YingyongbaoPlatformSdk.mPayToken);
        assertTrue(YingyongbaoPlatformSdk.mLogin);
        // uid and userName both carry the open id and msg is empty; the whole line must match.
        assertEquals(List.of("loginResult code=1 msg= uid=open1 userName=open1 openid=open1 pf=pf1 pfkey=key1"
                + " login=qq plaform=2 access_token=access pay_token=pay pay_mode=type2"), log("game"));
    }

    @Test
    public void weixinLoginThroughNewIntentTakesTypeThreeToken() {
        // With types 3 then 1, getAccessToken returns the first of either type, so "wxaccess" wins
        // by order. With no type 2 token, pay_token is empty.
        launch(new Intent()).newIntent(login(1, 0, new int[] {3, 1}, new String[] {"wxaccess", "access"}));

        assertEquals("wx", YingyongbaoPlatformSdk.mLoginType);
        assertEquals("wxaccess", YingyongbaoPlatformSdk.mAccessToken);
        assertTrue(log("game").get(0).contains(" login=weixin plaform=1 access_token=wxaccess pay_token= "));
    }

    @Test
    public void failedLoginsShowToastsAndLogInNobody() {
        ActivityController<ShushanMainActivity> controller = launch(new Intent());

        // Flags 2000 and 2001 on platform 1 each raise their own toast, compared exactly as
        // written.
        controller.newIntent(login(1, 2000, new int[0], new String[0]));
        assertEquals("\u8bf7\u68c0\u67e5\u5fae\u4fe1\u662f\u5426\u5b89\u88c5\u6216\u8005\u8d26\u53f7\u662f\u5426\u5f00\u901a\u5fae\u4fe1",
                ShadowToast.getTextOfLatestToast());
        controller.newIntent(login(1, 2001, new int[0], new String[0]));
        assertEquals("\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301", ShadowToast.getTextOfLatestToast());
        // For flag 2002 on QQ, only the outcome below is checked, not a toast.
        controller.newIntent(login(2, 2002, new int[0], new String[0]));

        assertFalse(YingyongbaoPlatformSdk.mLogin);
        assertTrue(log("game").isEmpty());
    }

    @Test
    public void shareResultIsToasted() {
        launch(new Intent()).newIntent(result("share", 2, 0, "ok"));

        // The toast reads "flag :" with the flag, a newline, then "desc :" with the desc.
        assertEquals("flag :0\ndesc :ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeupResultIsToastedAndLogged() {
        launch(new Intent()).newIntent(result("wakeup", 1, 0, "ok"));

        assertEquals("flag :0\ndesc :ok", ShadowToast.getTextOfLatestToast());
        // A wakeup also logs an MSDK line that ends with its platform number.
        assertTrue(log("MSDK").stream().anyMatch(line -> line.endsWith("platform:1")));
    }
}

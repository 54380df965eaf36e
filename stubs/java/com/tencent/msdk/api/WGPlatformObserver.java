// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): the observer of its results.
package com.tencent.msdk.api;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);
}

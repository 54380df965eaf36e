/*
 * Keeps one channel SDK in a static field that init sets, replacing any earlier one, and declares
 * the native login callback into the game library.
 */
package org.cocos2dx.lib;

/**
 * The bridge between the channel's SDK and the game.
 */
public class PlatformHelper {
    private static PlatformSdk sPlatformSdk;

    public static void init(PlatformSdk platformSdk) {
        sPlatformSdk = platformSdk;
    }

    /**
     * Hands a login to the game, in the game library. keyValues alternates keys and values.
     */
    public static native void loginResult(int code, String msg, String uid, String userName, String[] keyValues);
}

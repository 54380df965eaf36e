package org.cocos2dx.lib;

/**
 * A channel's SDK, as the game's platform bridge keeps it.
 */
public interface PlatformSdk {
}

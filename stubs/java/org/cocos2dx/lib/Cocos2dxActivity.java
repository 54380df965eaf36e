// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): with no GL
// thread, runOnGLThread runs the runnable at once on the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /**
     * cocos2d-x, unlike this stub, queues the runnable on its GL surface view's thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}

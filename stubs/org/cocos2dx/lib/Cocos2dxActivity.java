/*
 * Stand-in for the Cocos2d-x engine's activity (the engine itself is not part of this project).
 * It is a plain Activity; the GL thread is the UI thread here, so runOnGLThread runs the task there.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}

/*
 * Stand-in for the Cocos2d-x script engine's bridge. There is no script engine here: each script
 * call handed to it is written to the log under the tag "JS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JS", value);
        return 1;
    }
}

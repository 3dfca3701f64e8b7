package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startsAndAnswersScriptCalls() {
        assertTrue(AppHelp.mAppContent == activity);
        assertTrue(activity.getAdMgr() != null);
        JniCall.getAndroidVerNum();
        assertEquals("OSUtilsInst.rspAndroidVerNum('" + Build.VERSION.SDK_INT + "')", lastJs());
    }
}

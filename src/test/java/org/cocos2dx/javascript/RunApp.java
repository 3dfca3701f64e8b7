/*
 * Finds the activity that the manifest marks as the launcher entry and starts it under
 * Robolectric, the way Android would start the app.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, from the manifest's launcher entry, and prints its log:
 * mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        // Sends android.util.Log output from the app to standard output, so the run's log shows in
        // the console.
        ShadowLog.stream = System.out;
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first matching activity. This throws if the package declares no launcher
        // activity.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = new Intent(main).setClassName(context, launcher.activityInfo.name);
        // setup() runs the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), intent).setup();
        // Runs any work the app posted to the main looper during start-up before the run is
        // reported as started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("started " + launcher.activityInfo.name);
    }
}

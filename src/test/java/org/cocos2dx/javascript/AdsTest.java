/*
 * Drives the ad paths the way the scripts do, through JniCall, AdMgr and the native ad pages, and
 * compares the resulting script calls, cleaned by ev, with the expected event order. The video and
 * interstitial tests check load, show, reward, close and the reload that follows. The page tests
 * build each page with test extras, find the page's own timer callback in the main queue through
 * tick, and run the 2 s countdown by hand before clicking the ad and closing.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.javascript.csjapi.CSJInsertActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnDiamondActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeDiamondActivity;
import org.cocos2dx.res.Resource;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {
    /**
     * Tail shared by the download events; "onDownload('native'" + APP reads onDownload('native' ,
     * 'Advertised App').
     */
    private static final String APP = " , 'Advertised App')";

    /** The ad events so far, without the receiver and with the reward's random id as UUID. */
    private static List<String> ev() {
        List<String> out = new ArrayList<String>();
        for (String s : js()) {
            // Any 8-4-4-4-12 lowercase hex id, such as a reward's transaction id, becomes UUID, so
            // the expected lists can be written out in full.
            out.add(s.replace("OSUtilsAdCallBackInst.", "").replaceAll("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}", "UUID"));
        }
        return out;
    }

    /**
     * The last onLoad comes from AdMgr reloading the same id when the video closes; in this list
     * pos appears only in onShow.
     */
    private static List<String> video(int pos) {
        return asList("onLoad('video')", "onShow('video' ," + pos + ")", "onTimeOver('video')",
                "onVerify('video' , 'UUID' , 'reward' , '1')", "onClose('video')", "onLoad('video')");
    }

    private ActivityController<? extends Activity> page(Class<? extends Activity> cls, String adId) {
        // The page shows num in labNum, and the button pages report inModuleId, 7, as the module
        // in their events.
        Intent it = new Intent(activity, cls).putExtra("adId", adId).putExtra("num", "50")
                .putExtra("inModuleId", "7").putExtra("videoAdId", "9");
        return Robolectric.buildActivity(cls, it).setup();
    }

    /** Waits (real time, a few ms) for the page's Timer to post a tick to the main thread; returns that tick. */
    private static Runnable tick(Activity p) throws InterruptedException {
        MessageQueue q = Looper.getMainLooper().getQueue();
        // Polls up to 2000 times with 1 ms sleeps before failing.
        for (int i = 0; i < 2000; i++) {
            // Holding the queue's lock keeps the timer thread from posting while the private list
            // is walked.
            synchronized (q) {
                for (Message m = ReflectionHelpers.getField(q, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    // A tick is any callback whose class is nested in the page class, that is,
                    // named with the page's name followed by $.
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(p.getClass().getName() + "$")) {
                        return m.getCallback();
                    }
                }
            }
            Thread.sleep(1);
        }
        throw new AssertionError("no timer tick");
    }

    @Test
    public void videoLoadedThenShownReportsEachStepAndLoadsNext() {
        // Loading first lets showAd use the ready ad at once, so only one onLoad comes before
        // onShow.
        JniCall.loadAd("video", 5);
        assertEquals(asList("onLoad('video')"), ev());
        JniCall.showAd("video", 5, 3, 0, 0);
        assertEquals(video(3), ev());
    }

    @Test
    public void videoShownWithoutLoadLoadsThenShows() {
        // Without a prior load, showAd loads and then shows on load, which ends in the same
        // sequence as loading first.
        JniCall.showAd("video", 5, 2, 0, 0);
        assertEquals(video(2), ev());
    }

    @Test
    public void otherAdTypeDoesNothing() {
        // A banner load and show must send nothing to the scripts.
        JniCall.loadAd("banner", 5);
        JniCall.showAd("banner", 5, 1, 0, 0);
        assertEquals(0, js().size());
    }

    @Test
    public void insertShowsInDialogAndReloadsOnDismiss() {
        activity.getAdMgr().showInsert(77);
        assertEquals(asList("onLoad('insert')", "onShow('insert' ,0)"), ev());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clearing the log leaves only the events that the dismiss causes.
        ShadowLog.clear();
        dialog.dismiss();
        assertEquals(asList("onClose('insert')", "onLoad('insert')"), ev());
    }

    @Test
    public void insertLoadErrorShowsNothingUntilShowIsAsked() {
        CSJInsertActivity insert = new CSJInsertActivity();
        insert.Init("77");
        idle();
        ShadowLog.clear();
        // An empty code id reports an error without showing anything; a later show still loads and
        // shows the ad.
        insert.loadInsertAd("");
        assertEquals(asList("onError('insert' , 'code id is empty')"), ev());
        ShadowLog.clear();
        insert.show();
        assertEquals(asList("onLoad('insert')", "onShow('insert' ,0)"), ev());
    }

    @Test
    public void pagesCountDownShowAdAndReportClicks() throws InterruptedException {
        // The plain and diamond pages report module 0; the button pages report 7 from the
        // inModuleId extra.
        checkPage(CSJNativeActivity.class, "native", 0);
        checkPage(CSJNativeDiamondActivity.class, "nativediamond", 0);
        checkPage(CSJNativeBtnActivity.class, "nativebtn", 7);
        checkPage(CSJNativeBtnDiamondActivity.class, "nativebtndiamond", 7);
    }

    private void checkPage(Class<? extends Activity> cls, String tag, int module) throws InterruptedException {
        ShadowLog.clear();
        ActivityController<? extends Activity> c;
        synchronized (Looper.getMainLooper().getQueue()) {
            c = page(cls, "901"); // the page's Timer thread can't post, so no tick runs before ours
        }
        Activity p = c.get();
        View close = p.findViewById(Resource.btnClose());
        TextView count = p.findViewById(Resource.labCountTime());
        // Real waiting happens only here; after that, ticks are run by hand, and the first one
        // shows 2 with close hidden.
        Runnable tick = tick(p);
        tick.run();
        assertEquals("50", ((TextView) p.findViewById(Resource.labNum())).getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        // Starting at 1 counts the tick already run, so 200 run in all.
        for (int i = 1; i < 200; i++) {
            tick.run(); // 200 ticks of 10 ms: the 2 s countdown
        }
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        ViewGroup box = p.findViewById(Resource.express_container());
        assertEquals(1, box.getChildCount());
        // Between them, the click on the single ad view, the close button and teardown must give,
        // in order, onClicked, the three download events, onClickCancel and onClose.
        box.getChildAt(0).performClick();
        close.performClick();
        c.pause().stop().destroy();
        assertEquals(asList("onLoad('" + tag + "')", "onShow('" + tag + "' ," + module + ")",
                "onClicked('" + tag + "' ," + module + ")", "onDownload('" + tag + "'" + APP,
                "onDownloadFinished('" + tag + "'" + APP, "onInstalled('" + tag + "'" + APP,
                "onClickCancel()", "onClose('" + tag + "')"), ev());
    }

    @Test
    public void videoButtonShowsVideoForModule() {
        for (Class<? extends Activity> cls : asList(CSJNativeBtnActivity.class, CSJNativeBtnDiamondActivity.class)) {
            ActivityController<? extends Activity> c = page(cls, "901");
            idle();
            ShadowLog.clear();
            // The video button shows a video whose position is the page's module, 7.
            c.get().findViewById(Resource.buttonVideo()).performClick();
            assertTrue(ev().contains("onShow('video' ,7)"));
            c.pause().stop().destroy();
        }
    }

    @Test
    public void emptyAdIdReportsError() {
        // An empty adId makes the page report an error on creation and nothing else.
        ActivityController<? extends Activity> c = page(CSJNativeActivity.class, "");
        assertEquals(asList("onError('native' , 'code id is empty')"), ev());
        c.pause().stop().destroy();
    }
}

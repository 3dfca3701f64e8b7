/*
 * Calls JniCall as the scripts would and checks what AppActivity does: the script text sent back,
 * the AppLog log lines, the requested orientation, and the dialog and popup it opens. The
 * head-image tests feed results to the activity by hand, through a registered content stream for
 * the album and through a bitmap extra for the camera.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.PopupWindow;

import org.cocos2dx.res.Resource;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startsAndAnswersScriptCalls() {
        // Identity check: onCreate must have handed this very activity to AppHelp.setContext.
        assertTrue(AppHelp.mAppContent == activity);
        JniCall.getAndroidVerNum();
        // The version comes back as a quoted string of the device's SDK level.
        assertEquals("OSUtilsInst.rspAndroidVerNum('" + Build.VERSION.SDK_INT + "')", lastJs());
    }

    @Test
    public void analyticsReachTheService() {
        JniCall.setUserId("u7");
        JniCall.appLogPurchase(30);
        JniCall.appLogRegister("wechat");
        JniCall.setEffectPoint("level", "5");
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            logged.add(item.msg);
        }
        // Each later event line also carries u7, the user set first.
        assertEquals("user u7", logged.get(0));
        assertEquals("event purchase {\"value\":30} user u7", logged.get(1));
        assertEquals("event register {\"type\":\"wechat\"} user u7", logged.get(2));
        assertEquals("event effect_point {\"level\":\"5\"} user u7", logged.get(3));
    }

    @Test
    public void orientationAndGravity() {
        JniCall.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // 0 stands for any value other than 1, so the result is landscape; the same holds for
        // setGravity.
        JniCall.setOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JniCall.setGravity(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        JniCall.setGravity(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void channelAndPackageInfo() throws Exception {
        // The test channel config gives official and an empty bind data string.
        assertEquals("official", JniCall.getChannelCode());
        assertEquals("", JniCall.getBindData());
        JSONObject info = new JSONObject(JniCall.getPackageInfo());
        assertEquals("com.xiaockj.cxblt", info.getString("package_name"));
        assertEquals("1.0", info.getString("version_name"));
        // getString reads the version code as text whether it was stored as a number or a string.
        assertEquals("1", info.getString("version_code"));
    }

    @Test
    public void dialogSendsItsIdBack() {
        // The quote in d'1 checks that the id is escaped before it goes into the script text.
        JniCall.showDialog("d'1", "Update ready");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update ready", shadowOf(dialog).getMessage().toString());
        // Nothing goes to the scripts until the button is pressed.
        assertTrue(js().isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("OSUtilsInst.rspDialog('d\\'1')", lastJs());
    }

    private PopupWindow openPopup(int button) {
        JniCall.reqFetchImg();
        idle();
        // reqFetchImg posts to the UI thread, so the popup exists only after idle.
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        // Every button dismisses the popup, whatever it does next.
        assertFalse(pop.isShowing());
        return pop;
    }

    @Test
    public void headImageFromAlbum() {
        openPopup(Resource.icon_btn_select());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album path copies the bytes unchanged, so the answer must be exactly their base64.
        byte[] image = {1, 2, 3, 0};
        Uri uri = Uri.parse("content://media/external/images/media/9");
        // openInputStream on this uri now returns these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("OSUtilsInst.rspFetchImg('" + Base64.encodeToString(image, Base64.NO_WRAP) + "')", lastJs());
    }

    @Test
    public void headImageFromCamera() {
        openPopup(Resource.icon_btn_camera());
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled result with null data must send nothing.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(js().isEmpty());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap is PNG-compressed first, so only the base64 shape of the answer is checked.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(lastJs().matches("OSUtilsInst\\.rspFetchImg\\('[A-Za-z0-9+/=]+'\\)"));
    }

    @Test
    public void headImageCancelAndExit() {
        openPopup(Resource.icon_btn_cancel());
        // Cancel starts no activity; exit then finishes the activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        JniCall.exit();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the scripts' WeChat, QQ and Alipay calls. The outgoing requests are checked as the intents
 * the app starts, decoded with the WeChat open SDK's own request classes. Answers coming back are
 * faked by sending WeChat-style messages to the app's two entry activities and then starting those
 * activities, and the test checks the script call each one produces. WeChat is only visible to the
 * app after installWeChat registers it with the shadow package manager; without that, the calls
 * take their not-installed paths.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaockj.cxblt.wxapi.WXEntryActivity;
import com.xiaockj.cxblt.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class WechatTest extends AppTestBase {
    private static final String WX = "com.tencent.mm";

    @After
    public void resetAlipay() {
        // PayTask's result status is static, so a test that sets it to paid must not leave it that
        // way for later tests.
        PayTask.setResultStatus("4000");
    }

    /** Installs WeChat with a launcher page and the pay entry it names in its meta-data. */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WX;
        info.applicationInfo.metaData = new Bundle();
        // This meta-data entry names WeChat's pay page; the pay test expects the pay request to go
        // to exactly this class.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".plugin.base.stub.WXPayEntryActivity");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(WX, WX + ".ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        // A main/launcher filter on LauncherUI is what lets openWXApp resolve a launch intent for
        // the WeChat package.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** The next page started, which must be one of WeChat's; no answer reached the scripts. */
    private Intent sent(String cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(WX, WX + cls), intent.getComponent());
        // "[]" means no script call was recorded: a request that is sent on to WeChat gets no
        // answer until WeChat replies.
        assertEquals("[]", js().toString());
        return intent;
    }

    @Test
    public void loginPayAndOpenReachWeChat() {
        installWeChat();
        JniCall.reqWeChatLogin();
        Intent login = sent(".plugin.base.stub.WXEntryActivity");
        SendAuth.Req auth = new SendAuth.Req(login.getExtras());
        assertEquals("snsapi_userinfo", auth.scope);
        assertEquals("login", auth.transaction);
        assertEquals("weixin://sendreq?appid=wx0000000000000000", login.getStringExtra(ConstantsAPI.CONTENT));

        // Single quotes keep the Java literal readable. They are swapped for double quotes to make
        // valid JSON, and each field should come out in the PayReq field with the matching
        // meaning.
        JniCall.reqWeChatPay(("{'appid':'wxa','partnerid':'p1','prepayid':'pp2','package':'Sign=WXPay',"
                + "'noncestr':'n3','timestamp':'1700','sign':'s4'}").replace('\'', '"'));
        PayReq pay = new PayReq();
        pay.fromBundle(sent(".plugin.base.stub.WXPayEntryActivity").getExtras());
        assertEquals(Arrays.asList("wxa", "p1", "pp2", "Sign=WXPay", "n3", "1700", "s4"), Arrays.asList(
                pay.appId, pay.partnerId, pay.prepayId, pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign));

        JniCall.openWXApp();
        sent(".ui.LauncherUI");
    }

    /** The share request sent to WeChat: its scene, the open id set before, and its media. */
    private SendMessageToWX.Req share(int scene, Class<?> type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent(".plugin.base.stub.WXEntryActivity").getExtras());
        assertEquals(scene, req.scene);
        assertEquals("oid7", req.openId);
        assertTrue(type.isInstance(req.message.mediaObject));
        return req;
    }

    @Test
    public void sharesReachWeChatWithSceneAndOpenId() {
        installWeChat();
        JniCall.setWxOpenId("oid7");
        // The last argument is the scene that share() expects on the request: 1 here, 0 for the
        // text and 2 for the image.
        JniCall.shareWebPage("https://x.cn/a", "T", "D", 1);
        WXMediaMessage web = share(1, WXWebpageObject.class).message;
        assertEquals("https://x.cn/a", ((WXWebpageObject) web.mediaObject).webpageUrl);
        assertEquals("T", web.title);
        assertNotNull(web.thumbData);

        JniCall.shareText("hi", 0);
        assertEquals("hi", ((WXTextObject) share(0, WXTextObject.class).message.mediaObject).text);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The decoded image bytes must reach WXImageObject exactly as encoded, while a thumbnail
        // is built from them separately.
        JniCall.shareImage(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), 4, 4, 2);
        WXMediaMessage img = share(2, WXImageObject.class).message;
        assertArrayEquals(png.toByteArray(), ((WXImageObject) img.mediaObject).imageData);
        assertNotNull(img.thumbData);
    }

    /** Sends resp to one of the app's entry pages as WeChat does, and runs that page. */
    private void answer(Class<? extends Activity> page, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = page.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token marks the bundle as a WeChat message, and the wrapped context reports WeChat's
        // package name, so the app's entry page sees the response as sent by WeChat.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Context weChat = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return WX;
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // send only starts the entry page's intent; building the page from that intent is what
        // runs its response handling.
        Robolectric.buildActivity(page, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void answersFromWeChatReachScripts() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "abc";
        answer(WXEntryActivity.class, login);
        // The default errCode 0 is passed on as the first argument, followed by the auth code.
        assertEquals("OSUtilsInst.rspWeChatLogin(0, 'abc')", lastJs());

        answer(WXPayEntryActivity.class, new PayResp());
        assertEquals("OSUtilsInst.rspPaySucc()", lastJs());
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXPayEntryActivity.class, cancel);
        // The user-cancel code -2 is reported inside the fail text as [code:-2].
        assertEquals("OSUtilsInst.rspPayFail('[code:-2]')", lastJs());
    }

    @Test
    public void loginWithoutWeChatSaysNotInstalled() {
        JniCall.reqWeChatLogin();
        // No WeChat package was installed in this test, so login answers at once and starts no
        // page.
        assertEquals("[OSUtilsInst.rspWeChatNotInstalled()]", js().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qqChatOpensOnlyWhenAnAppHandlesIt() {
        JniCall.openQQService("12345");
        assertEquals("OSUtilsInst.rspQQNotInstalled()", lastJs());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqwpa");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
        JniCall.openQQService("12345");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa", chat.getData().getScheme());
        assertEquals("12345", chat.getData().getQueryParameter("uin"));
        // The one recorded call is the earlier not-installed answer, so opening the chat added no
        // script call.
        assertEquals(1, js().size());
    }

    /**
     * The Alipay answer arrives on its own, after alipay returns, so this polls every 10 ms up to
     * 500 times, about 5 seconds. If nothing arrives it still returns lastJs().
     */
    private static String payResult() throws InterruptedException {
        for (int i = 0; i < 500 && js().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return lastJs();
    }

    @Test
    public void alipayAnswersFailUnlessPaid() throws Exception {
        JniCall.alipay("order");
        String unpaid = payResult();
        // The fail text may carry more before the status, so only its ending with [code:4000] is
        // matched.
        assertTrue(unpaid, unpaid.matches("OSUtilsInst\\.rspPayFail\\('.*\\[code:4000\\]'\\)"));
        // Clears the log so that js() is empty again, and the next payResult waits for the second
        // answer instead of returning the first one at once.
        ShadowLog.clear();
        PayTask.setResultStatus("9000");
        JniCall.alipay("order");
        assertEquals("OSUtilsInst.rspPaySucc()", payResult());
    }
}

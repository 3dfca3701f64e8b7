package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.res.Resource;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * WeChat login, pay and share, QQ chat, and the pay results of both WeChat and Alipay. WeChat's
 * answers arrive through the wxapi entry activities.
 */
public class WechatHelp {
	private static IWXAPI mWxApi = null;
	private static String mAppId = "";
	private static String mWxOpenId = null;

	/** Registers the app with WeChat; AppActivity calls it at start. */
	public static void init(Context context) {
		mAppId = context.getString(Resource.GetWXAppID());
		mWxApi = WXAPIFactory.createWXAPI(context, mAppId, false);
		mWxApi.registerApp(mAppId);
	}

	public static IWXAPI getApi() {
		return mWxApi;
	}

	/** Sends a request to WeChat, telling the scripts when WeChat is missing or the request can't go. */
	private static void sendReq(BaseReq req) {
		req.openId = mWxOpenId;
		if (wxInstalled() && !mWxApi.sendReq(req)) {
			AppActivity.callJsFun(String.format("OSUtilsInst.rspWeChatReqFail('%s')", JniCall.jsStr(req.transaction)));
		}
	}

	private static boolean wxInstalled() {
		if (!mWxApi.isWXAppInstalled()) {
			AppActivity.callJsFun("OSUtilsInst.rspWeChatNotInstalled()");
			return false;
		}
		return true;
	}

	public static void openWXApp() {
		if (wxInstalled() && !mWxApi.openWXApp()) {
			AppActivity.callJsFun("OSUtilsInst.rspWeChatReqFail('open')");
		}
	}

	public static void openQQService(String qq) {
		Context context = AppActivity.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			AppActivity.callJsFun("OSUtilsInst.rspQQNotInstalled()");
			return;
		}
		context.startActivity(intent);
	}

	public static void reqWeChatLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		req.transaction = "login";
		sendReq(req);
	}

	/** data is the JSON text of the pay order that the game server made. */
	public static void reqPay(String data) {
		PayReq req = new PayReq();
		try {
			JSONObject json = new JSONObject(data);
			req.appId = json.optString("appid", mAppId);
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.optString("package", "Sign=WXPay");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
		} catch (JSONException e) {
			payFail(e.getMessage());
			return;
		}
		req.transaction = "pay";
		sendReq(req);
	}

	public static void setWxOpenId(String openId) {
		mWxOpenId = openId;
	}

	public static void shareWebPage(String webpageUrl, String title, String description, int to) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap logo = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), Resource.GetLogo144x144());
		// WeChat refuses a thumbnail over 64 KB; 120x120 stays under it even as an uncompressed PNG
		msg.thumbData = toBytes(Bitmap.createScaledBitmap(logo, 120, 120, true));
		sendMessage("webpage", msg, to);
	}

	public static void shareText(String text, int to) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		sendMessage("text", msg, to);
	}

	/** imgData is the image's base64 text; its thumbnail is scaled to reqWidth x reqHeight. */
	public static void shareImage(byte[] imgData, int reqWidth, int reqHeight, int to) {
		byte[] image = Base64.decode(imgData, Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bmp == null) {
			AppActivity.callJsFun("OSUtilsInst.rspWeChatReqFail('img')");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(image));
		msg.thumbData = toBytes(Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true));
		sendMessage("img", msg, to);
	}

	private static void sendMessage(String type, WXMediaMessage msg, int to) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type;
		req.message = msg;
		req.scene = to;
		sendReq(req);
	}

	private static byte[] toBytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** WeChat's login answer: errCode 0 with the code to trade for a token, or the error. */
	public static void loginResp(int errCode, String code) {
		AppActivity.callJsFun(String.format("OSUtilsInst.rspWeChatLogin(%d, '%s')", errCode, JniCall.jsStr(code)));
	}

	public static void shareResp(int errCode) {
		AppActivity.callJsFun(String.format("OSUtilsInst.rspWeChatShare(%d)", errCode));
	}

	public static void paySucc() {
		AppActivity.callJsFun("OSUtilsInst.rspPaySucc()");
	}

	public static void payFail(String message) {
		AppActivity.callJsFun(String.format("OSUtilsInst.rspPayFail('%s')", JniCall.jsStr(message)));
	}
}

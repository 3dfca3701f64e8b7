package org.cocos2dx.javascript;

import c.d.b.a.DeviceInfoHelper;

/**
 * Static entry points invoked from the script side. Most forward to AppActivity.getInstance(),
 * which must already exist.
 */
public class JniCall {
	/**
	 * Same escaping as AdCallBack.jsStr. Keep the two in step, or the script side will see
	 * different quoting rules.
	 */
	static String jsStr(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	//设置地址拷贝
	public static void setClipboard(String text) {
		AppHelp.setClipboard(text);
	}

	//退出应用
	public static void exit() {
		AppActivity.getInstance().finish();
	}

	public static void setUserId(String uid){
		AppActivity.getInstance().setUserId(uid);
	}

	public static void setGravity(int direction) {
		AppActivity.getInstance().setGravity(direction);
	}

	public static String getHumeInfo(){
		String idInstall = DeviceInfoHelper.getId(AppActivity.getInstance());
		String appVersion = DeviceInfoHelper.getVersion();
		// Joined with "|". For example, id "x1" and version "3" give "x1|3".
		return idInstall+"|"+appVersion;
	}

	public static String getChannelCode(){
		return  AppActivity.getInstance().getChannelCode();
	}

	public static int checkPermission(String key){
		// Returns 1 when granted and 0 otherwise, for the script side.
		return AppHelp.checkPermission(key) ? 1 : 0;
	}

	public static void requestPermissions(String key){
		AppHelp.requestPermissions(key);
	}

	public static String getVersionCode(){
		return AppHelp.getVersionCode();
	}

	public static void getAndroidVerNum(){
		String verNum = AppHelp.getAndroidVerNum();
		// verNum contains only digits, so it is inserted without escaping.
		String jsbuf = String.format("OSUtilsInst.rspAndroidVerNum('%s')", verNum);
		AppActivity.callJsFun(jsbuf);
	}

	public static void appLogPurchase(int value){
		AppActivity.getInstance().onPurchase(value);
	}

	public static void appLogRegister(String type){
		AppActivity.getInstance().onRegister(type);
	}

	public static void setEffectPoint(String key,String value){
		AppActivity.getInstance().setEffectPoint(key,value);
	}

	public static void reqDeviceInfo(){
		String deviceInfoNow = AppHelp.getDeviceInfo();
		// Escaped before quoting, so quotes or backslashes in the info string cannot end the
		// literal.
		String jsbuf = String.format("OSUtilsInst.rspDeviceInfo('%s')", jsStr(deviceInfoNow));
		AppActivity.callJsFun(jsbuf);
	}

	public static void reqFetchImg(){
		AppActivity.getInstance().fetchHeadImg();
	}

	public static void openWXApp(){
		WechatHelp.openWXApp();
	}

	public static void openQQService(String qq){
		WechatHelp.openQQService(qq);
	}

	public static void reqWeChatLogin(){
		WechatHelp.reqWeChatLogin();
	}

	public static void reqWeChatPay(String data){
		WechatHelp.reqPay(data);
	}

	public static void setWxOpenId(String openId){
		WechatHelp.setWxOpenId(openId);
	}

	public static void shareWebPage(String webpageUrl, String title, String description, int to){
		WechatHelp.shareWebPage(webpageUrl, title, description, to);
	}

	public static void shareText(String text, int to){
		WechatHelp.shareText(text, to);
	}

	public static void shareImage(String imgData, int reqWidth, int reqHeight, int to){
		// getBytes uses the platform default charset.
		WechatHelp.shareImage(imgData.getBytes(), reqWidth, reqHeight, to);
	}

	public static void setOrientation(int orientation){
		AppActivity.getInstance().setOrientation(orientation);
	}

	public static String getBindData() {
		return AppActivity.getInstance().getBindData();
	}

	public static void showDialog(String id,String content) {
		AppActivity.getInstance().showDialog(id,content);
	}

	public static void alipay(String data) {
		AppHelp.alipay(data);
	}

	public static String getPackageInfo() {
		return  AppActivity.getInstance().getPackageInfo();
	}

	public static void loadAd(String type, int index) {
		AdMgr adm = AppActivity.getInstance().getAdMgr();
		// Only "video" is handled; any other type does nothing. A null type throws
		// NullPointerException.
		if(type.equals("video"))
			adm.loadVideo(index);
	}
	public static void showAd(String type, int index, int pos, int reward, int pass) {
		AdMgr adm = AppActivity.getInstance().getAdMgr();
		if(type.equals("video"))
			adm.showVideo(index,pos);
	}
}

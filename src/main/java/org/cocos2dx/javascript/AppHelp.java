package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import c.a.a.ChannelInfo;
import c.a.a.ChannelInfoParser;
import c.f.a.EmulatorChecker;
import c.f.a.EmulatorCheckListener;

import com.alipay.sdk.app.PayTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers that all read mAppContent. setContext must run before any other call, or they
 * throw NullPointerException.
 */
public class AppHelp {

	public static AppActivity mAppContent = null;
	public static ChannelInfo m_channelInfo = null;
	public static SharedPreferences m_preferences = null;

	public static void setContext(AppActivity appActivity) {
		mAppContent = appActivity;
	}

	public static String getVersionCode() {
		String versionCode = "0";
		PackageManager manager = mAppContent.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mAppContent.getPackageName(), 0);
			// From API 28 the long version code is read. Earlier releases only have the int field.
			// If the package is not found, the result stays "0".
			if (Build.VERSION.SDK_INT >= 28) {
				versionCode = Long.toString(info.getLongVersionCode());
			} else {
				versionCode = Integer.toString(info.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(versionCode == null){
			versionCode = "0";
		}
		return versionCode;
	}

	public static void setLocalData(String key, String value) {
		if(m_preferences==null){
			// Created lazily and shared with getLocalData. commit writes synchronously, so the
			// value is on disk when setLocalData returns.
			m_preferences = mAppContent.getSharedPreferences("channel", mAppContent.MODE_PRIVATE);
		}
		SharedPreferences.Editor  editor = m_preferences.edit();
		editor.putString(key,value);
		editor.commit();
	}

	public static String getLocalData(String key){
		if(m_preferences==null){
			m_preferences = mAppContent.getSharedPreferences("channel", mAppContent.MODE_PRIVATE);
		}
		// A missing key returns "", never null.
		return m_preferences.getString(key,"");
	}

	/**
	 * Below API 23, permissions are granted at install, so this returns true. It also returns true
	 * if the check throws. From API 23, both checks must report granted.
	 */
	public static boolean checkPermission(String key){
		try{
			if (Build.VERSION.SDK_INT >= 23) {
				if (mAppContent.checkSelfPermission(key) == PackageManager.PERMISSION_GRANTED) {
					int permissionCheck = ContextCompat.checkSelfPermission(mAppContent, key);
					if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
						return true;
					}
				}
				return false;
			}
		}catch(Exception ex){
			Log.i("permission", ex.getMessage());
		}
		return true;
	}

	/**
	 * Keeps only the permissions not yet granted, in input order.
	 */
	private static String[] gePermissionList(String[] pms){
		int count = pms.length;
		List<String> pl = new ArrayList<String>();
		for(int i=0;i<count;i++){
			if(checkPermission(pms[i]) == false){
				pl.add(pms[i]);
			}
		}
		return pl.toArray(new String[pl.size()]);
	}

    /**
     * 请求权限
     * permissionName:权限名称，使用逗号分隔
     */
	 public static boolean requestPermissions(String permissionName){
		try{
			if (Build.VERSION.SDK_INT >= 23) {
				// Returns true only when a system request was actually launched. It returns false
				// below API 23, when everything is already granted, or on an exception. The result
				// arrives later through the activity with request code 4.
				String[] permissions = permissionName.split(",");
				if(permissions.length > 0){
					permissions = gePermissionList(permissions);
					if(permissions.length > 0){
						mAppContent.requestPermissions(permissions, 0x004);
						return true;
					}
				}
			}
		}catch(Exception ex){
			Log.i("permission", ex.getMessage());
		}
		return false;
	}

	public static void setClipboard(final String text) {
		// The clipboard is set on the UI thread. Any failure is swallowed, so the caller gets no
		// feedback.
		Runnable clipBoardRun = new Runnable(){
			public void run(){
				try{
					if (Build.VERSION.SDK_INT >= 11)  {
						setClipboard11(text);
					}else{
						ClipboardManager clipboard = (ClipboardManager)mAppContent.getSystemService(Context.CLIPBOARD_SERVICE);
						if(clipboard != null)  {
						    clipboard.setText(text);
						}
					}
				}catch (Exception ex1) {
				}
			}
		};
		mAppContent.runOnUiThread(clipBoardRun);
	}

	@TargetApi(11)
	private static void setClipboard11(String text){
		try
		{
			ClipboardManager clipboardM = (ClipboardManager)mAppContent.getSystemService(mAppContent.CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText(null, text);
			clipboardM.setPrimaryClip(cd);
		}
		catch (Exception ex1)
		{
		}
	}

	public static String getChannelCfgByKey(final String key){
		String valueKey = "";
		// Returns "" when the config is not loaded or the key is absent.
		if(m_channelInfo != null && m_channelInfo.containsKey(key)){
			valueKey = m_channelInfo.getValue(key);
		}
		return valueKey;
	}

	static protected final String PREFS_FILE = "device_id.xml";
	static protected final String MAC_FILE = "mac_id.xml";
	static protected final String PREFS_DEVICE_ID = "device_id";

	public static ChannelInfo readChannelCfg(final Context context) {
		// Cached after the first successful parse. If the asset is missing or parsing fails,
		// m_channelInfo stays null and the next call tries again. Lines are joined without
		// newlines.
		if(m_channelInfo == null){
			StringBuilder sb = new StringBuilder();
			AssetManager am = context.getAssets();
			try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open("_channel_info_.json")))) {
				String line;
				while ((line = bf.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sb.length() > 0) {
				String json = sb.toString();
				try {
					m_channelInfo = ChannelInfoParser.parse(json);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
		return m_channelInfo;
	 }

	private static String getDeviceID(){
		// If a request was just launched, this returns "" at once because the grant is
		// asynchronous. The id is only available on a later call.
		if (checkPermission(Manifest.permission.READ_PHONE_STATE) == false) {
			if(requestPermissions(Manifest.permission.READ_PHONE_STATE)){
				return "";
			}
		}

		String m_szDevIDShort = "";
		TelephonyManager tm = (TelephonyManager)mAppContent.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			if (Build.VERSION.SDK_INT >= 26) {
				m_szDevIDShort = tm.getImei();
			}else{
				m_szDevIDShort = tm.getDeviceId();
			}
		}catch(java.lang.SecurityException ex){
			ex.printStackTrace();
		}

		if(m_szDevIDShort == null){
			m_szDevIDShort = "";
		}
		return m_szDevIDShort;
	}

	public static String getDeviceIDNew(int imeiId) {
		// With OAID support on API 29 and up, this returns strOaid without touching telephony.
		if (isSupportOaid && Build.VERSION.SDK_INT > 28)  {
			return strOaid;
		}

		TelephonyManager tm = null;
		String deviceId = "";
		try {
			tm = (TelephonyManager)mAppContent.getSystemService(Context.TELEPHONY_SERVICE);

			if(Build.VERSION.SDK_INT >= 26){
				if (ContextCompat.checkSelfPermission(mAppContent, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)  {
					deviceId = tm.getImei(imeiId);
					Log.i("getDeviceIDNew", "getImei fun");
				}else{
					requestPermissions(Manifest.permission.READ_PHONE_STATE);
				}
			}else{
				// Below API 26, the slot-indexed getter is reached by reflection. On an exception,
				// it retries with getDeviceId(slot). It then falls back to getDeviceID. It never
				// returns null.
				deviceId = getDoubleImei(tm, "getImei", imeiId);
				Log.i("getDeviceIDNew", "getDoubleImei fun");
			}
		} catch (Exception ex) {
			try {
				deviceId = getDoubleImei(tm, "getDeviceId", imeiId);
			}catch (Exception e) {
				Log.e("getDeviceIDNew", "get device id fail: " + ex.toString());
			}
		}

		if(deviceId == null || deviceId.length() == 0) {
			try{
				deviceId = getDeviceID();
			}catch (Exception err) {
				Log.i("getDeviceIDNew", "getDeviceID fail" + err.toString());
			}
		}
		return deviceId != null ? deviceId : "";
	}

	 private static String getDeviceIDOld(){
		if (isSupportOaid && Build.VERSION.SDK_INT > 28)  {
			return strOaid;
		}

		String m_szDevIDShort = "";
		TelephonyManager tm = (TelephonyManager)mAppContent.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			m_szDevIDShort = tm.getDeviceId();
		} catch (java.lang.SecurityException ex) {
			ex.printStackTrace();
		}
		if(m_szDevIDShort == null){
			m_szDevIDShort = "";
		}
		return m_szDevIDShort;
    }

	private static String getAndroidId() {
		String androidId = "";
		try{
			String androidIdTmp = android.provider.Settings.Secure.getString(mAppContent.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			// Accepts only ids longer than 8 characters that differ from the one fixed value
			// rejected here. Anything else gives "".
			if(androidIdTmp != null && androidIdTmp.length() > 8 && !"9774d56d682e549c".equals(androidIdTmp)){
				Log.i("getAndroidID", "seccess");
				androidId = androidIdTmp;
			}else{
				Log.i("getAndroidID", "error");
			}
		}catch(Exception ex1){
		}
		return androidId;
	}

	private static String getPhoneID() {
		//Mac Id
		String strPhoneID = getLocalMacAddress();
		// Android hides the real mac behind an empty or fixed value, which is no device's own.
		if(TextUtils.isEmpty(strPhoneID) || "02:00:00:00:00:00".equals(strPhoneID)){
			//DeviceID
			strPhoneID = getDeviceID();
			if(TextUtils.isEmpty(strPhoneID)){
				//AndroidID
				strPhoneID = getAndroidId();
			}
		}
		return strPhoneID;
	}

	private static String getLocalMacAddress() {
		String macAddress = "";
		try{
			WifiManager wifiManager = (WifiManager)mAppContent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null){
				macAddress = wifiInfo.getMacAddress();
			}
		}catch(Exception ex1){
		}
		if(macAddress == null){
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * Synchronized so concurrent first calls cannot store two different UUIDs. Once stored, the
	 * same UUID is returned until app data is cleared. A stored value that is not a UUID makes
	 * fromString throw IllegalArgumentException.
	 */
	private static UUID deviceUuid(){
		synchronized(AppHelp.class) {
			final SharedPreferences prefs = mAppContent.getSharedPreferences(PREFS_FILE, mAppContent.MODE_PRIVATE);
			final String id = prefs.getString(PREFS_DEVICE_ID, null );
			if( id != null ) {
				return UUID.fromString( id );
			}

			String phoneId = getPhoneID();
			UUID uuidInstall = null;
			try {
				if( !TextUtils.isEmpty(phoneId) ) {
					// Name-based UUID, so the same phoneId always yields the same UUID.
					uuidInstall = UUID.nameUUIDFromBytes(phoneId.getBytes("utf8"));
				}else {
					uuidInstall = UUID.randomUUID();
				}
			}catch(UnsupportedEncodingException ueex) {
				throw new RuntimeException(ueex);
			}

			prefs.edit().putString(PREFS_DEVICE_ID, uuidInstall.toString() ).commit();
			return uuidInstall;
		}
	}

	/**
	 * Builds the device info string from many sources. Several steps may launch a permission
	 * request as a side effect.
	 */
	public static String getDeviceInfo(){
		ChannelInfo devInfo = new ChannelInfo();
		devInfo.put("hd_devid", getDeviceID());
		devInfo.put("hd_android_id", getAndroidId());
		devInfo.put("hd_imei", getDeviceIDNew(0));
		devInfo.put("hd_imei_1", getDeviceIDNew(1));
		String manufacturer = Build.MANUFACTURER;
		if(manufacturer==null){
			manufacturer = "";
		}
		devInfo.put("hd_manu", manufacturer);
		UUID uuidInstall = deviceUuid();
		String uuid = "";
		if(uuidInstall!=null) {
			uuid = uuidInstall.toString();
		}
		devInfo.put("hd_uuid",uuid);
		devInfo.put("hd_mac",getLocalMacAddress());
		devInfo.put("hd_client_ver", getVersionCode());
		devInfo.put("hd_battery", String.valueOf(getBattery()));
		devInfo.put("hd_charge", String.valueOf(getBatteryCharge()));
		devInfo.put("hd_emulator", String.valueOf(checkIsRunningInEmulator()));
		devInfo.put("hd_platform", "android");
		// This overwrites the shared static fields, so later readers also see "" when OAID is
		// unsupported or the API is below 29.
		if(!isSupportOaid || Build.VERSION.SDK_INT < 29) {
			strOaid = "";
			strVaid = "";
			strAaid = "";
		}
		devInfo.put("oaid", strOaid);
		devInfo.put("vaid", strVaid);
		devInfo.put("aaid", strAaid);
		String hd_info =devInfo.toString();
		Log.i("getDeviceInfo", hd_info);
		return hd_info;
	}

	/**
	 * Returns 1 for USB charging and 2 for AC charging. It returns 0 when not charging, for any
	 * other plug type, or on error. Registering a null receiver only returns the sticky intent;
	 * nothing stays registered.
	 */
	public static  int getBatteryCharge() {
		try {
			Intent si = null;
			int battery = 0;
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			si = mAppContent.registerReceiver(null, intentFilter);

			int status = si.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
			int chargePlug = si.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			if (isCharging) {
				if (usbCharge) {
					battery = 1;
				} else if (acCharge) {
					battery = 2;
				}
			}
			return battery;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getBattery() {
		// Battery percentage from 0 to 100. It is 0 below Lollipop or when the property cannot be
		// read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return 0;
		} else {
			try {
				BatteryManager batteryManager = (BatteryManager) mAppContent.getSystemService(Context.BATTERY_SERVICE);
				return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int checkIsRunningInEmulator(){
		// The listener result is ignored; only the boolean return is used, mapped to 1 or 0.
		boolean isEmulator = EmulatorChecker.isEmulator(mAppContent, new EmulatorCheckListener() {
			@Override
			public void onResult(String result) {
			}
		});
		return isEmulator?1:0;
	}

	/**
	 * Calls methodName(int) on the TelephonyManager's runtime class. A failure is thrown on, so the
	 * caller can try another getter for the same slot.
	 */
	private static String getDoubleImei(TelephonyManager tm, String methodName, int nParam) throws Exception {
		String d_str = null;
		Class<?> c = Class.forName(tm.getClass().getName());
		Method telephony = c.getMethod(methodName, int.class); // Class pass as parameter
		Object d = telephony.invoke(tm, nParam);

		if(d != null){
			d_str = d.toString();
		}
		return d_str;
	}

	public static String getDumpPath(){
		try{
			if (Build.VERSION.SDK_INT >= 19){
				// Prefers the first entry of getExternalFilesDirs. It returns null if no path can
				// be resolved.
				String dmpPath = getDumpPathKitkat();
				if(dmpPath != null){
					return dmpPath;
				}
			}
			File rootFile = mAppContent.getExternalFilesDir("dump");
			return rootFile.getAbsolutePath();
		}catch(Exception ex){
		}
		return null;
	}

	static String getDumpPathKitkat(){
		try{
			File[] files = mAppContent.getExternalFilesDirs("dump");
			int len = files.length;
			if(len > 0){
				return files[0].getAbsolutePath();
			}
		}catch(Exception ex){
		}
		return null;
	}

	public static  String getAndroidVerNum(){
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				Map<String, String> dataMap = (Map<String, String>) msg.obj;
				// A missing map or a missing resultStatus is reported as a generic failure.
				if(dataMap == null || !dataMap.containsKey("resultStatus")){
					WechatHelp.payFail("\u652f\u4ed8\u5931\u8d25");
					return;
				}

				String resultStatus = dataMap.get("resultStatus");

				if(resultStatus != null){
					// Only "9000" counts as success. Every other code, including 8000 (result
					// pending), is reported through payFail.
					if(TextUtils.equals(resultStatus, "9000")){
						//支付成功
						WechatHelp.paySucc();
					}else if(TextUtils.equals(resultStatus, "6001")){
						//用户取消
						WechatHelp.payFail("\u7528\u6237\u53d6\u6d88[code:6001]");
					}else if(TextUtils.equals(resultStatus, "8000")){
						//正在处理中，支付结果未知
						WechatHelp.payFail("\u6b63\u5728\u5904\u7406\u4e2d\uff0c\u652f\u4ed8\u7ed3\u679c\u672a\u77e5[code:8000]");
					}else if(TextUtils.equals(resultStatus, "4000")){
						//订单支付失败
						WechatHelp.payFail("\u8ba2\u5355\u652f\u4ed8\u5931\u8d25[code:4000]");
					}else if(TextUtils.equals(resultStatus, "5000")){
						//重复请求
						WechatHelp.payFail("\u91cd\u590d\u8bf7\u6c42[code:5000]");
					}else if(TextUtils.equals(resultStatus, "6002")){
						//网络连接出错
						WechatHelp.payFail("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519[code:6002]");
					}else if(TextUtils.equals(resultStatus, "6004")){
						//支付结果未知
						WechatHelp.payFail("\u652f\u4ed8\u7ed3\u679c\u672a\u77e5[code:6004]");
					}else{
						//其它支付错误
						WechatHelp.payFail("\u5176\u5b83\u652f\u4ed8\u9519\u8bef");
					}
				}else{
					WechatHelp.payFail("\u652f\u4ed8\u5931\u8d25");
				}
			}
		};
	};

	public static void alipay(final String payInfo) {
		Log.i("ALIPAY", payInfo);
		try{
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// payV2 blocks, so it runs on its own thread. The result is passed back
					// through mHandler to that handler's thread.
					PayTask alipay = new PayTask(mAppContent);
					Map<String, String> result = alipay.payV2(payInfo, true);
					Log.i("ALIPAY", result.toString());

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}catch(Exception ex){
			Log.i("ALIPAY", ex.getMessage());
			WechatHelp.payFail(ex.getMessage());
		}
	}

	private static void setAiHelpUserInfo(String uid, String serverId){
	}

	private static void showConversation(String uid, String serverId){
	}

	//oaid相关配置
	public static boolean isSupportOaid = false;
	/**
	 * Read by getDeviceIDNew and getDeviceIDOld. getDeviceInfo resets them to "" when OAID is
	 * unsupported or the API is below 29.
	 */
	public static String strOaid = "";
	public static String strVaid = "";
	public static String strAaid = "";
}

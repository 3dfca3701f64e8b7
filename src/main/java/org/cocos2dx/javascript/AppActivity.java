/*
 * Hosts the engine and answers its script calls. onCreate stores the single static instance, then
 * sets up, in order, the app context, the channel configuration, the ad SDK, the ad manager and
 * the WeChat API. Script calls reach its methods for analytics events, screen orientation, channel
 * and package data, a confirm dialog and head images; answers go back through callJsFun. Picking a
 * head image opens a popup, then an album or camera activity, and onActivityResult turns that
 * result into base64 for the scripts.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import c.a.a.ChannelInfo;

import com.bytedance.applog.AppLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.res.Resource;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher activity: starts the helpers the script side relies on and answers its calls.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * The request codes let onActivityResult tell an album pick from a camera capture; results
	 * with any other code yield no image.
	 */
	private static final int REQ_ALBUM = 0x101;
	private static final int REQ_CAMERA = 0x102;

	/**
	 * Set in onCreate and never cleared; callJsFun dereferences it, so script answers can only go
	 * out after onCreate has run.
	 */
	private static AppActivity mInstance = null;
	private AdMgr mAdMgr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		AppHelp.setContext(this);
		AppHelp.readChannelCfg(this);
		// Must come before new AdMgr, because AdMgr's constructor calls TTAdManagerHolder.get,
		// which throws until init has run.
		TTAdManagerHolder.init(this);
		mAdMgr = new AdMgr(this);
		WechatHelp.init(this);
		Log.i("AppActivity", "started, channel " + getChannelCode());
	}

	public static AppActivity getInstance() {
		return mInstance;
	}

	public AdMgr getAdMgr() {
		return mAdMgr;
	}

	/** Runs a script call on the engine's thread. */
	public static void callJsFun(final String js) {
		// Script text is evaluated only on the GL thread, so callers on the UI thread, such as the
		// dialog button, post it through here.
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(js);
			}
		});
	}

	public void setUserId(String uid) {
		AppLog.setUserId(uid);
	}

	public void onPurchase(int value) {
		AppLog.onEvent("purchase", eventParams("value", value));
	}

	public void onRegister(String type) {
		AppLog.onEvent("register", eventParams("type", type));
	}

	public void setEffectPoint(String key, String value) {
		AppLog.onEvent("effect_point", eventParams(key, value));
	}

	/**
	 * A failed put is only printed, and the event then goes out with an empty object;
	 * eventParams("value", 30) gives {"value":30}.
	 */
	private static JSONObject eventParams(String key, Object value) {
		JSONObject params = new JSONObject();
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/** 1 fixes the screen in portrait, any other value in landscape. */
	public void setOrientation(int orientation) {
		// For example, setOrientation(0) and setOrientation(2) both give landscape.
		setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** Lets the gravity sensor turn the screen: 1 between the portraits, any other value between the landscapes. */
	public void setGravity(int direction) {
		setRequestedOrientation(direction == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	public String getChannelCode() {
		return AppHelp.getChannelCfgByKey("channel_code");
	}

	public String getBindData() {
		return AppHelp.getChannelCfgByKey("bind_data");
	}

	public String getPackageInfo() {
		ChannelInfo info = new ChannelInfo();
		info.put("package_name", getPackageName());
		// If the package manager can't find this package, the version name is sent as an empty
		// string.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		info.put("version_name", versionName);
		info.put("version_code", AppHelp.getVersionCode());
		return info.toString();
	}

	/** Shows content with one confirm button, which sends id back to the scripts. */
	public void showDialog(final String id, final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AppActivity.this)
						.setMessage(content)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// jsStr is applied before the id goes between single quotes, so a
								// dialog id d'1 arrives as d\'1.
								callJsFun(String.format("OSUtilsInst.rspDialog('%s')", JniCall.jsStr(id)));
							}
						})
						.show();
			}
		});
	}

	/** Lets the player take a head image from the album or the camera. */
	public void fetchHeadImg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View root = LayoutInflater.from(AppActivity.this).inflate(Resource.pop_item(), null);
				// The popup holds the ll_pop view from the inflated layout, fills the width and is
				// focusable so it takes touches; its buttons are found on the same inflated root.
				final PopupWindow pop = new PopupWindow(root.findViewById(Resource.ll_pop()),
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				root.findViewById(Resource.icon_btn_select()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button dismisses the popup first, so it is gone before the picker
						// or the camera starts.
						pop.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, REQ_ALBUM);
					}
				});
				root.findViewById(Resource.icon_btn_camera()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
					}
				});
				root.findViewById(Resource.icon_btn_cancel()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data returns here without any script call, so the scripts
		// get no answer in that case.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		byte[] img = null;
		try {
			if (requestCode == REQ_ALBUM && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				// Copies the album stream 8 KB at a time; the loop stops as soon as read returns 0
				// or -1.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				img = out.toByteArray();
			} else if (requestCode == REQ_CAMERA && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// Without EXTRA_OUTPUT the camera hands back a small bitmap in "data".
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
				img = out.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (img != null) {
			// NO_WRAP keeps the base64 on one line, so it can sit inside the single-quoted script
			// string.
			String base64 = Base64.encodeToString(img, Base64.NO_WRAP);
			callJsFun(String.format("OSUtilsInst.rspFetchImg('%s')", JniCall.jsStr(base64)));
		}
	}
}

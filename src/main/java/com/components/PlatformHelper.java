/*
 * Default platform layer between an Android activity and the JavaScript side. Each sdk or query
 * method builds a JSONObject and sends it under a fixed message name through
 * dispatchMessageToProxy to the ComponentProtocol set by setCallHandler. Subclasses supply
 * getPlatFormName and getChannelId and override the channel hooks (login, pay, exitGame,
 * lifecycle). The back key opens a confirm dialog that ends the process. Device details come from
 * PackageManager, TelephonyManager and ConnectivityManager.
 */
package com.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformHelper implements PlatformInterface {

	/**
	 * Stays null until setCallHandler is called; until then every dispatched message is dropped.
	 */
	private ComponentProtocol callHandler;

	public ComponentProtocol getCallHandler() {
		return this.callHandler;
	}

	public void setCallHandler(ComponentProtocol handler) {
		this.callHandler = handler;
	}

	public abstract String getPlatFormName();

	public abstract String getChannelId();

	public void init(Activity context) {

	}

	/**
	 * 验证渠道用户Token
	 */
	public void sdkDataVerify(Activity act, JSONObject msg) {
		// Default verify sends an empty loginResult, so JS always sees a reply even though nothing
		// is checked.
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("loginResult", obj);
	}

	/**
	 * 派遣信息到JS
	 * 
	 * @param name
	 * @param arg
	 */
	public void dispatchMessageToProxy(String name, JSONObject arg) {
		// Null check makes dispatching a silent no-op before a handler is attached, rather than a
		// NullPointerException.
		if (this.callHandler != null) {
			this.callHandler.SendMessageToJS(name, arg);
		}
	}

	public void onResume(Activity context) {

	}

	public void onStart(Activity context) {

	}

	public void onStop(Activity context) {

	}

	public void onPause(Activity context) {

	}

	public void onDestroy(Activity context) {

	}

	public void onRestart(Activity context) {

	}

	public void onKeyUp(Activity context, int keyCode, KeyEvent e) {
		// Only the back key is handled; other key codes do nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 点击返回键
			exitGameByBackKey(context);
			break;
		}
	}

	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent intent) {

	}

	public void onSaveInstanceState(Activity context, Bundle outState) {

	}

	public void onNewIntent(Activity context, Intent intent) {

	}

	public String getVersion(Activity act) {
		// Returns "" if the package info lookup throws, so callers always get a non-null string.
		String v = "";
		try {
			PackageManager manager = act.getPackageManager();
			PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
			v = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private String trim(String str) {
		if (str == null) {
			str = "unknown";
		}
		// Null becomes "unknown" and spaces become underscores, e.g. a model "Nexus 5" is sent as
		// "Nexus_5".
		return str.replaceAll(" ", "_");
	}

	/**
	 * 得到平台信息
	 */
	public void getPlatFormInfo(Activity context, JSONObject info) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("platform", this.trim(getPlatFormName()));
			obj.put("channelid", this.trim(getChannelId()));
			obj.put("version", this.trim(getVersion(context)));

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is not passed through trim; it comes from getMyUUID.
			obj.put("deviceid", getMyUUID(context));
			obj.put("device", this.trim(Build.MODEL));
			obj.put("sysversion", this.trim(tm.getDeviceSoftwareVersion()));

			dispatchMessageToProxy("getPlatFormInfo", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到设备的网络状态
	 */
	public void getDeviceNetwork(Activity context, JSONObject info) {
		try {
			JSONObject obj = new JSONObject();

			// 网络类型(getType), 无网络时为0
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Sends the active network's type constant, or 0 when there is no active network.
			if (activeNetInfo != null)
				obj.put("networkStatus", activeNetInfo.getType());
			else
				obj.put("networkStatus", 0);
			Log.i("getDeviceNetwork.i.i", "");
			dispatchMessageToProxy("getDeviceNetwork", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sdkInit(Activity act, JSONObject msg) {
		try {
			JSONObject obj = new JSONObject();
			// Tells JS to use its own login flow, since this base class has no channel SDK login.
			obj.put("isUseCustomLogin", true);
			dispatchMessageToProxy("sdkInit", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sdkLogin(Activity act, JSONObject msg) {
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("sdkLogin", obj);
	}

	public void sdkSwitchAccount(Activity act, JSONObject msg) {
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("sdkSwitchAccount", obj);
	}

	public void logOut(Activity act, JSONObject msg) {
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("logOut", obj);
	}

	/**
	 * 判断是否登录
	 */
	public void isLogined(Activity act, JSONObject msg) {
		JSONObject obj = new JSONObject();
		try {
			// Always reports logged in ("1"); subclasses with a real channel login override this.
			obj.put("state", "1");
			dispatchMessageToProxy("isLogined", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void exitGame(Activity context, JSONObject msg) {
	}

	public void checkUpdate(Activity context, JSONObject param) {
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("checkUpdate", obj);
	}

	public void sdkPay(Activity act, final JSONObject msg) {

	}

	public void showGameCenter(Activity act, JSONObject msg) {

	}

	public void openUrl(Activity act, JSONObject msg) {
		try {
			// If "link" is missing, or no app handles it, the exception is logged and no activity
			// is started.
			String urls = msg.getString("link");
			Uri uri = Uri.parse(urls);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void checkLogin(Activity context, JSONObject param) {
		// Echoes the caller's param back unchanged as the checkLogin result.
		dispatchMessageToProxy("checkLogin", param);
	}

	public void switchAccount(Activity act, JSONObject msg) {
		JSONObject obj = new JSONObject();
		dispatchMessageToProxy("switchAccount", obj);
	}

	public void exitGameByBackKey(final Activity context) {
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("确定退出游戏?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// exitGame runs first so a subclass can release its SDK before
								// finish and System.exit end the process.
								exitGame(context, new JSONObject());
								context.finish();
								System.exit(0);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; the game keeps running.
						dialog.cancel();

					}
				}).create().show();

	}

	/**
	 * 得到全局唯一UUID
	 */
	private String getMyUUID(Activity context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial;
		// String concatenation turns a null id into "null", so hashCode below never hits a null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		// The high 64 bits come from the device id hash and the low 64 bits combine the device id
		// hash shifted up 32 with the SIM serial hash, so the same phone and SIM give the same id
		// on every call.
		UUID deviceUuid = new UUID(tmDevice.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;
	}
}

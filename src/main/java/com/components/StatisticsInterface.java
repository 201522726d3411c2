/*
 * Declares the lifecycle, channel, BI-logging and account or payment calls that a statistics
 * component must handle. Every call takes the current Activity; all but onResume, onPause and
 * initChannel also take a JSONObject.
 */
package com.components;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The statistics calls made by the game.
 */
public interface StatisticsInterface {
	public void onResume(Activity context);

	public void onPause(Activity context);

	/**
	 * The channel ID arrives as a plain string rather than inside JSON.
	 */
	public void initChannel(Activity context, String channelID);

	public void logToBI(Activity context, JSONObject data);

	public void sdkInit(Activity context, JSONObject param);

	public void logIn(Activity context, JSONObject data);

	public void logOut(Activity context, JSONObject param);

	public void checkUpdate(Activity context, JSONObject param);

	public void sdkPay(Activity context, JSONObject param);

	public void showGameCenter(Activity context, JSONObject param);

	public void checkLogin(Activity context, JSONObject param);

	public void sdkSwitchAccount(Activity act, JSONObject param);
}

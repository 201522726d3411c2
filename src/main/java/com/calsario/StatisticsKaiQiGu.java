/*
 * Sends analytics events as JSON objects to a BI endpoint through LogUtil.log, tagging each event
 * with the channel stored by initChannel. initChannel, sdkInit and logIn each build a one-off
 * event with a fixed logName and recordType "once" and pass it to logToBI, which adds the channel
 * before sending. Events logged before initChannel runs carry no channel value. The other
 * lifecycle and SDK hooks do nothing.
 */
package com.calsario;

import android.app.Activity;

import com.components.ComponentStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsKaiQiGu extends ComponentStatistics {
	private String channel = null;

	@Override
	public void initChannel(Activity activity, String c) {
		// The channel is stored before the install event is built, so that first event already
		// carries it.
		this.channel = c;
		//  初始化，install埋点  as soon as application init
		try {
			JSONObject dic = new JSONObject();
			dic.put("logName", "initApp");
			dic.put("recordType", "once");

			logToBI(activity, dic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void logToBI(Activity activity, JSONObject param) {
		// The "bi.url" system property points the events elsewhere, e.g. at a loopback stand-in.
		String baseUrl = System.getProperty("bi.url", "http://203.0.113.10:9010/bi_point/bi_point_ok.html?var=1");
		
		//用来区分不同渠道
		 try {
			// This writes into the caller's JSONObject itself. If the put fails, the error is only
			// printed and the event is still sent without the channel.
			param.put("channel", this.channel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		LogUtil.log(activity, baseUrl, param);
	}

	@Override
	public void sdkInit(Activity activity, JSONObject dic) {
		try {
			JSONObject dict = new JSONObject();
			dict.put("logName", "sdkInit");
			dict.put("recordType", "once");

			logToBI(activity, dict);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logIn(Activity activity, JSONObject dic) {
		try {
			JSONObject dict = new JSONObject();
			dict.put("logName", "starLogin");
			dict.put("recordType", "once");

			logToBI(activity, dict);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logOut(Activity activity, JSONObject dic) {

	}

	@Override
	public void checkUpdate(Activity activity, JSONObject dic) {

	}

	@Override
	public void sdkPay(Activity activity, JSONObject dic) {

	}

	@Override
	public void showGameCenter(Activity activity, JSONObject dic) {

	}

	@Override
	public void checkLogin(Activity activity, JSONObject dic) {

	}

	@Override
	public void sdkSwitchAccount(Activity activity, JSONObject dic) {

	}

}

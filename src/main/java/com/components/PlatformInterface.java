package com.components;

import android.app.Activity;

import org.json.JSONObject;

/**
 * What every platform bridge offers: its callback handler, sdk init, and messages to JS.
 */
public interface PlatformInterface {
	public ComponentProtocol getCallHandler();

	public void setCallHandler(ComponentProtocol handler);

	public void sdkInit(Activity context, JSONObject param);

	public void dispatchMessageToProxy(String name, JSONObject arg);
}

package com.components;

import org.json.JSONObject;

/**
 * Receives the messages that components send to JS.
 */
public interface ComponentProtocol {
	public void SendMessageToJS(String action, JSONObject params);
}

package org.egret.runtime.nest;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the nest tasks.
 */
public class Nest {
    private static final String TAG = "Nest";

    public static String toURLEncoded(String text) {
        if (text == null)
            return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String getStringFromJSON(JSONObject json, String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public static String getStringFromJSON(JSONObject json, String key) {
        return getStringFromJSON(json, key, "");
    }

    /**
     * GETs an API url that answers {"code":0,"data":{...}}; returns that answer, or null when the
     * request fails or the code is not 0.
     */
    static JSONObject getAnswer(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String body = read(connection);
            JSONObject answer = new JSONObject(body);
            if (answer.optInt("code", -1) == 0)
                return answer;
            Log.e(TAG, "api error: " + body);
        } catch (Exception e) {
            Log.e(TAG, "api request failed: " + e);
        }
        return null;
    }

    /** Reads a connection's answer as UTF-8; an error status throws IOException. */
    static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** What a failed request sends back to the runtime: {"result":"-1"}. */
    static JSONObject failed() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

package org.egret.runtime.nest;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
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
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            JSONObject answer = new JSONObject(body);
            if (answer.optInt("code", -1) == 0)
                return answer;
            Log.e(TAG, "api error: " + body);
        } catch (Exception e) {
            Log.e(TAG, "api request failed: " + e);
        }
        return null;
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

// Stand-in for the Egret runtime's nest proxy, which the runtime hands to NestDelegate: each
// result is logged (tag "NestProxy") and kept in sent for the host side to read.
package org.egret.runtime.nest;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class NestProxy {
    public JSONObject key_params;
    /** Each result the runtime got, as "method json", in order. */
    public final List<String> sent = new CopyOnWriteArrayList<String>();

    private void toRuntime(String method, JSONObject json) {
        String line = method + " " + json;
        Log.i("NestProxy", line);
        sent.add(line);
    }

    public void onHookComplete(JSONObject json) {
        toRuntime("onHookComplete", json);
    }

    public void sendToRuntime(JSONObject json) {
        toRuntime("sendToRuntime", json);
    }

    public void invokeCallback(JSONObject json) {
        toRuntime("invokeCallback", json);
    }
}

package org.egret.runtime.nest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Share task: posts the prepared status update.
 */
class NestDelegate$4 implements Runnable {
    private final NestDelegate delegate;
    private final HttpPost request;
    private final NestProxy proxy;
    private final JSONObject callbackFailed;

    NestDelegate$4(NestDelegate delegate, HttpPost request, NestProxy proxy, JSONObject callbackFailed) {
        this.delegate = delegate;
        this.request = request;
        this.proxy = proxy;
        this.callbackFailed = callbackFailed;
    }

    @Override
    public void run() {
        try {
            HttpResponse response = new DefaultHttpClient().execute(request);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() == 200) {
                delegate.shareDone(proxy, new JSONObject(body));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        delegate.shareError(proxy, callbackFailed);
    }
}

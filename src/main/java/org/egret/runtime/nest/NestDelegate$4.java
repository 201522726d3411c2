package org.egret.runtime.nest;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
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
            HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
            HttpEntity entity = request.getEntity();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            try (OutputStream out = connection.getOutputStream()) {
                entity.writeTo(out);
            }
            if (connection.getResponseCode() == 200) {
                delegate.shareDone(proxy, new JSONObject(Nest.read(connection)));
                return;
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        delegate.shareError(proxy, callbackFailed);
    }
}

package org.egret.runtime.nest;

import org.json.JSONObject;

/**
 * Login task: the server answers the player's user id, which is kept for placing orders.
 */
class NestDelegate$2 implements Runnable {
    private final NestDelegate delegate;
    private final String url;
    private final NestProxy proxy;

    NestDelegate$2(NestDelegate delegate, String url, NestProxy proxy) {
        this.delegate = delegate;
        this.url = url;
        this.proxy = proxy;
    }

    @Override
    public void run() {
        JSONObject answer = Nest.getAnswer(url);
        try {
            JSONObject data = answer.getJSONObject("data");
            delegate.egretUserId = data.getString("id");
            data.put("result", "0");
            proxy.sendToRuntime(data);
        } catch (Exception e) {
            proxy.sendToRuntime(Nest.failed());
        }
    }
}

package org.egret.runtime.nest;

import org.json.JSONObject;

/**
 * Pay task: places the order and hands it on.
 */
class NestDelegate$3 implements Runnable {
    private final NestDelegate delegate;
    private final String url;
    private final NestProxy proxy;

    NestDelegate$3(NestDelegate delegate, String url, NestProxy proxy) {
        this.delegate = delegate;
        this.url = url;
        this.proxy = proxy;
    }

    @Override
    public void run() {
        JSONObject answer = Nest.getAnswer(url);
        JSONObject order = answer == null ? null : answer.optJSONObject("data");
        if (order == null) {
            proxy.sendToRuntime(Nest.failed());
            return;
        }
        delegate.fixOrderJson(order);
        proxy.onHookComplete(order);
    }
}

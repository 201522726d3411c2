package org.egret.runtime.nest;

import org.json.JSONObject;

/**
 * Check-login task: fetches the app info and stores it, then completes the hook.
 */
class NestDelegate$1 implements Runnable {
    private final NestDelegate delegate;
    private final String url;
    private final NestProxy proxy;

    NestDelegate$1(NestDelegate delegate, String url, NestProxy proxy) {
        this.delegate = delegate;
        this.url = url;
        this.proxy = proxy;
    }

    @Override
    public void run() {
        JSONObject answer = Nest.getAnswer(url);
        if (answer != null && delegate.setAppInfoParams(answer.toString())) {
            proxy.onHookComplete(proxy.key_params);
        } else {
            proxy.sendToRuntime(Nest.failed());
        }
    }
}

/*
 * Runs the channel check-login, login, order and share steps for a NestProxy. Each before or after
 * hook either completes at once with the proxy's key_params or builds a request URL and posts a
 * task that reports back through the proxy. Channel and game ids are read from GameOptions on
 * every call. State links the steps: check-login fills appInfo and, for SP_ID_WEIBO, gameUrl;
 * login stores egretUserId, which order URLs carry; and for SP_ID_WEIBO login also keeps the
 * access token that share posts with.
 */
package org.egret.runtime.nest;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.egret.android.util.c;
import org.egret.android.util.j;
import org.egret.egretframeworknative.engine.Debugger;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.k;
import org.egret.runtime.executor.TaskRunner;
import org.json.JSONException;
import org.json.JSONObject;

public class NestDelegate {
    /**
     * These are the keys of the device-info JSON that afterLogin passes through encrypt into the
     * eguInfo parameter.
     */
    private static final String JSON_USER_INFO_ANDROID_ID = "android_id";
    private static final String JSON_USER_INFO_BRAND = "brand";
    private static final String JSON_USER_INFO_IMEI = "imei";
    private static final String JSON_USER_INFO_IMSI = "imsi";
    private static final String JSON_USER_INFO_MAC_WLAN = "mac_wlan";
    private static final String JSON_USER_INFO_SCREEN = "screen_size";
    private static final String JSON_USER_INFO__ANDROID = "android";
    private static final String JSON_USER_INFO__MODEL = "model";
    private static final String RSA_PUBLIC_KEY_CHANNEL = "30819f300d06092a864886f70d010101050003818d0030818902818100f6e74560577e55ab47b4afae01075304dba1588efedc53ae0fdae170162a63942b937e0e1101a53bf2a9122248d91a9e50173130cb058eceb54ac6d89c9e7d98306f36e7bd2edd77957ff05ed50c8653fc6e28f94257309c1eb550915b5202fce95f74ce6097b378a9bba4538289eb85dad3fd7658fb26be23c8b98dabf6f8070203010001";
    /**
     * These are the values written to a result field: "-1" for failure and "0" for success.
     */
    private static final String STATUS_ERROR = "-1";
    private static final String STATUS_SUCCESS = "0";
    private static final String TAG = "NestDelegate";
    public static NestDelegate temp_instance = new NestDelegate();
    /**
     * Set in afterLogin only for SP_ID_WEIBO, and sent as access_token with the status post in
     * share.
     */
    private String accessToken;
    public String API_DOMAIN;
    private JSONObject appInfo;
    private String appKey;
    /**
     * Filled by LoginTask from the login answer's data.id and read by generateOrder as the id
     * parameter.
     */
    protected String egretUserId;
    /**
     * For SP_ID_WEIBO this is channelAppUrl from setAppInfoParams, and it is appended to the
     * shared status text.
     */
    private String gameUrl;
    /**
     * Share posts the status itself only when the egret.runtime.nest option equals this value.
     */
    private final String NEST_VERSION_TWO = "2";
    private final String SP_ID_WEIBO = "10675";
    /**
     * sign, userId and appKey are set only by the spLogin branch of afterLogin.
     */
    private String sign;
    private String userId;

    public NestDelegate() {
        // The public base for every request URL, except the v3 login path that afterLogin uses in
        // its place.
        this.API_DOMAIN = "https://api.egret-labs.org/v2/";
    }

    // Encrypts the text with the channel's RSA public key; returns null on failure.
    private String encrypt(String text) {
        byte[] encrypted;
        byte[] keyBytes = c.a(RSA_PUBLIC_KEY_CHANNEL);
        try {
            encrypted = c.a(text.getBytes("UTF-8"), keyBytes);
        } catch (Exception exception) {
            return null;
        }
        return c.a(encrypted);
    }

    final void shareDone(NestProxy nestproxy, JSONObject jsonobject) {
        try {
            EgretNativeUI.dismissLoadingBar();
            jsonobject.put("result", STATUS_SUCCESS);
            nestproxy.invokeCallback(jsonobject);
            EgretNativeUI.showErrorTips("\u5206\u4eab\u5b8c\u6210");
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    /**
     * Works like shareDone but marks result "-1". The shown callers pass an empty object, so the
     * callback gets only the result.
     */
    final void shareError(NestProxy nestproxy, JSONObject jsonobject) {
        try {
            EgretNativeUI.dismissLoadingBar();
            jsonobject.put("result", STATUS_ERROR);
            nestproxy.invokeCallback(jsonobject);
            EgretNativeUI.showErrorTips("\u5206\u4eab\u5931\u8d25");
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    /**
     * A non-"0" result goes back to the runtime unchanged. Otherwise this builds the game login
     * URL from every key of resultInfo plus the device info and posts a LoginTask. A missing
     * result or access_token is only logged by the catch, and the login still goes ahead.
     */
    public void afterLogin(NestProxy proxy, JSONObject resultInfo) {
        try {
            // getString throws when the token is absent, and that also skips the result check
            // below.
            if (getEgretSpId().equals(SP_ID_WEIBO)) {
                accessToken = resultInfo.getString("access_token");
            }
            String result = resultInfo.getString("result");
            if (!result.equals(STATUS_SUCCESS)) {
                proxy.sendToRuntime(resultInfo);
                return;
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        // The base is API_DOMAIN + game/, or the fixed v3 player path when egret_open_api_version
        // is "3". For example, spid 10675 with gameId local gives .../game/10675/local.
        String url = API_DOMAIN + "game/";
        String openApiVersion = (String) GameOptions.getInstance().getOption("egret_open_api_version");
        Log.d("open_version", "" + openApiVersion);
        if ((openApiVersion != null) && openApiVersion.equals("3")) {
            url = "https://api.egret-labs.org/v3/player/";
        }
        url = url + getEgretSpId() + "/";
        url = url + getEgretAppId();
        // isFirst puts ? before the first pair and & before each later one. Values are encoded
        // with Nest.toURLEncoded but keys are not, and the pair order follows the JSONObject
        // iterator.
        boolean isFirst = true;
        Iterator<String> iterator = resultInfo.keys();
        while (iterator.hasNext()) {
            if (isFirst) {
                isFirst = false;
                url = url + "?";
            } else {
                url = url + "&";
            }
            String key = iterator.next();
            try {
                url = url + key + "=" + Nest.toURLEncoded(resultInfo.getString(key));
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }
        // The device fields are gathered into one JSON object, which is turned into text and
        // passed through encrypt to become eguInfo.
        JSONObject userinfoJson = new JSONObject();
        String imeiInfo = EgretNativeUI.getImeiInfo();
        String imsiInfo = EgretNativeUI.getImsiInfo();
        String androidID = EgretNativeUI.getAndroidId();
        String mac = EgretNativeUI.getMacInfo();
        String screen = EgretNativeUI.getDisplayMetricsInfo();
        try {
            userinfoJson.put(JSON_USER_INFO_IMEI, imeiInfo);
            userinfoJson.put(JSON_USER_INFO_IMSI, imsiInfo);
            userinfoJson.put(JSON_USER_INFO_ANDROID_ID, androidID);
            userinfoJson.put(JSON_USER_INFO_MAC_WLAN, mac);
            userinfoJson.put(JSON_USER_INFO_BRAND, Build.BRAND);
            userinfoJson.put(JSON_USER_INFO__MODEL, Build.MODEL);
            userinfoJson.put(JSON_USER_INFO__ANDROID, Build.VERSION.RELEASE);
            userinfoJson.put(JSON_USER_INFO_SCREEN, screen);
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        // These parameters start with & because the loop above has already opened the query with
        // the keys of resultInfo.
        url = url + "&eguInfo=" + encrypt(userinfoJson.toString());
        url = url + "&runtime=1";
        try {
            // This runs only when spLogin is "1". A missing userId or appKey is logged and the
            // earlier value is kept. The sign input is joined without separators: spid 10675,
            // userId u1 and appKey k give appId=10675userId=u1k, which is passed to j.a.
            if (resultInfo.has("spLogin") && resultInfo.getString("spLogin").equals("1")) {
                if (resultInfo.has("userId"))
                    userId = resultInfo.getString("userId");
                else
                    Log.e(TAG, "login param userId not found");
                if (resultInfo.has("appKey"))
                    appKey = resultInfo.getString("appKey");
                else
                    Log.e(TAG, "login param appKey not found");
                sign = j.a("appId=" + getEgretSpId() + "userId=" + this.userId + this.appKey);
                url = url + "&sign=" + sign;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the part before ? is logged, so the query with device info and sign stays out of
        // the log.
        k.c(TAG, "egret login url:" + url.split("\\?")[0]);
        // The request runs in a LoginTask posted at TaskRunner's default priority of 10, not
        // inline here.
        TaskRunner loginRunner = (TaskRunner) k.a("executor");
        LoginTask loginTask = new LoginTask(this, url, proxy);
        loginRunner.post(loginTask);
    }

    /**
     * Passes the pay result straight to the runtime with no server step.
     */
    public void afterPay(NestProxy proxy, JSONObject resultInfo) {
        proxy.sendToRuntime(resultInfo);
    }

    /**
     * Requests app/getInfo?egretChanId=<spid>&egretGameId=<gameId>. CheckLoginTask stores the
     * answer through setAppInfoParams before it completes the hook.
     */
    public void beforeCheckLogin(NestProxy proxy) {
        String url = API_DOMAIN + "app/getInfo?";
        url = url + "egretChanId=" + getEgretSpId();
        url = url + "&egretGameId=" + getEgretAppId();
        k.c(TAG, "egret checkLogin url:" + url);
        TaskRunner checkLoginRunner = (TaskRunner) k.a("executor");
        CheckLoginTask checkLoginTask = new CheckLoginTask(this, url, proxy);
        checkLoginRunner.post(checkLoginTask);
    }

    /**
     * This and the other hooks, apart from beforeCheckLogin and beforePay, complete at once with
     * the proxy's key_params unchanged.
     */
    protected void beforeGetFriends(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    public void beforeGetInfo(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    public void beforeLogin(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    protected void beforeLogout(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    public void beforeOpenBBS(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    /**
     * Pay is the only before hook that places a server-side order before completing.
     */
    public void beforePay(NestProxy nestproxy) {
        generateOrder(nestproxy);
    }

    public void beforeShare(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    public void beforeUserIsSupport(NestProxy nestproxy) {
        nestproxy.onHookComplete(nestproxy.key_params);
    }

    /**
     * Empty here. PayTask calls it on the order data just before onHookComplete, so an override
     * can change what the hook receives.
     */
    protected void fixOrderJson(JSONObject jsonobject) {
    }

    /**
     * Null key_params or a missing goodsId posts no order and sends {"result":"-1"} back to the
     * runtime. goodsNumber and serverId default to "1"; the values from key_params go into the URL
     * URL-encoded.
     */
    public void generateOrder(NestProxy proxy) {
        JSONObject paramsInfo = proxy.key_params;
        if (paramsInfo == null) {
            proxy.sendToRuntime(Nest.failed());
            return;
        }
        try {
            String goodsId = paramsInfo.getString("goodsId");
            String goodsNumber = Nest.getStringFromJSON(paramsInfo, "goodsNumber", "1");
            String serverId = Nest.getStringFromJSON(paramsInfo, "serverId", "1");
            String ext = Nest.getStringFromJSON(paramsInfo, "ext");
            // For example, goodsId g1 with no goodsNumber or serverId gives
            // placeOrder?id=<egretUserId>&appId=<gameId>&goodsId=g1&goodsNumber=1&serverId=1&time=<ms>&ext=...&runtime=1.
            String url = API_DOMAIN + "user/placeOrder?";
            // id and appId are inserted as they are, and only the key_params values are encoded.
            url = url + "id=" + egretUserId + "&";
            url = url + "appId=" + getEgretAppId() + "&";
            url = url + "goodsId=" + Nest.toURLEncoded(goodsId) + "&";
            url = url + "goodsNumber=" + Nest.toURLEncoded(goodsNumber) + "&";
            url = url + "serverId=" + Nest.toURLEncoded(serverId) + "&";
            // The current epoch milliseconds, so two orders that are otherwise equal get different
            // URLs.
            url = url + "time=" + System.currentTimeMillis() + "&";
            url = url + "ext=" + Nest.toURLEncoded(ext) + "&";
            // loginType is added only when that option is set, and it is not URL-encoded.
            if (GameOptions.getInstance().getOption("loginType") != null) {
                url = url + "loginType=" + GameOptions.getInstance().getOption("loginType") + "&";
            }
            url = url + "runtime=1";
            Object coop = GameOptions.getInstance().getOption("egret.runtime.coop");

            // Only when egret.runtime.coop is "cps", the order is tagged with open=egret and
            // data=open_<gameId>_<spid>.
            if ((coop != null) && (coop.equals("cps")))
                url = url + "&open=egret&data=open_" + getEgretAppId() + "_" + getEgretSpId();
            k.c(TAG, "egret pay url:" + url);
            TaskRunner payRunner = (TaskRunner) k.a("executor");
            PayTask payTask = new PayTask(this, url, proxy);
            payRunner.post(payTask);
        } catch (JSONException e) {
            e.printStackTrace();
            proxy.sendToRuntime(Nest.failed());
        }
    }

    public JSONObject getAppInfoParams() {
        return this.appInfo;
    }

    public String getEgretAppId() {
        // A null or empty id is only reported through Debugger and is still returned to the
        // caller.
        String appId = GameOptions.getInstance().getStringOption("egret.runtime.gameId");
        if ((appId == null) || (appId.isEmpty()))
            Debugger.print("appId is null");
        return appId;
    }

    public String getEgretSpId() {
        // A null or empty spid is only reported through Debugger and is still returned to the
        // caller.
        String spId = GameOptions.getInstance().getStringOption("egret.runtime.spid");
        if ((spId == null) || (spId.isEmpty()))
            Debugger.print("spid is null");
        return spId;
    }

    /**
     * Unwraps a "data" envelope when present. For SP_ID_WEIBO, channelAppUrl is copied into
     * appUrl and gameUrl. Bad JSON or a missing channelAppUrl returns false and leaves appInfo
     * unchanged.
     */
    public Boolean setAppInfoParams(String data) {
        // The raw answer is logged before parsing. A "data" member that is not an object throws
        // and ends in false.
        Log.d(TAG, "appInfo:" + data);
        try {
            JSONObject jsonData = new JSONObject(data);
            if (jsonData.has("data"))
                jsonData = jsonData.getJSONObject("data");
            // The assignment inside put sets gameUrl only when channelAppUrl exists. Otherwise
            // getString throws before either field changes.
            if (getEgretSpId().equals(SP_ID_WEIBO))
                jsonData.put("appUrl", gameUrl = jsonData.getString("channelAppUrl"));

            setAppInfoParams(jsonData);
            return true;
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Stores the object as given, null included, and always reports true.
     */
    public Boolean setAppInfoParams(JSONObject data) {
        appInfo = data;
        return true;
    }


    public void share(NestProxy proxy) {
        // Only SP_ID_WEIBO with egret.runtime.nest "2" posts the status itself. Any other pair
        // completes the hook with key_params when EgretNativeUI.getNetStatus() is true and reports
        // a share error otherwise.
        String nest = GameOptions.getInstance().getOption("egret.runtime.nest").toString();

        JSONObject callbackFailed = new JSONObject();
        JSONObject shareParams = null;
        if ((getEgretSpId().equals(SP_ID_WEIBO)) && (nest.equals(NEST_VERSION_TWO))) {
            shareParams = proxy.key_params;
            if (shareParams == null) {
                shareError(proxy, callbackFailed);
                return;
            }
            // The status is the description (empty by default) followed directly by gameUrl from
            // check-login, so "play " and "<url>" give "play <url>".
            String title = Nest.getStringFromJSON(shareParams, "description", "");
            String status = title + this.gameUrl;
            try {
                HttpPost httpRequest = new HttpPost("https://api.weibo.com/2/statuses/update.json");
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("access_token", accessToken));
                params.add(new BasicNameValuePair("status", status));
                // The form body is encoded as UTF-8. The entity constructor can throw
                // UnsupportedEncodingException, an IOException, and that ends in shareError.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // callbackFailed is handed to the task so that a failed post reports through the
                // same empty object.
                ShareTask shareTask = new ShareTask(this, httpRequest, proxy, callbackFailed);
                TaskRunner taskRunner = (TaskRunner) k.a("executor");
                taskRunner.post(shareTask);
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                shareError(proxy, callbackFailed);
            }
        } else if (EgretNativeUI.getNetStatus()) {
            proxy.onHookComplete(proxy.key_params);
        } else {
            shareError(proxy, callbackFailed);
        }
    }

    protected void updateFriendsList() {
    }

    /**
     * Check-login task: fetches the app info and stores it, then completes the hook.
     */
    private static class CheckLoginTask implements Runnable {
        private final NestDelegate delegate;
        private final String url;
        private final NestProxy proxy;

        CheckLoginTask(NestDelegate delegate, String url, NestProxy proxy) {
            this.delegate = delegate;
            this.url = url;
            this.proxy = proxy;
        }

        @Override
        public void run() {
            // The answer is turned back into text so that setAppInfoParams(String) can unwrap data
            // and set gameUrl. A null answer or a false return sends Nest.failed(), and then the
            // hook is not completed.
            JSONObject answer = Nest.getAnswer(url);
            if (answer != null && delegate.setAppInfoParams(answer.toString())) {
                proxy.onHookComplete(proxy.key_params);
            } else {
                proxy.sendToRuntime(Nest.failed());
            }
        }
    }

    /**
     * Login task: the server answers the player's user id, which is kept for placing orders.
     */
    private static class LoginTask implements Runnable {
        private final NestDelegate delegate;
        private final String url;
        private final NestProxy proxy;

        LoginTask(NestDelegate delegate, String url, NestProxy proxy) {
            this.delegate = delegate;
            this.url = url;
            this.proxy = proxy;
        }

        @Override
        public void run() {
            // A null answer, a missing data object or a missing id all end in the catch and send
            // Nest.failed(). On success, the data object marked result "0" goes to the runtime
            // rather than to onHookComplete.
            JSONObject answer = Nest.getAnswer(url);
            try {
                JSONObject data = answer.getJSONObject("data");
                delegate.egretUserId = data.getString("id");
                data.put("result", STATUS_SUCCESS);
                proxy.sendToRuntime(data);
            } catch (Exception e) {
                proxy.sendToRuntime(Nest.failed());
            }
        }
    }

    /**
     * Pay task: places the order and hands it on.
     */
    private static class PayTask implements Runnable {
        private final NestDelegate delegate;
        private final String url;
        private final NestProxy proxy;

        PayTask(NestDelegate delegate, String url, NestProxy proxy) {
            this.delegate = delegate;
            this.url = url;
            this.proxy = proxy;
        }

        @Override
        public void run() {
            JSONObject answer = Nest.getAnswer(url);
            // optJSONObject gives null when data is missing or is not an object, so that case and
            // a null answer fail the same way.
            JSONObject order = answer == null ? null : answer.optJSONObject("data");
            if (order == null) {
                proxy.sendToRuntime(Nest.failed());
                return;
            }
            delegate.fixOrderJson(order);
            proxy.onHookComplete(order);
        }
    }

    /**
     * Share task: posts the prepared status update.
     */
    private static class ShareTask implements Runnable {
        private final NestDelegate delegate;
        private final HttpPost request;
        private final NestProxy proxy;
        private final JSONObject callbackFailed;

        ShareTask(NestDelegate delegate, HttpPost request, NestProxy proxy, JSONObject callbackFailed) {
            this.delegate = delegate;
            this.request = request;
            this.proxy = proxy;
            this.callbackFailed = callbackFailed;
        }

        @Override
        public void run() {
            try {
                // The HttpPost only carries the URI and the body. The request itself is sent
                // through HttpURLConnection, with the entity written by hand.
                HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
                HttpEntity entity = request.getEntity();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Content-Type is taken from the form entity so that it matches how the body was
                // encoded.
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                // try-with-resources closes the output stream before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
                // Only HTTP 200 counts as success, and its body is parsed as JSON for shareDone.
                // Any other code, or any exception, including a body that is not JSON, falls
                // through to shareError.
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
}

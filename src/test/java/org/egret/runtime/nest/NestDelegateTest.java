/*
 * Robolectric tests of NestDelegate's check-login, login, pay and share hooks against a local API
 * server. Each test points the delegate at a fresh server, clears its user and sets engine options
 * for game 88 on a channel; a NestProxy records every message sent back, and await polls for
 * those. The tests check both these messages and the query strings the server received, including
 * the failure reply with result -1.
 */
package org.egret.runtime.nest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.egret.android.util.j;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ApiServer;

// NestDelegate's hooks and tasks against the Egret API stand-in.
@RunWith(RobolectricTestRunner.class)
public class NestDelegateTest {
    private ApiServer api;
    /**
     * temp_instance is shared across all tests, so setUp resets the fields that earlier tests
     * change.
     */
    private final NestDelegate nest = NestDelegate.temp_instance;
    private final NestProxy proxy = new NestProxy();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the server's domain, which ends in v2/, then
        // replaces the delegate's own.
        api = ApiServer.start(0);
        nest.API_DOMAIN = api.apiDomain();
        // Clears any user a previous test logged in, so each test starts logged out.
        nest.egretUserId = null;
        options("9166", null);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Initialises a new engine with game 88, the given channel and nest option 2, adding coop only
     * when one is given; the delegate reads these options on its later calls.
     */
    private static void options(String spId, String coop) {
        HashMap<String, Object> o = new HashMap<String, Object>();
        o.put("egret.runtime.gameId", "88");
        o.put("egret.runtime.spid", spId);
        o.put("egret.runtime.nest", "2");
        if (coop != null) o.put("egret.runtime.coop", coop);
        EgretGameEngine engine = new EgretGameEngine();
        engine.game_engine_set_options(o);
        engine.game_engine_init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, for the nth message, then requires exactly n, so
     * an extra message fails the test too; returns the last one.
     */
    private String await(int n) throws InterruptedException {
        for (int i = 0; i < 100 && proxy.sent.size() < n; i++) Thread.sleep(50);
        assertEquals(proxy.sent.toString(), n, proxy.sent.size());
        return proxy.sent.get(n - 1);
    }

    /**
     * Checks that a recorded line reads "method json" and parses the part after the space.
     */
    private static JSONObject json(String line, String method) throws Exception {
        assertTrue(line, line.startsWith(method + " "));
        return new JSONObject(line.substring(method.length() + 1));
    }

    /**
     * Splits the text after '?' on '&' and URL-decodes each value; a value such as "u 7&x"
     * survives only because the delegate encoded it when sending.
     */
    private static Map<String, String> query(String request) {
        Map<String, String> q = new HashMap<String, String>();
        for (String p : request.substring(request.indexOf('?') + 1).split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return q;
    }

    @Test
    public void checkLoginStoresAppInfoOrFails() throws Exception {
        // key_params comes back unchanged in the hook-complete message.
        proxy.key_params = new JSONObject("{\"k\":\"v\"}");
        nest.beforeCheckLogin(proxy);
        assertEquals("onHookComplete {\"k\":\"v\"}", await(1));
        assertEquals(List.of("/v2/app/getInfo?egretChanId=9166&egretGameId=88"), api.requests());
        JSONObject info = nest.getAppInfoParams();
        // channelAppUrl replaces the domain's v2/ with play/88/9166, the game then the channel.
        assertEquals(api.apiDomain().replace("v2/", "play/88/9166"), info.getString("channelAppUrl"));
        // The API's code field is not kept in the stored info.
        assertFalse(info.has("code"));
        // Unparsable JSON is refused, and the previously stored object stays in place.
        assertFalse(nest.setAppInfoParams("{bad"));
        assertSame(info, nest.getAppInfoParams());
        // Nothing is expected to listen on port 1, so the request fails and the runtime gets
        // result -1.
        nest.API_DOMAIN = "https://127.0.0.1:1/v2/";
        nest.beforeCheckLogin(proxy);
        assertEquals("sendToRuntime {\"result\":\"-1\"}", await(2));
    }

    @Test
    public void loginForwardsSignsAndReturnsUser() throws Exception {
        JSONObject cancel = new JSONObject("{\"result\":\"-2\",\"msg\":\"cancel\"}");
        // A non-zero result such as a cancel is passed back as it came, and no request is made.
        nest.afterLogin(proxy, cancel);
        assertEquals("sendToRuntime " + cancel, await(1));
        // The userId holds a space and '&' to show that the query values are encoded.
        nest.afterLogin(proxy, new JSONObject()
                .put("result", "0").put("userId", "u 7&x").put("appKey", "key1").put("spLogin", "1"));
        JSONObject user = json(await(2), "sendToRuntime");
        assertEquals("0", user.getString("result"));
        // Ids come from the local server in order: 1000 here, 1001 for the next login.
        assertEquals("1000", user.getString("id"));
        String req = api.requests().get(0);
        // Login goes to game/<channel>/<game>, here 9166 then 88.
        assertTrue(req, req.startsWith("/v2/game/9166/88?"));
        Map<String, String> q = query(req);
        assertEquals("0", q.get("result"));
        assertEquals("u 7&x", q.get("userId"));
        assertEquals("key1", q.get("appKey"));
        assertEquals("1", q.get("runtime"));
        assertTrue(q.get("eguInfo"), q.get("eguInfo").matches("[0-9a-f]+"));
        // With appKey present, sign equals j.a applied to "appId=" plus the channel, "userId="
        // plus the user, then the appKey, with no separators.
        assertEquals(j.a("appId=9166userId=u 7&xkey1"), q.get("sign"));
        nest.afterLogin(proxy, new JSONObject("{\"result\":\"0\",\"uid\":\"p2\"}"));
        assertEquals("1001", json(await(3), "sendToRuntime").getString("id"));
        assertEquals(2, api.requests().size());
        q = query(api.requests().get(1));
        assertEquals("p2", q.get("uid"));
        // A login carrying uid and no appKey is forwarded without a sign.
        assertFalse(q.containsKey("sign"));
    }

    @Test
    public void payPlacesOrderForLoggedInUser() throws Exception {
        // Pay needs a logged-in user, whose id then travels with the order.
        nest.afterLogin(proxy, new JSONObject("{\"result\":\"0\",\"uid\":\"p9\"}"));
        String id = json(await(1), "sendToRuntime").getString("id");
        proxy.key_params = new JSONObject("{\"goodsId\":\"gem pack\",\"ext\":\"r7&s2\"}");
        nest.beforePay(proxy);
        JSONObject order = json(await(2), "onHookComplete");
        // The local server numbers orders as E<game>-<count>.
        assertEquals("E88-1", order.getString("orderId"));
        assertEquals(id, order.getString("id"));
        assertEquals("gem pack", order.getString("goodsId"));
        Map<String, String> q = query(api.requests().get(1));
        assertEquals(id, q.get("id"));
        assertEquals("r7&s2", q.get("ext"));
        // Without a coop option the order request carries no open parameter.
        assertFalse(q.containsKey("open"));
        // With coop set, the order request adds open=egret and data=open_<game>_<channel>.
        options("9166", "cps");
        nest.beforePay(proxy);
        assertEquals("E88-2", json(await(3), "onHookComplete").getString("orderId"));
        q = query(api.requests().get(2));
        assertEquals("egret", q.get("open"));
        assertEquals("open_88_9166", q.get("data"));
        // Params without goodsId, and null params, each fail with result -1 before any request, so
        // the server still counts three.
        proxy.key_params = new JSONObject("{\"ext\":\"r7\"}");
        nest.beforePay(proxy);
        proxy.key_params = null;
        nest.beforePay(proxy);
        assertEquals(List.of("sendToRuntime {\"result\":\"-1\"}", "sendToRuntime {\"result\":\"-1\"}"),
                proxy.sent.subList(3, proxy.sent.size()));
        assertEquals(3, api.requests().size());
    }

    @Test
    public void shareFailsOnWeiboWithoutParamsAndFollowsNetwork() throws Exception {
        // Under channel 10675, share replies -1 both before login, when no params are set, and
        // after login, when its request cannot connect.
        options("10675", null);
        nest.share(proxy);
        assertEquals("invokeCallback {\"result\":\"-1\"}", await(1));
        nest.afterLogin(proxy, new JSONObject("{\"result\":\"0\",\"uid\":\"w1\",\"access_token\":\"tok\"}"));
        await(2);
        proxy.key_params = new JSONObject("{\"description\":\"level 9\"}");
        nest.share(proxy); // api.weibo.com is loopback here, where nothing listens
        assertEquals("invokeCallback {\"result\":\"-1\"}", await(3));
        // On other channels the params come back through onHookComplete.
        options("9166", null);
        proxy.key_params = new JSONObject("{\"title\":\"t\"}");
        nest.share(proxy);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, share fails at once with -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        nest.share(proxy);
        assertEquals(List.of("onHookComplete {\"title\":\"t\"}", "invokeCallback {\"result\":\"-1\"}"),
                proxy.sent.subList(3, proxy.sent.size()));
    }
}

// The Egret runtime's part for NestDelegate, and no more: runtime options, a NestProxy with its
// key_params, and NestDelegate's hooks against the Egret API stand-in, printing what each sends
// back to the runtime. Run by "./start.sh --nest".
import java.util.HashMap;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.runtime.nest.NestDelegate;
import org.egret.runtime.nest.NestProxy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NestExample {

    @Test
    public void run() throws Exception {
        // NestDelegate's API domain is pointed at the server started here.
        ApiServer api = ApiServer.start(0);
        NestDelegate nest = NestDelegate.temp_instance;
        nest.API_DOMAIN = api.apiDomain();
        // These options must be in GameOptions before game_engine_init, which also records the
        // application as the engine's context.
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.gameId", "88");
        options.put("egret.runtime.spid", "9166");
        options.put("egret.runtime.nest", "2");
        EgretGameEngine engine = new EgretGameEngine();
        engine.game_engine_set_options(options);
        engine.game_engine_init(RuntimeEnvironment.getApplication());

        NestProxy proxy = new NestProxy();
        proxy.key_params = new JSONObject("{\"goodsId\":\"gem60\",\"goodsNumber\":\"2\",\"serverId\":\"3\",\"ext\":\"role7\"}");
        // Answers may arrive after a hook returns, so await waits for the proxy's sent list to
        // reach the step's number: 1 after beforeCheckLogin, 2 after afterLogin, 3 after beforePay
        // and 4 after share. A hook that sends nothing, or sends twice, shifts every later print.
        nest.beforeCheckLogin(proxy);
        await(proxy, 1);
        System.out.println("app info stored: " + nest.getAppInfoParams());
        nest.afterLogin(proxy, new JSONObject("{\"result\":\"0\",\"id\":\"player42\",\"token\":\"t42\"}"));
        await(proxy, 2);
        nest.beforePay(proxy);
        await(proxy, 3);
        nest.share(proxy);
        await(proxy, 4);
        api.stop();
    }

    private static void await(NestProxy proxy, int count) throws InterruptedException {
        // Polls at most 100 times at 50 ms each, about 5 s. If the count is still not reached, it
        // prints "(nothing)" instead of failing, so the run goes on to the next step.
        for (int i = 0; i < 100 && proxy.sent.size() < count; i++) {
            Thread.sleep(50);
        }
        List<String> sent = proxy.sent;
        System.out.println("to runtime: " + (sent.size() < count ? "(nothing)" : sent.get(count - 1)));
    }
}

/*
 * Robolectric tests of the statistics path. One drives the game through its JS interfaces and
 * checks that a local BI server receives each expected event tagged with the channel. The other
 * checks that ComponentStatisticHandler forwards each call to every component in the order they
 * were added, finishing one call on all components before starting the next.
 */
package com.calsario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.components.ComponentStatisticHandler;
import com.components.ComponentStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BiServer;
import testing.Game;
import www.kaiqigu.com.PlatformProxy;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void biEndpointGetsTheGameEventsWithTheChannel() throws Exception {
        // Port 9010 is fixed because the game's BI requests are expected to reach it; the finally
        // block stops the server even when an assertion fails.
        BiServer bi = BiServer.start(9010);
        try {
            // Starting the activity should already produce initApp; the three JS calls then
            // account for sdkInit, starLogin and successLogin, and logGuideError.
            new Game();
            Game.js("sdkInit", "{}");
            Game.js("sdkLogin", "{}");
            Game.js("logGuideError", "{}");
            for (String name : new String[] { "initApp", "sdkInit", "starLogin", "successLogin", "logGuideError" }) {
                // Waits up to 5 s for each event by name, so events that arrived earlier return at
                // once.
                Map<String, String> event = bi.awaitEvent(name, 5000);
                assertNotNull(name, event);
                assertEquals(name, "yeshen", event.get("channel"));
            }
            // successLogin has already arrived, so a zero wait is enough; its recordType must be
            // "once".
            assertEquals("once", bi.awaitEvent("successLogin", 0).get("recordType"));
        } finally {
            bi.stop();
        }
    }

    /**
     * Records each of the four forwarded calls as "name call arg" in a shared list, so the order
     * across components can be seen; the other methods do nothing.
     */
    private static class Recorder extends ComponentStatistics {
        private final String name;
        private final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override public void onResume(Activity a) { calls.add(name + " onResume"); }
        @Override public void onPause(Activity a) { calls.add(name + " onPause"); }
        @Override public void initChannel(Activity a, String c) { calls.add(name + " initChannel " + c); }
        @Override public void logToBI(Activity a, JSONObject d) { calls.add(name + " logToBI " + d); }
        @Override public void sdkInit(Activity a, JSONObject p) { }
        @Override public void logIn(Activity a, JSONObject d) { }
        @Override public void logOut(Activity a, JSONObject p) { }
        @Override public void checkUpdate(Activity a, JSONObject p) { }
        @Override public void sdkPay(Activity a, JSONObject p) { }
        @Override public void showGameCenter(Activity a, JSONObject p) { }
        @Override public void checkLogin(Activity a, JSONObject p) { }
        @Override public void sdkSwitchAccount(Activity a, JSONObject p) { }
    }

    @Test
    public void handlerCallsEachComponentInOrder() {
        List<String> calls = new ArrayList<String>();
        ComponentStatisticHandler handler = new ComponentStatisticHandler();
        handler.addComponent(new Recorder("a", calls));
        handler.addComponent(new Recorder("b", calls));
        // Null activities are enough here because Recorder never touches them.
        handler.initChannel(null, "yeshen");
        handler.onResume(null);
        handler.logToBI(null, new JSONObject());
        handler.onPause(null);
        // Both components per call, a before b, with calls in the order issued; the empty
        // JSONObject prints as {}.
        assertEquals(Arrays.asList("a initChannel yeshen", "b initChannel yeshen", "a onResume", "b onResume",
                "a logToBI {}", "b logToBI {}", "a onPause", "b onPause"), calls);
    }
}

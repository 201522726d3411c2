package com.calsario;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Game;
import www.kaiqigu.com.PlatformProxy;

/** Umeng keeps its first context and counters for the whole process, so this class runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class UmengStatisticsTest {

    /** Umeng's level and event counts, which it saves when the activity pauses. */
    private static int[] umengCounts(Game game) throws Exception {
        Thread.sleep(1000); // Umeng handles the calls on a thread of its own

        game.controller.pause();
        SharedPreferences prefs = game.controller.get().getSharedPreferences("umeng_general_config", 0);
        for (int i = 0; i < 50 && !prefs.contains("gkvc"); i++) {
            Thread.sleep(100);
            Game.idle();
        }
        return new int[] { prefs.getInt("gkvc", 0), prefs.getInt("ekvc", 0) };
    }

    @Test
    public void umengRecordsLevelsAndEvents() throws Exception {
        Game game = new Game();
        PlatformProxy proxy = PlatformProxy.getInstance();
        // Umeng counts a started level; it warns of a finish or fail of a level never started.
        for (String level : new String[] { "L1\",\"status\":0", "L2\",\"status\":1", "L3\",\"status\":-1",
                "L4\",\"status\":5" }) {
            proxy.logToBI(new JSONObject("{\"logName\":\"RECORDLEVEL\",\"recordType\":\"" + level + "}"));
        }
        proxy.logToBI(new JSONObject("{\"logName\":\"guide\",\"recordType\":\"step1\"}"));
        proxy.logToBI(new JSONObject("{\"logName\":\"guide\"}"));
        int[] after = umengCounts(game);
        assertEquals(1, after[0]);
        assertEquals(2, after[1]);
        assertEquals(2, Collections.frequency(Game.log("MobclickAgent"), "finishLevel(or failLevel) called before startLevel"));
    }
}

package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.wuniang_Android.wuniang_Android;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game activity started as Robolectric starts it, and the game's JS side. */
public final class Game {
    public final ActivityController<wuniang_Android> controller;

    public Game() {
        controller = Robolectric.buildActivity(wuniang_Android.class).setup();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a registered JS interface as the game's JS does. */
    public static void js(String name, String json) throws Exception {
        assertTrue(name + " is registered", EgretGameEngine.callFromJS(name, json));
        idle();
    }

    /** What native sent to JS under name, in order. */
    public static List<JSONObject> toJS(String name) throws Exception {
        List<JSONObject> sent = new ArrayList<JSONObject>();
        for (String line : log("EgretJS")) {
            if (line.startsWith(name + " ")) {
                sent.add(new JSONObject(line.substring(name.length() + 1)));
            }
        }
        return sent;
    }

    /** The messages logged under tag, in order. */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}

// Stand-in for the Egret engine, which the project does not hold: it keeps what the host gives it,
// shows the loading view, and logs what native sends to the game's JS (tag "EgretJS").
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class EgretGameEngine {
    private static final String TAG = "EgretGameEngine";
    /** The engine that the game's JS runs in: the one last initialised. */
    private static EgretGameEngine current;
    private final Map<String, IRuntimeInterface> interfaces = new HashMap<String, IRuntimeInterface>();
    private View loadingView;
    private FrameLayout view;

    public void game_engine_set_options(HashMap<String, Object> options) {
        GameOptions.getInstance().setOptions(options);
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_init(Context context) {
        EgretNativeUI.context = context;
        current = this;
        view = new FrameLayout(context);
        if (loadingView != null) {
            view.addView(loadingView);
        }
        Log.i(TAG, "init " + GameOptions.getInstance().getStringOption("egret.runtime.loaderUrl"));
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        Log.i(TAG, "onPause");
    }

    public void game_engine_onResume() {
        Log.i(TAG, "onResume");
    }

    public void setRuntimeInterface(String name, IRuntimeInterface runtimeInterface) {
        interfaces.put(name, runtimeInterface);
    }

    /** A message from native to the game's JS. */
    public void callEgretInterface(String action, String data) {
        Log.i("EgretJS", action + " " + data);
    }

    /** Calls the interface registered under name, as the game's JS does; false if none is. */
    public static boolean callFromJS(String name, String message) throws Exception {
        IRuntimeInterface runtimeInterface = current == null ? null : current.interfaces.get(name);
        if (runtimeInterface == null) {
            return false;
        }
        runtimeInterface.callback(message);
        return true;
    }
}

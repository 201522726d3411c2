// Stand-in for the Egret engine's options: the map the host hands to the engine.
package org.egret.egretframeworknative.engine;

import java.util.HashMap;
import java.util.Map;

public class GameOptions {
    private static final GameOptions instance = new GameOptions();
    private final Map<String, Object> options = new HashMap<String, Object>();

    public static GameOptions getInstance() {
        return instance;
    }

    synchronized void setOptions(Map<String, Object> newOptions) {
        options.clear();
        options.putAll(newOptions);
    }

    public synchronized Object getOption(String name) {
        return options.get(name);
    }

    public String getStringOption(String name) {
        Object value = getOption(name);
        return value == null ? null : value.toString();
    }
}

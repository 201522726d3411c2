// Stand-in for the Egret engine's debug printer.
package org.egret.egretframeworknative.engine;

import android.util.Log;

public class Debugger {
    public static void print(String message) {
        Log.d("Debugger", message);
    }
}

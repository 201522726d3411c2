// Stand-in for the Egret runtime's service lookup and logger.
package org.egret.egretframeworknative;

import android.util.Log;

import org.egret.runtime.executor.TaskRunner;

public class k {
    private static TaskRunner executor;

    /** "executor" gives the runtime's one started TaskRunner; other names give null. */
    public static synchronized Object a(String name) {
        if (!"executor".equals(name)) {
            return null;
        }
        if (executor == null) {
            executor = new TaskRunner();
            executor.start();
        }
        return executor;
    }

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}

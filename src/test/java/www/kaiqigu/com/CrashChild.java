package www.kaiqigu.com;

import android.util.Log;
import java.util.concurrent.TimeUnit;
import org.egret.java.wuniang_Android.wuniang_Android;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Run by CrashCaptureTest in a child JVM: a Java crash, then a native one, in the started game. */
@RunWith(RobolectricTestRunner.class)
public class CrashChild {
    public static void main(String[] args) {
        JUnitCore.runClasses(CrashChild.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0); // not waiting for any threads the app left running
    }

    @Test
    public void crash() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("previous handler got " + e));
        Robolectric.buildActivity(wuniang_Android.class).setup();
        new ProcessBuilder("logcat", "-c").start().waitFor(); // fewer than 10 lines to capture
        Log.i("CrashChild", "marker before the Java crash");
        Thread thread = new Thread(() -> { throw new RuntimeException("boom"); });
        thread.start();
        thread.join();
        // The handler leaves "logcat -c" running; a clear after the next line would hide it.
        for (ProcessHandle p : (Iterable<ProcessHandle>) ProcessHandle.current().children()::iterator) {
            p.onExit().get(5, TimeUnit.SECONDS);
        }
        Log.i("CrashChild", "marker before the native crash");
        JNIShell.doCrash();
    }
}

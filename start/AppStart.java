// The app's start under Robolectric as its Android host: launches the manifest's launcher
// activity, lets its splash run, then plays the game's JS side from standard input or a file,
// one call a line ("name {json}"), printing what native sends to JS.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.BiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Index of the first EgretJS log item not yet printed. printToJS moves it forward so that each
     * native-to-JS message prints once across the whole run.
     */
    private int printed = 0;

    public static void main(String[] args) {
        // The first argument names the input file and reaches run() through a system property,
        // since JUnitCore passes the test no arguments. Any second argument runs NestExample
        // instead. The exit code is 0 only when the chosen test passed.
        if (args.length > 0) {
            System.setProperty("start.input", args[0]);
        }
        boolean ok = JUnitCore.runClasses(args.length > 1 ? NestExample.class : AppStart.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BiServer bi = BiServer.start(9010);
        // The package manager gives the launcher activity declared in the manifest, which is
        // started first as the splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> splash = start(launch);
        System.out.println("started " + splash.get().getLocalClassName());
        // Two seconds of main-looper time let the splash's delayed start fire. If it has not
        // fired, next is null and getComponent throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("splash opened " + next.getComponent().getClassName());
        ActivityController<? extends Activity> game = start(next);
        printToJS();

        String input = System.getProperty("start.input");
        BufferedReader reader = new BufferedReader(input == null || input.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(input));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // A line is a call name, then a space and its JSON; a line with no space is a name
            // alone and gets "{}". For example, "sdkPay {"mhtOrderId":"o1"}" calls sdkPay with
            // {"mhtOrderId":"o1"}.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? "{}" : line.substring(space + 1).trim();
            System.out.println("JS calls " + name + " " + json);
            // False means no interface is registered under that name on the engine initialised
            // last, or no engine has been initialised at all.
            if (!EgretGameEngine.callFromJS(name, json)) {
                System.out.println("  no interface registered as " + name);
            }
            // Running the main looper first lets answers posted to it, such as the SDK's, reach JS
            // before this line's output is printed.
            shadowOf(Looper.getMainLooper()).idle();
            printToJS();
        }
        game.pause().stop().destroy();
        Thread.sleep(1000);
        bi.stop();
    }

    private ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The class comes from the intent's component, and the intent is handed to the activity so
        // that getIntent returns it. setup runs the activity through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void printToJS() {
        List<ShadowLog.LogItem> toJS = ShadowLog.getLogsForTag("EgretJS");
        for (; printed < toJS.size(); printed++) {
            System.out.println("  native to JS: " + toJS.get(printed).msg);
        }
    }
}

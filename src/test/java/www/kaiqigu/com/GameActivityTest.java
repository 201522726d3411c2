/*
 * Robolectric tests of the game activity: its startup options, loading view and SDK init, the set
 * of JS interfaces it registers, the opening-video activity, and a back key that asks the SDK to
 * exit while the activity stays open. Each test starts the activity through Game, which idles the
 * main looper after setup.
 */
package www.kaiqigu.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.java.wuniang_Android.BeginVideo;
import org.egret.java.wuniang_Android.GameLoadingView;
import org.egret.java.wuniang_Android.wuniang_Android;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import testing.Game;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startSetsUpTheEngineAndTheChannelHelper() throws Exception {
        wuniang_Android activity = new Game().controller.get();
        GameOptions options = GameOptions.getInstance();
        // The engine root sits under the app's files dir, while the game id and loader URL are
        // fixed option values.
        assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(),
                options.getStringOption("egret.runtime.egretRoot"));
        assertEquals("local", options.getStringOption("egret.runtime.gameId"));
        assertEquals("https://cdn.game-host.example/static/client_version/",
                options.getStringOption("egret.runtime.loaderUrl"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // GameLoadingView must be the first child of the content view's first child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof GameLoadingView);
        // The SDK's first log line must be its init message with the configured app id.
        assertTrue(Game.log("NoxSDK").get(0).startsWith("init KSAppEntity{appId=YOUR_NOX_APP_ID"));

        // Each of these names must be registered as a JS interface; callFromJS returns false for
        // an unregistered one such as openUrl.
        for (String name : new String[] { "playVideo", "getPlatFormInfo", "sdkInit", "checkUpdate", "sdkLogin",
                "sdkPay", "sdkDataVerify", "logOut", "onResume", "logGuideError" }) {
            assertTrue(name, EgretGameEngine.callFromJS(name, "{}"));
        }
        assertFalse(EgretGameEngine.callFromJS("openUrl", "{}"));
    }

    @Test
    public void playVideoShowsTheClipAndFinishesWhenItCompletes() throws Exception {
        wuniang_Android activity = new Game().controller.get();
        Game.js("playVideo", "{}");
        // playVideo starts BeginVideo through an intent instead of playing inside the game
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeginVideo.class.getName(), intent.getComponent().getClassName());

        // Builds BeginVideo from that intent the way the system would launch it; setup() runs
        // onCreate, which starts playback.
        BeginVideo video = Robolectric.buildActivity(BeginVideo.class, intent).setup().get();
        ShadowVideoView shadow = shadowOf((VideoView) video.findViewById(org.egret.java.wuniang_Android.R.id.videoView));
        // The URI uses getPackageName(), the application id, which differs from the package of the
        // R class.
        assertEquals("android.resource://org.egret.java.wuniang.yeshen/raw/opening", shadow.getVideoURIString());
        // The URI is built from a string, so this checks that a raw resource named opening really
        // exists.
        assertNotEquals(0, video.getResources().getIdentifier("opening", "raw", video.getPackageName()));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(video.isFinishing());
        // Calling the completion listener by hand acts as the clip ending, after which the
        // activity must be finishing.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void backAsksTheSdkToExitAndCancelKeepsTheGame() {
        wuniang_Android activity = new Game().controller.get();
        // The back key's down event must be consumed; after the full press and an idle, the SDK
        // logs its exit call and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Game.idle();
        assertTrue(Game.log("NoxSDK").contains("noxExit"));
        assertFalse(activity.isFinishing());
    }
}

/*
 * Drives the default platform helper through the test Game and checks what reaches JS:
 * getPlatFormInfo reports fixed channel fields, the device model and a device id, and
 * PlatformProxy's checkUpdate, getDeviceNetwork, checkLogin and openUrl each reply or start a view
 * activity. Replies are read back per call name from Game.toJS in the order they were sent, so
 * index 0 is the first reply and index 1 the second.
 */
package www.kaiqigu.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import testing.Game;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {

    @Test
    public void getPlatFormInfoDescribesTheChannelAndDevice() throws Exception {
        // The model holds spaces so the device field can be checked: "Pixel 4 XL" is expected back
        // as "Pixel_4_XL".
        ShadowBuild.setModel("Pixel 4 XL");
        new Game();
        // Called twice so that the second reply can show the device id stays the same from one
        // call to the next.
        Game.js("getPlatFormInfo", "{}");
        Game.js("getPlatFormInfo", "{}");
        JSONObject info = Game.toJS("getPlatFormInfo").get(0);
        assertEquals("yeshen", info.getString("platform"));
        assertEquals("android", info.getString("channelid"));
        assertEquals("1.0", info.getString("version"));
        assertEquals("Pixel_4_XL", info.getString("device"));
        String deviceId = info.getString("deviceid");
        // Parsing the id and printing it again must give the same string, so the id has to be a
        // UUID in its canonical lower-case form.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        assertEquals(deviceId, Game.toJS("getPlatFormInfo").get(1).getString("deviceid"));
    }

    @Test
    public void defaultRepliesThroughTheProxy() throws Exception {
        Game game = new Game();
        PlatformProxy proxy = PlatformProxy.getInstance();
        proxy.checkUpdate(new JSONObject());
        assertEquals("{}", Game.toJS("checkUpdate").get(0).toString());

        ConnectivityManager connectivity = (ConnectivityManager) game.controller.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is expected as networkStatus TYPE_WIFI (1). With no active network at
        // all, the status is expected to be 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        proxy.getDeviceNetwork(new JSONObject());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        proxy.getDeviceNetwork(new JSONObject());
        assertEquals(ConnectivityManager.TYPE_WIFI, Game.toJS("getDeviceNetwork").get(0).getInt("networkStatus"));
        assertEquals(0, Game.toJS("getDeviceNetwork").get(1).getInt("networkStatus"));

        proxy.checkLogin(new JSONObject("{\"token\":\"t1\"}"));
        assertEquals("t1", Game.toJS("checkLogin").get(0).getString("token"));

        // With no link key, nothing may be started.
        proxy.openUrl(new JSONObject());
        assertNull(shadowOf(game.controller.get()).getNextStartedActivity());
        proxy.openUrl(new JSONObject("{\"link\":\"http://game-host.example/news\"}"));
        Intent view = shadowOf(game.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://game-host.example/news"), view.getData());
        // From here on, Robolectric refuses activities that no app resolves, so a link with an
        // unknown scheme cannot start one. The test expects openUrl to return normally with
        // nothing started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        proxy.openUrl(new JSONObject("{\"link\":\"noapp://news\"}"));
        assertNull(shadowOf(game.controller.get()).getNextStartedActivity());
    }
}

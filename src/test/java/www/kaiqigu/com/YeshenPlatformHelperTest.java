/*
 * Drives the Nox channel's helper with JS calls through the test Game and checks two sides: the
 * replies sent to JS, read per call name from Game.toJS, and the lines the Nox SDK class logs
 * under the NoxSDK tag. A new Game is made before every test. Tests that expect an SDK answer
 * after a proxy call run Game.idle before asserting. The cases cover init flags, login, pay, role
 * upload, logout from both sides, account switch and resume.
 */
package www.kaiqigu.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bignox.sdk.NoxSDKPlatform;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Game;

@RunWith(RobolectricTestRunner.class)
public class YeshenPlatformHelperTest {

    @Before
    public void startGame() {
        new Game();
    }

    /**
     * Counts log lines equal to the call name itself, so it suits bare calls such as noxLogin or
     * noxResume. Lines that carry arguments, as noxConsume and noxEntryGame do, never match.
     */
    private static int sdkCalls(String call) {
        return Collections.frequency(Game.log("NoxSDK"), call);
    }

    private static List<String> consumes() {
        // Each kept line carries the consume entity the helper built, in its printed form.
        return Game.log("NoxSDK").stream().filter(l -> l.startsWith("noxConsume ")).toList();
    }

    @Test
    public void sdkInitRepliesOnceWithTheChannelFlags() throws Exception {
        Game.js("sdkInit", "{}");
        List<JSONObject> replies = Game.toJS("sdkInit");
        // Exactly one reply is expected, with custom login and the user center off and logout type
        // "0".
        assertEquals(1, replies.size());
        JSONObject reply = replies.get(0);
        assertTrue(reply.getBoolean("init"));
        assertFalse(reply.getBoolean("isUseCustomLogin"));
        assertFalse(reply.getBoolean("isShowCenter"));
        assertEquals("0", reply.getString("logoutType"));
    }

    @Test
    public void sdkLoginRepliesWithTheUserAndOpensNoSecondLogin() throws Exception {
        // Two logins in a row must open the SDK login once and give one reply, with a non-empty
        // uid and token.
        Game.js("sdkLogin", "{}");
        Game.js("sdkLogin", "{}");
        assertEquals(1, sdkCalls("noxLogin"));
        List<JSONObject> replies = Game.toJS("sdkLogin");
        assertEquals(1, replies.size());
        assertFalse(replies.get(0).getString("uid").isEmpty());
        assertFalse(replies.get(0).getString("token").isEmpty());
    }

    @Test
    public void sdkPayIsUnpaidByDefaultAndPaidWhenTheSdkPays() throws Exception {
        // The amount 6 is expected in the SDK order as orderCoin 600, a hundred times the amount,
        // with the order name as both title and description. The SDK's default consume status is a
        // failure, which the game sees as error_code 1.
        Game.js("sdkPay", "{\"mhtOrderName\":\"60 gems\",\"mhtOrderId\":\"o1\",\"mhtOrderAmt\":6}");
        assertEquals("{\"error_code\":1}", Game.toJS("sdkPay").get(0).toString());
        assertTrue(consumes().get(0).contains("goodsTitle=60 gems, goodsDesc=60 gems, goodsOrderId=o1, orderCoin=600"));

        // Once the SDK reports status 0, the second reply (index 1) carries the order id and
        // error_code 0.
        NoxSDKPlatform.getInstance().setConsumeStatus(0);
        Game.js("sdkPay", "{\"mhtOrderName\":\"60 gems\",\"mhtOrderId\":\"o2\",\"mhtOrderAmt\":6}");
        JSONObject paid = Game.toJS("sdkPay").get(1);
        assertEquals("o2", paid.getString("mhtOrderId"));
        assertEquals(0, paid.getInt("error_code"));
    }

    @Test
    public void onlySelectServerWithEveryKeyUploadsTheRole() throws Exception {
        // Neither a createRole call nor a selectServer call lacking serverindex may reach
        // noxEntryGame.
        Game.js("sdkDataVerify", "{\"dvname\":\"createRole\",\"uid\":\"r1\",\"name\":\"Ann\",\"serverindex\":\"7\",\"login_id\":\"g\"}");
        Game.js("sdkDataVerify", "{\"dvname\":\"selectServer\",\"uid\":\"r1\",\"name\":\"Ann\",\"login_id\":\"g\"}");
        assertTrue(Game.log("NoxSDK").stream().noneMatch(l -> l.startsWith("noxEntryGame")));

        // With every key present, the role goes up: uid becomes roleId and name becomes roleName.
        // Serverindex 7 fills the server and zone ids and names alike.
        Game.js("sdkDataVerify", "{\"dvname\":\"selectServer\",\"uid\":\"r1\",\"name\":\"Ann\",\"serverindex\":\"7\",\"login_id\":\"g\"}");
        String upload = Game.log("NoxSDK").stream().filter(l -> l.startsWith("noxEntryGame")).findFirst().get();
        assertTrue(upload, upload.contains("roleId=r1, roleName=Ann"));
        assertTrue(upload, upload.contains("serverId=7, serverName=7, zoneId=7, zoneName=7"));
    }

    @Test
    public void logOutOpensLoginAgainAndSdkSideLogoutTellsTheGame() throws Exception {
        PlatformProxy proxy = PlatformProxy.getInstance();
        Game.js("sdkInit", "{}");
        Game.js("sdkLogin", "{}");
        // isLogined, asked right after logOut, must answer false. After idling, the logout has
        // gone to the SDK once and login has opened again, which gives the second noxLogin and the
        // second sdkLogin reply.
        proxy.logOut(new JSONObject());
        proxy.isLogined(new JSONObject());
        Game.idle();
        assertEquals(1, sdkCalls("noxLogout"));
        assertEquals(2, sdkCalls("noxLogin"));
        assertEquals(2, Game.toJS("sdkLogin").size());

        // A logout inside the SDK's own screens must reach the game as one logOutBySdk message.
        // After it, isLogined is false and a new sdkLogin opens the SDK login a third time.
        NoxSDKPlatform.getInstance().logoutFromSdk();
        Game.idle();
        assertEquals(1, Game.toJS("logOutBySdk").size());
        proxy.isLogined(new JSONObject());
        Game.js("sdkLogin", "{}");
        assertEquals(3, sdkCalls("noxLogin"));
        List<JSONObject> replies = Game.toJS("isLogined");
        assertFalse(replies.get(0).getBoolean("isLogined"));
        assertFalse(replies.get(1).getBoolean("isLogined"));
    }

    @Test
    public void isLoginedIsFalseWhileTheAccountChangesThenTrue() throws Exception {
        PlatformProxy proxy = PlatformProxy.getInstance();
        Game.js("sdkLogin", "{}");
        // While the account switch is pending, isLogined is false. Once the SDK answers have run
        // it is true, and the switch has opened a second login.
        proxy.switchAccount(new JSONObject());
        proxy.isLogined(new JSONObject());
        Game.idle();
        proxy.isLogined(new JSONObject());
        List<JSONObject> replies = Game.toJS("isLogined");
        assertFalse(replies.get(0).getBoolean("isLogined"));
        assertTrue(replies.get(1).getBoolean("isLogined"));
        assertEquals(2, sdkCalls("noxLogin"));
    }

    @Test
    public void jsOnResumeReachesTheHelperSoLoginOpensAgain() throws Exception {
        Game.js("sdkLogin", "{}");
        int resumes = sdkCalls("noxResume");
        // An onResume from JS must reach the SDK's noxResume, counted against the calls made
        // before it. After it, a further sdkLogin opens a second login, unlike two logins in a
        // row.
        Game.js("onResume", "{}");
        assertEquals(resumes + 1, sdkCalls("noxResume"));
        Game.js("sdkLogin", "{}");
        assertEquals(2, sdkCalls("noxLogin"));
    }
}

/*
 * Connects a game to the Nox SDK by turning the proxy's platform calls into SDK calls and sending
 * their results back as named JSON messages through dispatchMessageToProxy. Two flags are shared
 * between the SDK callbacks and the calling methods. isHasLogined keeps a second login request
 * from starting while one is already open, and isLoginSuccess is what isLogined reports. init must
 * run before the other SDK calls. sdkLogin fills uid and token, sdkDataVerify uploads the chosen
 * role, and sdkPay reports the result for the order it stored. Lifecycle and back-key events are
 * forwarded to the SDK.
 */
package www.kaiqigu.com;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.components.PlatformHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class YeshenPlatformHelper extends PlatformHelper {

    private static String TAG = "UcPlatformHelper";

    public String platformName = "yeshen";
    public String channelid = "android";
    /**
     * Set true only in the login success callback and cleared by every logout path, so it tracks
     * whether the game has a confirmed session.
     */
    private boolean isLoginSuccess = false;

    /**
     * Read only by init to build the KSAppEntity, so these values must be in place before init
     * runs.
     */
    private String appid = "YOUR_NOX_APP_ID";
    private String appkey =  "YOUR_NOX_APP_KEY";
    /**
     * Set before noxLogin is called, not when it succeeds. A failed or unanswered login therefore
     * keeps blocking sdkLogin until logOut, an SDK-side logout or onResume clears it.
     */
    private boolean isHasLogined = false;
    private String uid = "";
    private String token = "";
    /**
     * Written by sdkPay and read later inside the payment callback, so the success message carries
     * whatever order id was stored last.
     */
    private String orderId = "";
    private String userId = "";
    private String userName = "";
    /**
     * The roles uploaded by sdkDataVerify reuse this one value as server id, server name, zone id
     * and zone name.
     */
    private String serverId = "";
    private String game_id = "";


    @Override
    public void onDestroy(Activity context){
        super.onDestroy(context);
        // Runs after the superclass has handled its own teardown.
        NoxSDKPlatform.getInstance().noxDestroy();

    }




    @Override
    public void sdkInit(Activity act,JSONObject params) {
        // The listener is registered here, once per sdkInit call, and reacts to logouts that start
        // on the SDK side rather than through logOut.
        NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                switch (event.getStatus()) {
                    // Only a successful SDK-side logout notifies the game, with an empty object,
                    // and clears both login flags; failure codes are only logged.
                    case 0:
                        Log.e(TAG,"注销成功。。。。。。");
                        isHasLogined = false;
                        isLoginSuccess = false;
                        JSONObject obj = new JSONObject();
                        dispatchMessageToProxy("logOutBySdk",obj);
                        break;
                    case 1001:
                        Log.e(TAG,"网络不可用。。。。。。");
                        break;
                    case 1002:
                        Log.e(TAG,"请求超时。。。。。。");
                        break;
                    case 1003:
                        Log.e(TAG,"没有初始化。。。。。。");
                        break;
                    case 1202:
                        Log.e(TAG,"注销失败。。。。。。");
                        break;
                }
            }
        });
        // Reports success to the game right away, without waiting for the init callback set up in
        // init.
        initPlatformSDKSuccess(act);
    }


    /**
     * Always sends the same fixed flags, such as init true and isUseCustomLogin false. A
     * JSONException only prints a stack trace, in which case nothing is dispatched.
     */
    public void initPlatformSDKSuccess(Activity activity){
        JSONObject obj = new JSONObject();
        try {
            obj.put("init",true);
            obj.put("isUseCustomLogin",false);
            obj.put("isShowCenter",false);
            obj.put("logoutType","0");
            dispatchMessageToProxy("sdkInit",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity context) {
        KSAppEntity appInfo = new KSAppEntity();
        appInfo.setAppId(appid);
        appInfo.setAppKey(appkey);
        // Every status in this listener is only logged, and none of them reaches the game. A
        // failed init shows up only as the error statuses that later SDK calls return.
        NoxSDKPlatform.init(appInfo, context, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                switch (event.getStatus()){
                    case 1001:
                        Log.e(TAG,"网络不可用。。。。。。");
                        break;
                    case 1002:
                        Log.e(TAG,"请求超时。。。。。。");
                        break;
                    case 1003:
                        Log.e(TAG,"没有初始化。。。。。。");
                        break;
                    case 1004:
                        Log.e(TAG,"初始化进行中。。。。。。");
                        break;
                    case 1005:
                        Log.e(TAG,"初始化成功。。。。。。");
                        break;
                    case 1006:
                        Log.e(TAG,"初始化失败。。。。。。");
                        break;
                }
            }
        });
    }

    @Override
    public void sdkLogin(Activity act, JSONObject params) {
        // A second call made while the flag is still set does nothing, so the game gets no reply
        // for it.
        if(!isHasLogined) {
            isHasLogined = true;
            NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
                @Override
                public void finish(NoxEvent<KSUserEntity> event) {
                    switch (event.getStatus()) {
                        case 0:
                            Log.e(TAG,"登录成功。。。。。");
                            // The callback writes both fields, so they hold the most recent
                            // successful login's credentials.
                            uid = event.getObject().getUid();
                            token = event.getObject().getAccessToken();
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("uid",uid);
                                obj.put("token",token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                             // Dispatched even if a put failed, so the object may lack uid or
                             // token in that case.
                             dispatchMessageToProxy("sdkLogin",obj);
                            // The flag is set after the sdkLogin message has been dispatched, so
                            // code handling that message that calls isLogined still sees false.
                            isLoginSuccess = true;
                            try {
                                JSONObject dic = new JSONObject();

                                dic.put("logName","successLogin");
                                dic.put("recordType", "once");
                                // Sent with recordType once after each successful login. How
                                // repeats are counted is left to the proxy.
                                PlatformProxy.getInstance().logToBI(dic);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Failure statuses are only logged. The game gets no sdkLogin message, and
                        // isHasLogined stays true.
                        case 1001:
                            Log.e(TAG,"网络错误。。。。。");
                            break;
                        case 1002:
                            Log.e(TAG,"请求超时。。。。。");
                            break;
                        case 1003:
                            Log.e(TAG,"没有初始化。。。。。");
                            break;
                        case 1112:
                            Log.e(TAG,"登录失败。。。。。");
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void sdkDataVerify(Activity act, JSONObject params) {


        try {
             // Only a dvname of selectServer does anything; other values are ignored. A missing
             // key throws JSONException, which the catch below only logs, so no role is uploaded.
             // A missing dvname has the same result.
             if(params.getString("dvname").equals("selectServer")){
                 userId = params.getString("uid");
                 userName = params.getString("name");
                 serverId = params.getString("serverindex");
                 game_id = params.getString("login_id");

                 KSUserRoleEntity ksUserRoleEntity = new KSUserRoleEntity();
                 ksUserRoleEntity.setRoleId(userId);
                 ksUserRoleEntity.setRoleName(userName);
                 // Grade and VIP level are fixed at 1 and 0, whatever the game sends.
                 ksUserRoleEntity.setRoleGrade("1");                  ////角色等级 默认为1
                 // The creation time is the time of this call, so each server selection reports a
                 // new one.
                 ksUserRoleEntity.setRoleCreateTime(System.currentTimeMillis());
                 ksUserRoleEntity.setServerId(serverId);
                 ksUserRoleEntity.setServerName(serverId);
                 ksUserRoleEntity.setZoneId(serverId);
                 ksUserRoleEntity.setZoneName(serverId);
                 ksUserRoleEntity.setVip("0");
                 // The upload result is only logged and does not affect any field or message.
                 NoxSDKPlatform.getInstance().noxEntryGame(ksUserRoleEntity, new OnEntryListener() {
                     @Override
                     public void finish(NoxEvent<KSUserRoleEntity> event) {
                         switch (event.getStatus()) {
                             case 0:
                                 Log.e(TAG,"进入游戏角色信息上传成功。。。。。。");
                                 break;
                             case 1:
                                 Log.e(TAG,"进入游戏角色信息上传失败。。。。。。");
                                 break;
                             case 1001:
                                 Log.e(TAG,"网络不可用。。。。。。");
                                 break;
                             case 1002:
                                 Log.e(TAG,"请求超时。。。。。。");
                                 break;
                             case 1003:
                                 Log.e(TAG,"没有初始化。。。。。。");
                                 break;
                         }
                     }
                 });
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isLogined(Activity act, JSONObject params) {
        // Replies at once from the cached flag without asking the SDK.
        JSONObject obj = new JSONObject();
        try {
            // Reports isLoginSuccess. Only a successful login sets it; logOut, switchAccount and
            // a logout from the SDK side clear it.
            obj.put("isLogined",isLoginSuccess);
            dispatchMessageToProxy("isLogined",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitGameByBackKey(Activity context) {
        NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                // Only status 0 ends the app. It finishes the activity and then calls
                // System.exit(0), so nothing after it runs. Status 4101 or 1 leaves the game
                // running.
                if (event.getStatus() == 0) {
                    Log.e(TAG,"退出成功。。。。。");
                    context.finish();
                    System.exit(0);
                } else if (event.getStatus() == 4101) {
                    Log.e(TAG,"退出取消。。。。。");
                } else if (event.getStatus() == 1) {
                    Log.e(TAG,"退出失败。。。。。");

                }
            }
        });
    }

    @Override
    public void sdkPay(Activity act, JSONObject params) {
        Log.e(TAG,"支付参数是。。。。。。。"+params);

        String goodName = "";
        String goodDes = "";
        // The defaults matter only if parsing throws, and in that case noxConsume is never called.
        long price = 0;
        KSConsumeEntity ksConsumeEntity = null;

        try {
            goodName = params.getString("mhtOrderName");
            orderId = params.getString("mhtOrderId");
            // The description is the same value as the title, because both come from mhtOrderName.
            goodDes= params.getString("mhtOrderName");
            // The amount is scaled by 100 before it is passed as the order coin. For example, an
            // mhtOrderAmt of 6 becomes 600.
            price = params.getInt("mhtOrderAmt")*100;

            ksConsumeEntity = new KSConsumeEntity();
            ksConsumeEntity.setGoodsTitle(goodName);
            ksConsumeEntity.setGoodsDesc(goodDes);
            ksConsumeEntity.setGoodsOrderId(orderId);
            ksConsumeEntity.setOrderCoin(price);
            // The notify URL is passed as an empty string.
            ksConsumeEntity.setNotifyUrl("");
            NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity, new OnConsumeListener() {
                @Override
                public void finish(NoxEvent<KSConsumeEntity> event) {
                    switch (event.getStatus()) {
                        case 0:
                          Log.e(TAG,"支付成功。。。。。。");
                            JSONObject obj = new JSONObject();
                            try {
                                Log.e("",".........33333333333....."+orderId);
                                obj.put("mhtOrderId",orderId);
                                // error_code 0 together with the stored order id marks success for
                                // the game.
                                obj.put("error_code",0);
                                dispatchMessageToProxy("sdkPay",obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Network, timeout and init errors are only logged, so the game gets no
                        // sdkPay reply for these statuses.
                        case 1001:
                            Log.e(TAG,"网络不可用。。。。。。");
                            break;
                        case 1002:
                           Log.e(TAG,"请求超时。。。。。。");
                            break;
                        case 1003:
                           Log.e(TAG,"没有初始化。。。。。。");
                            break;
                        case 1509:
                            Log.e(TAG,"支付取消。。。。。。");
                            // A cancel sends error_code 1 with no order id, the same message as a
                            // failure, so the game cannot tell the two apart.
                            JSONObject obj1 = new JSONObject();
                            try {
                                obj1.put("error_code",1);
                                dispatchMessageToProxy("sdkPay",obj1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1503:
                          Log.e(TAG,"支付失败。。。。。。");
                            JSONObject obj2 = new JSONObject();
                            try {
                                obj2.put("error_code",1);
                                dispatchMessageToProxy("sdkPay",obj2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // An invalid amount is only logged and sends no sdkPay message.
                        case 1510:
                          Log.e(TAG,"支付金额不合法。。。。。。");
                            break;
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }






    @Override
    public String getPlatFormName() {
        // Returns the public field, which is yeshen unless other code reassigns it.
        return platformName;
    }



    @Override
    public void onKeyUp(Activity context, int keyCode, KeyEvent event){

        // Only the back key triggers the SDK exit flow. All other keys are ignored here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGameByBackKey(context);
        }

    }

    @Override
    public void switchAccount(Activity context, JSONObject params) {
        // logOut clears the flag again. Switching accounts is therefore a logout followed by the
        // relogin that logOut starts when it succeeds.
        isLoginSuccess = false;
        logOut(context,params);
    }

    @Override
    public String getChannelId() {
        return channelid;
    }

    @Override
    public void logOut(final Activity act, final JSONObject params) {
        // Both flags are cleared before the SDK call, so isLogined reports false even if the
        // logout then fails.
        isHasLogined = false;
        isLoginSuccess = false;
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                switch (event.getStatus()) {
                    case 0:
                      Log.e(TAG,"注销成功。。。。。。");
                        // Because isHasLogined is already false, this opens a fresh SDK login.
                        reLogin(act,params);
                        break;
                    case 1001:
                        Log.e(TAG,"网络不可用。。。。。。");
                        break;
                    case 1002:
                        Log.e(TAG,"请求超时。。。。。。");
                        break;
                    case 1003:
                        Log.e(TAG,"没有初始化。。。。。。");
                        break;
                    case 1202:
                        Log.e(TAG,"注销失败。。。。。。");
                        // A failed logout is only logged and sends no message to the game. Both
                        // flags stay cleared, but no relogin is started.
                        break;
                }
            }
        });
    }


    private void reLogin(Activity act,JSONObject params){
        // Passes the logOut parameters through unchanged, but sdkLogin does not read them.
        sdkLogin(act,params);
    }

    @Override
    public void onPause(Activity context){
        super.onPause(context);
        // The SDK is paused after the superclass handler runs.
        NoxSDKPlatform.getInstance().noxPause();

    }

    @Override
    public void onResume(Activity context){
        super.onResume(context);
        // Clearing the guard on every resume lets a later sdkLogin start a new login, even if an
        // earlier one is still waiting.
        isHasLogined = false;
        NoxSDKPlatform.getInstance().noxResume();
    }




}

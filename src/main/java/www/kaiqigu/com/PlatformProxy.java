/*
 * Bridges the game engine's JavaScript side to a platform SDK helper and two statistics handlers.
 * The activity first hands itself over through setActivity. initPlatform then reads the
 * PlatformClass meta-data, builds the helper by reflection, registers a fixed set of JS-callable
 * names on the engine, and creates the statistics handlers. Calls from JS arrive through the
 * callback built in setInterfaces and are dispatched by name to the same-named method here.
 * Activity lifecycle events are forwarded to the helper and handlers directly. Calls to the helper
 * and handlers are guarded by null checks, so they do nothing before initialisation.
 * SendMessageToJS sends results back through the engine.
 */
package www.kaiqigu.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.components.ComponentProtocol;
import com.components.PlatformHelper;
import com.components.ComponentStatisticHandler;
import com.calsario.StatisticsKaiQiGu;
import com.calsario.umengStatistics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IRuntimeInterface;
import org.egret.java.wuniang_Android.wuniang_Android;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformProxy implements ComponentProtocol {
	private PlatformHelper platformHelper = null;
	/**
	 * Must be set with setActivity before initPlatform, because getMetaDataValue reads the package
	 * manager from it.
	 */
	public wuniang_Android activity = null;
	private static PlatformProxy proxy = null;
	private ComponentStatisticHandler statisticsHandler = null;
	private umengStatistics umengHandler = null;
	private StatisticsKaiQiGu kaiqiguHandler = null;
	/**
	 * Stays null unless initPlatform finds a PlatformClass value, and SendMessageToJS dereferences
	 * it.
	 */
	private EgretGameEngine gameEngine = null;
	private PlatformProxy() {
	
	}
	
	/**
	 * Creates the single instance on the first call. The JS callbacks built in setInterfaces
	 * dispatch to this same instance through the static field.
	 */
	public static PlatformProxy getInstance(){
		if(proxy==null)
		{
			proxy = new PlatformProxy();
		}
		return proxy;
	}
    /**
     * Reads one application-level meta-data entry from the manifest and returns it as a string. A
     * missing entry, a missing meta-data bundle or an unknown package all yield an empty string,
     * so callers never get null. Non-string values such as integers are returned through toString.
     */
    private String getMetaDataValue(String name) {
        Object value = null;
        String spStr="h18293_8sh_s";
        String[] _s = spStr.split("_");
        System.out.println(_s[0]);
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetadata", name+"not found");
        }
        if (value==null) {
            value = "";
        }
        return value.toString();
    }
    /**
     * Instantiates the PlatformHelper named by the "PlatformClass" meta-data, which needs a public
     * no-arg constructor. setActivity must be called first. On any failure the statistics handlers
     * stay null, and the exception is printed.
     */
    public void initPlatform(EgretGameEngine gameEngine)
	{
		try {
			String platformName = getMetaDataValue("PlatformClass");
			if(platformName != "") {
				Class<?> platformClass = Class.forName(platformName);
				platformHelper = (PlatformHelper) platformClass.newInstance();
				platformHelper.setCallHandler(this);
				platformHelper.init(activity);
				// The engine must be stored before getAllInterfaces runs, because setInterfaces
				// registers each name on it.
				this.gameEngine = gameEngine;
				this.getAllInterfaces();
				if(platformHelper!=null){
					// The statistics handlers are created after the helper's init, since both take
					// its platform name as their channel.
					umengHandler =new umengStatistics();
					umengHandler.initChannel(activity, platformHelper.getPlatFormName());
					kaiqiguHandler = new StatisticsKaiQiGu();
					kaiqiguHandler.initChannel(activity, platformHelper.getPlatFormName());
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
    
    public void setActivity(wuniang_Android context)
    {
    	this.activity = context;
    }
    public void onResume(Activity context)
    {
    	// Resumes the statistics handlers before the platform helper, and onPause keeps the same
    	// order.
    	if(umengHandler!=null){
    		umengHandler.onResume(context);
    	}
    	if(kaiqiguHandler!=null){
    		kaiqiguHandler.onResume(context);
    	}
        if(platformHelper!=null)
     	   platformHelper.onResume(context);
    }
    // The JS-callable onResume: the same resume as the activity's.
    public void onResume(JSONObject params)
    {
    	// The JS parameters are ignored.
    	onResume(activity);
    }
    public void onStart(Activity context)
    {
    	if(platformHelper!=null)
    		platformHelper.onStart(context);
    }
    public void onDestroy(Activity context)
    {
    	if(platformHelper!=null)
    		platformHelper.onDestroy(context);
    }
    public void onKeyUp(Activity context, int keyCode,  KeyEvent event)
    {
    	if(platformHelper!=null)
    		platformHelper.onKeyUp(context, keyCode, event);
    }
    public void onStop(Activity context)
    {
    	if(platformHelper!=null)
    		platformHelper.onStop(context);
    }
    public void onPause(Activity context)
    {
    	if(umengHandler!=null){
    		umengHandler.onPause(context);
    	}
    	if(kaiqiguHandler!=null){
    		kaiqiguHandler.onPause(context);
    	}
    	
    	if(platformHelper!=null)
    		platformHelper.onPause(context);
    }
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
    {
    	if(platformHelper!=null)
    		platformHelper.onActivityResult(context, requestCode, resultCode, data);
    }
    public void onSaveInstanceState(Activity context, Bundle outState)
    {
    	if(platformHelper!=null)
    		platformHelper.onSaveInstanceState(context,outState);
    }
    public void onNewIntent(Activity context, Intent intent)
    {
    	if(platformHelper!=null)
    		platformHelper.onNewIntent(context, intent);
    }
    
	@Override
	public void SendMessageToJS(String action, JSONObject params) {
		// Serialises params to a JSON string and hands it to the engine under the action name.
		// params and gameEngine must be non-null, or a NullPointerException reaches the caller.
		String data = params.toString();
	 	 gameEngine.callEgretInterface(action, data);
	}
	public void exitGame(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.exitGame(this.activity, params);
	}
	public void getPlatFormInfo(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.getPlatFormInfo(this.activity, params);
	}
	public void sdkInit(JSONObject params)
	{
		
		// Runs in a fixed order: the helper first, then umengHandler, then kaiqiguHandler, each
		// with the same params.
		if(platformHelper!=null)
			platformHelper.sdkInit(activity, params);
		if(umengHandler!=null)
			umengHandler.sdkInit(activity, params);
		if(kaiqiguHandler!=null)
			kaiqiguHandler.sdkInit(activity, params);
	}
	
	public void sdkLogin(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.sdkLogin(activity, params);
		if(umengHandler!=null)
			umengHandler.logIn(activity, params);
		if(kaiqiguHandler!=null)
			kaiqiguHandler.logIn(activity, params);
	}
	public void sdkDataVerify(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.sdkDataVerify(activity,params);
	}
	public void logOut(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.logOut(activity,params);
		if(umengHandler!=null)
			umengHandler.logOut(activity,params);
		if(kaiqiguHandler!=null)
			kaiqiguHandler.logOut(activity,params);
	}
	public void isLogined(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.isLogined(activity,params);
	}
	public void checkUpdate(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.checkUpdate(activity,params);
		if(statisticsHandler!=null)
			statisticsHandler.checkUpdate(activity,params);
		if(umengHandler!=null)
			umengHandler.checkUpdate(activity,params);
	}
	
	public void sdkPay(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.sdkPay(activity,params);
		if(umengHandler!=null)
			umengHandler.sdkPay(activity,params);
	}
	public void showGameCenter(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.showGameCenter(activity,params);
		if(umengHandler!=null)
			umengHandler.showGameCenter(activity,params);
	}
	public void checkLogin(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.checkLogin(activity,params);
	}
	public void switchAccount(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.switchAccount(activity,params);
	}
	public void getDeviceNetwork(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.getDeviceNetwork(activity,params);
	}
	public void openUrl(JSONObject params)
	{
		if(platformHelper!=null)
			platformHelper.openUrl(activity,params);
	}
	public void logToBI(JSONObject params)
	{
		// Only the statistics handlers receive BI logs; the platform helper is not called.
		if(umengHandler!=null)
			umengHandler.logToBI(activity,params);
		if(kaiqiguHandler!=null)
			kaiqiguHandler.logToBI(activity,params);
	}
    
    public void onRestart(Activity context)
    {
    	if(platformHelper!=null)
    		platformHelper.onRestart(context);
    }
    public void logGuideError(JSONObject params){
    	// Ignores params and sends only a fixed event, whose logName is logGuideError, to
    	// kaiqiguHandler. A JSONException from put is caught and printed.
    	try {
        	if(kaiqiguHandler!=null){
        	JSONObject dic = new JSONObject();
			dic.put("logName", "logGuideError");
    		kaiqiguHandler.logToBI(activity,dic);
        	}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
 
    public void playVideo (JSONObject params){
    	// Needs setActivity to have been called, since activity is used without a null check.
    	activity.playVideo();		
    }
    private void getAllInterfaces() {
		// These ten names are the ones registered for JS. Each must match a method of this class
		// that takes one JSONObject; otherwise the callback's lookup fails with
		// NoSuchMethodException, which is only printed.
		String[] interfaces = new String[] { "playVideo", "getPlatFormInfo",
				"sdkInit", "checkUpdate", "sdkLogin", "sdkPay", "sdkDataVerify", "logOut", "onResume","logGuideError"};
		for (int i = 0; i < interfaces.length; i++) {
			setInterfaces(interfaces[i]);
		}
	}

    // 注册JS可调用的接口, 回调时按方法名反射调用本类同名方法
    private void setInterfaces(final String method) {
		gameEngine.setRuntimeInterface(method, new IRuntimeInterface() {

			@Override
			public void callback(String message) {
				// A message of exactly "null" leaves mes null, and so does JSON that fails to
				// parse. In both cases the target method receives null params.
				JSONObject mes = null;
                if (!message.equals("null")) {
                    try {
						mes = new JSONObject(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }

				// For example, a callback registered as "sdkPay" calls sdkPay(JSONObject) on the
				// singleton. getDeclaredMethod matches the JSONObject parameter type, which is how
				// onResume(JSONObject) is picked over onResume(Activity).
				Class<? extends PlatformProxy> clazz = proxy.getClass();
				try {
					Method target = clazz.getDeclaredMethod(method,
							JSONObject.class);
					target.invoke(proxy, mes);
				} catch (NoSuchMethodException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (InvocationTargetException e) {
					// An exception thrown inside the target method arrives wrapped here and is
					// only printed, so it never reaches the engine.
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Forwards game analytics to Umeng's UMGameAgent. initChannel starts the agent, and onResume and
 * onPause pass lifecycle changes through to it. logToBI reads logName, recordType and status from
 * the JSON event. A "RECORDLEVEL" event becomes level tracking, with recordType as the level id
 * and status choosing start, finish or fail. Any other event becomes a plain Umeng event with an
 * optional label. Most SDK hooks send a fixed event name, while logIn sends nothing.
 */
package com.calsario;

import android.app.Activity;
import android.util.Log;

import com.components.ComponentStatistics;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONObject;

public class umengStatistics extends ComponentStatistics {
    @Override
    public void initChannel(Activity activity, String c) {
    	// The channel argument is ignored here, and debug mode is switched on on every init.
    	UMGameAgent.init(activity);  
    	UMGameAgent.setDebugMode(true);
    }

    @Override
    public void onResume(Activity activity) {
    	UMGameAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
    	UMGameAgent.onPause(activity);
    }

    @Override
    public void logToBI(Activity activity, JSONObject param) {
    	String eventId = null;
        String label = null;
        
        // Defaults to 0, so a level event without a "status" key is recorded as a level start.
        int levelStatus = 0;
        
        // Any exception during parsing is swallowed. For example, a missing "logName" leaves
        // eventId null, and the event then goes to logCommonEvent with a null id.
        try {
			eventId = param.getString("logName");
			if (param.has("recordType")) // 如果有label,则这个label有用
	        {
				label = param.getString("recordType");
	        }
			
			Log.e("-----umeng----- ",label);
			if (param.has("status"))
	        {
				levelStatus = param.getInt("status");
	        }
			
        } catch (Exception e) {
        }
        // Example: {"logName":"RECORDLEVEL","recordType":"level3","status":1} reaches
        // logLevelEvent("level3", 1), which calls finishLevel("level3").
        if ("RECORDLEVEL".equals(eventId)) { // 记录关卡事件
        	logLevelEvent(label, levelStatus);
        } else { // 记录一般事件
        	logCommonEvent(activity, eventId, label);
        }
    }
    
    private void logCommonEvent(Activity activity, String anEventId, String aLabel) {
    	Log.e("----------------------------------- logCommonEvent ---------------onEvent( "+anEventId+", "+aLabel+")------------ ",anEventId);
    	// A null or empty label falls back to the two-argument onEvent, so the event is recorded
    	// without a label.
    	if(aLabel != null && aLabel.length() > 0)
    	{
    		Log.e("----------------------------------- logCommonEvent ---------------onEvent(context, event, label)------------ ",anEventId);
    		UMGameAgent.onEvent(activity, anEventId, aLabel);
    	}else{
    		Log.e("----------------------------------- logCommonEvent ---------------onEvent(context, event)------------ ",anEventId);
    		UMGameAgent.onEvent(activity, anEventId);
    	}
        
    }

    // status: 0 = start, 1 = finish, -1 = fail
    private void logLevelEvent(String levelId, int status) {
        // Status values other than 0, 1 and -1, such as 2, match no case, and nothing is sent.
        switch (status) {
            case 0: {
            	UMGameAgent.startLevel(levelId);
            }
                break;
            case 1: {
            	UMGameAgent.finishLevel(levelId);
            }
                break;
            case -1: {
            	 UMGameAgent.failLevel(levelId);
            }
                break;
        }
    }

    @Override
    public void sdkInit(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "sdkInit");
    }

    @Override
    public void logIn(Activity activity, JSONObject dic) {
    	
    }

    @Override
    public void logOut(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "logOut");
    }

    @Override
    public void checkUpdate(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "checkUpdate");
    }

    @Override
    public void sdkPay(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "pay");
    }

    @Override
    public void showGameCenter(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "showGameCenter");
    }

    @Override
    public void checkLogin(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "checkLogin");
    }

    @Override
    public void sdkSwitchAccount(Activity activity, JSONObject dic) {
    	UMGameAgent.onEvent(activity, "switchAccount");
    }
}

/*
 * Fans out analytics calls to many statistics components. Callers register each
 * ComponentStatistics with addComponent, and onResume, onPause, initChannel and logToBI then
 * forward the same arguments to every registered component in the order it was added. The other
 * interface methods (login, pay, update and the rest) are empty here, so a statistics handler
 * ignores them.
 */
package com.components;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ComponentStatisticHandler implements StatisticsInterface {
	/**
	 * Registered components in insertion order; duplicates are kept, so a component added twice
	 * gets each call twice.
	 */
	private List<ComponentStatistics> 		arr;
	public ComponentStatisticHandler()
	{
		arr =new ArrayList<ComponentStatistics>();
	}
	
	/**
	 * 添加插件到队列
	 * @param t
	 */
	public void addComponent(ComponentStatistics t)
	{
		// Do not call this from inside a forwarded callback: the ArrayList iterator in the loops
		// below would then throw ConcurrentModificationException.
		arr.add(t);
	}
	
	@Override
	public void onResume(Activity context) {
		Iterator<ComponentStatistics> temp = arr.iterator(); 
		 
        while(temp.hasNext()){ 
        	ComponentStatistics  entity = temp.next();
        	entity.onResume(context);
        } 
	}
	
	@Override
	public void onPause(Activity context) {
		Iterator<ComponentStatistics> temp = arr.iterator(); 
		 
        while(temp.hasNext()){ 
        	ComponentStatistics  entity = temp.next();
        	entity.onPause(context);
        } 
	}
	
	@Override
	public void initChannel(Activity context,String channelID) {
		Iterator<ComponentStatistics> temp = arr.iterator(); 
		 
        while(temp.hasNext()){ 
        	ComponentStatistics  entity = temp.next();
        	entity.initChannel(context , channelID);
        } 
	}
	
	@Override
	public void logToBI(Activity context, JSONObject data) {
		Iterator<ComponentStatistics> temp = arr.iterator(); 
		 
        while(temp.hasNext()){ 
        	ComponentStatistics  entity = temp.next();
        	entity.logToBI(context , data);
        } 
	}
	
	/**
	 * This and the methods below are empty because this handler only forwards analytics and
	 * lifecycle calls.
	 */
	@Override
	public void sdkInit(Activity context, JSONObject param) {
		
	}

	@Override
	public void logIn(Activity context, JSONObject data) {
		
	}

	@Override
	public void logOut(Activity context, JSONObject param) {
		
	}

	@Override
	public void checkUpdate(Activity context, JSONObject param) {
		
	}

	@Override
	public void sdkPay(Activity context, JSONObject param) {
		
	}

	@Override
	public void showGameCenter(Activity context, JSONObject param) {
		
	}

	@Override
	public void checkLogin(Activity context, JSONObject param) {
		
	}

	@Override
	public void sdkSwitchAccount(Activity act, JSONObject param) {
		
	}



}

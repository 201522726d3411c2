/*
 * Base class for platform components that send results back to JavaScript: a subclass calls
 * dispatchMessageToProxy, which passes the name and payload to the ComponentProtocol given to
 * setCallHandler, or drops them if no handler is set yet.
 */
package com.components;

import android.app.Activity;

import org.json.JSONObject;

public abstract class ComponentPlatform implements PlatformInterface {
	private ComponentProtocol callHandler ;
	
	/**
	 * 得到回调函数
	 */
	public ComponentProtocol  getCallHandler()
	{
		return this.callHandler;
	}
	
	/**
	 * 设置回调函数
	 * @param handler
	 */
	public void setCallHandler(ComponentProtocol handler)
	{
		this.callHandler = handler;
	}
	
	public ComponentPlatform()
	{}
	
	public void sdkInit(Activity context ,JSONObject param)
	{
	}
	/**
	 * 派遣信息到JS
	 * @param name
	 * @param arg
	 */
	public void dispatchMessageToProxy( String name ,JSONObject arg)
	{
		if(this.callHandler != null)
		{
			this.callHandler.SendMessageToJS(name, arg);
		}
	}
}

/*
 * Loads the nativeCrashHandler library on first use of the class and declares two native entry
 * points. catchMsg writes up to JavaCrashHandler.logNum recent logcat lines to the error log.
 */
package www.kaiqigu.com;

import android.util.Log;

import java.util.ArrayList;

public class JNIShell {
	private static final String TAG = "NativeCrashHandler";
	static {
		System.loadLibrary("nativeCrashHandler");
	}

	public native static int nativeCrashHandler_load();// 初始化函数
	public native static void  doCrash(); //Crash处理函数
	
	public static void catchMsg(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.d("---->","msg");
				ArrayList<String> logInfo;
				try {
					logInfo = LogInfo.getLogcatInfo(JavaCrashHandler.logNum);
					for(int i = 0; i < logInfo.size(); ++i ){
						Log.e(TAG,"   " + logInfo.get(i));
					}			
				} catch (Exception e) {
				}
				
			}
		};
		// run() is called directly, so the lines are read on the caller's thread and not on a new
		// one.
		r.run();
		
	}
}

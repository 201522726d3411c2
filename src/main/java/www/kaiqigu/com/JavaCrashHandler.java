/*
 * Installs a process-wide handler for uncaught exceptions. The handler writes the crash time, the
 * exception, its stack and the last few logcat lines to the error log. It then passes the
 * exception to whatever default handler was in place before. getInstance returns the single
 * instance, and init must be called to install it; the previous handler is kept so the usual crash
 * behaviour still runs after the logging.
 */
package www.kaiqigu.com;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler{
	private static JavaCrashHandler crashHandler = new JavaCrashHandler();
	/**
	 * Upper bound on logcat lines gathered per crash; JNIShell.catchMsg uses it too.
	 */
	public static final int logNum = 10; //需要捕获的日志条数
	private final String TAG = "JavaCrashHandler";    
    private Thread.UncaughtExceptionHandler defaultCrashHandler;  
      
    private JavaCrashHandler(){  
    }  
    
    public static JavaCrashHandler getInstance(){  
        return crashHandler;  
    }  
      
    public void init(){   
    	//获取系统默认的UncaughtException处理器  
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();  
        //设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
 
    //当UncaughtException发生时会转入该函数来处理  
    @Override  
    public void uncaughtException(Thread thread, Throwable throwable) {  
        //输出异常信息到日志  
    	excuteCrash(throwable);
        // The field is null when no default handler existed at init, and then the exception ends
        // here after being logged.
        if(defaultCrashHandler != null){  
            defaultCrashHandler.uncaughtException(thread, throwable);  
        }
    }  
      
    private void excuteCrash(Throwable throwable){       
    	long timestamp = System.currentTimeMillis();    
        // HH is the 24-hour field, so 3 PM prints as 15:00:00.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
        try {  
            ArrayList<String> logInfo = LogInfo.getLogcatInfo(logNum);
            // 追加错误信息
            Log.e(TAG, " ***************************************** ");
            Log.e(TAG, " crash time : " + time);
            Log.e(TAG, " crash info : " +  throwable.toString());
            Log.e(TAG, " crash stack :");
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for (StackTraceElement temp : stackTrace) {
           	 	Log.e(TAG, "   " + temp.toString());
            }
            Log.e(TAG, " last " +logNum+" logs :");
            // Logs the lines that came back, which may be fewer than logNum.
            for(int i = 0; i < logInfo.size(); ++i ){
                Log.e(TAG,"   " + logInfo.get(i));
            }
            Log.e(TAG, " ***************************************** ");
        } catch (Exception e) {
        	// A failure while logging is printed and swallowed, so uncaughtException still goes on
        	// to the saved default handler.
        	e.printStackTrace();
        	Log.e(TAG, "记录Crash信息失败");
        }  
    }
}

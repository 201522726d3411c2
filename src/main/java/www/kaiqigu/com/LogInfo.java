/*
 * Runs logcat as a child process, reads at most the requested number of its output lines, and then
 * runs a second logcat command that clears the log. Exceptions are printed rather than thrown, so
 * the caller always gets a list back, which is empty or partial when the process fails.
 */
package www.kaiqigu.com;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

class LogInfo {  
    /** 
     * 读取最近的logcat日志 
     * @param logNum  要读取的日志条数 
     */  
    public static ArrayList<String> getLogcatInfo(int logNum){  
        ArrayList<String> strLogcatInfo = new ArrayList<String>();
        Process process = null;
        try {  
            ArrayList<String> cmdLine = new ArrayList<String>();  
            cmdLine.add("logcat"); 
            cmdLine.add("-t "+ logNum); 
            ArrayList<String> clrLog = new ArrayList<String>();
            clrLog.add("logcat");
            clrLog.add("-c");
              
            process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));  
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));  
              
            String line = "";
            // The countdown caps the result. With logNum 10 the loop stops after the tenth line
            // even if logcat printed more, and with logNum 0 or less the list stays empty.
            int i = logNum;
            while ((line = bufferedReader.readLine()) != null && i > 0) {
                i--;
                strLogcatInfo.add(line);
            } 
            bufferedReader.close();  
            // The log is cleared once, after the lines have been read.
            Runtime.getRuntime().exec(clrLog.toArray(new String[clrLog.size()])).waitFor(); 
            return strLogcatInfo;
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            // Ends the reading logcat and closes its streams, on the error path too.
            if (process != null)
                process.destroy();
        }
        return strLogcatInfo;
    }
}

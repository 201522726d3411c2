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
        try {  
            ArrayList<String> cmdLine = new ArrayList<String>();  
            cmdLine.add("logcat"); 
            cmdLine.add("-t "+ logNum); 
            ArrayList<String> clrLog = new ArrayList<String>();
            clrLog.add("logcat");
            clrLog.add("-c");
              
            Process process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));  
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));  
              
            String line = "";
            int i = logNum;
            // Stops after logNum lines even if logcat prints more.
            while ((line = bufferedReader.readLine()) != null && i > 0) {
                i--;
                Runtime.getRuntime().exec(clrLog.toArray(new String[clrLog.size()])); 
                strLogcatInfo.add(line);
            } 
            bufferedReader.close();  
            return strLogcatInfo;
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        // On any failure, the lines read so far are returned, possibly none, never null.
        return strLogcatInfo;
    }
}

// Stand-in for the Egret engine's native UI helpers: device values come from the Android context
// that the engine was given.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class EgretNativeUI {
    private static final String TAG = "EgretNativeUI";
    static Context context;

    public static void dismissLoadingBar() {
        Log.i(TAG, "dismissLoadingBar");
    }

    public static void showErrorTips(String tips) {
        Log.i(TAG, "showErrorTips " + tips);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImeiInfo() {
        return telephony().getDeviceId();
    }

    public static String getImsiInfo() {
        return telephony().getSubscriberId();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacInfo() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getDisplayMetricsInfo() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static boolean getNetStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

/*
 * Reports whether mobile or Wi-Fi is connected. checkNetwork uses that result to warn with a toast
 * shown N times, and opens Wi-Fi settings when neither is connected.
 */
package android.Wei;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static int getNetworkType(Context Target) {
        // Codes: 1 means connected, 0 means neither connected, and 2 is kept when the lookup
        // throws, such as when a network type has no info.
        int networkType = 2;
        try {
            ConnectivityManager cm = (ConnectivityManager) Target.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State w = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (g.toString().equals("CONNECTED") || w.toString().equals("CONNECTED")) {
                networkType = 1;
            } else {
                networkType = 0;
            }
        } catch (Exception e) {

        }
        return networkType;
    }

    public static boolean checkNetwork(Context Target, int N, int Offset_x, int Offset_y) {
        boolean Check_Wifi = true;
        try {
            if (NetworkUtils.getNetworkType(Target) == 0) {
                ToastUtils.showToast(Target, "这项功能需要｛连接无线网络｝！", Offset_x, Offset_y, N);
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                Target.startActivity(intent);
                Check_Wifi = false;
            } else if (NetworkUtils.getNetworkType(Target) == 1) {
                ToastUtils.showToast(Target, "加载与网速有关，请等待...", Offset_x, Offset_y, N);
            }
        } catch (Exception e) {

        }
        return Check_Wifi;
    }
}

package android.Wei;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static int getNetworkType(Context Target) {
        int NoWifi = 2;
        try {
            ConnectivityManager cm = (ConnectivityManager) Target.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State w = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (g.toString().equals("CONNECTED") || w.toString().equals("CONNECTED")) {
                NoWifi = 1;
            } else {
                NoWifi = 0;
            }
        } catch (Exception e) {

        }
        return NoWifi;
    }

    public static boolean checkNetwork(Context Target, int N, int Offset_x, int Offset_y) {
        boolean Check_Wifi = true;
        try {
            if (NetworkUtils.getNetworkType(Target) == 0) {
                String tmp_Msg = "这项功能需要｛连接无线网络｝！";
                ToastUtils.showToast(Target, tmp_Msg, Offset_x, Offset_y, N);
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                Target.startActivity(intent);
                Check_Wifi = false;
            } else if (NetworkUtils.getNetworkType(Target) == 1) {
                String tmp_Msg2 = "加载与网速有关，请等待...";
                ToastUtils.showToast(Target, tmp_Msg2, Offset_x, Offset_y, N);
            }
        } catch (Exception e) {

        }
        return Check_Wifi;
    }
}

package android.Wei;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static void putPref(Context Target, String key, String value) {
        SharedPreferences pres = Target.getSharedPreferences("data", 0);
        SharedPreferences.Editor editor = pres.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPref(Context Target, String key, String defaultValue) {
        SharedPreferences pres = Target.getSharedPreferences("data", 0);
        String value = pres.getString(key, defaultValue);
        return value;
    }
}

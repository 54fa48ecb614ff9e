/*
 * Stores and reads strings in the app's private preferences file "data". commit writes
 * synchronously, so a getPref right after putPref sees the value, and a missing key gives
 * defaultValue.
 */
package android.Wei;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static void putPref(Context Target, String key, String value) {
        SharedPreferences pres = Target.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPref(Context Target, String key, String defaultValue) {
        SharedPreferences pres = Target.getSharedPreferences("data", Context.MODE_PRIVATE);
        return pres.getString(key, defaultValue);
    }
}

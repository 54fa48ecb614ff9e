package android.Wei;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {

    public static boolean isPortrait(Context Target) {
        boolean tmp_isPort = true;
        tmp_isPort = Target.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return tmp_isPort;
    }
}

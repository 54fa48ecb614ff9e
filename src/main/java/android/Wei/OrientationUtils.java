/*
 * True only for a portrait configuration; landscape and undefined orientation both give false.
 */
package android.Wei;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {

    public static boolean isPortrait(Context Target) {
        return Target.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}

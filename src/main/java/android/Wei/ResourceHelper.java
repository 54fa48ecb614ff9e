/*
 * Finds a resource id by name and type in another installed package's resources. It returns 0 when
 * ResName is null, when the package is not installed (the exception is logged), or when
 * getIdentifier finds no match.
 */
package android.Wei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class ResourceHelper extends Activity {

    public static int getResourceId(Context Target, String ResName, String DefType, String Package) {
        int ResourceId = 0;
        if ((ResName == null) || (ResName == "")) {
            return ResourceId;
        } else {
            PackageManager pm = Target.getPackageManager();
            Resources resources;
            try {
                resources = pm.getResourcesForApplication(Package);
                ResourceId = resources.getIdentifier(ResName, DefType, Package);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ResourceId;
    }
}

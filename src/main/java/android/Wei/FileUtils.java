/*
 * Opens a file in a viewer app, and starts or fetches another app by package name. openFile builds
 * a FileProvider content URI on Android 7 and later and a plain file URI before that. launchApp
 * checks the installed package list, then either starts the named activity or stores the download
 * URL and starts DownloadService.
 */
package android.Wei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static String getMimeType(File file) {
        String file_name = file.getName();
        // Takes the text after the last dot and lower-cases it, so "Report.PDF" gives "pdf". With
        // no dot, lastIndexOf is -1 and the whole name is used.
        String extension = file_name.substring(file_name.lastIndexOf(".") + 1, file_name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void openFile(Context Target, String Path, String FileName) {
        // Path and FileName are joined directly, so Path must end with a separator; a missing file
        // does nothing.
        File file = new File(Path + FileName);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider" and must match a provider the
                // app declares.
                Uri contentUri = FileProvider.getUriForFile(Target, Target.getApplicationContext().getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, Target.getContentResolver().getType(contentUri));
                Target.startActivity(intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
                Target.startActivity(intent);
            }
        }
    }

    public static void launchApp(Context Target, String APK_Url, String PackageName, String ActivityName) {
        try {
            if (!isAppInstalled(Target, PackageName)) {
                PrefsUtils.putPref(Target, "DownloadApkUrl", APK_Url);
                Intent intent = new Intent();
                intent.setClass(Target, DownloadService.class);
                Target.startService(intent);
            } else {
                Intent intent = new Intent();
                // The class name is PackageName, a dot and ActivityName, e.g. ("com.x", "Main")
                // gives com.x.Main.
                intent.setComponent(new ComponentName(PackageName, PackageName + "." + ActivityName));
                Target.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    public static boolean isAppInstalled(Context Target, String PackageName) {
        List<PackageInfo> packageInfos = Target.getPackageManager().getInstalledPackages(0);
        List<String> strList = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                strList.add(packageInfos.get(i).packageName);
            }
        }
        return strList.contains(PackageName);
    }
}

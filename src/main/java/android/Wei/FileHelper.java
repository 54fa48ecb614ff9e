/*
 * File and shortcut helpers for external storage: reading a file's first line, copying a raw
 * resource to a file, deleting or creating folders, and sending a launcher shortcut broadcast at
 * most once per calendar month. Nearly every method swallows its exceptions, so a failure shows
 * only as a default return value or an absent file. copyRawToFile and deleteExternalPath both rely
 * on deleteRecursive.
 */
package android.Wei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

public class FileHelper {

    public static String getExternalStoragePath() {
        // This value is returned only if reading the storage root throws; otherwise the path ends
        // with "/".
        String Path = "0";
        try {
            Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } catch (Exception e) {

        }
        return Path;
    }

    public static String readFirstLine(String Path) {
        File file = new File(Path);
        String Line = "";
        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                // An empty file gives null from readLine, which becomes "".
                Line = ValueUtils.nonEmptyOr(br.readLine(), "");
                br.close();
            } catch (Exception e) {

            }
        }
        return Line;
    }

    public static void addShortcut(Context Target, int TargetStrRes, int TargetIconRes, Class<?> IntentClass) {
        try {
            Time t = new Time();
            t.setToNow();
            // Time.month counts from 0, so January gives "1".
            String mon = "" + (t.month + 1);
            String SC_Flag = "Shortcut159821";
            // The month last stored for this label is compared with the current month. The
            // shortcut is sent on first use, because the default "0" matches no month, and again
            // whenever the month changes, e.g. a stored "3" in April.
            if (ValueUtils.parseInt("" + PrefsUtils.getPref(Target, SC_Flag + Target.getString(TargetStrRes), "0")) != ValueUtils.parseInt(mon)) {
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra("duplicate", false);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, Target.getString(TargetStrRes));
                Parcelable TargetIcon = Intent.ShortcutIconResource.fromContext(Target.getApplicationContext(), TargetIconRes);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, TargetIcon);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Target.getApplicationContext(), IntentClass));
                Target.sendBroadcast(shortcut);
                // The month is saved only after the broadcast, so an exception earlier leaves the
                // old month and the next call retries.
                PrefsUtils.putPref(Target, SC_Flag + Target.getString(TargetStrRes), mon);
            }
        } catch (Exception e) {

        }
    }

    public static void copyRawToFile(Context Target, String Path, String FileName, int RawId) {
        try {
            final Activity TargetActivity = (Activity) Target;
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Path;
            String filePath = dirPath + "/" + FileName;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(filePath);
            // Any existing file is removed first, so the raw resource always replaces it.
            new FileHelper().deleteRecursive(file);
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                InputStream inputSteam = TargetActivity.getResources().openRawResource(RawId);
                FileOutputStream fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = inputSteam.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                inputSteam.close();
            }
        } catch (Exception e) {

        }
    }

    public static void deleteExternalPath(String Path) {
        try {
            // Path is appended to the storage root with no separator, so it should start with "/".
            Path = Environment.getExternalStorageDirectory().getAbsolutePath() + Path;
            File file = new File(Path);
            new FileHelper().deleteRecursive(file);
        } catch (Exception e) {

        }
    }

    public static String createExternalDir(String Path) {
        String dirPath;
        try {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Path;
        } catch (Exception e) {
            // If the storage root cannot be read, the caller's Path is returned as given.
            return Path;
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdirs also creates missing parents, unlike the mkdir calls elsewhere that
                // create only the last folder.
                dir.mkdirs();
            }
        } catch (Exception e) {

        }
        return dirPath;
    }

    /**
     * Deletes depth-first: a folder's children go before the folder itself, since File.delete does
     * not remove a non-empty folder. Missing paths are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isFile()) {
                    fileOrDirectory.delete();
                } else {
                    if (fileOrDirectory.isDirectory()) {
                        for (File child : fileOrDirectory.listFiles()) {
                            deleteRecursive(child);
                        }
                    }
                    fileOrDirectory.delete();
                }
            }
        } catch (Exception e) {

        }
    }
}

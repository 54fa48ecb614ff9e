/*
 * Downloads the file whose URL was saved under the DownloadApkUrl preference into a folder on
 * external storage, then optionally opens it and stops. onStartCommand reads every setting on the
 * calling thread and runs download on a new thread. It then posts the result to the main looper,
 * where FileUtils.openFile and stopSelf run.
 */
package android.Wei;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String apkUrl = PrefsUtils.getPref(this, "DownloadApkUrl", "");
        final String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + PrefsUtils.getPref(this, "ApkStorageFolder", "CangKuGuanLiXiTong12345") + "/";
        final String fileName = Uri.parse(apkUrl).getLastPathSegment();
        final boolean install = ValueUtils.equalsSafe(PrefsUtils.getPref(this, "IfAutomaticInstallation", "true"), "true");
        // Resetting the flag right after reading it means a stored "false" suppresses opening the
        // file for this one download only.
        PrefsUtils.putPref(this, "IfAutomaticInstallation", "true");
        new Thread(new Runnable() {
            public void run() {
                final boolean saved = download(apkUrl, folder, fileName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (saved && install) {
                            FileUtils.openFile(DownloadService.this, folder, fileName);
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        // If the process is killed during a download, the service is not restarted.
        return START_NOT_STICKY;
    }

    private boolean download(String apkUrl, String folder, String fileName) {
        try {
            new File(folder).mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // Only the connect phase is limited to 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(folder + fileName);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

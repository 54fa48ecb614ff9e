/*
 * Offers an app update through a dialog and, separately, downloads a remote version file to
 * external storage. checkUpdate shows a dialog that cannot be cancelled. Choosing update stores
 * the download URL, target folder and auto-install flag in preferences, then starts
 * DownloadService. fetchVersionCode runs versionFetcher on a new thread that streams the remote
 * file into storageDir, stopping early if cancelled is set.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.DownloadService;
import android.Wei.PrefsUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateChecker extends DialogUtil {
    public static String downloadUrl = "https://www.vendor.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk";
    public static double versionNumber = 27.8;
    /**
     * Computed once at class load from the external storage root; versionFilePath sits inside this
     * folder.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/CangKuGuanLiXiTong12345/";
    private static final String versionFilePath = storageDir + "versionCode.txt";

    private Context context;
    private String updateMessage = "有最新的仓库管理系统哦，亲快更新吧~";
    private String versionUrl = "http://www.vendor.example/CangKuGuanLiXiTong12345/versionCode.txt";
    private Dialog updateDialog;
    private Thread downloadThread;
    /**
     * Checked after each chunk is written, so setting it stops the copy after the current chunk at
     * most.
     */
    private boolean cancelled = false;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("最新功能更新");
        builder.setMessage(updateMessage);

        // The update action sits in the negative-button slot and the dismiss-only action in the
        // positive slot, which sets where each appears.
        builder.setNegativeButton("立即更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // All three preferences are written before startService is called.
                        PrefsUtils.putPref(context, "DownloadApkUrl", downloadUrl);
                        PrefsUtils.putPref(context, "ApkStorageFolder", "CangKuGuanLiXiTong12345");
                        PrefsUtils.putPref(context,  "IfAutomaticInstallation", "true");
                        Intent updateIntent = new Intent();
                        updateIntent.setClass(context, DownloadService.class);
                        context.startService(updateIntent);
                    }
                });

        builder.setPositiveButton("以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        updateDialog = builder.create();
        // Back and outside touches cannot close the dialog; only its two buttons do.
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    public void checkUpdate() {
        showUpdateDialog();
    }

    public void fetchVersionCode() {
        // Each call starts a fresh thread; the field keeps only the latest one.
        downloadThread = new Thread(versionFetcher);
        downloadThread.start();
    }

    private Runnable versionFetcher = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs off the main thread, because Android throws NetworkOnMainThreadException
                // for network calls there.
                URL url = new URL(versionUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                InputStream inputStream = conn.getInputStream();
                File storageDir = new File(UpdateChecker.storageDir);
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                if (!storageDir.exists())
                    storageDir.mkdir();

                File file = new File(versionFilePath);
                // Opening the stream truncates any existing file, so each fetch replaces the
                // earlier content.
                FileOutputStream fos = new FileOutputStream(file);
                int fetched = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream. Only the bytes actually read are written, so a
                // final 300-byte read writes 300 bytes, not 1024.
                while ((fetched = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, fetched);
                    if (cancelled)
                        break;
                }

                fos.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}

/*
 * Hands WebView download requests to DownloadService: the URL is saved under DownloadApkUrl, where
 * the service reads it, and the service is started; the user agent, disposition, MIME type and
 * length are ignored.
 */
package android.Wei;

import android.app.Activity;
import android.content.Intent;
import android.webkit.DownloadListener;

public class FileDownloadListener implements DownloadListener {

    private final Activity activity;

    public FileDownloadListener(Activity activity) {
        this.activity = activity;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        PrefsUtils.putPref(activity, "DownloadApkUrl", url);
        Intent intent = new Intent();
        intent.setClass(activity, DownloadService.class);
        activity.startService(intent);
    }
}

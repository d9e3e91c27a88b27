/*
 * Downloads an APK from downloadUrl into RequestConstant.mUrl + mCacheDown on a background thread
 * while a dialog shows the percentage. The worker never touches the dialog itself: progress
 * updates and the final result are posted to the main looper through one Handler. On success, an
 * UpdateData.AppUpdate carrying the caller's from tag and the file goes to the default EventBus.
 * On failure, the partial file is deleted and a toast is shown.
 */
package com.elnenix.sskcloud.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app with a progress dialog, then posts UpdateData.AppUpdate so
 * the screen that asked installs it.
 */
public class UpdateVersoinUtils {
    private final Context context;
    private final String downloadUrl;
    private final String versionName;

    public UpdateVersoinUtils(Context context, String downloadUrl, String versionName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
    }

    /** from names the asking screen ("main" or "about") and comes back in the event. */
    public void showDownloadDialog(final String from) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(context.getString(R.string.dialog_refresh));
        dialog.setMax(100);
        // Not cancelable, so the dialog stays up while the worker still posts progress to it.
        dialog.setCancelable(false);
        dialog.show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(RequestConstant.mUrl + RequestConstant.mCacheDown);
                if (!dir.exists()) dir.mkdirs();
                // Each version gets its own file name. A second download of the same version
                // truncates and rewrites that file.
                final File apk = new File(dir, "app_" + versionName + ".apk");
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    try {
                        // getContentLength gives -1 when the server sends no length, and the bar
                        // then stays at 0 until the dialog closes.
                        final long total = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                done += n;
                                if (total > 0) {
                                    // done * 100 is computed in long before dividing. With total
                                    // 5,000,000 and done 1,250,000, this gives 25.
                                    final int percent = (int) (done * 100 / total);
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.setProgress(percent);
                                        }
                                    });
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // The status is read after the body has been saved. A status of 400 or
                        // more has already made getInputStream throw, so this check rejects the
                        // remaining non-2xx codes.
                        ok = conn.getResponseCode() / 100 == 2;
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (success) {
                            EventBus.getDefault().post(new UpdateData.AppUpdate(from, apk));
                        } else {
                            apk.delete();
                            ToastUtils.showShort(context, context.getString(R.string.request_error));
                        }
                    }
                });
            }
        }).start();
    }
}

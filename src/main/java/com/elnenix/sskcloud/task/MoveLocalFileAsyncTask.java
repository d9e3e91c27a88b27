/*
 * Moves local files into one destination folder in the background and reports the outcome. Each
 * map entry supplies the key and value passed to FileUtils.move along with dest. A failure on one
 * entry does not stop the rest, and the last IOException caught becomes the task's result.
 * onPostExecute uses that result to choose the error or success toast, and in either case tells
 * the LocalFile screen to refresh dest.
 */
package com.elnenix.sskcloud.task;

import android.app.Activity;
import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.activity.LocalFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MoveLocalFileAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    private final Context context;
    private HashMap<String, String> taskMap;
    private final String dest;

    public MoveLocalFileAsyncTask(Context context, HashMap<String, String> taskMap, String dest) {
        this.context = context;
        this.taskMap = taskMap;
        this.dest = dest;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Only the most recent failure is kept as the result; earlier ones are only printed.
        IOException error = null;
        for (Map.Entry<String, String> entry : taskMap.entrySet()) {
            try {
                FileUtils.move(context, entry.getKey(), dest, entry.getValue());
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
            }
        }
        return error;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (o instanceof IOException) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.remove_error));
        } else {
            // The calling screen is closed only when every entry moved, which requires context to
            // be an Activity; after any failure it stays open.
            ToastUtils.showShort(context, context.getResources().getString(R.string.remove_ok));
            ((Activity)context).finish();
        }
        LocalFile.instac.SetUpdate(dest);
        dismissWaitingDialog();
    }
}

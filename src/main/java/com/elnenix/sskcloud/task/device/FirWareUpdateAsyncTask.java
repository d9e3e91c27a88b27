/*
 * Asks the device to start a firmware update and, on success, shows a countdown dialog before
 * treating the update as done. onPreExecute raises RequestConstant.mFirmwareVerUpdate and shows
 * the waiting dialog, and doInBackground sends the request and keeps the response headers.
 * onPostExecute closes both dialogs and looks for a Status header. "Success" opens a countdown
 * started from 120, whose completion clears MewVersion and closes the About screen; dismissing
 * that dialog clears mFirmwareVerUpdate again.
 */
package com.elnenix.sskcloud.task.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.AboutActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

public class FirWareUpdateAsyncTask extends BaseAsyncTask {

    private String url;
    private final Context context;
    private Sardine sardine;
    private Header[] headers;
    /**
     * mZLoading is an optional progress dialog from the caller; whether it is null also selects
     * the failure behaviour in onPostExecute.
     */
    private CommonProgressDialog mZLoading;

    public FirWareUpdateAsyncTask(String url, Context context, CommonProgressDialog mZLoading) {
        this.url = url;
        this.context = context;
        this.mZLoading = mZLoading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        RequestConstant.mFirmwareVerUpdate = true;
        sardine = SardineFactory.begin();
        showWaitingDialog(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        try {
            headers = sardine.firwareUpdate(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mZLoading != null) {
            mZLoading.dismiss();
        }

        dismissWaitingDialog();
        // Because of the break, only the first Status header counts, and a response with no Status
        // header shows nothing. A null array, as left when the request throws, gives the generic
        // error toast.
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                if ("Status".equals(headers[i].getName())) {
                    if ("Success".equals(headers[i].getValue())) {
                        RequestConstant.UpdateFir = false;
                        showTimerDialog(context);

                    } else {
                        // Without a caller dialog a failed update only shows a toast; with one,
                        // the whole app exits through AppManager.
                        if (mZLoading == null) {
                            ToastUtils.showShort(context, context.getResources().getString(R.string.about_dev_update_failure));
                        } else {
                            AppManager.getInstance().appExit();
                        }
                    }
                    break;
                }
            }
        } else {
            ToastUtils.showShort(context, context.getResources().getString(R.string.Error));
        }
    }


    public void showTimerDialog(final Context content) {


        new TimerProgressDialog(content);

        final TimerProgressDialog timerdialog2 = TimerProgressDialog.show(
                content, "xxxx", false, null);

        View view = LayoutInflater.from(content).inflate(R.layout.timer_progress_custom, null);

        // The Anticlockwise view is inflated here and only becomes part of the dialog at
        // setContentView below. The countdown is started before its completion listener is
        // attached.
        final Anticlockwise chronometer = (Anticlockwise) view.findViewById(R.id.chronometer);
        chronometer.initTime(120);

        chronometer.start();
        chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {

                // Dismissing here also fires the dismiss listener registered below, which stops
                // the countdown and clears mFirmwareVerUpdate.
                timerdialog2.dismiss();
                RequestConstant.MewVersion = false;
                ToastUtils.showShort(content, content.getResources().getString(R.string.about_dev_update_success));
                // The About screen is closed only if AppManager still tracks it.
                Activity activity = AppManager.getInstance().getActivity(AboutActivity.class);
                if (activity != null) {
                    AppManager.getInstance().finishActivity(activity);
                }
            }
        });


        timerdialog2.setContentView(view);

        // Any dismissal, early or at the end of the countdown, stops the chronometer and clears
        // the flag set in onPreExecute.
        timerdialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                chronometer.stop();
                timerdialog2.dismiss();

                RequestConstant.mFirmwareVerUpdate = false;

            }
        });

        timerdialog2.show();
    }

}

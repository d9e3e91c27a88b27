/*
 * Sends a privacy-space key to the device and, when the device answers Success, clears the locally
 * stored privacy password. The constructor shows the waiting dialog, so building the task shows it
 * even before execute, and onPostExecute always dismisses it. The outcome comes from the first
 * Status header whose value is Success or Failed. On success the "privacy_key" preference and
 * RequestConstant.privacy_pwd are both emptied and the SSKCloudDirFile screen is closed.
 */
package com.elnenix.sskcloud.task.device;

import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

public class PrivacySetPWDAsyncTask extends BaseAsyncTask<Object, Object, Object> {
    private Context context;
    private Sardine sardine;
    private String url;
    private String keyword;
    private Header[] headers;

    public PrivacySetPWDAsyncTask(Context context, String url, String keyword) {
        this.context = context;
        this.url = url;
        this.keyword = keyword;
        sardine = SardineFactory.begin();
        showWaitingDialog(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            headers = sardine.setPrivacyKey(url, keyword);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A null or empty response, as left by an IOException, shows no toast; only the dialog is
        // dismissed.
        if (headers != null && headers.length > 0) {
            for (int i = 0; i < headers.length; i++) {
                if ("Status".equals(headers[i].getName())) {
                    if ("Success".equals(headers[i].getValue())) {
                        // Both the stored preference and the in-memory copy are cleared, so later
                        // reads from either source find an empty password.
                        SPUtils.setParam(context, "privacy_key", "");
                        RequestConstant.privacy_pwd = "";
                        ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setssid_successs));


                        SSKCloudDirFile.instac.finish();
                        break;
                    } else if ("Failed".equals(headers[i].getValue())) {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setssid_failure));
                        break;
                    }
                }
            }
        }
        dismissWaitingDialog();
    }
}

/*
 * Sends a password change for a given type on a background thread, then reads the returned headers
 * on the main thread. A "Status" header of "Success" shows the success toast and refreshes the
 * matching activity; "Failed", or an IOException during the request, shows the failure toast. For
 * "MANAGE" it also stores the new password in RequestConstant.ADMIN.
 */
package com.elnenix.sskcloud.task.device;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.ModifyAdminActivity;
import com.elnenix.sskcloud.ui.activity.ModifyWifiActivity;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

public class SetWifiAsyncTask extends AsyncTask<Object, Object, Object> {
    private Header[] headers;
    private final Sardine sardine;
    private final String url;
    private String password, type;
    private Context context;
    /**
     * Stays 0 unless doInBackground catches an IOException and sets it to 1.
     */
    private int flag;

    public SetWifiAsyncTask(Context context, String url, String password, String type) {
        this.password = password;
        this.context = context;
        this.type = type;
        this.url = url;

        // The Sardine client is created when the task is built, on the constructing thread, rather
        // than in onPreExecute.
        sardine = SardineFactory.begin();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            headers = sardine.setPasswd(url, type, password);
        } catch (IOException e) {
            e.printStackTrace();
            // flag 1 marks a failed request. onPostExecute then reports the failure.
            flag = 1;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (flag == 0) {
            // Headers are scanned in order. The first "Status" header whose value is "Success" or
            // "Failed" decides the outcome and returns; any other value, or no Status header at
            // all, shows nothing.
            if (headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if ("Status".equals(headers[i].getName())) {
                        if ("Success".equals(headers[i].getValue())) {//密码修改成功
                            ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setpwd_successs));
                            // Only "MANAGE" and "WIFI" refresh a screen, through the static
                            // instanc field of the matching activity. Other types get only the
                            // toast.
                            if (type.equals("MANAGE")){
                                RequestConstant.ADMIN = password;
                                ModifyAdminActivity.instanc.showUI();
                            }else if (type.equals("WIFI")) {
                                ModifyWifiActivity.instanc.showUI();
                            }
                            return;

                        } else if ("Failed".equals(headers[i].getValue())) {
                            ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setpwd_failure));//密码修改失败
                            return;
                        }
                    }
                }

            }
        } else {
            ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setpwd_failure));
        }
    }
}

/*
 * Checks an admin password against the device before changing Wi-Fi settings. doInBackground
 * fetches password headers with the argument "MANAGE". onPostExecute compares the PassWD header
 * with current_admin and starts SetWifiAsyncTask with the same url, the new pwd and type only on a
 * match. The change request therefore runs only after a successful check.
 */
package com.elnenix.sskcloud.task.device;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.utils.ToastUtils;

import org.apache.http.Header;

public class GetWifiAsyncTask extends AsyncTask {
    private Sardine sardine;
    private Context context;
    private String url;
    private String type;
    private String current_admin;
    private Header[] headers;
    private String pwd;
    private Exception error;

    public GetWifiAsyncTask(Context context, String url, String current_admin, String pwd, String type) {
        this.current_admin = current_admin;
        this.type = type;
        this.pwd = pwd;
        this.context = context;
        this.url = url;
        sardine = SardineFactory.begin();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            headers = sardine.getPasswd(url, "MANAGE");
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Any exception from the lookup ends with the failure toast and no change.
        if (error != null) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setpwd_failure));
            return;
        }
        // Null or empty headers end silently, as does a response without a PassWD header. The
        // break means only the first PassWD header is compared.
        if (headers != null && headers.length > 0) {
            for (int i = 0; i < headers.length; i++) {
                if ("PassWD".equals(headers[i].getName())) {
                    if (current_admin.equals(headers[i].getValue())) {

                        new SetWifiAsyncTask(context, url, pwd, type).execute();

                    } else {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_pwderror));
                    }
                    break;
                }
            }
        }
    }
}

/*
 * AsyncTask base whose own three type parameters sit beside AsyncTask's, which are all fixed to
 * Object. Every stage does nothing by default, and doInBackground returns null. Subclasses also
 * get a private waiting dialog and a helper that pulls trailing digits from a device name.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseAsyncTask<O,O1,O2> extends AsyncTask<Object, Object, Object> {

    private ZWaitLoadingDialog mZLoadingDialog;

    public void showWaitingDialog(Context context) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    /**
     * Clears the field only after dismissing a dialog that is showing, so the next show call
     * creates a fresh one.
     */
    public void dismissWaitingDialog() {
        if(mZLoadingDialog != null) {
            if(mZLoadingDialog.isShow()) {
                mZLoadingDialog.dismiss();
                mZLoadingDialog = null;
            }
        }
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    /**
     * Strips every non-digit and keeps the last two characters: "sda12" gives "12" and "usb105"
     * gives "05". dev must contain at least two digits, or substring gets a negative start index
     * and throws.
     */
    public String getNum(String dev){
        String deviceNum;
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(dev);
        deviceNum= m.replaceAll("").trim();
        return deviceNum.substring(deviceNum.length()-2);
    }
}

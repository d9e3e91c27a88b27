/*
 * Static helpers for the upload screens. They test whether a URL names a directory, build a device
 * label from the model and the tail of the device id, return the vendor, and check the network
 * state against the stored "startWifi" preference. They also start the two upload-request tasks in
 * parallel on the shared thread pool.
 */
package com.elnenix.sskcloud.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.task.RequestUploadAsyncTask;
import com.elnenix.sskcloud.upload.task.RequestUploadUrlAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UploadUtils {
    private static Sardine sardine;

    private static CustomDialog mDialog;


    /**
     * A trailing slash marks a directory: "a/b/" gives true, "a/b" gives false, and null or ""
     * give false.
     */
    public static boolean isDirectory(String url) {
        return !TextUtils.isEmpty(url) && url.charAt(url.length() - 1) == '/';
    }


    /**
     * Example: model "Model X 2" with a device id ending "1234" gives "ModelX2(MEID1234)". A null
     * device id leaves "ModelX2(MEID)". Any exception, such as a denied permission or an id
     * shorter than four characters, returns just the model without spaces.
     */
    public static String getphoneMode(Context context){
        String phoneModel = Build.MODEL.replaceAll(" ","");
        String imei="";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            if(deviceId!=null)
                imei = deviceId.substring(deviceId.length()-4,deviceId.length());
            try {
                // URL-encoded because the label becomes part of a remote folder path.
                imei  = URLEncoder.encode(imei,"UTF-8");
                phoneModel = phoneModel+"(MEID"+imei+")";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                phoneModel = phoneModel+"(MEID"+imei+")";
            }


        }
        catch (Exception e){
            return phoneModel;
        }
        return phoneModel;
    }
    public static String getphoneVendor(){
        //品牌
        return Build.MANUFACTURER;
    }


    /**
     * True only when getNetState returns 2 and the "startWifi" preference, which defaults to true,
     * is set; every other state gives false.
     */
    public static boolean CheckNet(Context context){
        int netState = FileUtils.getNetState(context);
        if(netState == 2){
            return (boolean) SPUtils.getParam(context,"startWifi",true);
        }
        return false;
    }


    public static void requestUploadAsyncTask(Context context, int type, List<File> files, String path) {
        String phone_model =getphoneMode(context);
        RequestUploadAsyncTask mRequestUploadAsyncTask = new RequestUploadAsyncTask(context, type, files, path, phone_model);
        // THREAD_POOL_EXECUTOR lets these tasks run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        mRequestUploadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    public static void requestUploadUrlAsyncTask(Context context,  List<String> mListPath,String path) {
        String phone_model =getphoneMode(context);
        RequestUploadUrlAsyncTask mRequestUploadUrlAsyncTask = new RequestUploadUrlAsyncTask(context, mListPath, path, phone_model);
        mRequestUploadUrlAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


}

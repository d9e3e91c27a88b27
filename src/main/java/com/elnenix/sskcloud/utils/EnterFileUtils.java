/*
 * Builds small JSON instruction files that describe a delete, a copy or a move of remote items,
 * writes them to fixed paths on external storage, and passes each file to UploadManager with a
 * target under "/.system_dont_del/" on the remote "/sda1" root. Each entry point removes the old
 * file, writes fresh JSON through writeJSONObjectToSdCard with a selector, and only then reads the
 * file's path, name and length for the upload call. A separate helper stores one error code in a
 * text file.
 */
package com.elnenix.sskcloud.utils;

import android.content.Context;
import android.os.Environment;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.upload.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterFileUtils {

    /**
     * These three JSON files share one folder, so writeJSONObjectToSdCard creates the parent
     * folder once for whichever file is written first.
     */
    public static File Deletefile = new File(Environment.getExternalStorageDirectory() + File.separator + "system_dont_del/del_file.json");
    public static File SSKfile = new File(Environment.getExternalStorageDirectory() + File.separator + "system_dont_del/sda_to_u.json");
    public static File USBfile = new File(Environment.getExternalStorageDirectory() + File.separator + "system_dont_del/u_to_sda.json");
    public static File TUTK_Code_file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ssk_tu_log.txt");

    public static void enterFile(Context context, UploadManager uploadManager, List<DavResource> selectedItemList) {
        // If the write below fails, the file stays absent, so length() is 0 and AddUpLoadNoLog
        // queues nothing.
        if (Deletefile.exists()) {
            Deletefile.delete();
        }
        // Selector 0 writes to Deletefile, which is the same file whose path and length are read
        // next.
        writeJSONObjectToSdCard(createJSONObject(selectedItemList), 0);
        String path = Deletefile.getPath();

        String fileName = "";
        try {
            fileName = URLDecoder.decode(
                    Deletefile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        uploadManager.AddUpLoadNoLog(context, path, RequestConstant.SuccessUrl + "/sda1/.system_dont_del/" + "del_file.json", fileName, Deletefile.length());
    }

    //sda1-->usb
    public static void SSK2Copy(Context context, UploadManager uploadManager, List<String> deves, String src) {
        if (SSKfile.exists()) {
            SSKfile.delete();
        }
        // Selector 1 writes to SSKfile. The payload has "Src" set to the listed sources and "Dest"
        // set to src.
        writeJSONObjectToSdCard(createJSONObjectMap(deves, src), 1);
        String fileName = "";
        try {
            fileName = URLDecoder.decode(
                    SSKfile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        uploadManager.AddUpLoadNoLog(context, SSKfile.getPath(), RequestConstant.SuccessUrl + "/sda1/.system_dont_del/" + "sda_to_u.json", fileName, SSKfile.length());

    }

    //usb->sda1
    public static void SSK2Move(Context context, UploadManager uploadManager, List<String> deves, String src) {
        if (USBfile.exists()) {
            USBfile.delete();
        }
        // Selector 2 writes to USBfile, but the remote name passed below is "move_file.json"
        // rather than the local file name.
        writeJSONObjectToSdCard(createJSONObjectMap(deves, src), 2);
        String fileName = "";
        try {
            fileName = URLDecoder.decode(
                    USBfile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        uploadManager.AddUpLoadNoLog(context, USBfile.getPath(), RequestConstant.SuccessUrl + "/sda1/.system_dont_del/" + "move_file.json", fileName, USBfile.length());
    }

    /**
     * Collects server-relative paths for the upload payload and removes the matching local
     * thumbnail caches along the way. Resources whose href lacks SuccessUrl are skipped.
     */
    public static JSONObject createJSONObject(List<DavResource> fi) {
        JSONObject result = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fi.size(); i++) {
                DavResource dr = fi.get(i);
                String remoteUrl = dr.getHref().toString();
                if (remoteUrl.contains(RequestConstant.SuccessUrl)) {
                    String urls[] = remoteUrl.split(RequestConstant.SuccessUrl);
                    jsonArray.put(urls[1]);
                    if (FileUtils.isPicture(dr.getName())) {
                        // For pictures, the remote thumbnail path is added as a second entry right
                        // after the image, so the array can hold more entries than the list has
                        // items.
                        jsonArray.put(dr.GetThumbnailsPath().split(RequestConstant.SuccessUrl)[1]);
                        FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + dr.getLocalThumbnailsPath()));
                    } else if (dr.isDirectory()) {
                        // Splices the thumbnail folder in after the first five characters.
                        // "/sda1/photos" becomes "/sda1/.system_dont_del/jpeg_pic/photos". A path
                        // shorter than five characters throws StringIndexOutOfBoundsException.
                        jsonArray.put(urls[1].substring(0, 5) + "/.system_dont_del/jpeg_pic" + urls[1].substring(5));
                        FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + urls[1]));
                    }
                }
            }
            result.put("file", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            XLog.d("刪除異常" + e.toString());
        }
        return result;
    }

    /**
     * Entries keep the order of fi. An empty list yields "Src": [] with the given Dest.
     */
    public static JSONObject createJSONObjectMap(List<String> fi, String fo) {

        JSONObject result = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String d : fi) {
                jsonArray.put(d);
            }
            result.put("Src", jsonArray);
            result.put("Dest", fo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //写入sd卡
    public static void writeJSONObjectToSdCard(JSONObject json, int i) {
        PrintStream out = null;
        if (i == 0) {
            if (!Deletefile.getParentFile().exists()) {
                Deletefile.getParentFile().mkdirs();
            }
            try {
                out = new PrintStream(new FileOutputStream(Deletefile));
                // PrintStream reports write errors through its error flag rather than by throwing,
                // so only a failure to open the file is caught here.
                out.print(json.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        if (i == 1) {
            if (!SSKfile.getParentFile().exists()) {
                SSKfile.getParentFile().mkdirs();
            }
            try {
                out = new PrintStream(new FileOutputStream(SSKfile));
                out.print(json.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        if (i == 2) {
            if (!USBfile.getParentFile().exists()) {
                USBfile.getParentFile().mkdirs();
            }
            try {
                out = new PrintStream(new FileOutputStream(USBfile));
                out.print(json.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /***
     * @param iCode 传TUTK帧传输错误代码 写入SD卡
     * ***/
    public static void writeCodeToSdCard(int iCode) {
        if (!TUTK_Code_file.getParentFile().exists()) {
            TUTK_Code_file.getParentFile().mkdirs();
        }
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(TUTK_Code_file));
            out.print(iCode);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}

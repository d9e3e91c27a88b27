/*
 * Holds app-wide mutable state in public static fields that any class reads and writes directly.
 * This state covers the device base URL in SuccessUrl, device and network details as strings,
 * storage sizes, many boolean flags, and lists shared between screens. None of these fields is
 * synchronized or volatile, so a write on one thread is not guaranteed to be seen on another.
 * setdelete returns the connection and device part of this state to empty values and leaves the
 * shared lists as they are. getUrl and getUrl_thumbnail build on whatever SuccessUrl holds when
 * they are called.
 */
package com.elnenix.sskcloud.bean;

import android.os.Environment;

import com.tutk.IOTC.P2pTunnelAgent;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.upload.UploadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestConstant {
    public static final String ACTION_PLAY = "com.elnenix.sskcloud.action.PLAY";
    public static final String ACTION_NEXT = "com.elnenix.sskcloud.action.NEXT";
    public static final String ACTION_PRE = "com.elnenix.sskcloud.action.PRE";
    public static final String ACTION_PAUSE = "com.elnenix.sskcloud.action.PAUSE";
    public static final String ACTION_ISPLAYING = "com.elnenix.sskcloud.action.isplaying";
    public static final String ACTION_ISPAUSE = "com.elnenix.sskcloud.action.ispause";

    /**
     * These are plain mutable ints, and setdelete leaves both of them untouched.
     */
    public static int localport = 8088;
    public static int localMapPort = 9000;

    public static Map<String, File> AutoUpMap;
    public static P2pTunnelAgent m_P2p;
    /**
     * This is evaluated once, when the class is first loaded, so a later change to the external
     * storage directory is not reflected here.
     */
    public static String mUrl = Environment.getExternalStorageDirectory().getPath();
    public static String localPath = "";
    public static String localPathSSK = "";
    public static String mFile = "/SSK_Download";
    public static String mCacheVideoFile = "/.video/";
    public static String mCacheDown = "/SSK_Download/Cache";
    public static boolean isConnect;
    public static String SuccessUrl = "";
    public static DownloadManager mDownloadManager;
    public static List<MMedia> meidaList = null;
    public static boolean isFirstInitialize = false;
    public static boolean isFirstConfig = true;
    public static boolean isSambaSwitch = false;
    public static boolean isRemote = false;
    public static boolean isUSB = false;
    public static int wifiChennel = 0;
    public static boolean shutdown = false;
    public static boolean UpdateFir = false;
    public static boolean MewVersion = false;
    public static String action_path = "";


    /**
     * SSK, AIR and IT_CEO are three final int codes, 0, 1 and 2, unlike most of the fields here,
     * which can be reassigned.
     */
    public final static int SSK = 0;
    public final static int AIR = 1;
    public final static int IT_CEO = 2;


    public static String SSKTotalsize = "";
    public static String USBTotalsize = "";
    public static String USBRemainSize = "";
    public static String SSKRemainSize = "";

    public static String SSID = "";
    public static String UID = "";
    public static String currentUID = "";
    public static String ADMIN = "";

    public static String UP_SSI = "";
    public static String WANIP = "";
    public static String LANIP = "";
    public static String WIFIIP = "";
    public static String MAC = "";
    public static String CurFirmwareVer = "";
    public static String NewFirmwareVer = "";
    public static String DVT_TYPE = "";
    public static String RMSTATUS = "";
    public static boolean isLogin = false;
    /**
     * This starts as an empty map, but setdelete sets it to null, so code that reads it after a
     * reset must check for null before calling get or put.
     */
    public static Map<String, Integer> groupMap = new HashMap<>();


    public static boolean isfirst = true;
    public static boolean isFirstDownload = true;
    public static List<ImageBean> ImageList = null;

    public static String PhotoUrl = "";
    public static String movieUrl = "";
    public static String LocalVcard = "";
    public static boolean isV10_Version;

    public static boolean isPhotoPrepared = true;
    public static boolean isAutStop = true;
    /**
     * The declared type is HashMap, but the instance is a LinkedHashMap, so iteration follows
     * insertion order; setdelete does not clear it.
     */
    public static HashMap<String, UploadInfo> tempUpload = new LinkedHashMap<>();
    public static boolean isFirstStop = true;
    public static boolean isUploadRefresh = true;
    public static boolean isDownloadDelete = false;
    public static boolean isDownRefresh = false;

    public static int version = 0;
    /**
     * This is boxed and starts at 1, but setdelete sets it to 0, so 1 is seen only before the
     * first reset unless other code assigns it.
     */
    public static Integer dev_number = 1;
    public static String dev_num_space;
    public static boolean dev_null = false;

    public static boolean EXIT_KEY = false;
    public static boolean Login = true;
    public static boolean QuestionAUt = true;
    public static boolean filechange = false;
    public static boolean isScanning = true;
    public static boolean isMoving = false;
    public static boolean mFirmwareVerUpdate;

    public static boolean share_file = false;
    public static boolean share_file_null = false;

    public static List<FileBean> mV10FileList;
    public static List<LocalFileBean> mMoveLocalFile;
    public static List<DavResource> mRemoveFile;

    public static String SSKToUSBArr;
    public static String USBToSSKArr;


    public static String privacy_pwd;
    public static boolean isPrivacySpace;
    public static String sda1_status;
    public static int diskPro;
    public static String chip_type = "";
    public static boolean isOpenPhoto;
    public static boolean isOpenVideo;
    public static boolean isEnable;

    public static final String upload_privacy_path = "/sda1/.PrivateFolder";

    /**
     * Appends the fixed thumbnail directory to the current SuccessUrl. If SuccessUrl is empty, as
     * it is after setdelete, only the directory path is returned.
     */
    public static String getUrl_thumbnail() {
        return SuccessUrl + "/sda1/.SYSDIR/jpeg/";
    }

    public static String[] volumePaths;

    public static boolean isStartPlay = true;
    public static List<Music> music_List = null;
    public static int currentMusicPos;

    /**
     * Reads SuccessUrl at call time, so the result follows the latest assignment and is empty
     * after setdelete.
     */
    public static String getUrl() {
        return SuccessUrl;
    }

    public static String deletelist = "";


    /**
     * Resets the connection and device fields to empty strings, false or 0, and sets isFirstConfig
     * back to true. groupMap and mV10FileList become null rather than empty, and dev_number
     * becomes 0, not its initial 1. isLogin, chip_type, the shared lists, tempUpload and the
     * upload and download flags are not touched, so a caller that needs those cleared must do it
     * separately.
     */
    public static void setdelete() {
        SuccessUrl = "";
        RequestConstant.isRemote = false;
        RequestConstant.isUSB = false;
        RequestConstant.SSKTotalsize = "";
        RequestConstant.USBTotalsize = "";
        RequestConstant.diskPro = 0;
        RequestConstant.mV10FileList = null;
        RequestConstant.USBRemainSize = "";
        RequestConstant.SSKRemainSize = "";
        RequestConstant.SSID = "";
        RequestConstant.UID = "";
        RequestConstant.ADMIN = "";
        isFirstInitialize = false;
        RequestConstant.UP_SSI = "";
        RequestConstant.WANIP = "";
        RequestConstant.LANIP = "";
        RequestConstant.WIFIIP = "";
        RequestConstant.isSambaSwitch = false;
        RequestConstant.MAC = "";
        RequestConstant.CurFirmwareVer = "";
        RequestConstant.NewFirmwareVer = "";
        RequestConstant.groupMap = null;
        RequestConstant.isFirstConfig = true;
        RequestConstant.wifiChennel = 0;
        RequestConstant.privacy_pwd = "";
        dev_number = 0;
        RequestConstant.dev_num_space = "";
        RequestConstant.dev_null = false;
        RequestConstant.sda1_status = "";
        isV10_Version = false;
        MewVersion = false;
        isMoving = false;
        UpdateFir = false;
    }

    /**
     * Returns true only when chip_type equals one of two fixed strings. chip_type starts empty and
     * setdelete does not reset it, so the result is false until chip_type is assigned and keeps
     * its last value across resets.
     */
    public static boolean isNewVersions() {
        return (chip_type.equals("7628") || chip_type.equals("7621"));
    }


}

/*
 * Starts the app's screens by building explicit Intents from a caller Activity or Context, with
 * one method per target screen that adds the extras that screen reads. Several methods first ask
 * AppManager for a registered instance of the target class and start nothing when one comes back,
 * so those screens are not stacked twice from here. Lists too large or awkward for extras go
 * through static fields of RequestConstant, written before the start, so the opened screen reads
 * shared static state that the next call overwrites. Each method returns right after starting, and
 * only intoMain and intoPrivacy (when asked) also finish the caller.
 */
package com.elnenix.sskcloud.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.MMedia;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.AboutActivity;
import com.elnenix.sskcloud.ui.activity.CaptureActivity;
import com.elnenix.sskcloud.ui.activity.DocmentActivity;
import com.elnenix.sskcloud.ui.activity.DocmentPdfActivity;
import com.elnenix.sskcloud.ui.activity.FirmwareUpdateActivity;
import com.elnenix.sskcloud.ui.activity.FormatActivity;
import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.activity.ImageShowActivity;
import com.elnenix.sskcloud.ui.activity.LoadListActivity;
import com.elnenix.sskcloud.ui.activity.LocalDirectory;
import com.elnenix.sskcloud.ui.activity.LocalFile;
import com.elnenix.sskcloud.ui.activity.LoginActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.ModifyAdminActivity;
import com.elnenix.sskcloud.ui.activity.ModifyPrivacyKeyActivity;
import com.elnenix.sskcloud.ui.activity.ModifySSIDActivity;
import com.elnenix.sskcloud.ui.activity.ModifyWifiActivity;
import com.elnenix.sskcloud.ui.activity.MyActivity;
import com.elnenix.sskcloud.ui.activity.NormalSetActivity;
import com.elnenix.sskcloud.ui.activity.PdfActivity;
import com.elnenix.sskcloud.ui.activity.PermissionText;
import com.elnenix.sskcloud.ui.activity.PictureQualityActivity;
import com.elnenix.sskcloud.ui.activity.PlayActivity;
import com.elnenix.sskcloud.ui.activity.RemoteActivity;
import com.elnenix.sskcloud.ui.activity.RemoveFileActivity;
import com.elnenix.sskcloud.ui.activity.RemoveFileLocalActivity;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.activity.SSKUSBSelestBT;
import com.elnenix.sskcloud.ui.activity.SambaActivity;
import com.elnenix.sskcloud.ui.activity.SearchActivity;
import com.elnenix.sskcloud.ui.activity.SecurityExit;
import com.elnenix.sskcloud.ui.activity.SelectFilePhotoActivity;
import com.elnenix.sskcloud.ui.activity.SelectLocalBT;
import com.elnenix.sskcloud.ui.activity.SetWifiActivity;
import com.elnenix.sskcloud.ui.activity.SystemSetActivity;
import com.elnenix.sskcloud.ui.activity.TaskBtActivity;
import com.elnenix.sskcloud.ui.activity.USBBackUpActivity;
import com.elnenix.sskcloud.ui.activity.UploadFileLocalActivity;
import com.elnenix.sskcloud.ui.activity.UserText;
import com.elnenix.sskcloud.ui.activity.VcardActivity;
import com.elnenix.sskcloud.ui.activity.WIFISelectActivity;
import com.elnenix.sskcloud.ui.activity.privateText;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.pager.movie.MovieActivity;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.ui.pager.music.MusicActivity;
import com.elnenix.sskcloud.ui.pager.music.play.MusicPlayerActivity;
import com.elnenix.sskcloud.ui.pager.photo.AlbumActivity;

import java.util.List;

/**
 * 界面跳转Applogic
 */
public class JumpLogic {
    //主页
    public static void intoMain(Activity activity) {
        // The caller is finished right after MainACtivity is started, so it leaves the back stack
        // and Back from the main screen does not return to it.
        Intent intent = new Intent();
        intent.setClass(activity, MainACtivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    //本地文件管理
    public static void intoLocal(Activity activity) {
        // When AppManager returns a tracked LocalFile instance, the method does nothing at all: no
        // Intent is built, and this code does not bring the existing screen forward.
        LocalFile localFile = (LocalFile) AppManager.getInstance().getActivity(LocalFile.class);
        if (localFile == null) {
            Intent intent = new Intent();
            intent.setClass(activity, LocalFile.class);
            activity.startActivity(intent);
        }
    }

    //本地备份文件管理
    public static void intoDirectory(Activity activity) {
        // Same single-instance guard as intoLocal, keyed on LocalDirectory; a non-null lookup
        // means the call is silently dropped.
        LocalDirectory localDirectory1 = (LocalDirectory) AppManager.getInstance().getActivity(LocalDirectory.class);
        if (localDirectory1 == null) {
            Intent intent = new Intent();
            intent.setClass(activity, LocalDirectory.class);
            activity.startActivity(intent);
        }
    }

    //图片浏览
    public static void intoShowImage(Context context, String currentType, List<ImageBean> imageList, String url, int isSSKCloud) {
        // The image list goes through the static RequestConstant.ImageList, not the Intent, and is
        // assigned before startActivity so ImageShowActivity can read it; a second call replaces
        // the list for any screen still using it.
        RequestConstant.ImageList = imageList;
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("url", url);
        // isSSKCloud is an int flag, not a boolean, so the receiver must read it with getIntExtra
        // under the same key.
        intent.putExtra("isSSKCloud", isSSKCloud);
        intent.putExtra("currentType", currentType);
        context.startActivity(intent);
    }

    //分区浏览
    public static void intoSSKCloud(Activity activity, int drive) {
        // Guarded by AppManager like intoLocal, so a second partition cannot be opened while an
        // SSKCloudFile screen is tracked.
        SSKCloudFile localFile = (SSKCloudFile) AppManager.getInstance().getActivity(SSKCloudFile.class);
        if (localFile == null) {
            Intent intent = new Intent();
            intent.setClass(activity, SSKCloudFile.class);
            intent.putExtra("drive", drive);
            // drive_name is derived from the number: drive 1 gives "sda1/", drive 3 gives "sda3/";
            // the raw number is also sent as "drive".
            intent.putExtra("drive_name", "sda" + drive + "/");
            activity.startActivity(intent);
        }
    }
    //USB文件浏览
    public static void intoUsb(Activity activity) {
        // Unlike intoSSKCloud there is no AppManager check and no "drive" extra, only the fixed
        // "sdb1/" name, so this opens a new SSKCloudFile even if one is already tracked.
        Intent intent = new Intent();
        intent.setClass(activity, SSKCloudFile.class);
        intent.putExtra("drive_name", "sdb1/");
        activity.startActivity(intent);
    }
    //次级界面文件跳转
    public static void intoDirSSKCloud(Activity activity, String fileDir) {
        // Subfolders open in SSKCloudDirFile with the path under "FileDir"; each call adds another
        // screen to the stack.
        Intent intent = new Intent();
        intent.setClass(activity, SSKCloudDirFile.class);
        intent.putExtra("FileDir", fileDir);
        activity.startActivity(intent);
    }

    //私密文件
    public static void intoPrivacy(Activity activity, boolean finish) {
        // Reuses SSKCloudDirFile but passes the path under "drive_name" instead of "FileDir",
        // pointing at the fixed hidden folder under sda1.
        Intent intent = new Intent();
        intent.setClass(activity, SSKCloudDirFile.class);
        intent.putExtra("drive_name", "sda1/.PrivateFolder");
        activity.startActivity(intent);
        // Finishing is optional so the caller can either stay beneath the private folder or be
        // replaced by it.
        if (finish)
            activity.finish();
    }

    //私密密码
    public static void intoPrivacyKey(Context context, int type) {
        // type is passed through unchanged; its meaning is decided only by
        // ModifyPrivacyKeyActivity. No FLAG_ACTIVITY_NEW_TASK is set, and Android expects that
        // flag when starting from a non-Activity Context, so callers pass an Activity.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, ModifyPrivacyKeyActivity.class);
        context.startActivity(intent);
    }

    //系统设置
    public static void intoSystemSet(FragmentActivity activity) {
        // This and the next two methods take a FragmentActivity and start their screen without any
        // extras or guard.
        Intent intent = new Intent();
        intent.setClass(activity, SystemSetActivity.class);
        activity.startActivity(intent);
    }
    //我的
    public static void intoMy(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyActivity.class);
        activity.startActivity(intent);
    }

    //正常设置
    public static void intoNormalSet(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NormalSetActivity.class);
        activity.startActivity(intent);
    }

    //视频
    public static void intoUpMovie(Activity activity, String uploadPath) {
        // Guarded like intoLocal, so uploadPath is delivered only when no MovieActivity is
        // tracked; otherwise the new path is dropped.
        MovieActivity movieActivity = (MovieActivity) AppManager.getInstance().getActivity(MovieActivity.class);
        if (movieActivity == null) {
            Intent intent = new Intent();
            intent.putExtra("uploadPath", uploadPath);
            intent.setClass(activity, MovieActivity.class);
            activity.startActivity(intent);
        }
    }

    //跳转到音乐
    public static void intoUpMusice(Activity activity, String uploadPath) {
        // No AppManager guard here or in intoUpPhoto, so repeated calls stack new MusicActivity or
        // AlbumActivity screens.
        Intent intent = new Intent();
        intent.putExtra("uploadPath", uploadPath);
        intent.setClass(activity, MusicActivity.class);
        activity.startActivity(intent);
    }

    //跳转到图片
    public static void intoUpPhoto(Activity activity, String uploadPath) {
        Intent intent = new Intent();
        intent.putExtra("uploadPath", uploadPath);
        intent.setClass(activity, AlbumActivity.class);
        activity.startActivity(intent);
    }

    //移动文件
    public static void intoRemoveFile(Context context, String current, String device) {
        // Move and copy both open RemoveFileActivity with the same two extras; only the presence
        // of isCOPY separates them, so a move sends no isCOPY key at all.
        Intent intent = new Intent();
        intent.setClass(context, RemoveFileActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("current", current);
        context.startActivity(intent);
    }
    //复制文件
    public static void intoCopyFile(Context context, String current, String device) {
        Intent intent = new Intent();
        intent.setClass(context, RemoveFileActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("current", current);
        // Setting isCOPY to true is the only difference from intoRemoveFile.
        intent.putExtra("isCOPY",true);
        context.startActivity(intent);
    }

    //备份文件
    public static void intoRemoveLocalFile(Context context, String movePath) {
        // The path is sent under "move_path", a different key from the "current"/"device" pair
        // that RemoveFileActivity receives.
        Intent intent = new Intent();
        intent.setClass(context, RemoveFileLocalActivity.class);
        intent.putExtra("move_path", movePath);
        context.startActivity(intent);
    }

    //跳转到视频播放
    public static void intoVideo(Activity activity, List<MMedia> meidaList, String uriString) {
        // The cast requires the app's Application to be MyApplication, or this line throws
        // ClassCastException.
        MyApplication myApplication = (MyApplication) activity.getApplication();
        // Audio is paused through the music binder before the video starts, so the two don't play
        // at once; if nothing is playing, the binder is not touched.
        if (myApplication.getMediaPlayer().isPlaying()) {
            myApplication.getMusicBinder().pausePlay();
        }
        // The playlist is shared through the static RequestConstant.meidaList, which stays set
        // after PlayActivity closes.
        RequestConstant.meidaList = meidaList;
        Intent intent = new Intent();
        intent.setClass(activity, PlayActivity.class);
        // An empty Bundle adds no keys; the item to play is carried only by the Intent data URI
        // parsed from uriString.
        intent.putExtras(new Bundle());
        intent.setData(Uri.parse(uriString));
        activity.startActivity(intent);
    }

    //跳转到音频播放
    public static void intoMusic(Activity activity, List<Music> music_List, String uriString) {
        // Each call replaces the shared playlist and resets currentMusicPos to 0, so any position
        // left from a previous playback is discarded.
        RequestConstant.music_List = music_List;
        RequestConstant.currentMusicPos = 0;
        Intent intent = new Intent();
        intent.setClass(activity, MusicPlayerActivity.class);
        intent.putExtras(new Bundle());
        // As in intoVideo, the track is identified by the data URI rather than by an extra.
        intent.setData(Uri.parse(uriString));
        activity.startActivity(intent);
    }

    //跳转到pdf界面
    public static void intoPDF(Activity activity) {
        // Has no url and opens PdfActivity; the overload taking a url opens DocmentPdfActivity
        // instead.
        Intent intent = new Intent();
        intent.setClass(activity, PdfActivity.class);
        activity.startActivity(intent);
    }

    //跳转到下载界面
    public static void intoloadList(Activity activity) {
        // Guarded by AppManager, so a second LoadListActivity is not started while one is tracked.
        LoadListActivity loadListActivity = (LoadListActivity) AppManager.getInstance().getActivity(LoadListActivity.class);
        if (loadListActivity == null) {
            Intent intent = new Intent();
            intent.setClass(activity, LoadListActivity.class);
            activity.startActivity(intent);
        }
    }
    //跳转到上传界面
    public static void intoDownloadList(Activity activity) {
        // Opens the same LoadListActivity without the guard and with "upload" set to 1; the screen
        // tells the two modes apart by that extra.
        Intent intent = new Intent();
        intent.setClass(activity, LoadListActivity.class);
        intent.putExtra("upload",1);
        activity.startActivity(intent);
    }


    //跳转到关于界面
    public static void intoAbout(Activity activity) {
        // The methods from here to intoLogin start one screen each with no extras and no guard.
        Intent intent = new Intent();
        intent.setClass(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    //private用户须知界面
    public static void intoPrivate(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, privateText.class);
        activity.startActivity(intent);
    }

    //permissione用户协议界面
    public static void intoPermissione(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UserText.class);
        activity.startActivity(intent);
    }
    //permission用户权限界面
    public static void intoPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PermissionText.class);
        activity.startActivity(intent);
    }


    //跳转到外部访问设置
    public static void intoRemote(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RemoteActivity.class);
        activity.startActivity(intent);
    }

    //跳转到samba设置
    public static void intoSamba(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SambaActivity.class);
        activity.startActivity(intent);
    }

    //跳转到zxingcode
    public static void intoZxingCode(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        // Started for a result with request code 0, so the caller's onActivityResult must handle
        // requestCode 0 to receive what CaptureActivity returns.
        activity.startActivityForResult(intent, 0);
    }

    //跳转到修改密码
    public static void intoModifyWifi(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyWifiActivity.class);
        activity.startActivity(intent);
    }
    //跳转到修改管理密码
    public static void intoModifyAdmin(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyAdminActivity.class);
        activity.startActivity(intent);
    }

    //跳转到修改SSID
    public static void intoModifySsid(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifySSIDActivity.class);
        activity.startActivity(intent);
    }

    //跳转到安全移除
    public static void intoSecurity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SecurityExit.class);
        activity.startActivity(intent);
    }
    //跳转到格式化
    public static void intoFormat(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FormatActivity.class);
        activity.startActivity(intent);
    }

    //跳转到热点
    public static void intoHotspot(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HotSpotActivity.class);
        activity.startActivity(intent);
    }

    //跳转到WIFI设置
    public static void intoSetWIFI(Activity activity, String wifiName) {
        Intent intent = new Intent();
        intent.setClass(activity, SetWifiActivity.class);
        // The chosen network name is sent under "wifiName" for SetWifiActivity to read.
        intent.putExtra("wifiName", wifiName);
        activity.startActivity(intent);
    }

    //跳转到登陆界面
    public static void intoLogin(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    //跳转到固件升级界面
    public static void intoFirmwareUpdate(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FirmwareUpdateActivity.class);
        activity.startActivity(intent);
    }

    //跳转到文件搜索界面
    public static void intoSearch(Activity activity, String drive) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        // drive is a String here, whereas intoSSKCloud takes an int, so SearchActivity must read
        // it with getStringExtra.
        intent.putExtra("drive", drive);
        activity.startActivity(intent);
    }

    //跳转到通讯录界面
    public static void intoVcard(Activity activity) {
        // Single-instance guard as in intoLocal: a tracked VcardActivity makes the call a no-op.
        VcardActivity vcardActivity = (VcardActivity) AppManager.getInstance().getActivity(VcardActivity.class);
        if (vcardActivity == null) {
            Intent intent = new Intent();
            intent.setClass(activity, VcardActivity.class);
            activity.startActivity(intent);
        }
    }

    //跳转到wifi选择界面
    public static void intoWIFISelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WIFISelectActivity.class);
        activity.startActivity(intent);
    }

    //pdf查看
    public static void intoPDF(Activity activity, String url) {
        // Overload of intoPDF that sends the file location under "url" to DocmentPdfActivity.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, DocmentPdfActivity.class);
        activity.startActivity(intent);
    }

    //documents查看
    public static void intoDocment(Activity activity, String url) {
        // Same "url" key as the PDF viewer, so callers choose the screen by file type and pass the
        // location the same way.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, DocmentActivity.class);
        activity.startActivity(intent);
    }

    //跳转到taskbt
    public static void intoTaskBt(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TaskBtActivity.class);
        activity.startActivity(intent);
    }

    //跳转到bt
    public static void intoSSKBt(Activity activity) {
        // The two Bt entry points differ only in their target, SSKUSBSelestBT or SelectLocalBT;
        // neither sends extras.
        Intent intent = new Intent();
        intent.setClass(activity, SSKUSBSelestBT.class);
        activity.startActivity(intent);
    }

    //跳转到本地bt
    public static void intoLocalBt(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectLocalBT.class);
        activity.startActivity(intent);
    }

    //跳转到上传
    public static void intoUploadLocalFile(Context context, String uploadPath) {
        // Sends the same "uploadPath" key used by intoUpMovie, intoUpMusice and intoUpPhoto, here
        // to UploadFileLocalActivity; the Context must be an Activity for the same reason as in
        // intoPrivacyKey.
        Intent intent = new Intent();
        intent.putExtra("uploadPath", uploadPath);
        intent.setClass(context, UploadFileLocalActivity.class);
        context.startActivity(intent);
    }

    //skip to USB备份
    public static void intoUSBbackUp(Context context) {
        // Takes a Context, like intoQuality below, so the same Activity requirement as
        // intoPrivacyKey applies.
        Intent intent = new Intent();
        intent.setClass(context, USBBackUpActivity.class);
        context.startActivity(intent);
    }
    //跳转到画质设置界面
    public static void intoQuality(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PictureQualityActivity.class);
        context.startActivity(intent);
    }

    //跳转到自动同步照片设置界面
    public static void intoAutoUpload(Activity activity) {
        // Final single-instance guard: no SelectFilePhotoActivity is started while AppManager
        // still tracks one.
        SelectFilePhotoActivity selectFilePhotoActivity = (SelectFilePhotoActivity) AppManager.getInstance().getActivity(SelectFilePhotoActivity.class);
        if (selectFilePhotoActivity == null) {
            Intent intent = new Intent();
            intent.setClass(activity, SelectFilePhotoActivity.class);
            activity.startActivity(intent);
        }
    }
}

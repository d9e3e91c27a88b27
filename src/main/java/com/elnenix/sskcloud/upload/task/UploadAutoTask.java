/*
 * Compares the phone's pictures and videos with what the server already holds and queues the
 * missing ones for automatic upload. onPreExecute runs on the UI thread and sets up the
 * UploadManager, the per-phone folder name and the thumbnail base. doInBackground makes sure the
 * remote Photo and Video folders exist and lists them, either through a GET_FILE_LIST POST or
 * through Sardine. It then drops every local file in RequestConstant.AutoUpMap whose upload name
 * is already on the server. onPostExecute turns the outcome into EventBus AutUploadTask events or
 * hands the list to UploadManager, so each instance carries one run through its fields.
 */
package com.elnenix.sskcloud.upload.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.elvishew.xlog.XLog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.DavFileUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadAutoTask extends AsyncTask {
    /**
     * Remote picture listing. It stays null when photo upload is off, or when the new-version
     * request fails before parsing starts.
     */
    private List<DavResource> mPhotoResources;
    private List<DavResource> mVideoResources;
    /**
     * Photo and video listings merged, used only to learn which upload names already exist
     * remotely.
     */
    private List<DavResource> data = new ArrayList<>();
    /**
     * Set by any failing step of the background work. onPostExecute reads it to post
     * AutUploadTask(4) instead of uploading.
     */
    private boolean isException;
    private Sardine sardine = SardineFactory.begin();
    private UploadManager uploadManager;
    /**
     * Result of the scan: one UploadInfo per local file missing on the server. It stays null if
     * the scan never started.
     */
    private List<UploadInfo> autoLocalList;
    private final Context context;
    /**
     * Passed to FileActionsUtils.getUploadPath to get this phone's subfolder, which is appended to
     * every Photo, Video and thumbnail path.
     */
    private final String phone_model;


    public UploadAutoTask(Context context, String phone_model) {
        this.context = context;
        this.phone_model = phone_model;
    }
    private String mUploadPath;
    private String phone_path;
    //视频文件夹路径
    private String mUploadVideoPath;
    /**
     * Thumbnail base handed to UploadManager.setPath. mThumbnail is the separate per-file
     * thumbnail URL base set on each queued picture.
     */
    private String thumbnailPath;
    private String mThumbnail;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogUtils.d("TAG", "---------------RequestPhoto---------------");
        // AsyncTask runs this on the UI thread before doInBackground, so phone_path and
        // uploadManager are ready when the background work reads them.
        uploadManager = UploadService.getUploadManager(context);
        phone_path = FileActionsUtils.getUploadPath(phone_model, false);
        LogUtils.d("TAG", "phone_path：" + phone_path);

        thumbnailPath = RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails/sda1/"+"Photo/"+phone_path;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (RequestConstant.isOpenPhoto) {
                mUploadPath = RequestConstant.SuccessUrl + "/sda1/Photo/"+phone_path+"/";
                XLog.tag("initData_new").i("mUploadPath：" + mUploadPath);
                try {
                    // A failed check or create marks the run as failed, but the listing still goes
                    // ahead. Only isException decides the outcome at the end.
                    if(!sardine.exists(mUploadPath)){
                        sardine.createDirectory(mUploadPath);
                    }
                } catch (Exception e) {
                    XLog.tag("initData_new").i("e1:" + e.getMessage());
                    isException = true;
                }
                mThumbnail = RequestConstant.SuccessUrl+"/sda1/.system_dont_del/jpeg_pic/Photo/" + phone_path;
                XLog.tag("initData_new").i("chip_type:" + RequestConstant.chip_type);

                // Chooses between the server's GET_FILE_LIST call and Sardine's listFile. The
                // listener passed to listFile ignores the status line.
                if (RequestConstant.isNewVersions()){

                    getPhotoFile();
                    // getPhotoFile leaves mPhotoResources null on a network error or a non-200
                    // reply. In that case size() throws into the outer catch and marks the run as
                    // failed.
                    XLog.tag("initData_new").i("mPhotoResources:" + mPhotoResources.size());
                }else{
                    mPhotoResources = sardine.listFile(new GetResourceListen() {
                        @Override
                        public void getResponse(StatusLine response) {
                        }
                    }, mUploadPath);
                }


            }
            if (RequestConstant.isOpenVideo) {
                mUploadVideoPath = RequestConstant.SuccessUrl+"/sda1/Video/" + phone_path;
                try {
                    if(!sardine.exists(mUploadVideoPath)){
                        sardine.createDirectory(mUploadVideoPath);
                    }
                } catch (Exception e) {
                    XLog.tag("initData_new").i("e2:" + e.getMessage());
                    isException = true;
                }
                if (RequestConstant.isNewVersions()){

                    getVideoFile();
                    // If getVideoFile could not fill mVideoResources, size() throws and the run
                    // is marked as failed.
                    XLog.tag("initData_new").i("mVideoResources:" + mVideoResources.size());
                }else{

                    mVideoResources = sardine.listFile(new GetResourceListen() {
                        @Override
                        public void getResponse(StatusLine response) {
                        }
                    }, mUploadVideoPath);
                }
            }
        }catch (Exception e){
            XLog.tag("initData_new").i("e3:" + e.getMessage());
            isException = true;
        }
        XLog.tag("initData_new").i("isException:" + isException);
        // Local files are compared only when both listings succeeded, so a partial listing never
        // causes already-uploaded files to be queued again.
        if (!isException) {
            if (mPhotoResources != null) {
                data.addAll(mPhotoResources);
            }
            if (mVideoResources != null) {
                data.addAll(mVideoResources);
            }
            RequestConstant.isAutStop = true;

            try {
                List<File> localList = new ArrayList<>();
                // A missing map is replaced with an empty one. The loop then adds nothing, and
                // onPostExecute takes the "nothing new" branch.
                if (RequestConstant.AutoUpMap == null) {
                    RequestConstant.AutoUpMap = new HashMap<>();
                }
                for (Map.Entry<String, File> stringStringEntry : RequestConstant.AutoUpMap.entrySet()) {
                    localList.add(stringStringEntry.getValue());
                }
                //筛选出没有上传的文件
                Map<String, File> mMap = new HashMap<>();
                Calendar calendar=Calendar.getInstance();
                Map<String,String> mPath=new HashMap<>();
                // Used as a set of four exact folder paths under mUrl. Only pictures whose parent
                // directory equals one of them get the date-based renaming.
                mPath.put(RequestConstant.mUrl+"/DCIM/Camera",RequestConstant.mUrl+"/DCIM/Camera");
                mPath.put(RequestConstant.mUrl+"/Photo",RequestConstant.mUrl+"/Photo");
                mPath.put(RequestConstant.mUrl+"/相机",RequestConstant.mUrl+"/相机");
                mPath.put(RequestConstant.mUrl+"/DCIM",RequestConstant.mUrl+"/DCIM");

                for (int i = 0; i < localList.size(); i++) {
                    File f = localList.get(i);
                    String name = f.getName();

                    if (f != null && f.exists() && !f.isDirectory()) {
                        //相机目录下的图片按日期改名为IMG_yyyyMMdd_xxx形式
                        //如果不是相机地址，那么直接走原流程
                        if (FileUtils.isPicture(name)) {
                            String mPicName=f.getName();
                            String num=getNum(f.getName());
                            String mKz= FileUtils.getFileType(name);

                            if(mPath.get(f.getParent())!=null){

                                // Needs 8 to 19 digits, enough for yyyyMMdd. For example,
                                // "20230415_123456.jpg" gives "20230415123456", 14 digits, so year
                                // 2023 is parsed.
                                if(num.length()>=8&&num.length()<20){
                                    int mYear= Integer.valueOf(num.substring(0,4));
                                    // The date is compared as a whole with today's date, so a
                                    // higher day or month number in an earlier month or year is
                                    // still renamed.
                                    if(mYear<=calendar.get(Calendar.YEAR)&&mYear>2005){
                                        String month=num.substring(4,6);
                                        int mMonth =Integer.valueOf(month);
                                        boolean earlierYear=mYear<calendar.get(Calendar.YEAR);
                                        // In an earlier year any month 1 to 12 passes. In the
                                        // current year the month must not be after today's, with
                                        // Calendar.MONTH counted from 0, hence the +1.
                                        if(mMonth<=12&&(earlierYear||mMonth<=(calendar.get(Calendar.MONTH)+1))){
                                            String day=num.substring(6,8);
                                            int mDay =Integer.valueOf(day);
                                            boolean earlierMonth=earlierYear||mMonth<(calendar.get(Calendar.MONTH)+1);
                                            if(mDay<=31&&(earlierMonth||mDay<=calendar.get(Calendar.DAY_OF_MONTH))){
                                                // For the example, and if today is on or after that
                                                // date, the name becomes "IMG_20230415_123456"
                                                // followed by whatever FileUtils.getFileType returns
                                                // for the original name. Dates that fail any check
                                                // keep the original name.
                                                mPicName="IMG_"+mYear+month+day+"_"+num.substring(8,num.length())+mKz;
                                            }
                                        }

                                    }

                                }

                            }

                            // The key is the renamed name passed through uploadFilename, and it is
                            // also the name used on the server. Two local files with the same key
                            // keep only the one put last.
                            mMap.put(FileUtils.uploadFilename(mPicName), f);
                        } else if (FileUtils.isMedia(name)) {
                            // Non-picture media are never renamed. Files that are neither pictures
                            // nor media are left out entirely.
                            mMap.put(FileUtils.uploadFilename(name), f);
                        }
                    }
                }
                // Both sides go through uploadFilename, so a local key matches a remote name
                // exactly when the server already has that upload name.
                for (int i = 0; i < data.size(); i++) {
                    DavResource d = data.get(i);
                    String dav_name = FileUtils.uploadFilename(d.getName());
                    if (mMap.get(dav_name) != null) {
                        mMap.remove(dav_name);
                    }
                }
                autoLocalList = new ArrayList<>();
                // Files deleted since the first existence check are skipped here rather than
                // queued.
                for (Map.Entry<String, File> stringFileEntry : mMap.entrySet()) {
                    File value = stringFileEntry.getValue();
                    if (!value.exists()) {
                        continue;
                    }
                    String filename = stringFileEntry.getKey();
                    UploadInfo mUploadInfo = new UploadInfo();
                    //自动上传原图始终与本地图片保持一致
                    mUploadInfo.setOriginalUrl(value.getPath());
                    mUploadInfo.setFileLength(value.length());
                    mUploadInfo.setFileName(filename);
                    mUploadInfo.setLocalUrl(value.getPath());
                    // A file is queued only if its kind is enabled. Pictures also get a thumbnail
                    // URL, while videos get only a target URL.
                    if (RequestConstant.isOpenPhoto && FileUtils.isPicture(filename)) {
                        mUploadInfo.setUpUrl(mUploadPath + "/" + filename);
                        mUploadInfo.setThumbnailUrl(mThumbnail + "/" + filename);
                        XLog.tag("initData_new").i("filename:" + filename);
                        autoLocalList.add(mUploadInfo);
                    } else if (RequestConstant.isOpenVideo&&FileUtils.isMedia(filename)) {
                        mUploadInfo.setUpUrl(mUploadVideoPath + "/" + filename);
                        autoLocalList.add(mUploadInfo);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                isException = true;
                XLog.e("--添加的数据----" + e.toString());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread, which allows the dialog to be built and shown here.
        XLog.tag("initData_new").i("isException:" + isException);

        if (isException) {
            EventBus.getDefault().post(new AutUploadTask(4));
        } else {

            if (autoLocalList != null && autoLocalList.size() > 0) {
                // When QuestionAUt is set, the user confirms the upload through a dialog that
                // shows how many new files were found. Otherwise the upload starts at once.
                if (RequestConstant.QuestionAUt) {
                    CustomDialog mDeteleDialog = new CustomDialog(context);
                    mDeteleDialog.setTitle(context.getResources().getString(R.string.find) + autoLocalList.size() + context.getResources().getString(R.string.newfile));
                    mDeteleDialog.setCanceledOnTouchOutside(false);
                    mDeteleDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDeteleDialog.dismiss();
                            // Declining uploads nothing and posts event 3 with the current photo
                            // and video flags.
                            EventBus.getDefault().post(new AutUploadTask(3, RequestConstant.isOpenPhoto, RequestConstant.isOpenVideo));
                        }
                    });
                    mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDeteleDialog.dismiss();
                            // setPath must come before count_task so the manager knows the
                            // thumbnail, photo and video target folders for the list it receives.
                            uploadManager.setPath(thumbnailPath, mUploadPath, mUploadVideoPath);
                            uploadManager.count_task(context,autoLocalList);
                        }
                    });
                    mDeteleDialog.show();

                } else {
                    uploadManager.setPath(thumbnailPath, mUploadPath, mUploadVideoPath);
                    uploadManager.count_task(context,autoLocalList);
                }
            } else {
                // With nothing to upload, only one flag is cleared per run, photo first. Event 3
                // carries the flags as they were before clearing, and event 5 is posted in every
                // case.
                if (RequestConstant.isOpenPhoto){
                    EventBus.getDefault().post(new AutUploadTask(3, RequestConstant.isOpenPhoto, RequestConstant.isOpenVideo));
                    RequestConstant.isOpenPhoto=false;
                }else if (RequestConstant.isOpenVideo){
                    EventBus.getDefault().post(new AutUploadTask(3, RequestConstant.isOpenPhoto, RequestConstant.isOpenVideo));
                    RequestConstant.isOpenVideo=false;
                }
                EventBus.getDefault().post(new AutUploadTask(5));
            }
        }
    }

    /**
     * Removes every character that is not a digit. For example, "IMG_2023-04-15.jpg" gives
     * "20230415", and a name with no digits gives an empty string.
     */
    public String getNum(String content) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }


    /**
     * Lists /sda1/Photo/<phone_path> through a synchronous POST to the server root, where
     * "/webdav" is removed from SuccessUrl. The path is sent as a header, and the cache is
     * bypassed. Only a 200 reply creates mPhotoResources.
     */
    private void getPhotoFile(){
        try {
            Request<String> mPhoto= NoHttp.createStringRequest(RequestConstant.SuccessUrl.replace("/webdav","")+"/GET_FILE_LIST", RequestMethod.POST);
            mPhoto.addHeader("path","/sda1/Photo/"+phone_path);
            mPhoto.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
            Response<String> mRespon= NoHttp.startRequestSync(mPhoto);
            if(mRespon.responseCode()==200){
                String mResult= mRespon.get();
                try {
                    JSONObject obj = new JSONObject(mResult);
                    // Expects {"files":[...]}, where each entry has "n" for the path, "d" for the
                    // date (used as both DavResource dates), "l" for the length, and "t" for the
                    // type.
                    JSONArray mArray=obj.getJSONArray("files");
                    mPhotoResources=new ArrayList<>();

                    for(int i=0;i<mArray.length();i++){
                        JSONObject mFileObj=new JSONObject(mArray.get(i).toString());
                        String path=mFileObj.getString("n");
                        String name= DavFileUtils.getFileName(path);
                        // Keeps only pictures whose file name does not start with "$" or ".",
                        // which drops hidden and system entries.
                        if(FileUtils.isPicture(name)&&!name.startsWith("$")&&!name.startsWith(".")){
                            String date=mFileObj.getString("d");
                            long length=mFileObj.getLong("l");
                            // "f" marks a file. Any other value is treated as a directory.
                            String type=mFileObj.getString("t").equals("f") ? "httpd/unix-file" : "httpd/unix-directory";
                            DavResource resource=new DavResource(path,date,date,type,length);
                            resource.setHref(new URI(RequestConstant.getUrl()+path));
                            // This drops the first six characters, the length of "/sda1/", so
                            // "/sda1/Photo/a.jpg" becomes "Photo/a.jpg". A shorter path throws,
                            // which ends the parse and marks the run as failed.
                            String start=path.substring(6,path.length());
                            resource.setThumbnailsPath(RequestConstant.getUrl_thumbnail()+start);
                            mPhotoResources.add(resource);
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                    XLog.tag("initData_new").i(" e.printStackTrace():" + e.getMessage());
                    isException = true;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does the same as getPhotoFile for /sda1/Video/<phone_path>, filling mVideoResources and
     * keeping media files instead of pictures.
     */
    private void getVideoFile(){
        try {
            Request<String> mPhoto= NoHttp.createStringRequest(RequestConstant.SuccessUrl.replace("/webdav","")+"/GET_FILE_LIST", RequestMethod.POST);
            mPhoto.setHeader("path","/sda1/Video/"+phone_path);
            mPhoto.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
            XLog.tag("initData_new").i("path:/sda1/Video/"+phone_path);

            // A non-200 response leaves mVideoResources null, and the run is then marked as
            // failed.
            Response<String> mResponse= NoHttp.startRequestSync(mPhoto);
            if(mResponse.responseCode()==200){
                String mResult= mResponse.get();
                try {
                    JSONObject obj = new JSONObject(mResult);
                    JSONArray mArray=obj.getJSONArray("files");
                    mVideoResources=new ArrayList<>();

                    for(int i=0;i<mArray.length();i++){
                        JSONObject mFileObj=new JSONObject(mArray.get(i).toString());
                        String path=mFileObj.getString("n");
                        String name= DavFileUtils.getFileName(path);
                        // Uses the same hidden-name filter as getPhotoFile, but tests with isMedia
                        // instead of isPicture.
                        if(FileUtils.isMedia(name)&&!name.startsWith("$")&&!name.startsWith(".")){
                            String date=mFileObj.getString("d");
                            long length=mFileObj.getLong("l");
                            String type=mFileObj.getString("t").equals("f") ? "httpd/unix-file" : "httpd/unix-directory";
                            DavResource resource=new DavResource(path,date,date,type,length);
                            resource.setHref(new URI(RequestConstant.getUrl()+path));
                            String start=path.substring(6,path.length());
                            resource.setThumbnailsPath(RequestConstant.getUrl_thumbnail()+start);
                            mVideoResources.add(resource);
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                    XLog.tag("initData_new").i(" e.printStackTrace():" + e.getMessage());
                    isException = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

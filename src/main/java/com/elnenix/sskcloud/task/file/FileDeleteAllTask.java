/*
 * Deletes a selection of remote resources while a waiting dialog is shown, from onPreExecute to
 * onPostExecute. A single item is deleted directly, together with its thumbnail on the server and
 * its local thumbnail file. Several items are passed to EnterFileUtils.enterFile with the upload
 * manager. The isFlag value set in doInBackground tells onPostExecute whether to update the list
 * screen chosen by type and show the success toast.
 */
package com.elnenix.sskcloud.task.file;

import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.EnterFileUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDeleteAllTask  extends BaseAsyncTask<Object, Object, Object> {
    private String type;
    private final List<DavResource> data;
    private Sardine mSardine;
    private Context context;
    /**
     * True means onPostExecute only closes the dialog and leaves the list unchanged.
     */
    private boolean isFlag ;

    private UploadManager uploadManager ;

    public FileDeleteAllTask(Context context, String type, List<DavResource> data){
        this.context = context;
        this.type = type;
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mSardine = SardineFactory.begin();
        showWaitingDialog(context);

        uploadManager = UploadService.getUploadManager(context);

    }

    @Override
    protected Object doInBackground(Object[] params) {

        String url ;
        if(data.size() == 1) {
            DavResource resource = data.get(0);
             url = resource.getHref().toString();
            try {
                // The flag is set before the delete and cleared only after it returns, so an
                // IOException from the delete leaves it true. A later thumbnail failure leaves it
                // false, and the list is still updated.
                isFlag = true;
                mSardine.delete(url);
                isFlag = false;
                // Pictures use the resource's own server and local thumbnail paths. A directory's
                // local thumbnail path is the part of url after SuccessUrl: for url = SuccessUrl +
                // "/a/b" the file is mUrl + mFile + "/.Thumbnails/a/b".
                if(FileUtils.isPicture(resource.getName())){
                    mSardine.delete(resource.GetThumbnailsPath());
                    FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + resource.getLocalThumbnailsPath()));
                }else if (resource.isDirectory()){
                    mSardine.delete(FileUtils.getThumbnailsPath(url));
                    FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + url.split(RequestConstant.SuccessUrl)[1]));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            try {
            // Several items are handled only when CurFirmwareVer contains "_"; otherwise, as after
            // a failed single delete, the list stays as it is.
            if(RequestConstant.CurFirmwareVer.contains("_")) {
                // An exception thrown here is caught below and leaves isFlag false, so
                // onPostExecute still updates the list.
                EnterFileUtils.enterFile(context, uploadManager, data);
            } else {
                isFlag = true;
            }

            }catch (Exception e){
                e.printStackTrace();
            }
        }


        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(isFlag){
            dismissWaitingDialog();
            return;
        }
        // A failed delete leaves the list as it is; otherwise the list update and success toast run.
        if(type.equals("SSKDir")){
            SSKCloudDirFile.instac.deleteUpdate(data);
        }else{
            SSKCloudFile.instac.deleteUpdate(data);

        }


        ToastUtils.showShort(context, context.getResources().getString(R.string.delete_success));

        dismissWaitingDialog();
    }
}

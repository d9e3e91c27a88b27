/*
 * Downloads every non-directory entry in a list of WebDAV resources into a local folder, then
 * opens the download list screen. onPreExecute shows a waiting dialog and creates the save folder,
 * and doInBackground passes each file's href and name to DownloadUtils. onPostExecute then either
 * stores a download tag in preferences and jumps to the list or, when the only selection was a
 * directory, shows a no-file toast.
 */
package com.elnenix.sskcloud.download;

import android.app.Activity;
import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownloadFileAllTask extends BaseAsyncTask<Object, Object, Object> {

    private Context context;
    private List<DavResource> resList;
    private String mDownloadUrl;
    private DavResource davResource;
    /**
     * Set only when the list holds exactly one entry and it is a directory; a list of only
     * directories, such as two folders, leaves it false and still opens the list.
     */
    private boolean flag;

    public DownloadFileAllTask(List<DavResource> resList,Context context) {
        this.resList = resList;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        showWaitingDialog(context);

        //本地保存路径
        File file = new File( RequestConstant.mUrl+RequestConstant.mFile);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        mDownloadUrl = file.getPath();

    }

    @Override
    protected Object doInBackground(Object... params) {
        DownloadUtils downloadUtils = new DownloadUtils();
        // a single selected directory means there is no file to download
        if(resList.size()==1){
            if(resList.get(0).isDirectory()){
                flag = true;
            }
        }
        for(int i =0;i<resList.size();i++){
            davResource = resList.get(i);
            if(!davResource.isDirectory()){
                downloadUtils.downloadTask(context,mDownloadUrl,davResource.getHref().toString(),davResource.getName());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(!flag){
            SPUtils.setParam(context, "download_file", "download_tag");
            // The context is cast to Activity here, so the task must be built with an Activity.
            JumpLogic.intoDownloadList((Activity) context);
        }else {
            ToastUtils.showShort(context, context.getResources().getString(R.string.download_no_file));
        }

        dismissWaitingDialog();
    }
}

/*
 * Deletes one remote resource and its thumbnails on a background thread, with a waiting dialog
 * shown for the whole task. The resource is given either as a DavResource or as a path plus
 * thumbnail path. doInBackground returns the IOException only when the main delete failed; in that
 * case onPostExecute returns early, and otherwise it removes the row at pos from the screen chosen
 * by type and shows the success toast.
 */
package com.elnenix.sskcloud.task.file;

import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.ImageShowActivity;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.activity.SearchActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class FileDeleteSingleTask extends BaseAsyncTask<Object, Object, Object> {
    private String type, thumbnailsPath, path;

    private Sardine mSardine;
    private Context context;
    private DavResource bean;
    private int pos;

    /**
     * Resource form: the url and the thumbnail paths come from bean.
     */
    public FileDeleteSingleTask(Context context, String type, DavResource bean, int pos) {
        this.context = context;
        this.bean = bean;
        this.type = type;
        this.pos = pos;
    }

    /**
     * Path form: bean stays null, which selects the path branch in doInBackground.
     */
    public FileDeleteSingleTask(Context context, String type, String path, String thumbnailsPath, int pos) {
        this.context = context;
        this.path = path;
        this.pos = pos;
        this.type = type;
        this.thumbnailsPath = thumbnailsPath;
    }

    /**
     * Sets none of the fields.
     */
    public FileDeleteSingleTask() {
        super();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        mSardine = SardineFactory.begin();
        boolean deleted = false;
        try {
            String url ;
            if(bean == null) {
                mSardine.delete(path);
                deleted = true;
                // An empty thumbnailsPath skips both thumbnail deletions. The local file path is
                // the part of path after SuccessUrl, under mUrl + mFile + "/.Thumbnails".
                if (!"".equals(thumbnailsPath)) {
                    mSardine.delete(thumbnailsPath);
                    FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails"+path.split(RequestConstant.SuccessUrl)[1]));
                }
            } else {
                url = bean.getHref().toString();
                mSardine.delete(url);
                deleted = true;
                // Pictures use the bean's own thumbnail paths. Directories derive them from url in
                // the same way as the path branch.
                if(FileUtils.isPicture(bean.getName())){
                    mSardine.delete(bean.GetThumbnailsPath());
                    FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + bean.getLocalThumbnailsPath()));
                } else if (bean.isDirectory()){
                    mSardine.delete(FileUtils.getThumbnailsPath(url));
                    FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails" + url.split(RequestConstant.SuccessUrl)[1]));
                }
            }

        } catch (IOException e) {
            // An IOException stops any remaining deletions; the list is updated and the success
            // toast shown only if the resource itself was deleted.
            e.printStackTrace();
            if (!deleted) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        dismissWaitingDialog();
        if (o instanceof IOException) {
            return;
        }
        // Each list screen gets a null resource with mode 0 for the row at pos. The search screen
        // uses the three-argument form, and an unmatched type still shows the toast.
        switch (type) {
            case "SSKCloud":
                SSKCloudFile.instac.updateAdapter(pos, null, 0, "");
                break;

            case "SSKDir":
                SSKCloudDirFile.instac.updateAdapter(pos, null, 0, "");
                break;

            case "SearchSpaceAdapter":
                SearchActivity.instac.updateAdapter(pos, null, 0);
                break;

            case "ImageShowActivity":
                // Uses path, which only the path constructor sets. The viewer may have been
                // closed meanwhile.
                if (ImageShowActivity.instance != null) {
                    ImageShowActivity.instance.updateUI(path);
                }
                break;

        }

        ToastUtils.showShort(context, context.getResources().getString(R.string.delete_success));


    }
}

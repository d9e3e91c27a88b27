/*
 * Moves remote paths into a destination in the background, then tells whichever screen started the
 * move to refresh. doInBackground delegates to EnterFileUtils.SSK2Move with the upload manager
 * fetched in onPreExecute. onPostExecute builds a refresh URL from dest when flag is true, then
 * dispatches on the type string to the matching activity or fragment through its static instac
 * field. The waiting dialog stays up for the whole operation.
 */
package com.elnenix.sskcloud.task;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.RemoveFileActivity;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.pager.DocFragment;
import com.elnenix.sskcloud.ui.pager.MovieFragment;
import com.elnenix.sskcloud.ui.pager.MusicFragment;
import com.elnenix.sskcloud.ui.pager.PhotoAllFragment;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.EnterFileUtils;

import java.util.List;

public class MoveFileAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    private final Context context;
    private List<String> srcList;
    private String dest;
    private Sardine sardine;
    private boolean flag;
    private String type;
    private UploadManager uploadManager;

    public MoveFileAsyncTask(Context context, String type, boolean flag, String dest, List<String> srcList) {
        this.context = context;
        this.srcList = srcList;
        this.type = type;
        this.flag = flag;
        this.dest = dest;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sardine = SardineFactory.begin();
        showWaitingDialog(context);
        uploadManager = UploadService.getUploadManager(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        EnterFileUtils.SSK2Move(context, uploadManager, srcList, dest);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        String method = "";
        // When flag is set, the refresh target is SuccessUrl followed directly by dest with no
        // separator added, so any slash has to come from one of the two strings. Otherwise an
        // empty string is passed on.
        if (flag) {
            method = RequestConstant.SuccessUrl + dest;
        } else {
            method = "";
        }
        // The types "SSKPrivacy", "SSKDir" and "SSKMove" refresh a file list with the computed
        // method string, while the four tab_ types only call moveToPrivacy. An unmatched type
        // refreshes nothing, but the dialog is still dismissed below.
        if (type.equals("SSKPrivacy")) {
            SSKCloudFile.instac.updateAdapter(-1, null, 4, method);
        } else if (type.equals("SSKDir")) {
            SSKCloudDirFile.instac.updateAdapter(-1, null, 4, method);
        } else if (type.equals("SSKMove")) {
            RemoveFileActivity.instac.moveUpdate(true, method);

        } else if (type.equals("tab_movie")) {
            MovieFragment.instac.moveToPrivacy();

        } else if (type.equals("tab_music")) {
            MusicFragment.instac.moveToPrivacy();

        } else if (type.equals("tab_doc")) {
            DocFragment.instac.moveToPrivacy();

        } else if (type.equals("tab_photo")) {
            PhotoAllFragment.instac.moveToPrivacy();
        }

        dismissWaitingDialog();
    }


}

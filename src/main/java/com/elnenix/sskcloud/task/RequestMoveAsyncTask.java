/*
 * Lists the remote folder at path, then hands the listing and the files being moved to
 * DownloadUtils.MoveFiltration. The URL is SuccessUrl plus path, fixed when the task is
 * constructed, so a later change to SuccessUrl does not reach this task. doInBackground stores the
 * listing in a field that onPostExecute reads. A null listing, as left when listFile throws, ends
 * with a request-error toast and no move.
 */
package com.elnenix.sskcloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadUtils;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.List;

import org.apache.http.StatusLine;

public class RequestMoveAsyncTask extends AsyncTask<Object, Object, Object> {
    private final Context context;
    private Sardine sardine;
    private List<DavResource> moveFile;
    private List<DavResource> mListFile;
    private String url;
    private String path;
    private String type;

    public RequestMoveAsyncTask(Context context, String type, String path, List<DavResource> moveFile) {
        this.context = context;
        this.moveFile = moveFile;
        this.path = path;
        this.type = type;
        this.url = RequestConstant.SuccessUrl + path;
        sardine = SardineFactory.begin();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The status callback is empty, so the HTTP status is never inspected; success is
            // judged only by whether a list came back.
            mListFile = sardine.listFile(new GetResourceListen() {
                @Override
                public void getResponse(StatusLine statusLine) {
                }
            }, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);


        if (mListFile == null) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.request_error));
            return;
        }

        new DownloadUtils().MoveFiltration(context, type, mListFile, moveFile, path);
    }
}

/*
 * Renames a remote resource. The old and new full names are cut after "webdav", and the two
 * relative paths are sent to FileRename together with RequestConstant.SuccessUrl. When the second
 * returned header reads "Success", the item's href or urlPath is rewritten by replacing the old
 * relative path with the new one, and the screen chosen by type refreshes the row at position.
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
import com.elnenix.sskcloud.ui.activity.SearchActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;

public class FileRenameTask extends BaseAsyncTask<Object, Object, Object> {

        private Sardine mSardine;
        private Context context;
        private DavResource item;
        /**
         * old and news are filled in doInBackground and read again in onPostExecute to rewrite the
         * item.
         */
        private String type, news, old, oldName, newNmae;
        private int position;
        private Header[] mHeaders;

    public FileRenameTask(Context context, DavResource item, int position, String type, String oldName, String newNmae) {
        this.oldName = oldName;
        this.newNmae = newNmae;
        this.context = context;
        this.type = type;
        this.item = item;
        this.position = position;
        // The client is created in the constructor, so doInBackground can use it directly.
        mSardine = SardineFactory.begin();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Index 1 is the text between the first and second "webdav": "host/webdav/a/x.txt"
            // gives "/a/x.txt".
            old = oldName.split("webdav")[1];
            news = newNmae.split("webdav")[1];
            mHeaders = mSardine.FileRename(RequestConstant.SuccessUrl, old, news);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        try {
            // A failed request leaves mHeaders null, and the failure message is shown.
            if(mHeaders != null) {

                // The status is read from the value of the second header.
                if (mHeaders[1].getValue().equals("Success")) {
                    switch (type) {
                        case "SSKCloud":
                            // String.replace swaps every occurrence: an href ending
                            // "/webdav/a/x.txt" with old "/a/x.txt" and news "/a/y.txt" becomes
                            // one ending "/webdav/a/y.txt".
                            item.setHref(new URI(item.getHref().toString().replace(old, news)));
                            SSKCloudFile.instac.updateAdapter(position, item, 1, "");
                            break;

                        case "SSKDir":
                            item.setHref(new URI(item.getHref().toString().replace(old, news)));
                            SSKCloudDirFile.instac.updateAdapter(position, item, 1, "");
                            break;

                        case "SearchSpaceAdapter":
                            // Search rows keep their path in urlPath rather than in href, so that
                            // field is rewritten instead.
                            item.setUrlPath(item.getUrlPath().replace(old, news));
                            SearchActivity.instac.updateAdapter(position, item, 1);
                            break;
                    }
                } else {
                    // Any value other than "Success" counts as a failed rename.
                    ToastUtils.showShort(context, context.getResources().getString(R.string.rename_fail));
                }
            } else {
                ToastUtils.showShort(context, context.getResources().getString(R.string.rename_fail));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }
}

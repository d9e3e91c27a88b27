/*
 * Creates a remote directory at url on a background thread. On success it builds a DavResource for
 * encodeUrl, with the current time as both dates, a directory content type and length 0, and
 * passes it to the screen chosen by type.
 */
package com.elnenix.sskcloud.task.file;

import android.content.Context;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.RemoveFileActivity;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;

public class FileCreateTack extends BaseAsyncTask<Object, Object, Object> {
    private Context context;
    private Sardine sardine;
    private String url ,encodeUrl;
    private String type;

    public FileCreateTack(Context context, String type, String url ,String encodeUrl){
        this.url = url;
        this.context = context;
        this.type = type;
        this.encodeUrl = encodeUrl;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The client is obtained in onPreExecute, which runs before doInBackground uses it.
        sardine = SardineFactory.begin();

    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // A failed create is logged, and no entry is added in onPostExecute.
            sardine.createDirectory(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Any non-null value marks success, since onPostExecute only tests for null.
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o == null) {
            return;
        }
        try {
            Date date = new Date();
            // A URISyntaxException from building the resource is caught below, and then no screen
            // is updated.
            DavResource davResource = new DavResource(encodeUrl,date,date,"httpd/unix-directory",0L);

            // "SSKCloud" and "SSKDir" call updateAdapter(-1, resource, 3, ""), "Remove" calls
            // creatFileUI, and any other type does nothing.
            switch (type){
                case "SSKCloud":
                    SSKCloudFile.instac.updateAdapter(-1,davResource,3,"");
                    break;

                case "Remove":
                    RemoveFileActivity.instac.creatFileUI(davResource);
                    break;

                case "SSKDir":
                    SSKCloudDirFile.instac.updateAdapter(-1,davResource,3,"");
                    break;

            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }
}

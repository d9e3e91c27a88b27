package com.elnenix.sskcloud.utils;

import android.content.Context;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.bean.RequestConstant;

import java.io.File;

/**
 * Shares a file through Android's share sheet; a file of the box is fetched first.
 */
public class ShareUtils {

    public void shareFile(Context context, DavResource resource) {
        String href = resource.getHref().toString();
        if (!href.startsWith("http")) href = RequestConstant.SuccessUrl + href.substring(Math.max(href.indexOf("/sd"), 0));
        shareFile(context, href);
    }

    /** path is a file of the phone or a url of the box. */
    public void shareFile(final Context context, String path) {
        if (path.startsWith("http")) {
            FileUtils.fetch(context, path, FileUtils.getFileName(path), new FileUtils.Fetched() {
                @Override
                public void done(File file) {
                    FileUtils.shareOther(context, file);
                }
            });
        } else {
            FileUtils.shareOther(context, new File(path));
        }
    }
}

/*
 * Callback that receives a running long count while a put uploads.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine;

public interface UploadProgress {
    void getProgress(long CurrCount);
}

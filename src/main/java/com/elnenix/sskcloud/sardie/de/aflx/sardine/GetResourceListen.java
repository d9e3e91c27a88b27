/*
 * Callback that receives the HTTP status line of a resource request.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import org.apache.http.StatusLine;

public interface GetResourceListen {
    void getResponse(StatusLine statusLine);
}

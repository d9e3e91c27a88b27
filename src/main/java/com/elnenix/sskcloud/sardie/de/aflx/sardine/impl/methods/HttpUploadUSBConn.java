/*
 * Builds a bodiless SDATOU request that names its destination and source in the Dest and Src
 * headers. Only a URI constructor is offered.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * SSK copy to USB
 */

public class HttpUploadUSBConn extends HttpRequestBase {
    public static final String METHOD_NAME = "SDATOU";

    /**
     * Parameters come destination first, then source.
     */
    public HttpUploadUSBConn(URI urI, String dest, String src) {
        this.setHeader("Dest", dest);
        this.setHeader("Src", src);
        setURI(urI);
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

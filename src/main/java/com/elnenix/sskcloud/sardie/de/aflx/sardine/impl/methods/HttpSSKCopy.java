/*
 * Builds a bodiless SDATOSDA request that names its destination and source in the Dest and Src
 * headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * copy
 */

public class HttpSSKCopy extends HttpRequestBase {
    public static final String METHOD_NAME = "SDATOSDA";

    /**
     * Parameter order is destination first, then source.
     */
    public HttpSSKCopy(URI uri, String dstPath,String srcPath) {
        this.setHeader("Dest", dstPath);
        this.setHeader("Src", srcPath);
        setURI(uri);
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

/*
 * Builds a bodiless DIRMOVE request that carries destination and source paths in the Dest and Src
 * headers. Apart from its verb, it matches the SDATOSDA copy request.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpSSKMove extends HttpRequestBase {
    public static final String METHOD_NAME = "DIRMOVE";

    public HttpSSKMove(URI uri, String dstPath, String srcPath) {
        this.setHeader("Dest", dstPath);
        this.setHeader("Src", srcPath);
        setURI(uri);
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

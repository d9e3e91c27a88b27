/*
 * Builds a GETTHUMBNAIL request in PROPFIND form. It is entity-enclosing, has Depth 1 by default
 * and an XML UTF-8 content type, so a caller can attach an XML body.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpThumbnailFind extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "GETTHUMBNAIL";

    public HttpThumbnailFind(String url) {
        this(URI.create(url));
    }

    public HttpThumbnailFind(URI uri) {
        this.setDepth("1");
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    /**
     * Overwrites the Depth header set in the constructor; for example, setDepth("0") sends Depth:
     * 0.
     */
    public void setDepth(String depth) {
        this.setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

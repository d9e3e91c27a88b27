/*
 * Builds a GETALLMUSICV1 request shaped like PROPFIND. It is an entity-enclosing request with a
 * Depth header and an XML UTF-8 content type, sent to the given URI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * music find
 */
public class HttpMusicFind extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "GETALLMUSICV1";

    public HttpMusicFind(String url) {
        this(URI.create(url));
    }
    
    public HttpMusicFind(URI uri) {
        // Depth starts at 1. A later setDepth call replaces it; for example, setDepth("0") leaves
        // only Depth: 0.
        this.setDepth("1");
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    /**
     * Uses setHeader, so repeated calls keep a single Depth header that holds the latest value.
     */
    public void setDepth(String depth) {
        this.setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

/*
 * Builds a WebDAV PROPFIND request that starts with Depth 1 and an XML UTF-8 content type. Callers
 * may attach an XML body and adjust the depth before executing it.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Extended implementation of the WebDAV PROPFIND command.
 *
 */
public class HttpPropFind extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "PROPFIND";

    public HttpPropFind(String url) {
        this(URI.create(url));
    }
    
    public HttpPropFind(URI uri) {
        // In WebDAV, Depth 1 asks for the resource plus its immediate children; setDepth("0")
        // narrows this to the resource itself.
        this.setDepth("1");
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    /**
     * Replaces the existing Depth header instead of adding a second one.
     */
    public void setDepth(String depth) {
        this.setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

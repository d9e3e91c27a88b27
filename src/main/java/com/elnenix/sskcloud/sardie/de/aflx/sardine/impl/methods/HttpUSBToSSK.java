/*
 * Builds a GETMOVEUTOSDA request constructed exactly like the GETMOVESDATOU request apart from its
 * verb: entity-enclosing, Depth 1 and an XML UTF-8 content type.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpUSBToSSK extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "GETMOVEUTOSDA";

    public HttpUSBToSSK(String url) {
        this(URI.create(url));
    }

    public HttpUSBToSSK(URI uri) {
        // Depth starts at 1 and can be replaced through setDepth before execution.
        this.setDepth("1");
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    public void setDepth(String depth) {
        this.setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

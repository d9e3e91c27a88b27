/*
 * Builds a FIND request in PROPFIND form. The search text and directory go in the find_str and dir
 * headers, alongside Depth 1 and an XML UTF-8 content type.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpSearchFind extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "FIND";

    public HttpSearchFind(String url, String findStr, String dir) {
        // The delegated constructor must run first, so URI parsing, Depth and Content-Type are set
        // before dir and find_str. The URI constructor alone sends neither search header.
        this(URI.create(url));
        this.setHeader("dir", dir);
        this.setHeader("find_str", findStr);
    }

    public HttpSearchFind(URI uri) {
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

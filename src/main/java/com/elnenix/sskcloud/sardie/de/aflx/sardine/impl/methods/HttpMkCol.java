/*
 * Builds a WebDAV MKCOL request for the given URI with an XML UTF-8 content type. Because it
 * extends the entity-enclosing base, a caller can attach a body before executing it.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Extended implementation of the WebDAV MKCOL command.
 */
public class HttpMkCol extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "MKCOL";

    public HttpMkCol(String url) {
        // Parses the string with URI.create, which throws IllegalArgumentException on a malformed
        // address, then delegates.
        this(URI.create(url));
    }
    
    public HttpMkCol(URI uri) {
        setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

/*
 * Builds a bodiless WebDAV MOVE request: the source is the request URI, and the target travels in
 * the Destination header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Extended implementation of the WebDAV MOVE command.
 *
 */
public class HttpMove extends HttpRequestBase {
    public static final String METHOD_NAME = "MOVE";

    public HttpMove(URI uri, URI destinationUri) {
        // destinationUri must be non-null, because toString is called on it here.
        this.setHeader("Destination", destinationUri.toString());
        // In WebDAV, Overwrite T asks the server to replace a resource already at the destination
        // instead of failing.
        this.setHeader("Overwrite", "T");
        setURI(uri);
    }

    public HttpMove(String uri, String destinationUri) {
        this(URI.create(uri), URI.create(destinationUri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

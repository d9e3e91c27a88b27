package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

/**
 * GETALLDOCV1 request on an entity-enclosing base, so a body may be attached. Depth and the XML
 * Content-Type are preset.
 */
public class HttpDocFind extends HttpEntityEnclosingRequestBase {
    /**
     * The method name.
     */
    public static final String METHOD_NAME = "GETALLDOCV1";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this
     *                                method.
     */
    public HttpDocFind(final String uri) {
        this(URI.create(uri));
    }

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this
     *                                method.
     */
    public HttpDocFind(final URI uri) {
        setDepth("1"); // Default to a Depth: 1
        setURI(uri);
        // HTTP.UTF_8 is "UTF-8", so the header reads "text/xml; charset=utf-8".
        setHeader("Content-Type", "text/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    /**
     * Sets the Depth header of the request.
     *
     * @param value Value of the Depth: header field.
     */
    public void setDepth(final String value) {
        // setHeader replaces the existing Depth value, so a later call overrides the default of 1.
        setHeader("Depth", value);
    }

    @Override
    public String getMethod() {
        return HttpDocFind.METHOD_NAME;
    }
}

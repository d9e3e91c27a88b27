/*
 * Builds a WebDAV PROPPATCH request for the given URI with an XML UTF-8 content type and no Depth
 * header. The caller supplies the property-update XML as the entity.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Implementation of the WebDAV PROPPATCH command.
 *
 */
public class HttpPropPatch extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "PROPPATCH";

    public HttpPropPatch(String url) {
        this(URI.create(url));
    }
    
    public HttpPropPatch(URI uri) {
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }
    
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}

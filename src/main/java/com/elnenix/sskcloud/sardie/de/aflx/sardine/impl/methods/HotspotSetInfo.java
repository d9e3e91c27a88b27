package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HOTSPOTSET request with no body. The requested state is passed verbatim as the Switch header.
 */
public class HotspotSetInfo extends HttpRequestBase {

    public static final String METHOD_NAME = "HOTSPOTSET";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HotspotSetInfo(final URI uri,String s) {
        // The value is not checked, so the caller must supply the exact form the server expects.
        setHeader("Switch",s);
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HotspotSetInfo(final String uri,String s) {
        this(URI.create(uri),s);
    }

    @Override
    public String getMethod() {
        return HotspotSetInfo.METHOD_NAME;
    }
}

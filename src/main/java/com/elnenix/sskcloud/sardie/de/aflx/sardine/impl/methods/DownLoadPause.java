package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless request sent with the custom DOWNLOADSTOP verb. The item to pause is named only by the
 * VideoCode and Episode headers.
 */
public class DownLoadPause extends HttpRequestBase {

    public static final String METHOD_NAME = "DOWNLOADSTOP";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public DownLoadPause(final URI uri,String code,String episode)
    {
        setHeader("VideoCode",code);
        setHeader("Episode",episode);
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public DownLoadPause(final String uri,String code,String episode)
    {
        // URI.create throws IllegalArgumentException on a malformed string.
        this(URI.create(uri),code,episode);
    }

    @Override
    public String getMethod()
    {
        return DownLoadPause.METHOD_NAME;
    }
}

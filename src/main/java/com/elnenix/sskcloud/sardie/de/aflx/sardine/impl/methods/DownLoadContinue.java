package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless request sent with the custom DOWNLOADCONTINUE verb. The item to resume is named only by
 * the VideoCode and Episode headers.
 */
public class DownLoadContinue extends HttpRequestBase {

    public static final String METHOD_NAME = "DOWNLOADCONTINUE";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public DownLoadContinue(final URI uri,String code,String episode)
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
    public DownLoadContinue(final String uri,String code,String episode)
    {
        // URI.create throws IllegalArgumentException on a malformed string, before any header is
        // set.
        this(URI.create(uri),code,episode);
    }

    @Override
    public String getMethod()
    {
        return DownLoadContinue.METHOD_NAME;
    }
}

/*
 * Builds a request with no body and the custom SMBWANSTATESET verb, passing the requested switch
 * state unchanged in the Switch header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 设置samba外网开关
 */
public class SambaSetInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "SMBWANSTATESET";

    public SambaSetInfo(URI uri, String switchs) {
        super();
        setHeader("Switch", switchs);
        setURI(uri);
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed url.
     */
    public SambaSetInfo(String url, String switchs) {
        this(URI.create(url), switchs);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

/*
 * Builds a request with no body and the custom WANIPSET verb, passing the address, subnet mask and
 * default gateway as the WANIP, SubnetMask and DefaultGW headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 设置路由器公网IP
 */
public class HttpWanIpSet extends HttpRequestBase {

    public final static String METHOD_NAME = "WANIPSET";

    public HttpWanIpSet(URI uri, String wanip, String subnetmask, String defaultgw) {
        super();
        setHeader("WANIP", wanip);
        setHeader("SubnetMask", subnetmask);
        setHeader("DefaultGW", defaultgw);
        setURI(uri);
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed url string.
     */
    public HttpWanIpSet(String url, String wanip, String subnetmask, String defaultgw) {
        this(URI.create(url), wanip, subnetmask, defaultgw);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

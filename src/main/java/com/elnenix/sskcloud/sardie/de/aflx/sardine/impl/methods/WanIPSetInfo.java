/*
 * Builds a request with no body and the custom SETWANIP verb, sending the address, netmask and
 * gateway in the lowercase ipaddr, netmask and gateway headers, unlike the capitalised header
 * names the WANIPSET request uses.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 设置路由器公网IP
 */
public class WanIPSetInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "SETWANIP";

    public WanIPSetInfo(URI uri, String ipaddr, String netmask, String gateway) {
        super();
        setHeader("ipaddr", ipaddr);
        setHeader("netmask", netmask);
        setHeader("gateway", gateway);
        setURI(uri);
    }

    public WanIPSetInfo(String url, String ipaddr, String netmask, String gateway) {
        this(URI.create(url), ipaddr, netmask, gateway);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

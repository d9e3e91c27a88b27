/*
 * Builds a request with no body and the custom SETSSID verb, sending the network name, its
 * password and a management password as the SSID, wifipwd and managepwd headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * wifi外网连接
 */
public class HttpWifiInfoConn extends HttpRequestBase {

    public final static String METHOD_NAME = "SETSSID";

    /**
     * Same as the four-argument form, but sends a fixed managepwd value instead of one the caller
     * supplies.
     */
    public HttpWifiInfoConn(URI uri, String ssid, String wifiPWD) {
        super();
        setHeader("SSID", ssid);
        setHeader("wifipwd", wifiPWD);
        setHeader("managepwd", "admin");
        setURI(uri);
    }

    public HttpWifiInfoConn(URI uri, String ssid, String wifiPWD, String managepwd) {
        super();
        setHeader("SSID", ssid);
        setHeader("wifipwd", wifiPWD);
        setHeader("managepwd",managepwd);
        setURI(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

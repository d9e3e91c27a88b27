/*
 * Builds a bodiless SSIDCONN request that sends a network name and a password in the SSID-Conn and
 * PassWD headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpSsidConn extends HttpRequestBase {
    public static final String METHOD_NAME = "SSIDCONN";

    public HttpSsidConn(URI url, String ssidConn,String pwd) {
        this.setHeader("SSID-Conn", ssidConn);
        // PassWD is the same header name the PASSWDSET request uses, but here it accompanies
        // SSID-Conn.
        this.setHeader("PassWD", pwd);
        setURI(url);
    }

    public HttpSsidConn(String url, String ssidConn,String pwd) {
        this(URI.create(url), ssidConn, pwd);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

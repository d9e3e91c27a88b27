package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to UPLEVELSTAT and the password, SSID, private-space and WAN verbs.
 */
public class UplevestateResponseHandler extends HeadersResponseHandler {
}

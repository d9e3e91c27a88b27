package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to WIFIFIRSTSET (reset the Wi-Fi settings).
 */
public class SetWifiBreakHandler extends HeadersResponseHandler {
}

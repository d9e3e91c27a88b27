package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to WIFIINFOGET (Wi-Fi information).
 */
public class WifiResponseHandler extends HeadersResponseHandler {
}

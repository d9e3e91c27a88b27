package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SETSSID (Wi-Fi name and passwords).
 */
public class setWifiInfoConnResponseHandler extends HeadersResponseHandler {
}

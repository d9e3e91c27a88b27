package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to APPCONNECT (box scan).
 */
public class ScanBoxIpHandler extends HeadersResponseHandler {
}

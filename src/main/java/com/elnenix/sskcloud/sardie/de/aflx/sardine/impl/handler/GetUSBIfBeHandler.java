package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to UDISKEXIST (is a USB disk plugged in).
 */
public class GetUSBIfBeHandler extends HeadersResponseHandler {
}

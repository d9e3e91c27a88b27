package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to UDISKSPACE (USB disk space).
 */
public class GetUSBSizeHandler extends HeadersResponseHandler {
}

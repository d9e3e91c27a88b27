package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SDATOU (copy from the box to the USB disk).
 */
public class UploadUSBConnResponseHandler extends HeadersResponseHandler {
}

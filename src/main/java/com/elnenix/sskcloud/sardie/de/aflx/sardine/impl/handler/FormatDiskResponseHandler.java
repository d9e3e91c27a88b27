package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to DISKFORMAT (format the disk).
 */
public class FormatDiskResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to DOWNLOADCONTINUE (resume a download on the box).
 */
public class DownloadContinueResponseHandler extends HeadersResponseHandler {
}

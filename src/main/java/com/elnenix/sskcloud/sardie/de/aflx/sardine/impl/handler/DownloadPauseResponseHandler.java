package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to DOWNLOADSTOP (pause a download on the box).
 */
public class DownloadPauseResponseHandler extends HeadersResponseHandler {
}

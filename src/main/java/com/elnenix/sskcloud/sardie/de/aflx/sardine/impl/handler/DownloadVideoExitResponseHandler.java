package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to PUTDLURL (hand a download link to the box).
 */
public class DownloadVideoExitResponseHandler extends HeadersResponseHandler {
}

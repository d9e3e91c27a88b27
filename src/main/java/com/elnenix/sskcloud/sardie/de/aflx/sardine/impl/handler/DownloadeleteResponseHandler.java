package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to MOVIEDELETE (delete a download task on the box).
 */
public class DownloadeleteResponseHandler extends HeadersResponseHandler {
}

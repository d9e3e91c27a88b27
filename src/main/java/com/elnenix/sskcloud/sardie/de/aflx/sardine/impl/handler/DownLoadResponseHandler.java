package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to MOVIETASKINQ (the box's download task list).
 */
public class DownLoadResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to NOTIFYTASKGET (download task notices).
 */
public class NotifyVideoResponseHandler extends HeadersResponseHandler {
}

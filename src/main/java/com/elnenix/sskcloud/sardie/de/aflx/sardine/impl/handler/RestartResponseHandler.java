package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SYS_RESTART and the cloud-drive backup verbs.
 */
public class RestartResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to RMTFUNCGET (remote access switch).
 */
public class GetRemoteResponseHandler extends HeadersResponseHandler {
}

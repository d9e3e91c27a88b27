package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to RMTFUNCSET (remote access switch).
 */
public class SetRemotoSwitchHander extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to FIRWAREVERSION (device information).
 */
public class DevInfoResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to FIRWAREVERSION (firmware version).
 */
public class NewFirwareVersionResponseHandler extends HeadersResponseHandler {
}

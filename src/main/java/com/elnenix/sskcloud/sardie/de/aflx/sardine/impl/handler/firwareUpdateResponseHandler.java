package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to FIRWAREUPDATE (start the firmware update).
 */
public class firwareUpdateResponseHandler extends HeadersResponseHandler {
}

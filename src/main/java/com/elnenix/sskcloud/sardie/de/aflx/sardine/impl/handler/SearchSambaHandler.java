package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SMBWANSTATEGET and GETWANIP.
 */
public class SearchSambaHandler extends HeadersResponseHandler {
}

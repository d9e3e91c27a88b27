package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SMBWANSTATESET, SETWANIP and HOTSPOTSET.
 */
public class SambaSetHandler extends HeadersResponseHandler {
}

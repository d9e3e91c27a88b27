package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to FIRSTUSE (first-use state).
 */
public class IfEventInfoResponseHandler extends HeadersResponseHandler {
}

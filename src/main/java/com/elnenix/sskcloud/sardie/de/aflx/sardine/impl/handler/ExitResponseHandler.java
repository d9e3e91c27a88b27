package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SAFERMDIV (safely remove the disk).
 */
public class ExitResponseHandler extends HeadersResponseHandler {
}

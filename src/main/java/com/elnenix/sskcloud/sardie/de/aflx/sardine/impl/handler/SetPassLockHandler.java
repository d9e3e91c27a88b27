package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to ACCESSPWDSET (access password lock).
 */
public class SetPassLockHandler extends HeadersResponseHandler {
}

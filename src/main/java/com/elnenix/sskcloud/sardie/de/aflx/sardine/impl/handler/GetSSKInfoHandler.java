package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to INITINFOGET, UPLEVELSTAT (WAN address) and GETWCHANNEL.
 */
public class GetSSKInfoHandler extends HeadersResponseHandler {
}

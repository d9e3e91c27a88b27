package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to SETWCHANNEL (Wi-Fi channel).
 */
public class SetWChanelResponseHandler extends HeadersResponseHandler {
}

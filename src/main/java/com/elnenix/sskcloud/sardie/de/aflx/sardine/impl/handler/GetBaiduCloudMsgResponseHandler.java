package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to PCSINFOINQ, PCSLOG_OUT and NETDISKINFOSET (cloud-drive settings).
 */
public class GetBaiduCloudMsgResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to DIRMOVE and SDATOSDA (move or copy on the box).
 */
public class MoveFileConnResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to GETALLPHOTO, GETALLVIDEO, GETALLMUSIC and GETALLDOC.
 */
public class FilePhotoHandler extends HeadersResponseHandler {
}

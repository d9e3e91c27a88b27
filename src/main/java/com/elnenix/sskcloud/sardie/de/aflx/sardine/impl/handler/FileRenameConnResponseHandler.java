package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Answer to DIRRENAME (rename a file or folder).
 */
public class FileRenameConnResponseHandler extends HeadersResponseHandler {
}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Multistatus;

/**
 * Reads the WebDAV multistatus answer to PROPFIND (response / propstat / prop).
 */
public class MultiStatusResponseHandler extends MultiStatusBodyHandler<Multistatus> {

    public MultiStatusResponseHandler(GetResourceListen getResourceListen) {
        super(getResourceListen, Multistatus.class);
    }
}

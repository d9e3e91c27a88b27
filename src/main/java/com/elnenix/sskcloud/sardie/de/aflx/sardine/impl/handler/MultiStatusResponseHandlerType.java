package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.MultistatusType;

/**
 * Reads the flat multistatus of the box's listing verbs (GETFIRSTPKG, FIND, DIRDL, GETALL*V1):
 * each response holds href, creationdate, getcontentlength, getlastmodified and getcontenttype
 * directly.
 */
public class MultiStatusResponseHandlerType extends MultiStatusBodyHandler<MultistatusType> {

    public MultiStatusResponseHandlerType(GetResourceListen getResourceListen) {
        super(getResourceListen, MultistatusType.class);
    }
}

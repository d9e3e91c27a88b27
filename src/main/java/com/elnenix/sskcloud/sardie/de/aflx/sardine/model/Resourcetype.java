package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>resourcetype complex type: holds a collection element for folders, nothing for files.</p>
 */
@Root(name = "resourcetype", strict = false)
public class Resourcetype {

    @Element(required = false)
    protected Collection collection;

    public Collection getCollection() {
        return collection;
    }

}

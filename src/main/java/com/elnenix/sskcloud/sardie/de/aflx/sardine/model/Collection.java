package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>collection complex type.</p>
 */
public class Collection {


}

package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>allprop complex type.</p>
 */
public class Allprop {


}

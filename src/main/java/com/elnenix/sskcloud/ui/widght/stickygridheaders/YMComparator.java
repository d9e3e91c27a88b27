package com.elnenix.sskcloud.ui.widght.stickygridheaders;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

import java.util.Comparator;

/**
 * Orders photos by their date key, newest first, so that photos of one day sit together. Keys are
 * "yyyy/MM/dd" (compared as strings) or "0" for undated photos, which therefore come last.
 */
public class YMComparator implements Comparator<DavResource> {

    @Override
    public int compare(DavResource lhs, DavResource rhs) {
        return rhs.getTime().compareTo(lhs.getTime());
    }
}

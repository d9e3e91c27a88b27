package com.elnenix.sskcloud.ui.widght.stickygridheaders;

import com.elnenix.sskcloud.bean.VcardBean;

import java.util.Comparator;

/**
 * Orders contact backups newest first. Their times are "yyyy-MM-dd HH:mm:ss", so comparing the
 * strings compares the dates.
 */
public class VcardComparator implements Comparator<VcardBean> {

    @Override
    public int compare(VcardBean lhs, VcardBean rhs) {
        return rhs.getTime().compareTo(lhs.getTime());
    }
}

package com.elnenix.sskcloud.bean;

/**
 * Progress of a copy between the box's disk and a USB stick: files done (curent) out of total.
 */
public class CopyBean {
    private int total;
    private int curent;

    public CopyBean(int total, int curent) {
        this.total = total;
        this.curent = curent;
    }

    public int getTotal() {
        return total;
    }

    public int getCurent() {
        return curent;
    }
}

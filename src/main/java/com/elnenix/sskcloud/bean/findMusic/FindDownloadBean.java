package com.elnenix.sskcloud.bean.findMusic;

/**
 * One episode offered for download: its number, its label and name, and whether it is selected.
 */
public class FindDownloadBean {
    private int num;
    private String no;
    private String name;
    private boolean select;

    public FindDownloadBean(int num, String no, String name) {
        this.num = num;
        this.no = no;
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

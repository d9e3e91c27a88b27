package com.elnenix.sskcloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Only Id crosses a Parcel. name is not written, so a copy read back from a parcel has a null
 * name.
 */
public class SearchKeyInfo implements Parcelable {

    @Id
    private int Id;
    private String name;

    public SearchKeyInfo(String name) {
        this.name = name;
    }

    public SearchKeyInfo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Reads only the id, in the same order writeToParcel writes it. name stays null.
     */
    public SearchKeyInfo(Parcel in) {
        Id = in.readInt();
    }

    public static final Creator<SearchKeyInfo> CREATOR = new Creator<SearchKeyInfo>() {
        @Override
        public SearchKeyInfo createFromParcel(Parcel in) {
            return new SearchKeyInfo(in);
        }

        @Override
        public SearchKeyInfo[] newArray(int size) {
            return new SearchKeyInfo[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror SearchKeyInfo(Parcel), which reads the id back
        dest.writeInt(Id);
    }
}

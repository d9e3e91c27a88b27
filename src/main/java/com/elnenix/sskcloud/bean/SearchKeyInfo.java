package com.elnenix.sskcloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Id and name cross a Parcel, so a copy read back from a parcel keeps both.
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
     * Reads the id and the name, in the same order writeToParcel writes them.
     */
    public SearchKeyInfo(Parcel in) {
        Id = in.readInt();
        name = in.readString();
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
        // Must mirror SearchKeyInfo(Parcel), which reads the id and the name back
        dest.writeInt(Id);
        dest.writeString(name);
    }
}

/*
 * A name-and-link pair that can travel in an Intent either as a Parcelable or as a Serializable.
 * The parcel constructor and writeToParcel must handle the two strings in the same order, name
 * then link.
 */
package com.welvenex.fvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One named link of a detail page: an episode of a play line, or a Xunlei link.
 */
public class Source implements Parcelable, Serializable {
    public String name;
    public String link;

    public Source() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Swapping either side would put the
     * link into name.
     */
    protected Source(Parcel in) {
        name = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild Source objects and arrays from a parcel.
     */
    public static final Creator<Source> CREATOR = new Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel in) {
            return new Source(in);
        }

        @Override
        public Source[] newArray(int size) {
            return new Source[size];
        }
    };
}

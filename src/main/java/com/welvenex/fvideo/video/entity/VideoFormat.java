/*
 * Names a video format and the URLs that belong to it, and can be sent through a Parcel.
 * writeToParcel writes the name and then the list, and the Parcel constructor reads them back in
 * that same order; CREATOR uses that constructor to rebuild instances.
 */
package com.welvenex.fvideo.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 视频格式实体类
public class VideoFormat implements Parcelable {
    private String formatName;
    private List<String> urls;

    public VideoFormat(String formatName, List<String> urls) {
        this.formatName = formatName;
        // The caller's list is stored as given, not copied, so later changes to it show up here.
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getFormatName() {
        return formatName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formatName);
        // A null list is written as a -1 length marker, and createStringArrayList below turns it
        // back into null. Otherwise the reader gets a new ArrayList.
        dest.writeStringList(this.urls);
    }

    protected VideoFormat(Parcel in) {
        this.formatName = in.readString();
        this.urls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VideoFormat> CREATOR = new Parcelable.Creator<VideoFormat>() {
        @Override
        public VideoFormat createFromParcel(Parcel source) {
            return new VideoFormat(source);
        }

        @Override
        public VideoFormat[] newArray(int size) {
            return new VideoFormat[size];
        }
    };
}

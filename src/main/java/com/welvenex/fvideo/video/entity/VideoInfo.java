/*
 * Carries metadata for one video: file name, URL, format, size, duration, source page URL and
 * title, and thumbnail URL, read and written through getters and setters. equals and hashCode
 * compare all eight fields by value. writeToParcel and the Parcel constructor move the same eight
 * fields in one fixed order, and CREATOR rebuilds instances from that constructor.
 */
package com.welvenex.fvideo.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

// 视频信息实体类
public class VideoInfo implements Parcelable {
    private String fileName;
    private String url;
    private VideoFormat videoFormat;
    private long size;
    private double duration;
    private String sourcePageUrl;
    private String sourcePageTitle;
    private String thumbnailUrl;

    public void setVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSourcePageUrl(String sourcePageUrl) {
        this.sourcePageUrl = sourcePageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Because the check uses instanceof, a subclass instance can compare equal. Objects.equals
     * treats two nulls as equal. Double.compare counts NaN as equal to NaN but 0.0 and -0.0 as
     * different. videoFormat is compared with VideoFormat's equals, which the class shown inherits
     * from Object, so it matches only the same instance or two nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoInfo)) return false;
        VideoInfo videoInfo = (VideoInfo) o;
        return size == videoInfo.size && Double.compare(videoInfo.duration, duration) == 0 && Objects
                .equals(fileName, videoInfo.fileName) && Objects
                .equals(url, videoInfo.url) && Objects.equals(videoFormat, videoInfo.videoFormat) && Objects
                .equals(sourcePageUrl, videoInfo.sourcePageUrl) && Objects
                .equals(sourcePageTitle, videoInfo.sourcePageTitle) && Objects
                .equals(thumbnailUrl, videoInfo.thumbnailUrl);
    }

    public String getUrl() {
        return url;
    }

    public VideoFormat getVideoFormat() {
        return videoFormat;
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects get equal hashes. size and
     * duration are boxed to Long and Double here.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fileName, url, videoFormat, size, duration, sourcePageUrl, sourcePageTitle, thumbnailUrl);
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", videoFormat=" + videoFormat +
                ", size=" + size +
                ", duration=" + duration +
                ", sourcePageUrl='" + sourcePageUrl + '\'' +
                ", sourcePageTitle='" + sourcePageTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must exactly match the read order in the Parcel constructor. Adding a field
     * to only one side shifts every later read, so, for example, size would be read from the bytes
     * of a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.url);
        // writeParcelable accepts null, so an info without a format still round-trips, coming back
        // with a null videoFormat.
        dest.writeParcelable(this.videoFormat, flags);
        dest.writeLong(this.size);
        dest.writeDouble(this.duration);
        dest.writeString(this.sourcePageUrl);
        dest.writeString(this.sourcePageTitle);
        dest.writeString(this.thumbnailUrl);
    }

    /**
     * Leaves every string and the format null, and size and duration at zero, until the setters
     * fill them.
     */
    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        this.fileName = in.readString();
        this.url = in.readString();
        // The class loader is given so that readParcelable can resolve the VideoFormat type
        // written by writeParcelable.
        this.videoFormat = in.readParcelable(VideoFormat.class.getClassLoader());
        this.size = in.readLong();
        this.duration = in.readDouble();
        this.sourcePageUrl = in.readString();
        this.sourcePageTitle = in.readString();
        this.thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}

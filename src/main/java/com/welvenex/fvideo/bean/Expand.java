/*
 * Holds a type, a data string and an image url; toString labels imgurl as imgUrl.
 */
package com.welvenex.fvideo.bean;

public class Expand {
    public String type;
    public String data;
    public String imgurl;

    @Override
    public String toString() {
        return "Expand{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", imgUrl='" + imgurl + '\'' +
                '}';
    }
}

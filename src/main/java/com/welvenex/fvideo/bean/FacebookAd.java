/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.welvenex.fvideo.bean;

public class FacebookAd {


}

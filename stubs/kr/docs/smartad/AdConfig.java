/*
 * Stand-in for kr.docs.smartad's AdConfig (an ad service, not served): the load type handed to
 * SmartAd.create; the stand-in has one.
 */
package kr.docs.smartad;

public class AdConfig {
    public static int getLoadType() {
        return 0;
    }
}

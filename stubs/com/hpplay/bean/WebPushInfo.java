/*
 * Carries one danmaku line's text and drawing settings; nothing in this class assigns its fields,
 * so every getter returns null or 0.
 */
package com.hpplay.bean;

/**
 * Stand-in for the casting SDK's web push (danmaku) bean: one comment line and how the TV draws
 * it. Colours are hex strings, "RRGGBB" or "AARRGGBB".
 */
public class WebPushInfo {
    private String userid;
    private String webpushid;
    private String name;
    private String content;
    private int delaytime;
    private int textsize;
    private int type;
    private int padding;
    private int alpha;
    private String fontColor;
    private String underlineColor;
    private String shadowColor;
    private String bordercolor;

    public String getUserid() {
        return userid;
    }

    public String getWebpushid() {
        return webpushid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getDelaytime() {
        return delaytime;
    }

    public int getTextsize() {
        return textsize;
    }

    public int getType() {
        return type;
    }

    public int getPadding() {
        return padding;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getUnderlineColor() {
        return underlineColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getBordercolor() {
        return bordercolor;
    }
}

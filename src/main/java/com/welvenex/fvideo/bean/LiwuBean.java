/*
 * Holds three strings, a type, a message and evenid, behind plain getters and setters, with a
 * toString that prints all three.
 */
package com.welvenex.fvideo.bean;

public class LiwuBean {
    private String type;
    private String msg;
    private String evenid;

    public String getEvenid() {
        return evenid;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public void setEvenid(String evenid) {
        this.evenid = evenid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "LiwuBean{" +
                "type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                ", evenid='" + evenid + '\'' +
                '}';
    }
}

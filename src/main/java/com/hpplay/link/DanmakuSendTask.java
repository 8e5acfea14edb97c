/*
 * Turns one WebPushInfo into a danmaku JSON entry, wraps it in an envelope holding the request
 * type, frames it as a raw HTTP POST and writes it through the DanmakuClient. It reports a stats
 * event and returns true only when the reply text contains "200 OK". The client supplies the
 * session id, and its optional font size and alpha take precedence over the message's own values.
 * A null info, a null client socket or a field that fails to convert ends the task with false
 * before anything is sent.
 */
package com.hpplay.link;

import com.hpplay.bean.WebPushInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.StatsUtil;
import com.hpplay.task.ResultTask;
import com.hpplay.common.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class DanmakuSendTask extends ResultTask {

    final DanmakuClient client;
    final WebPushInfo info;
    /**
     * Selects the endpoint: 1 posts to the live path and any other value to the plain text path;
     * the same number is also written into the envelope's "type" field.
     */
    final int type;

    DanmakuSendTask(DanmakuClient client, ExecuteResultCallBack callBack, int requestId, WebPushInfo info, int type) {
        super(callBack, requestId);
        this.client = client;
        this.info = info;
        this.type = type;
    }

    @Override
    public Object runTask() {
        if (info == null) {
            return false;
        }
        if (client.socket == null) {
            return false;
        }
        String colorValue;
        JSONArray danmulist = new JSONArray();
        String fontColor = info.getFontColor();
        String underlineColor = info.getUnderlineColor();
        String shadowColor = info.getShadowColor();
        String bordercolor = info.getBordercolor();
        JSONObject danmuinfo = new JSONObject();
        try {
            danmuinfo.put("userid", info.getUserid());
            danmuinfo.put("danmakuid", info.getWebpushid());
            danmuinfo.put("name", info.getName());
            danmuinfo.put("content", info.getContent());
            danmuinfo.put("delaytime", info.getDelaytime());
            // A positive client-wide font size overrides every message's text size; zero or below
            // falls back to the message value. The alpha branch below follows the same rule.
            if (client.fontSize > 0) {
                danmuinfo.put("fontsize", client.fontSize);
            } else {
                danmuinfo.put("fontsize", info.getTextsize());
            }
            danmuinfo.put("type", info.getType());
            danmuinfo.put("padding", info.getPadding());
            if (client.alpha > 0) {
                danmuinfo.put("aplha", client.alpha);
            } else {
                danmuinfo.put("aplha", info.getAlpha());
            }
            // 颜色按ARGB解析，6位颜色补上不透明的alpha
            if (fontColor == null) {
                danmuinfo.put("fontcolor", 0);
            } else {
                // Strings of six characters or fewer get an opaque "ff" prefix, and longer ones
                // are parsed as given. Parsing through long lets values above 0x7fffffff pass
                // before the int cast: "ff0000" becomes "ffff0000", which is 4294901760 and is
                // stored as -65536.
                if (fontColor.length() <= 6) {
                    colorValue = "ff" + info.getFontColor();
                } else {
                    colorValue = info.getFontColor();
                }
                danmuinfo.put("fontcolor", (int) Long.parseLong(colorValue, 16));
            }
            if (underlineColor == null) {
                danmuinfo.put("underlincolor", 0);
            } else {
                if (underlineColor.length() <= 6) {
                    colorValue = "ff" + info.getUnderlineColor();
                } else {
                    colorValue = info.getUnderlineColor();
                }
                danmuinfo.put("underlincolor", (int) Long.parseLong(colorValue, 16));
            }
            if (shadowColor == null) {
                danmuinfo.put("shadowcolor", 0);
            } else {
                if (shadowColor.length() <= 6) {
                    colorValue = "ff" + info.getShadowColor();
                } else {
                    colorValue = info.getShadowColor();
                }
                danmuinfo.put("shadowcolor", (int) Long.parseLong(colorValue, 16));
            }
            if (bordercolor == null) {
                danmuinfo.put("bordercolor", 0);
            } else {
                if (bordercolor.length() <= 6) {
                    colorValue = "ff" + info.getBordercolor();
                } else {
                    colorValue = info.getBordercolor();
                }
                danmuinfo.put("bordercolor", (int) Long.parseLong(colorValue, 16));
            }
        } catch (Exception e) {
            // Any failure while filling the entry, including a NumberFormatException from a
            // non-hex color, abandons the send and returns false.
            e.printStackTrace();
            return false;
        }
        danmulist.put(danmuinfo);
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("type", type);
            infoObject.putOpt("data", danmulist);
        } catch (Exception e2) {
            // Unlike the entry above, a failure here is only printed and the request is still
            // sent.
            e2.printStackTrace();
        }
        String result = infoObject.toString();
        StringBuffer sb = new StringBuffer();
        if (type == 1) {
            sb.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        } else {
            sb.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("X-LeLink-Session-ID: " + client.sessionId + "\r\n");
        // The header length and the body both come from getBytes() in the default charset, so the
        // declared length matches the bytes written by the send below.
        sb.append("Content-Length: " + result.getBytes().length + "\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("\r\n");
        sb.append(result);
        LogUtil.error("－－－－－sendBeantoJSon－－－－", sb.toString());
        String ret = client.sendRequest(sb.toString().getBytes());
        LogUtil.error("－－－－－－sendBeantoJSon－－－－", ret);
        // Success is a substring match anywhere in the reply, not a parsed status line.
        if (ret.contains("200 OK")) {
            StatsUtil.reportEvent("弹幕发送单组数据", null);
            return true;
        }
        return false;
    }
}

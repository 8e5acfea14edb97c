/*
 * Builds one JSON entry per WebPushInfo in the list, wraps the entries with the send mode into a
 * request body, and writes it as a raw HTTP POST through the DanmakuClient's sendRequest. The
 * client's socket, fontSize, alpha and sessionId are read while building, and a positive client
 * fontSize or alpha replaces each item's own value. The task gives true only when the reply text
 * contains "200 OK". It gives false when the list or socket is null, when any item fails to
 * convert, or when the reply lacks that status.
 */
package com.hpplay.link;

import com.hpplay.bean.WebPushInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.common.LogUtil;
import com.hpplay.stats.StatsUtil;
import com.hpplay.task.ResultTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DanmakuListSendTask extends ResultTask
{
  /**
   * May be null or empty; null ends the task with false, while an empty list still sends a request
   * whose data array is empty.
   */
  final List<WebPushInfo> pushInfoList;
  /**
   * 1 selects the /app_danmu_sendtextlive path and any other value selects /app_danmu_sendtext;
   * the value is also sent as the body's type field.
   */
  final int sendMode;
  final DanmakuClient client;

  DanmakuListSendTask(DanmakuClient client, ExecuteResultCallBack callBack, int requestId, List<WebPushInfo> pushInfoList, int sendMode)
  {
    super(callBack, requestId);
    this.client = client;
    this.pushInfoList = pushInfoList;
    this.sendMode = sendMode;
  }

  @Override
  public Object runTask() {
    if (pushInfoList == null)
      return false;
    // Without a socket nothing is built or sent.
    if (client.socket == null) {
      return false;
    }
    JSONArray dataArray = new JSONArray();

    for (WebPushInfo info : pushInfoList) {
      String fontColor = info.getFontColor();
      String underlineColor = info.getUnderlineColor();
      String shadowColor = info.getShadowColor();
      String borderColor = info.getBordercolor();
      JSONObject itemObject = new JSONObject();
      try {
        itemObject.put("userid", info.getUserid());
        itemObject.put("danmakuid", info.getWebpushid());
        itemObject.put("name", info.getName());
        itemObject.put("content", info.getContent());
        itemObject.put("delaytime", info.getDelaytime());
        if (client.fontSize > 0)
          itemObject.put("fontsize", client.fontSize);
        else {
          itemObject.put("fontsize", info.getTextsize());
        }
        itemObject.put("type", info.getType());
        itemObject.put("padding", info.getPadding());
        if (client.alpha > 0)
          itemObject.put("aplha", client.alpha);
        else {
          itemObject.put("aplha", info.getAlpha());
        }
        // colours are sent as ARGB ints; six-digit values get an opaque alpha
        if (fontColor == null) {
          // A null colour is sent as 0. A string of six digits or fewer gets "ff" prepended, so
          // "00ff00" becomes "ff00ff00", which parses to 4278255360 and casts to -16711936;
          // parsing through long avoids the overflow Integer.parseInt would hit above 7fffffff.
          itemObject.put("fontcolor", 0);
        } else if (fontColor.length() <= 6)
          itemObject.put("fontcolor", (int) Long.parseLong("ff" + info.getFontColor(), 16));
        else {
          // Longer strings are parsed as given, for example "80000000" gives 2147483648, which
          // casts to -2147483648; a non-hex string throws.
          itemObject.put("fontcolor", (int) Long.parseLong(info.getFontColor(), 16));
        }

        // Underline, shadow and border colours go through the same null, short and long branches
        // under their own keys.
        if (underlineColor == null)
          itemObject.put("underlincolor", 0);
        else if (underlineColor.length() <= 6)
          itemObject.put("underlincolor", (int) Long.parseLong("ff" + info.getUnderlineColor(), 16));
        else {
          itemObject.put("underlincolor", (int) Long.parseLong(info.getUnderlineColor(), 16));
        }

        if (shadowColor == null)
          itemObject.put("shadowcolor", 0);
        else if (shadowColor.length() <= 6)
          itemObject.put("shadowcolor", (int) Long.parseLong("ff" + info.getShadowColor(), 16));
        else {
          itemObject.put("shadowcolor", (int) Long.parseLong(info.getShadowColor(), 16));
        }

        if (borderColor == null) {
          itemObject.put("bordercolor", 0);
        } else if (borderColor.length() <= 6)
          itemObject.put("bordercolor", (int) Long.parseLong("ff" + info.getBordercolor(), 16));
        else {
          itemObject.put("bordercolor", (int) Long.parseLong(info.getBordercolor(), 16));
        }
      }
      catch (Exception e) {
        // One bad item abandons the whole batch, so no partial request is sent.
        e.printStackTrace();
        return false;
      }
      dataArray.put(itemObject);
    }
    JSONObject requestObject = new JSONObject();
    try {
      requestObject.put("type", sendMode);
      requestObject.putOpt("data", dataArray);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String body = requestObject.toString();
    StringBuffer request = new StringBuffer();
    if (sendMode == 1)
      request.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
    else {
      request.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
    }
    request.append("User-Agent: HappyCast3,1\r\n");
    request.append("X-LeLink-Session-ID: " + client.sessionId + "\r\n");
    // Content-Length counts the body in the platform default charset, the same charset used when
    // the whole request is turned into bytes for sending, so multi-byte content is counted in
    // bytes.
    request.append("Content-Length: " + body.getBytes().length + "\r\n");
    request.append("DeviceType: Android\r\n");
    // A blank line ends the headers, and the JSON body follows with no trailing newline.
    request.append("\r\n");
    request.append(body);
    LogUtil.debug("－－－－－sendBeantoJSon－－－－", request.toString());
    String response = client.sendRequest(request.toString().getBytes());
    LogUtil.debug("－－－－－－sendBeantoJSon－－－－", response);
    // Success is judged by a substring match anywhere in the reply, not by parsing the status
    // line.
    if (response.contains("200 OK")) {
      StatsUtil.reportEvent("弹幕自发送数组数据", null);
      return true;
    }
    return false;
  }
}

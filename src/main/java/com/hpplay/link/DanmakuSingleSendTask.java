/*
 * Sends one WebPushInfo as a one-element JSON array in a raw HTTP POST over the DanmakuClient's
 * connection. Item fields, colour conversion and the client's fontSize and alpha overrides match
 * DanmakuListSendTask. A null item or a missing socket gives false before anything is built. A
 * colour that fails to parse also gives false before sending. Otherwise the result is true only
 * when the reply contains "200 OK", and a different stats event name marks the single-item send.
 */
package com.hpplay.link;

import com.hpplay.bean.WebPushInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.common.LogUtil;
import com.hpplay.stats.StatsUtil;
import com.hpplay.task.ResultTask;

import org.json.JSONArray;
import org.json.JSONObject;

class DanmakuSingleSendTask extends ResultTask
{
  /**
   * Null makes the task return false at once.
   */
  final WebPushInfo pushInfo;
  /**
   * 1 posts to /app_danmu_sendtextlive, any other value to /app_danmu_sendtext; it is also written
   * as the body's type.
   */
  final int sendMode;
  final DanmakuClient client;

  DanmakuSingleSendTask(DanmakuClient client, ExecuteResultCallBack callBack, int requestId, WebPushInfo pushInfo, int sendMode)
  {
    super(callBack, requestId);
    this.client = client;
    this.pushInfo = pushInfo;
    this.sendMode = sendMode;
  }

  @Override
  public Object runTask() {
    if (pushInfo == null)
      return false;
    if (client.socket == null) {
      return false;
    }
    // The array holds just this one item, so the body has the same shape as a list send with one
    // entry.
    JSONArray dataArray = new JSONArray();
    String fontColor = pushInfo.getFontColor();
    String underlineColor = pushInfo.getUnderlineColor();
    String shadowColor = pushInfo.getShadowColor();
    String borderColor = pushInfo.getBordercolor();
    JSONObject itemObject = new JSONObject();
    try {
      itemObject.put("userid", pushInfo.getUserid());
      itemObject.put("danmakuid", pushInfo.getWebpushid());
      itemObject.put("name", pushInfo.getName());
      itemObject.put("content", pushInfo.getContent());
      itemObject.put("delaytime", pushInfo.getDelaytime());
      // A positive client-wide font size wins over the item's text size, and alpha is handled the
      // same way under the key "aplha".
      if (client.fontSize > 0)
        itemObject.put("fontsize", client.fontSize);
      else {
        itemObject.put("fontsize", pushInfo.getTextsize());
      }
      itemObject.put("type", pushInfo.getType());
      itemObject.put("padding", pushInfo.getPadding());
      if (client.alpha > 0)
        itemObject.put("aplha", client.alpha);
      else {
        itemObject.put("aplha", pushInfo.getAlpha());
      }
      // colours are sent as ARGB ints; six-digit values get an opaque alpha
      if (fontColor == null) {
        // Null gives 0. Six digits or fewer get "ff" prepended as the alpha byte, so "ff0000"
        // becomes "ffff0000", which parses to 4294901760 and casts to -65536.
        itemObject.put("fontcolor", 0);
      } else if (fontColor.length() <= 6)
        itemObject.put("fontcolor", (int) Long.parseLong("ff" + pushInfo.getFontColor(), 16));
      else {
        // Eight-digit strings keep their own alpha byte; any non-hex text throws and ends the task
        // with false.
        itemObject.put("fontcolor", (int) Long.parseLong(pushInfo.getFontColor(), 16));
      }

      // Underline, shadow and border colours repeat the same conversion under their own keys.
      if (underlineColor == null)
        itemObject.put("underlincolor", 0);
      else if (underlineColor.length() <= 6)
        itemObject.put("underlincolor", (int) Long.parseLong("ff" + pushInfo.getUnderlineColor(), 16));
      else {
        itemObject.put("underlincolor", (int) Long.parseLong(pushInfo.getUnderlineColor(), 16));
      }

      if (shadowColor == null)
        itemObject.put("shadowcolor", 0);
      else if (shadowColor.length() <= 6)
        itemObject.put("shadowcolor", (int) Long.parseLong("ff" + pushInfo.getShadowColor(), 16));
      else {
        itemObject.put("shadowcolor", (int) Long.parseLong(pushInfo.getShadowColor(), 16));
      }

      if (borderColor == null) {
        itemObject.put("bordercolor", 0);
      } else if (borderColor.length() <= 6)
        itemObject.put("bordercolor", (int) Long.parseLong("ff" + pushInfo.getBordercolor(), 16));
      else {
        itemObject.put("bordercolor", (int) Long.parseLong(pushInfo.getBordercolor(), 16));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    dataArray.put(itemObject);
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
    // The length is taken in bytes rather than characters, which matters when the content holds
    // non-ASCII text.
    request.append("Content-Length: " + body.getBytes().length + "\r\n");
    request.append("DeviceType: Android\r\n");
    // An empty line separates the headers from the JSON body.
    request.append("\r\n");
    request.append(body);
    LogUtil.debug("－－－－－sendBeantoJSon－－－－", request.toString());
    String response = client.sendRequest(request.toString().getBytes());
    LogUtil.debug("－－－－－－sendBeantoJSon－－－－", response);
    // Any reply containing "200 OK" anywhere counts as success.
    if (response.contains("200 OK")) {
      StatsUtil.reportEvent("弹幕自发送单组数据", null);
      return true;
    }
    return false;
  }
}

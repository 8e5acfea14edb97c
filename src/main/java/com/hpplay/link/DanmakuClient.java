/*
 * Keeps one shared session with a cast device over a plain socket, speaking an HTTP/1.1-style text
 * protocol on it. Requests built by request() carry a random session id and a Content-Length. Each
 * answer is read as a header block up to a blank line, then a body of the announced length. open()
 * connects and then asks /server-info which features the device has. The public commands POST
 * through command(), whose task result is whether the answer contains "200 OK". sendRequest and
 * open lock the instance, so exchanges on the socket never interleave.
 */
package com.hpplay.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.bean.WebPushInfo;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.common.LogUtil;
import com.hpplay.task.ResultTask;
import com.hpplay.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

/**
 * The session with one cast device: HTTP-style requests over one socket, tagged with the session
 * id, for media push, playback control and danmaku (web push). Requests run one at a time, in
 * order, as ResultTasks; a request succeeds when the device answers "200 OK".
 */
public class DanmakuClient {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DanmakuClient instance;
    /**
     * Null when there is no session. This and the fields below it are package-private, so other
     * classes in this package can read them.
     */
    Socket socket;
    /**
     * A new random UUID for each open; sent in every request header.
     */
    String sessionId;
    /** Client-wide danmaku font size and alpha; when positive they override each entry's own. */
    int fontSize;
    int alpha;
    /**
     * One buffered stream, used for both header and body reads, so bytes buffered past the header
     * are not lost.
     */
    private InputStream input;
    private CastDeviceInfo connectedDevice;
    /**
     * Set from /server-info on open. release does not reset this or webPush, so they keep the last
     * session's values.
     */
    private boolean musicMode;
    private boolean webPush;
    private CastDeviceCallback deviceCallback;
    private TransportCallBack transportCallBack;
    /**
     * Used to post transport and disconnect callbacks to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DanmakuClient getInstance() {
        if (instance == null) {
            instance = new DanmakuClient();
        }
        return instance;
    }

    /**
     * Opens the session; the callback hears on the main thread whether the device answered.
     */
    public void connect(Context context, final CastDeviceInfo castDeviceInfo, final ConnectStateCallback callback) {
        new ResultTask(new ExecuteResultCallBack() {
            @Override
            public void onResult(int requestId, Object result) {
                if (callback != null) {
                    // Boolean.TRUE.equals treats null or any non-Boolean result as a failed
                    // connect.
                    callback.onConnectState(Boolean.TRUE.equals(result));
                }
            }
        }, 0) {
            @Override
            public Object runTask() {
                return open(castDeviceInfo);
            }
        };
    }

    private synchronized boolean open(CastDeviceInfo castDeviceInfo) {
        try {
            Socket s = new Socket();
            // 5 s to connect. The 10 s read timeout makes a silent device throw an IOException,
            // which ends the session.
            s.connect(new InetSocketAddress(castDeviceInfo.getDeviceIp(), castDeviceInfo.getPort()), 5000);
            s.setSoTimeout(10000);
            // The socket, stream and id are set before asking server-info, because sendRequest
            // returns "" without a socket and request() embeds sessionId.
            socket = s;
            input = new BufferedInputStream(s.getInputStream());
            sessionId = UUID.randomUUID().toString();
            connectedDevice = castDeviceInfo;
            // The device lists what it can do: music playback and danmaku.
            String serverInfo = sendRequest(request("GET", "/server-info", ""));
            // These tests search the whole answer text, headers included.
            musicMode = serverInfo.contains("music");
            webPush = serverInfo.contains("danmu");
            return serverInfo.contains("200 OK");
        } catch (IOException e) {
            LogUtil.error("DanmakuClient", "connect " + e);
            // Clears any half-opened socket.
            release();
            return false;
        }
    }

    private byte[] request(String method, String path, String body) {
        // Content-Length counts the body bytes in the platform charset, the same charset used for
        // the whole request; an empty body gives Content-Length: 0.
        return (method + " " + path + " HTTP/1.1\r\n"
                + "User-Agent: HappyCast3,1\r\n"
                + "X-LeLink-Session-ID: " + sessionId + "\r\n"
                + "Content-Length: " + body.getBytes().length + "\r\n"
                + "DeviceType: Android\r\n"
                + "\r\n"
                + body).getBytes();
    }

    /**
     * Sends one request and returns the device's whole answer, headers and body, or "" when there
     * is no session. A broken connection ends the session and is announced.
     */
    synchronized String sendRequest(byte[] request) {
        if (socket == null) {
            return "";
        }
        try {
            socket.getOutputStream().write(request);
            socket.getOutputStream().flush();
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time until CRLFCRLF; each byte becomes one char, which suits
            // ASCII headers.
            while (head.indexOf("\r\n\r\n") < 0) {
                int c = input.read();
                if (c == -1) {
                    throw new EOFException("device closed the connection");
                }
                head.append((char) c);
            }
            int length = 0;
            for (String line : head.toString().split("\r\n")) {
                // The header name matches in any case. "content-length:" is 15 characters, so
                // substring(15) is the value. A missing header gives an empty body.
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            // Blocks until all length bytes arrive; an early end throws EOFException and ends the
            // session.
            new DataInputStream(input).readFully(body);
            final String response = head + new String(body);
            if (transportCallBack != null) {
                // Copied to a final local, so clearing the callback later does not affect an
                // already posted run.
                final TransportCallBack transport = transportCallBack;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        transport.onTransportData(response);
                    }
                });
            }
            return response;
        } catch (IOException e) {
            LogUtil.error("DanmakuClient", "request " + e);
            // Captured before release clears connectedDevice, so the disconnect callback gets the
            // lost device.
            final CastDeviceInfo lost = connectedDevice;
            release();
            CommonUtil.sendAction("com.hpplaysdk.happycast.disconnectdevice");
            if (deviceCallback != null) {
                final CastDeviceCallback callback = deviceCallback;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCastDeviceDisconnected(lost);
                    }
                });
            }
            // "" never contains "200 OK", so the pending command reports failure.
            return "";
        }
    }

    private void command(ExecuteResultCallBack callback, int requestId, final String path, final String body) {
        new ResultTask(callback, requestId) {
            @Override
            public Object runTask() {
                return sendRequest(request("POST", path, body)).contains("200 OK");
            }
        };
    }

    private void danmakuSetting(ExecuteResultCallBack callback, int requestId, String key, Object value) {
        // Example: key "alpha" with 50 gives {"alpha":50}; a boolean gives {"bottom":true}; a
        // float gives {"speed":1.5}.
        command(callback, requestId, "/app_danmu_setting", "{\"" + key + "\":" + value + "}");
    }

    /**
     * Closes the session; the callbacks stay for the next one. Not synchronized, so closing the
     * socket also ends a request waiting for its answer.
     */
    public void release() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close throws; sessionId is kept until the next open.
        socket = null;
        input = null;
        connectedDevice = null;
    }

    public boolean isConnected() {
        // True only while a session socket exists and is still open.
        return socket != null && !socket.isClosed();
    }

    public CastDeviceInfo getConnectedDevice() {
        return connectedDevice;
    }

    public boolean isMusicMode() {
        return musicMode;
    }

    public boolean hasWebPush() {
        return webPush;
    }

    public void setDeviceCallback(CastDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    public void setTransportCallBack(TransportCallBack callback) {
        this.transportCallBack = callback;
    }

    public void startPlay(ExecuteResultCallBack callback, int requestId, String url, int startPosition) {
        // The body is header-style lines, not JSON, e.g. "Content-Location: <url>" then
        // "Start-Position: 30".
        command(callback, requestId, "/play", "Content-Location: " + url + "\r\nStart-Position: " + startPosition + "\r\n");
    }

    public void startMusicPlay(ExecuteResultCallBack callback, int requestId, String url, int startPosition) {
        command(callback, requestId, "/play?type=music", "Content-Location: " + url + "\r\nStart-Position: " + startPosition + "\r\n");
    }

    public void playNext(ExecuteResultCallBack callback, int requestId, String url, String nextUrl) {
        // Same /play path as startPlay, but with Next-Location instead of Start-Position.
        command(callback, requestId, "/play", "Content-Location: " + url + "\r\nNext-Location: " + nextUrl + "\r\n");
    }

    public void setPlayState(ExecuteResultCallBack callback, int requestId, boolean play) {
        // Value 1 plays and 0 pauses.
        command(callback, requestId, "/rate?value=" + (play ? 1 : 0), "");
    }

    public void seek(ExecuteResultCallBack callback, int requestId, int position) {
        command(callback, requestId, "/scrub?position=" + position, "");
    }

    public void stop(ExecuteResultCallBack callback, int requestId) {
        command(callback, requestId, "/stop", "");
    }

    public void setVolume(ExecuteResultCallBack callback, int requestId, int volume) {
        command(callback, requestId, "/volume?value=" + volume, "");
    }

    public void setMute(ExecuteResultCallBack callback, int requestId, boolean mute) {
        command(callback, requestId, "/volume?mute=" + (mute ? 1 : 0), "");
    }

    public void setBackgroundPlay(ExecuteResultCallBack callback, int requestId, boolean backgroundPlay) {
        command(callback, requestId, "/backgroundplay?value=" + (backgroundPlay ? 1 : 0), "");
    }

    public void setRemoteControl(ExecuteResultCallBack callback, int requestId, String command) {
        command(callback, requestId, "/remotecontrol", command);
    }

    public void sendUserInfo(ExecuteResultCallBack callback, int requestId, WebPushInfo info, int type) {
        // The info and type go to a task built on this client, which sends through the
        // package-visible session fields.
        new DanmakuSingleSendTask(this, callback, requestId, info, type);
    }

    public void sendUserList(ExecuteResultCallBack callback, int requestId, List<WebPushInfo> infoList, int type) {
        // sendOtherList below uses the same task class; only the type passed in tells the calls
        // apart.
        new DanmakuListSendTask(this, callback, requestId, infoList, type);
    }

    public void sendOtherInfo(ExecuteResultCallBack callback, int requestId, WebPushInfo info, int type) {
        new DanmakuSendTask(this, callback, requestId, info, type);
    }

    public void sendOtherList(ExecuteResultCallBack callback, int requestId, List<WebPushInfo> infoList, int type) {
        new DanmakuListSendTask(this, callback, requestId, infoList, type);
    }

    public void setWebPushAlpha(ExecuteResultCallBack callback, int requestId, int alpha) {
        // Stored before sending, so it holds even when the device rejects the setting.
        this.alpha = alpha;
        danmakuSetting(callback, requestId, "alpha", alpha);
    }

    public void setWebPushSize(ExecuteResultCallBack callback, int requestId, int size) {
        // Stored like alpha, before the setting is sent, whatever the answer.
        this.fontSize = size;
        danmakuSetting(callback, requestId, "fontsize", size);
    }

    public void setWebPushIsBottom(ExecuteResultCallBack callback, int requestId, boolean bottom) {
        danmakuSetting(callback, requestId, "bottom", bottom);
    }

    public void setWebPushMaxLine(ExecuteResultCallBack callback, int requestId, int maxLine) {
        danmakuSetting(callback, requestId, "maxline", maxLine);
    }

    public void setWebPushOverlap(ExecuteResultCallBack callback, int requestId, boolean overlap) {
        danmakuSetting(callback, requestId, "overlap", overlap);
    }

    public void setWebPushPlay(ExecuteResultCallBack callback, int requestId, boolean play) {
        danmakuSetting(callback, requestId, "play", play);
    }

    public void setWebPushSpeed(ExecuteResultCallBack callback, int requestId, float speed) {
        // The float is written as Java prints it, e.g. 1.5.
        danmakuSetting(callback, requestId, "speed", speed);
    }

    public void setWebPushVisibility(ExecuteResultCallBack callback, int requestId, boolean visible) {
        danmakuSetting(callback, requestId, "visible", visible);
    }
}

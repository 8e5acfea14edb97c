/*
 * Exposes one process-wide object through which an app finds cast receivers, connects to one,
 * pushes media, photos and web-push items, and mirrors its screen. Most public operations first
 * check isKeyNotOpen and return at once while it is set. It starts true and is cleared only by
 * initHpplayLink, so initHpplayLink must run before any other call does work. Calls tied to a
 * connection then forward to the DanmakuClient in mHpplayLinkControl and return without a callback
 * when it is null. Mirroring goes through a MirrorController, discovery through CastDeviceService
 * or the shared DeviceManager list, and photo operations through task objects that receive this
 * instance. The chosen device is kept in mCastDeviceInfo and mirroring state in the global
 * CommonUtil.isMirroring flag; several methods read both to decide what to tear down before
 * starting something new.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.auth.AppKeyHelper;
import com.hpplay.airplay.PhotoCast;
import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.bean.WebPushInfo;
import com.hpplay.util.CommonUtil;
import com.hpplay.common.DeviceManager;
import com.hpplay.common.LogUtil;
import com.hpplay.callback.AuthorizationCodeCallBack;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.HpplayWindowPlayCallBack;
import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.callback.ScreenCodeCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.device.CastDeviceService;
import com.hpplay.device.NetworkStateService;
import com.hpplay.mirr.MirrorController;
import com.hpplay.mirr.support.MirrorSupport;

import java.util.List;

public class HpplayLinkControl {
    /**
     * Push-type codes. ALL_PUSH equals the -1 default that both constructors give mTypePush.
     * showHpplayWindow writes the literal values -1, 1 and 2 into its "pushType" extra, and
     * castStartMediaPlay compares mediaType with the literal 5, the same value as PUSH_MUSIC.
     */
    public static final int ALL_PUSH = -1;
    public static final int ONLY_MIRROR = 2;
    public static final int ONY_PUSH_VIDEO = 1;
    public static final int PUSH_MUSIC = 5;
    public static final int PUSH_PHOTO = 3;
    public static final int PUSH_VIDEO = 4;
    /**
     * Lazily created singleton shared by both getInstance overloads, so whichever runs first
     * decides whether a ScreenCodeCallBack is stored and whether a DanmakuClient is fetched up
     * front.
     */
    private static HpplayLinkControl mHpplayLink;
    /**
     * Device currently selected. castConnectDevice and the device-taking castStartMirror set it,
     * and castDisconnectDevice clears it. Mirror start, result and stop all return while it is
     * null.
     */
    CastDeviceInfo mCastDeviceInfo;
    /**
     * Application context taken from initHpplayLink or castServiceDiscovery, so the singleton
     * never holds a caller's Activity.
     */
    Context mContext;
    /**
     * Set by every showHpplayWindow overload, read back through getHpplayWindowPlayCallBack, and
     * cleared by castDisconnectDevice.
     */
    private HpplayWindowPlayCallBack mHpplayWindowPlayCallBack;
    private Intent mIntent;
    /**
     * Photo-cast state. castDisconnectDevice calls quitPhotoPlay when mPhotoCast is non-null or
     * isStartImage is true. Mirror start and media start stop photo play first when isStartImage
     * is true.
     */
    PhotoCast mPhotoCast;
    /**
     * Push type chosen through setPushType; -1 until changed.
     */
    private int mTypePush;
    // Stays true until initHpplayLink receives a key that matches the package
    private boolean isKeyNotOpen;
    boolean isStartImage;
    /**
     * Session with the selected receiver. While it is null, every forwarding method returns
     * without calling its callback.
     */
    private DanmakuClient mHpplayLinkControl;
    /**
     * Receives refusal codes and authorization-code requests. Only the callback-taking constructor
     * sets it.
     */
    private ScreenCodeCallBack mScreenCodeCallBack;
    /**
     * Mirror controller, created on the first start and dropped after castStopMirror closes
     * recording.
     */
    private MirrorController mHpplayCast;
    /**
     * Discovery service, created only on a discovery call that DeviceManager's list does not
     * answer.
     */
    private CastDeviceService mHpplayCastDevice;

    /**
     * Switches the connection to castDeviceInfo. A request for the device already held, with the
     * same IP and link name, is ignored; otherwise the previous session, mirroring and photo play
     * are torn down first. The comparison calls equals on the stored device's IP and name, so
     * those must be non-null while a device is held.
     */
    public synchronized void castConnectDevice(final CastDeviceInfo castDeviceInfo, final ConnectStateCallback callback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (castDeviceInfo == null) {
            return;
        }

        LogUtil.d("HpplayLinkControl", "castConnectDevice");
        if (this.mCastDeviceInfo != null && this.mCastDeviceInfo.getDeviceIp().equals(castDeviceInfo.getDeviceIp()) && this.mCastDeviceInfo.getHpplayLinkName().equals(castDeviceInfo.getHpplayLinkName())) {
            return;
        }

        // castDisconnectDevice releases and nulls the client, so a client is fetched again from
        // DanmakuClient.getInstance just below.
        this.castDisconnectDevice();
        if (this.mHpplayLinkControl == null) {
            this.mHpplayLinkControl = DanmakuClient.getInstance();
        }

        // The device is recorded before the connection result is known, so getCastDeviceInfo
        // reports it even if connecting later fails.
        this.mCastDeviceInfo = castDeviceInfo;
        this.mHpplayLinkControl.connect(this.mContext, castDeviceInfo, callback);
    }

    /**
     * Call this after castConnectDevice. Before that (with the callback-taking constructor) or
     * after a disconnect there is no client, and the callback is dropped.
     */
    public synchronized void castDeviceCallback(final CastDeviceCallback callback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setDeviceCallback(callback);
    }

    /**
     * This boolean overload toggles mute; the int overload at the end of the class sets a volume
     * level.
     */
    public synchronized void castDeviceVolume(final ExecuteResultCallBack callback, int requestId, boolean mute) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setMute(callback, requestId, mute);
    }

    /**
     * Tears down in a fixed order: stop discovery, stop mirroring, quit photo play, then forget
     * the device and window callback and release the client. It does nothing while the key check
     * fails.
     */
    public synchronized void castDisconnectDevice() {
        if (this.isKeyNotOpen) {
            return;
        }

        LogUtil.d("HpplayLinkControl", "castDisconnectDevice");
        // On a box device with a known context, discovery keeps running across disconnects.
        if (this.mContext == null || !CommonUtil.isBoxDevice(this.mContext)) {
            this.castServiceStopDiscovery();
        }

        if (this.mCastDeviceInfo != null) {
            // Mirroring is stopped only while a device is still recorded, because castStopMirror
            // returns early when mCastDeviceInfo is null. This step must therefore come before the
            // field is cleared below.
            if (CommonUtil.isMirroring) {
                this.castStopMirror();
            }
        }

        if (this.mPhotoCast != null || this.isStartImage) {
            // Quits with no callback and request id 0, so nothing reports the result.
            this.quitPhotoPlay(null, 0);
        }

        this.mCastDeviceInfo = null;
        this.mHpplayWindowPlayCallBack = null;
        if (this.mHpplayLinkControl != null) {
            this.mHpplayLinkControl.release();
            this.mHpplayLinkControl = null;
        }

    }

    /**
     * Sends the current and next URL together in one request to the client's playNext.
     */
    public synchronized void castMediaPlayIsNext(final ExecuteResultCallBack callback, int requestId, String url, String nextUrl) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.playNext(callback, requestId, url, nextUrl);
    }

    public synchronized void castPlayControl(final ExecuteResultCallBack callback, int requestId, boolean play) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setPlayState(callback, requestId, play);
    }

    public synchronized void castSeek(final ExecuteResultCallBack callback, int requestId, int position) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.seek(callback, requestId, position);
    }

    public synchronized void castServiceDiscovery(Context context, CastDeviceServiceCallback callback) {
        if (context == null) {
            return;
        }

        // The application context is stored even when the key check below makes the call return.
        this.mContext = context.getApplicationContext();
        if (this.isKeyNotOpen) {
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns only when the network is unavailable and Wi-Fi is also disabled; either one is
        // enough to continue.
        if (!CommonUtil.isNetworkAvailable(mContext) && !CommonUtil.isWifiEnabled(wifiManager)) {
            return;
        }

        // When DeviceManager is enabled, the current list answers at once and no CastDeviceService
        // is started. With a callback, a non-empty list goes to onCastDeviceServiceAvailable and
        // an empty one to onNoneCastDeviceService. Without a callback, one of two broadcast
        // actions is sent instead.
        if (DeviceManager.isEnabled) {
            if (callback != null) {
                if (DeviceManager.getInstance().getDeviceList().size() > 0) {
                    callback.onCastDeviceServiceAvailable(DeviceManager.getInstance().getDeviceList());
                } else {
                    callback.onNoneCastDeviceService();
                }
            } else if (DeviceManager.getInstance().getDeviceList().size() > 0) {
                CommonUtil.sendAction("com.hpplaysdk.happycast.UPDATE_DEVICE");
            } else {
                CommonUtil.sendAction("com.hpplaysdk.happycast.notedevice");
            }
            return;
        }

        // The service is built once, with the first call's context and callback. Later calls reuse
        // it, and their callback argument is not passed to it.
        if (this.mHpplayCastDevice == null) {
            this.mHpplayCastDevice = new CastDeviceService(context, callback);
        }

        this.mHpplayCastDevice.start();
    }

    public synchronized void castServiceStopDiscovery() {
        if (this.isKeyNotOpen) {
            return;
        }

        // The service is stopped and dropped only while DeviceManager.isEnabled is true; otherwise
        // the object is kept.
        if (this.mHpplayCastDevice != null) {
            if (DeviceManager.isEnabled) {
                this.mHpplayCastDevice.stop();
                this.mHpplayCastDevice = null;
            }
        }
    }

    public void castStartMediaPlay(ExecuteResultCallBack callback, int requestId, String url, int mediaType) {
        // Starts playback at position 0 through the five-argument overload.
        this.castStartMediaPlay(callback, requestId, url, 0, mediaType);
    }

    /**
     * Returns without action when mirroring is already active or no device is selected. It also
     * returns when CommonUtil.isSupportMirror is false and the platform is below API 21, or when
     * the model-name check matches below API 20. Active photo play is stopped first. An existing
     * controller is reused, so one built by the sized overload keeps its width, height and bit
     * rate.
     */
    public synchronized void castStartMirror(Activity activity, MirrorStateCallback callback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (!CommonUtil.isSupportMirror) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }

        if (CommonUtil.isMirroring) {
            return;
        }

        if (this.mCastDeviceInfo == null) {
            return;
        }

        if (this.isStartImage) {
            this.stopPhotoPlay(null, 0);
        }

        if (this.mHpplayCast == null) {
            this.mHpplayCast = new MirrorController();
        }

        // castStartMirrorResult passes the projection result to this same controller, so
        // mHpplayCast must not be replaced between the two calls.
        this.mHpplayCast.openRecord(activity, mCastDeviceInfo, callback);
    }

    /**
     * Forwards only request code 1 with result code -1 (Activity.RESULT_OK) and non-null data, and
     * only when both a controller and a device are present. Any other result is ignored without
     * notice.
     */
    public synchronized void castStartMirrorResult(int requestCode, int resultCode, Intent data) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (!CommonUtil.isSupportMirror) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }

        if (this.mCastDeviceInfo == null) {
            return;
        }

        if (requestCode == 1 && resultCode == -1) {
            if (this.mHpplayCast != null && data != null) {
                this.mHpplayCast.handleProjectionResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Applies the same platform and device checks as the start methods, and returns unless
     * CommonUtil.isMirroring is set. If no controller is held, a default one is created just to
     * call closeRecord.
     */
    public synchronized void castStopMirror() {
        if (this.isKeyNotOpen) {
            return;
        }

        if (!CommonUtil.isSupportMirror) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }

        if (this.mCastDeviceInfo == null) {
            return;
        }

        if (!CommonUtil.isMirroring) {
            return;
        }

        if (this.mHpplayCast == null) {
            this.mHpplayCast = new MirrorController();
        }

        this.mHpplayCast.closeRecord();
        // Dropping the controller means the next two-argument castStartMirror builds a fresh one
        // with default settings.
        this.mHpplayCast = null;
    }

    /**
     * Not key-gated. It relays the refusal code and does nothing when the singleton was built
     * without a ScreenCodeCallBack.
     */
    public synchronized void connectRefuse(int code) {
        if (this.mScreenCodeCallBack != null) {
            this.mScreenCodeCallBack.onConnectRefuse(code);
        }

    }

    public synchronized void dismissHpplayWindow() {
        // Runs when the key is accepted or an activity instance exists. Any exception from dismiss
        // is caught and printed, including one caused by a missing instance.
        if (!this.isKeyNotOpen || HpplayLinkActivity.instance != null) {
            try {
                HpplayLinkActivity.instance.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns DeviceManager's list itself, or null while the key check fails, so callers must
     * handle null as well as an empty list.
     */
    public List<CastDeviceInfo> getBrowseDeviceList() {
        if (this.isKeyNotOpen) {
            return null;
        }

        return DeviceManager.getInstance().getDeviceList();
    }

    public CastDeviceInfo getCastDeviceInfo() {
        // Returns null while the key check fails, even if a device was recorded.
        if (this.isKeyNotOpen) {
            return null;
        }

        return this.mCastDeviceInfo;
    }

    public Context getContext() {
        // Returns null while the key check fails, even though castServiceDiscovery may already
        // have stored a context.
        if (this.isKeyNotOpen) {
            return null;
        }

        return this.mContext;
    }

    /**
     * Not key-gated. Returns null before any client is fetched and after a disconnect.
     */
    public DanmakuClient getHpplayLinkConnectControl() {
        return this.mHpplayLinkControl;
    }

    public HpplayWindowPlayCallBack getHpplayWindowPlayCallBack() {
        return this.mHpplayWindowPlayCallBack;
    }

    /**
     * Reads the process-wide CommonUtil.isMirroring flag rather than state held here, and is not
     * key-gated.
     */
    public boolean getMirrorState() {
        return CommonUtil.isMirroring;
    }

    public int getPushType() {
        return this.mTypePush;
    }

    /**
     * A null or empty key, or a null context, sets isKeyNotOpen. Otherwise the key must equal
     * CommonUtil.getAppKey for the package name, and if that lookup throws, the key is accepted.
     * The later steps (init task, NetworkStateService, background thread) run whether or not the
     * key was accepted.
     */
    public synchronized void initHpplayLink(Context context, String appKey) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }

        if (appKey != null && !TextUtils.isEmpty(appKey)) {
            if (context != null) {
                try {
                    if (appKey.equals(CommonUtil.getAppKey(context.getPackageName()))) {
                        this.isKeyNotOpen = false;
                    } else {
                        this.isKeyNotOpen = true;
                    }
                } catch (Exception e) {
                    this.isKeyNotOpen = false;
                }
            } else {
                this.isKeyNotOpen = true;
            }
        } else {
            this.isKeyNotOpen = true;
        }

        // Marking box devices as mirror-capable lets the mirror start, result and stop methods
        // skip their API-level checks.
        if (this.mContext != null && CommonUtil.isBoxDevice(this.mContext)) {
            CommonUtil.isSupportMirror = true;
        }

        if (!this.isKeyNotOpen) {
            // Only an accepted key is saved through AppKeyHelper.
            AppKeyHelper.saveKey(this.mContext, appKey);
        }

        // The task receives this instance and keeps no reference here.
        new HpplayLinkInitTask(this,null, 1);
        if (this.mContext != null) {
            this.mIntent = new Intent();
            this.mIntent.setClass(context, NetworkStateService.class);
            // Runs on every initialisation; startService on a service that is already running
            // delivers another start command to it.
            this.mContext.startService(this.mIntent);
        }

        // The background thread needs one of the two support checks to pass and API level 19 or
        // higher.
        if (MirrorSupport.isSupported() || CommonUtil.isAirPlayEnabled(this.mContext)) {
            if (Build.VERSION.SDK_INT >= 19) {
                (new Thread(new HpplayLinkThreadTask(this))).start();
            }
        }

    }

    /**
     * Returns true only when the key is accepted, a client exists and the client reports itself
     * connected.
     */
    public boolean isConnect() {
        if (this.isKeyNotOpen) {
            return false;
        } else if (this.mHpplayLinkControl == null) {
            return false;
        } else {
            return this.mHpplayLinkControl.isConnected();
        }
    }

    /**
     * Returns true only when the key is accepted, a client exists and the client reports a web
     * push.
     */
    public boolean isHasWebPush() {
        if (this.isKeyNotOpen) {
            return false;
        } else if (this.mHpplayLinkControl == null) {
            return false;
        } else {
            return this.mHpplayLinkControl.hasWebPush();
        }
    }

    /**
     * Not key-gated here. All handling is delegated to QuitPhotoPlayTask, which receives this
     * instance.
     */
    public synchronized void quitPhotoPlay(ExecuteResultCallBack callback, int requestId) {
        new QuitPhotoPlayTask(this,callback, requestId);
    }

    /**
     * Forwards the whole list with its type value to sendOtherList. sendOtherSingleBeantoJSon
     * below sends one WebPushInfo through sendOtherInfo instead.
     */
    public synchronized void sendOtherBeantoJSon(ExecuteResultCallBack callback, int requestId, List<WebPushInfo> infoList, int type) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.sendOtherList(callback, requestId, infoList, type);
    }

    public synchronized void sendOtherSingleBeantoJSon(ExecuteResultCallBack callback, int requestId, WebPushInfo info, int type) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.sendOtherInfo(callback, requestId, info, type);
    }

    /**
     * Not key-gated. Passes the AuthorizationCodeCallBack on to the ScreenCodeCallBack, if one was
     * given to the constructor.
     */
    public synchronized void sendScreenCode(AuthorizationCodeCallBack callback) {
        if (this.mScreenCodeCallBack != null) {
            this.mScreenCodeCallBack.onAuthorizationCode(callback);
        }

    }

    /**
     * Forwards the list to sendUserList. The single-item variant below uses sendUserInfo.
     */
    public synchronized void sendUserBeantoJSon(ExecuteResultCallBack callback, int requestId, List<WebPushInfo> infoList, int type) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.sendUserList(callback, requestId, infoList, type);
    }

    public synchronized void sendUserSingleBeantoJSon(ExecuteResultCallBack callback, int requestId, WebPushInfo info, int type) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.sendUserInfo(callback, requestId, info, type);
    }

    /**
     * Not key-gated, so logging can be switched on before initHpplayLink.
     */
    public void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    /**
     * Follows the same checks as the other forwarders but is not synchronized.
     */
    public void setIsBackgroundPlay(ExecuteResultCallBack callback, int requestId, boolean backgroundPlay) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setBackgroundPlay(callback, requestId, backgroundPlay);
    }

    /**
     * Only stores the value; no key check and no validation against the push-type constants.
     */
    public void setPushType(int pushType) {
        this.mTypePush = pushType;
    }

    /**
     * Passes the command string to the client unchanged.
     */
    public synchronized void setRemoteControl(ExecuteResultCallBack callback, int requestId, String command) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setRemoteControl(callback, requestId, command);
    }

    public synchronized void setTransportCallBack(TransportCallBack callback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setTransportCallBack(callback);
    }

    /**
     * Each web-push setter from here to setWebPushVisibility follows one pattern: key check,
     * client null check, then a single forward carrying the caller's request id. No value is
     * range-checked here.
     */
    public synchronized void setWebPushAlpha(ExecuteResultCallBack callback, int requestId, int alpha) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushAlpha(callback, requestId, alpha);
    }

    public synchronized void setWebPushIsBottom(ExecuteResultCallBack callback, int requestId, boolean bottom) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushIsBottom(callback, requestId, bottom);
    }

    public synchronized void setWebPushMaxLine(ExecuteResultCallBack callback, int requestId, int maxLine) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushMaxLine(callback, requestId, maxLine);
    }

    public synchronized void setWebPushOverlap(ExecuteResultCallBack callback, int requestId, boolean overlap) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushOverlap(callback, requestId, overlap);
    }

    public synchronized void setWebPushPlay(ExecuteResultCallBack callback, int requestId, boolean play) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushPlay(callback, requestId, play);
    }

    public synchronized void setWebPushSize(ExecuteResultCallBack callback, int requestId, int size) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushSize(callback, requestId, size);
    }

    /**
     * The speed float goes to the client as given; no limits are applied at this level.
     */
    public synchronized void setWebPushSpeed(ExecuteResultCallBack callback, int requestId, float speed) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushSpeed(callback, requestId, speed);
    }

    public synchronized void setWebPushVisibility(ExecuteResultCallBack callback, int requestId, boolean visible) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setWebPushVisibility(callback, requestId, visible);
    }

    /**
     * Opens HpplayLinkActivity with pushType 2, mediaType -1 and no URL. The callback is kept on
     * this object rather than in the intent and is read back through getHpplayWindowPlayCallBack.
     */
    public synchronized void showHpplayWindow(Activity activity, HpplayWindowPlayCallBack callback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (activity == null) {
            return;
        }

        this.mHpplayWindowPlayCallBack = callback;
        Intent intent = new Intent(activity, HpplayLinkActivity.class);
        intent.putExtra("pushType", 2);
        intent.putExtra("mediaType", -1);
        activity.startActivity(intent);
    }

    /**
     * Sends pushType 1 with the playurl and start_position extras.
     */
    public synchronized void showHpplayWindow(Activity activity, String url, int startPosition, HpplayWindowPlayCallBack callback, int mediaType) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (activity == null) {
            return;
        }

        this.mHpplayWindowPlayCallBack = callback;
        Intent intent = new Intent(activity, HpplayLinkActivity.class);
        intent.putExtra("playurl", url);
        intent.putExtra("start_position", startPosition);
        intent.putExtra("pushType", 1);
        intent.putExtra("mediaType", mediaType);
        activity.startActivity(intent);
    }

    /**
     * Sends pushType -1 with a URL but no start_position extra.
     */
    public synchronized void showHpplayWindow(Activity activity, String url, HpplayWindowPlayCallBack callback, int mediaType) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (activity == null) {
            return;
        }

        this.mHpplayWindowPlayCallBack = callback;
        Intent intent = new Intent(activity, HpplayLinkActivity.class);
        intent.putExtra("playurl", url);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("pushType", -1);
        activity.startActivity(intent);
    }

    /**
     * Not key-gated here; PhotoPlayTask receives this instance, the callback, the id and the URL.
     */
    public synchronized void startPhotoPlay(ExecuteResultCallBack callback, int requestId, String url) {
        new PhotoPlayTask(this,callback, requestId, url);
    }

    public synchronized void stopPhotoPlay(ExecuteResultCallBack callback, int requestId) {
        // castStartMirror, castStartMediaPlay and the other mirror overloads call this with a null
        // callback and id 0 whenever isStartImage is set.
        new StopPhotoPlayTask(this,callback, requestId);
    }

    /**
     * Forwards a stop for the current playback with the caller's request id.
     */
    public synchronized void stopPlay(ExecuteResultCallBack callback, int requestId) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.stop(callback, requestId);
    }

    /**
     * Ends mirroring and photo play before pushing a URL. Music playback is chosen only when
     * mediaType is 5 and the client reports music mode. For example, mediaType 5 with music mode
     * off, or mediaType 4 with it on, both go to startPlay. Either way a second request with fixed
     * id 9 enables background play, and it gets the same callback object.
     */
    public synchronized void castStartMediaPlay(ExecuteResultCallBack callback, int requestId, String url, int startPosition, int mediaType) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        if (CommonUtil.isMirroring) {
            this.castStopMirror();
        }

        if (this.isStartImage) {
            this.stopPhotoPlay(null, 0);
        }

        if (mediaType == 5 && this.mHpplayLinkControl.isMusicMode()) {
            this.mHpplayLinkControl.startMusicPlay(callback, requestId, url, startPosition);
            this.mHpplayLinkControl.setBackgroundPlay(callback, 9, true);
        } else {
            this.mHpplayLinkControl.startPlay(callback, requestId, url, startPosition);
            this.mHpplayLinkControl.setBackgroundPlay(callback, 9, true);
        }
    }

    /**
     * Runs the same checks as the two-argument overload. width, height and bitRate take effect
     * only when no controller exists yet, because an existing one is reused.
     */
    public synchronized void castStartMirror(Activity activity, MirrorStateCallback callback, int width, int height, int bitRate) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (!CommonUtil.isSupportMirror) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }

        if (CommonUtil.isMirroring) {
            return;
        }

        if (this.mCastDeviceInfo == null) {
            return;
        }

        if (this.isStartImage) {
            this.stopPhotoPlay(null, 0);
        }

        if (this.mHpplayCast == null) {
            this.mHpplayCast = new MirrorController(width, height, bitRate);
        }

        this.mHpplayCast.openRecord(activity, mCastDeviceInfo, callback);
    }

    /**
     * Needs no prior connection. It records the given device, asks the client to connect when a
     * client and context exist, and opens recording right away without waiting for the connection
     * result. Unlike the other start overloads, it does not check CommonUtil.isMirroring.
     */
    public synchronized void castStartMirror(Activity activity, MirrorStateCallback callback, CastDeviceInfo castDeviceInfo, ConnectStateCallback connectCallback) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (!CommonUtil.isSupportMirror) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }

        if (castDeviceInfo == null) {
            return;
        }

        if (this.isStartImage) {
            this.stopPhotoPlay(null, 0);
        }

        if (this.mHpplayCast == null) {
            this.mHpplayCast = new MirrorController();
        }

        if (this.mCastDeviceInfo == null) {
            this.mCastDeviceInfo = castDeviceInfo;
            // With no client, for example with the callback-taking constructor before any
            // castConnectDevice, the connect step is skipped but recording still opens for the
            // given device.
            if (this.mHpplayLinkControl != null && this.mContext != null) {
                this.mHpplayLinkControl.connect(this.mContext, castDeviceInfo, connectCallback);
            }

            this.mHpplayCast.openRecord(activity, castDeviceInfo, callback);
        } else {
            this.mCastDeviceInfo = castDeviceInfo;
            if (this.mHpplayLinkControl != null && this.mContext != null) {
                this.mHpplayLinkControl.connect(this.mContext, castDeviceInfo, connectCallback);
            }

            this.mHpplayCast.openRecord(activity, castDeviceInfo, callback);
        }
    }

    /**
     * The callback is used only when this call creates the singleton; on later calls it is
     * ignored.
     */
    public static synchronized HpplayLinkControl getInstance(ScreenCodeCallBack callback) {
        if(mHpplayLink == null) {
            mHpplayLink = new HpplayLinkControl(callback);
        }

        return mHpplayLink;
    }

    /**
     * A singleton created here has no ScreenCodeCallBack, so connectRefuse and sendScreenCode do
     * nothing for it.
     */
    public static synchronized HpplayLinkControl getInstance() {
        if(mHpplayLink == null) {
            mHpplayLink = new HpplayLinkControl();
        }

        return mHpplayLink;
    }

    /**
     * Starts key-locked with push type -1 and no client; castConnectDevice fetches one later.
     */
    public HpplayLinkControl(ScreenCodeCallBack callback) {
        this.mTypePush = -1;
        this.isKeyNotOpen = true;
        this.isStartImage = false;
        this.mScreenCodeCallBack = callback;
    }

    /**
     * Also starts key-locked, but fetches a DanmakuClient immediately, so the forwarding methods
     * have a client even before castConnectDevice.
     */
    public HpplayLinkControl() {
        this.mTypePush = -1;
        this.isKeyNotOpen = true;
        this.isStartImage = false;
        this.mHpplayLinkControl = DanmakuClient.getInstance();
    }

    /**
     * Sets an integer volume level through setVolume. Unlike the boolean mute overload, it is not
     * synchronized.
     */
    public void castDeviceVolume(final ExecuteResultCallBack callback, int requestId, int volume) {
        if (this.isKeyNotOpen) {
            return;
        }

        if (this.mHpplayLinkControl == null) {
            return;
        }

        this.mHpplayLinkControl.setVolume(callback, requestId, volume);
    }
}

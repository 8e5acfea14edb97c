/*
 * Drives one screen-mirroring session. Constructing a controller caches device info, starts
 * ScreenCastService and registers a receiver that stops mirroring on an occupy broadcast and tears
 * everything down on a disconnect broadcast; the sized constructor does this only when a context
 * and a connected device exist and all three values are nonzero. openRecord then takes one of two
 * routes. The MediaProjection route asks the Activity for capture permission with request code 1
 * and needs that Activity to pass its result to handleProjectionResult. The rooted route starts at
 * once. Session state lives in static fields of Util and is shared by every instance; stopMirror
 * ends capture, and closeRecord also releases the receiver and the service.
 */
package com.hpplay.mirr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.link.DanmakuClient;
import com.hpplay.mirr.mirr.ScreenCastService;
import com.hpplay.mirr.root.RootUtil;
import com.hpplay.stats.StatsUtil;
import com.hpplay.common.LogUtil;
import com.hpplay.util.CommonUtil;
import com.hpplay.util.Util;

public class MirrorController {
    /**
     * Set only when registerEventReceiver starts the service; closeRecord stops the service
     * through this intent and clears it, so a second call does nothing.
     */
    private Intent serviceIntent;
    private Context context;
    /**
     * 消息广播
     */
    private BroadcastReceiver messageReceiver = null;

    /**
     * 构造函数
     */

    public MirrorController() {
        //注册广播
        registerEventReceiver();
    }

    /**
     * @param width     镜像宽度
     * @param height    镜像高度
     * @param frameRate 帧率
     */
    public MirrorController(int width, int height, int frameRate) {
        // Nothing is stored or registered unless all three guards pass. Negative values pass the
        // nonzero check but are not written, so (1280, -1, 30) keeps the current
        // Util.mirrorHeight.
        if (HpplayLinkControl.getInstance().getContext() != null
                && DanmakuClient.getInstance().getConnectedDevice() != null) {
            if (width != 0 && height != 0 && frameRate != 0) {
                context = HpplayLinkControl.getInstance().getContext();
                if (frameRate > 0) {
                    Util.mirrorFrameRate = frameRate;
                }
                if (width > 0) {
                    Util.mirrorWidth = width;
                }
                if (height > 0) {
                    Util.mirrorHeight = height;
                }
                //注册广播
                registerEventReceiver();
            }
        }
    }

    /**
     * 监听TV端设备连接的广播
     */
    private void registerEventReceiver() {
        // Skipped while a cast object already exists, so a controller made during an active cast
        // neither starts the service nor listens for broadcasts.
        if (Util.screenCast == null
                && HpplayLinkControl.getInstance().getContext() != null) {
            context = HpplayLinkControl.getInstance().getContext();

            messageReceiver = new BroadcastReceiver() {
                // The forbidden action is in the filter but has no branch here, so it is received
                // and ignored. Occupy only stops capture; disconnect also unregisters this
                // receiver and stops the service.
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.hpplaysdk.happycast.connectoccupy".equals(action)) {
                        stopMirror();
                    } else if ("com.hpplaysdk.happycast.disconnectdevice".equals(action)) {
                        closeRecord();
                    }
                }
            };
            initDeviceInfo();
            // Any exception from this unregister call is swallowed so registration can go on.
            try {
                if (messageReceiver != null)
                    context.unregisterReceiver(messageReceiver);
            } catch (Exception e) {

            }

            // The service is started before the receiver is registered. A registration failure
            // drops the receiver, which was never registered, and goes through closeRecord, which
            // stops the service again.
            serviceIntent = new Intent();
            serviceIntent.setClass(context, ScreenCastService.class);
            context.startService(serviceIntent);
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.hpplaysdk.happycast.connectoccupy");
                filter.addAction("com.hpplaysdk.happycast.forbidden");
                filter.addAction("com.hpplaysdk.happycast.disconnectdevice");
                context.registerReceiver(messageReceiver, filter);
                LogUtil.debug("HappyCast", "~~~~~~~~~~~messageEvtReceiver~~~~~~~~~~~~"
                        + (HpplayLinkControl.getInstance().getContext() == null));
            } catch (Exception e) {
                LogUtil.debug("HappyCast", "~~~~~~~~~~~e~~~~~~~~~~~~"
                        + (HpplayLinkControl.getInstance().getContext() == null));
                messageReceiver = null;
                closeRecord();
            }
        }
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {

        try {
            LogUtil.debug("HappyCast", "~~~~~~~~~~~~~~~~~~~~~~~"
                    + (HpplayLinkControl.getInstance().getContext() == null));
            // Util.init runs even without a network; in that case only the device id and name are
            // left unchanged. With a network, a MAC of aa:bb:cc:dd:ee:ff gives the id
            // 0xaabbccddeeff. Any exception, such as one from the MAC lookup, is printed and
            // ignored.
            Util.init();
            if (!CommonUtil.isNetworkAvailable(context)) {
                return;
            }
            Util.deviceId = "0x"
                    + Util.getMacAddress().replace(":", "");
            Util.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开投屏，需由Activity页面回调 handleProjectionResult
     */
    @SuppressLint("NewApi")
    public synchronized void openRecord(Activity activity,
                                        CastDeviceInfo castDeviceInfo, MirrorStateCallback callback) {
        // The type is set before the null checks, so a call that returns early still leaves it at
        // 2 until stopMirror resets it to -1.
        Util.setMirrorType(2);
        if (activity == null)
            return;
        LogUtil.debug("HappyCast", "-------openRecord----1-------");
        if (castDeviceInfo == null) {
            return;
        }
        LogUtil.debug("HappyCast", "-------openRecord----2-------");
        // Stored globally because handleProjectionResult and the failure paths read the callback
        // from Util rather than from this call.
        Util.mirrorStateCallback = callback;
        try {
            // A stats failure, such as missing cast device info, is only printed and does not stop
            // the mirror from starting.
            StatsUtil.reportStart("mirr", null, HpplayLinkControl.getInstance()
                    .getCastDeviceInfo().getTvMac(), HpplayLinkControl
                    .getInstance().getCastDeviceInfo().getHpplayLinkName(), null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        LogUtil.debug("HappyCast", "-------openRecord-----------");
        try {
            if (Util.supportsMediaProjection()) {
                prepareMirror(activity, Util.mirrorFrameRate,
                        Util.mirrorWidth, Util.mirrorHeight);
            } else {
                startRootedMirror(Util.mirrorFrameRate,
                        Util.mirrorWidth, Util.mirrorHeight);
            }
        } catch (Exception e) {
            LogUtil.error("HappyCast", e.toString());
        }
    }

    /**
     * 结束投屏
     */
    public synchronized void stopMirror() {
        // The flag is cleared first. The cast is quit before the projection is stopped and both
        // are nulled, so a repeated call only reports the end again and sleeps.
        CommonUtil.isMirroring = false;
        LogUtil.debug("HappyCast", (Util.mediaProjection != null) + "~~~~~~~~~~~castStopMirror~~~~~~~~~~~~"
                + (Util.screenCast == null));
        if (Util.screenCast != null) {
            Util.screenCast.quitCast();
            Util.screenCast = null;
        }
        if (Util.mediaProjection != null) {
            Util.mediaProjection.stop();
            Util.mediaProjection = null;
        }
        StatsUtil.reportEnd("mirr");
        Util.setMirrorType(-1);
        // The sleep runs while this object's lock is held, so other synchronized calls on the same
        // controller wait at least 100 ms.
        try {
            //延时100毫秒
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放广播、结束投屏
     */
    public synchronized void closeRecord() {
        // stopMirror re-enters the same lock, so capture ends before the receiver and the service
        // are released.
        stopMirror();
        //释放广播相关
        if (messageReceiver != null) {
            // context is non-null here because messageReceiver is only assigned after
            // registerEventReceiver has set context.
            context.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        if (serviceIntent != null) {
            context.stopService(serviceIntent);
            serviceIntent = null;
        }
        LogUtil.debug("HappyCast", "~~~~~~~~~~~closeRecord~~~~~~~~~~~~"
                + (HpplayLinkControl.getInstance().getContext() == null));
    }

    /**
     * 准备好投屏（适用于5.0以上系统）
     *
     * @param activity
     */
    @SuppressLint("InlinedApi")
    private void prepareMirror(Activity activity, int frameRate, int width,
                               int height) {
        // Returns without any callback when no cast device is known. When called from openRecord,
        // the three arguments are Util's own values, so the positive checks only matter for other
        // callers.
        if (HpplayLinkControl.getInstance().getCastDeviceInfo() == null) {
            return;
        }
        if (frameRate > 0) {
            Util.mirrorFrameRate = frameRate;
        }
        if (width > 0) {
            Util.mirrorWidth = width;
        }
        if (height > 0) {
            Util.mirrorHeight = height;
        }

        // onMirrorStarting fires before permission is asked and again in handleProjectionResult on
        // success, so a granted request reports starting twice.
        MirrorStateCallback mirrorCallback = Util.mirrorStateCallback;
        if (mirrorCallback != null)
            mirrorCallback.onMirrorStarting();

        try {
            // Any running cast and projection are torn down first, so a new grant never runs
            // alongside an old one.
            if (Util.screenCast != null) {
                Util.screenCast.quitCast();
                LogUtil.debug("HappyCast", "---prepareMirror---quitCast");
                Util.screenCast = null;
            }

            if (Util.mediaProjection != null) {
                Util.mediaProjection.stop();
                Util.mediaProjection = null;
            }

            LogUtil.debug("HappyCast", "Util.screencast is null "
                    + (Util.screenCast == null));
            if (Util.screenCast == null) {
                // Cached in Util. handleProjectionResult needs this manager to turn the granted
                // Intent into a MediaProjection, so it must run after this step.
                if (Util.projectionManager == null) {
                    Util.projectionManager = (MediaProjectionManager) context
                            .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                // Request code 1 must match the check in handleProjectionResult.
                activity.startActivityForResult(
                        Util.projectionManager.createScreenCaptureIntent(), 1);
            }
        } catch (Exception e) {
            // Failure goes first to the window callback, then to the mirror callback; the
            // connect-fail broadcast is sent only when no mirror callback is set.
            if (HpplayLinkControl.getInstance().getHpplayWindowPlayCallBack() != null) {
                HpplayLinkControl.getInstance().getHpplayWindowPlayCallBack()
                        .onIsPlaySuccess(false);
            }
            LogUtil.error(
                    "------------------",
                    "------CONNECTFAIL------------" + e.toString());
            MirrorStateCallback callback = Util.mirrorStateCallback;
            if (callback == null) {
                CommonUtil.sendAction("com.hpplaysdk.happycast.connectfail");
            } else {
                callback.onMirrorFailed();
            }
        }
    }

    /**
     * 准备好投屏(已root,适用于4.4以上系统)
     *
     * @param frameRate 帧率
     * @param width     镜像宽度
     * @param height    镜像高度
     */
    private void startRootedMirror(int frameRate, int width, int height) {
        if (HpplayLinkControl.getInstance().getCastDeviceInfo() == null) {
            return;
        }
        // Unlike prepareMirror, this writes the values unconditionally, so zero or negative
        // arguments reach Util.
        Util.mirrorFrameRate = frameRate;
        Util.mirrorWidth = width;
        Util.mirrorHeight = height;
        LogUtil.info("HappyCast", "StartMirror4 ------" + Build.VERSION.SDK_INT);

        // Needs both root and API 19 or higher; otherwise only a log line results and no callback
        // fires.
        if (RootUtil.isRooted() && Build.VERSION.SDK_INT >= 19) {
            LogUtil.info("HappyCast", "StartMirror4 rooted");
            Util.rootMirror = true;
            CommonUtil.sendAction("com.hpplaysdk.happycast.startmirror");
            MirrorStateCallback mirrorCallback = Util.mirrorStateCallback;
            if (mirrorCallback != null)
                mirrorCallback.onMirrorStarting();
        } else {
            LogUtil.info("HappyCast", "StartMirror4 no rooted");
        }
    }

    /**
     * 处理录屏授权结果，授权成功则开始投屏，否则通知失败
     */
    public void handleProjectionResult(int requestCode, int resultCode,
                                       Intent data) {
        LogUtil.debug("HappyCast", "requestCode: " + requestCode + "  resultCode: "
                + resultCode);
        // Both conditions must hold. A denied prompt arrives with request code 1 but a non-OK
        // result and takes the failure branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Util.mediaProjection = Util.projectionManager
                    .getMediaProjection(resultCode, data);
            // Capture itself begins wherever this broadcast is handled; this method only stores
            // the projection and notifies.
            CommonUtil.sendAction("com.hpplaysdk.happycast.startmirror");
            MirrorStateCallback callback = Util.mirrorStateCallback;
            if (callback != null)
                callback.onMirrorStarting();
        } else {
            LogUtil.error("HappyCast", "Unknown request code: " + requestCode);
            if (HpplayLinkControl.getInstance().getHpplayWindowPlayCallBack() != null) {
                HpplayLinkControl.getInstance()
                        .getHpplayWindowPlayCallBack()
                        .onIsPlaySuccess(false);
            }
            MirrorStateCallback callback = Util.mirrorStateCallback;
            if (callback == null) {
                CommonUtil.sendAction("com.hpplaysdk.happycast.connectfail");
            } else {
                callback.onMirrorFailed();
            }
        }
    }

    /**
     * Last-chance release of the receiver, with errors ignored; the service is not stopped here.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (messageReceiver != null) {
                context.unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }
        } catch (Exception e) {

        }
    }

}

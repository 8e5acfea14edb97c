/*
 * Shows a cast device picker: onCreate builds one or two device list pages from the intent's push
 * type, listens for device list broadcasts and starts discovery. A pick goes through
 * onCastDeviceClick, which connects or reuses the current session. onConnectState then pushes the
 * media or starts mirroring, and onResult, onMirrorStarting and onMirrorFailed record the outcome
 * in the static DeviceManager.currentPushType, which the next window reads to place the header
 * tick. The static instance points at the open window, and onDestroy tells the window callback
 * about the dismiss.
 */
package com.hpplay.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.HpplayListDeviceCallBack;
import com.hpplay.callback.HpplayWindowPlayCallBack;
import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.common.DeviceManager;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast window opened by HpplayLinkControl.showHpplayWindow: the device list for the push type
 * it is given (video, mirror, or both with a tab row) in a HpplayWrapContentHeightViewPager.
 * Picking a device connects to it, then pushes the URL or starts mirroring; picking this phone
 * ends casting. The window's HpplayWindowPlayCallBack hears the connect and push results and the
 * dismiss.
 */
public class HpplayLinkActivity extends FragmentActivity implements HpplayListDeviceCallBack,
        ConnectStateCallback, ExecuteResultCallBack, MirrorStateCallback {
    /** The request id of the media push; castStartMediaPlay also sends 9 (background play). */
    private static final int PLAY_REQUEST = 1;
    /** The open cast window, or null. */
    static HpplayLinkActivity instance;
    /**
     * Null when the push type leaves this page out, so every use checks for null first.
     */
    private HpplayVideoFragment videoFragment;
    private HpplayMirrorFragment mirrorFragment;
    private HpplayWindowPlayCallBack windowCallBack;
    /**
     * The URL, start position and media type come from the intent and go unchanged to
     * castStartMediaPlay.
     */
    private String playUrl;
    private int startPosition;
    private int mediaType;

    /** Discovery announces device list changes with the SDK's broadcasts. */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads the whole list from DeviceManager and ignores the intent's
            // contents.
            List<CastDeviceInfo> devices = DeviceManager.getInstance().getDeviceList();
            if (videoFragment != null) {
                videoFragment.setNotifyDataSetChanged(devices, false);
            }
            if (mirrorFragment != null) {
                mirrorFragment.setNotifyDataSetChanged(devices, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        HpplayLinkControl control = HpplayLinkControl.getInstance();
        // castConnectDevice clears the control's window callback, so the window keeps its own.
        windowCallBack = control.getHpplayWindowPlayCallBack();
        Intent intent = getIntent();
        // The ALL_PUSH default builds both pages.
        int pushType = intent.getIntExtra("pushType", HpplayLinkControl.ALL_PUSH);
        playUrl = intent.getStringExtra("playurl");
        startPosition = intent.getIntExtra("start_position", 0);
        mediaType = intent.getIntExtra("mediaType", -1);

        final List<Fragment> pages = new ArrayList<Fragment>();
        // ONLY_MIRROR builds just the mirror page, ONY_PUSH_VIDEO just the video page, and
        // anything else builds both, with video at index 0 and mirror at 1.
        if (pushType != HpplayLinkControl.ONLY_MIRROR) {
            videoFragment = new HpplayVideoFragment();
            // The header (this phone) has the tick unless video is being cast.
            videoFragment.setHpplayDeviceCallBack(this, DeviceManager.currentPushType != HpplayLinkControl.ONY_PUSH_VIDEO);
            pages.add(videoFragment);
        }
        if (pushType != HpplayLinkControl.ONY_PUSH_VIDEO) {
            mirrorFragment = new HpplayMirrorFragment();
            // The mirror header has the tick unless mirroring is what is currently cast.
            mirrorFragment.setHpplayDeviceCallBack(this, DeviceManager.currentPushType != HpplayLinkControl.ONLY_MIRROR);
            pages.add(mirrorFragment);
        }
        final HpplayWrapContentHeightViewPager viewPager = new HpplayWrapContentHeightViewPager(this);
        // FragmentPagerAdapter needs its container to have an id, and this pager is built in code,
        // so it gets a generated one.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Tabs appear only when both pages exist, so title i always matches page i (video, then
        // mirror).
        if (pages.size() > 1) {
            // The pager takes no swipes: the tabs change its page.
            LinearLayout tabs = new LinearLayout(this);
            int[] titles = {R.string.hpplay_tab_video, R.string.hpplay_tab_mirror};
            for (int i = 0; i < titles.length; i++) {
                final int page = i;
                TextView tab = new TextView(this);
                tab.setText(titles[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setMinHeight(getResources().getDimensionPixelSize(R.dimen.hpplay_device_item_height));
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(page);
                    }
                });
                // Zero width with weight 1 splits the row evenly between the two tabs.
                tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(tabs);
        }
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hpplaysdk.happycast.UPDATE_DEVICE");
        filter.addAction("com.hpplaysdk.happycast.notedevice");
        registerReceiver(deviceReceiver, filter);
        // Discovery runs with no callback, so new devices reach the lists only through the
        // receiver registered above.
        control.castServiceDiscovery(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(deviceReceiver);
        // A newer window may already have replaced instance, and that one must not be cleared.
        if (instance == this) {
            instance = null;
        }
        if (windowCallBack != null) {
            windowCallBack.onHpplayWindowDismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen capture consent MirrorController asked for.
        HpplayLinkControl.getInstance().castStartMirrorResult(requestCode, resultCode, data);
        // A refused consent is reported as a mirror failure, and the window closes in both cases.
        if (resultCode != RESULT_OK) {
            onMirrorFailed();
        }
        dismiss();
    }

    public void dismiss() {
        finish();
    }

    @Override
    public void onLocalDeviceClick(int pushType) {
        // Back to this phone: casting ends.
        HpplayLinkControl.getInstance().castDisconnectDevice();
        // A value of -1 means nothing is being cast, so the next window ticks both headers.
        DeviceManager.currentPushType = -1;
        dismiss();
    }

    @Override
    public void onCastDeviceClick(int pushType, CastDeviceInfo castDeviceInfo) {
        HpplayLinkControl control = HpplayLinkControl.getInstance();
        // This must be set before connecting, because onConnectState and setConnectState read
        // getPushType to choose between mirroring and the media push.
        control.setPushType(pushType);
        CastDeviceInfo current = control.getCastDeviceInfo();
        // The device counts as the same only if both the IP and the name match. For example, a
        // device with the same IP but a different name gets a new connection.
        if (current != null && current.getDeviceIp().equals(castDeviceInfo.getDeviceIp())
                && current.getHpplayLinkName().equals(castDeviceInfo.getHpplayLinkName())) {
            // castConnectDevice keeps this session and does not call back.
            onConnectState(control.isConnect());
        } else {
            control.castConnectDevice(castDeviceInfo, this);
        }
    }

    @Override
    public void onConnectState(boolean isConnect) {
        HpplayLinkControl control = HpplayLinkControl.getInstance();
        if (windowCallBack != null) {
            // The window callback hears the connect result before any push starts.
            windowCallBack.onIsConnect(isConnect);
        }
        // 1 marks the row connected and 0 marks it failed.
        setConnectState(isConnect ? 1 : 0);
        if (!isConnect) {
            // On a failed connect nothing is pushed, and the window stays open for another pick.
            return;
        }
        if (control.getPushType() == HpplayLinkControl.ONLY_MIRROR) {
            control.castStartMirror(this, this);
        } else {
            // PLAY_REQUEST tags the push so onResult can pick out its answer.
            control.castStartMediaPlay(this, PLAY_REQUEST, playUrl, startPosition, mediaType);
        }
    }

    /** Shows the connect state on the picked row of the list for the push type in use. */
    private void setConnectState(int connectState) {
        if (HpplayLinkControl.getInstance().getPushType() == HpplayLinkControl.ONLY_MIRROR) {
            if (mirrorFragment != null) {
                mirrorFragment.setNotifyConnectState(connectState);
            }
        } else if (videoFragment != null) {
            videoFragment.setNotifyConnectState(connectState);
        }
    }

    @Override
    public void onResult(int requestId, Object result) {
        // Other request ids, such as the 9 that castStartMediaPlay also sends, are ignored here.
        if (requestId != PLAY_REQUEST) {
            return;
        }
        // Only Boolean.TRUE counts as success, so null or any other object is a failure.
        boolean success = Boolean.TRUE.equals(result);
        if (windowCallBack != null) {
            windowCallBack.onIsPlaySuccess(success);
        }
        if (success) {
            // Recorded so the next window puts the tick on the video list's device rather than its
            // header.
            DeviceManager.currentPushType = HpplayLinkControl.ONY_PUSH_VIDEO;
            dismiss();
        } else {
            // On failure the window stays open with the row reset, so the user can pick again.
            setConnectState(0);
        }
    }

    @Override
    public void onMirrorStarting() {
        // Recorded so the next window ticks the mirror list's device rather than its header.
        DeviceManager.currentPushType = HpplayLinkControl.ONLY_MIRROR;
    }

    @Override
    public void onMirrorFailed() {
        // Clears the cast state so the next window ticks the headers again.
        DeviceManager.currentPushType = -1;
        setConnectState(0);
        if (windowCallBack != null) {
            windowCallBack.onIsPlaySuccess(false);
        }
    }
}

/*
 * Plays one episode or a live stream in the IjkVideoView held by the FloatPlayerManager singleton,
 * either taking over a player that is floating or starting a new one. onCreate must read the
 * intent extras before the player and views are set up, since both depend on isLive, isDown, isPip
 * and the reversed episode list. An episode's page link goes through AnalysisDialog, and the
 * resolved VideoInfo reaches playUrl through playVideoInfo; a MediaBridge event on the EventBus
 * also feeds playUrl directly. Two AlbumAdapter grids share sourceList and its selection, and
 * playback completion moves on to the next episode. Casting, the local Wi-Fi server and
 * third-party apps use playUrl, the last address handed to the player, while downloads also pass a
 * VIP check, notice dialogs, an interstitial ad and the storage permission.
 */
package com.welvenex.fvideo.video;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fv.gaga.player.player.IjkVideoView;
import com.fv.gaga.player.player.PlayerConfig;
import com.fv.gaga.videocontroller.StandardVideoController;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.MediaBridge;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.dao.PlayHistoryDao;
import com.welvenex.fvideo.widget.dialog.bottom.BottomDialog;
import com.welvenex.fvideo.widget.dialog.bottom.DialogViewHolder;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.module.pay.PayActivity;
import com.welvenex.fvideo.module.search.SearchActivity;
import com.welvenex.fvideo.service.wifi.Defaults;
import com.welvenex.fvideo.service.wifi.LocationPlayServer;
import com.welvenex.fvideo.util.AdUtils;
import com.welvenex.fvideo.util.AnalyticsUtils;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.DensityUtil;
import com.welvenex.fvideo.util.FloatPlayerManager;
import com.welvenex.fvideo.util.LoadingDialog;
import com.welvenex.fvideo.util.NetworkUtils;
import com.welvenex.fvideo.util.ToastUtils;
import com.welvenex.fvideo.util.UrlUtils;
import com.welvenex.fvideo.video.adapter.AlbumAdapter;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.AddDownloadTaskEvent;
import com.welvenex.fvideo.video.event.ToastMessageEvent;
import com.welvenex.fvideo.widget.decoration.GridSpacingItemDecoration;
import com.welvenex.fvideo.widget.dialog.AnalysisDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hpplay.callback.HpplayWindowPlayCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.link.HpplayLinkControl;
import com.kkkkmao.kankan.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import kr.docs.smartad.SmartAd;
import lib.log.core.Logger;
import com.fv.gaga.player.listener.ControlListener;
import com.fv.gaga.player.listener.OnVideoViewStateChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 点播播放页
 */
public class NewVodPlayerActivity extends BaseActivity implements OnVideoViewStateChangeListener, View.OnClickListener,
        TransportCallBack, BaseQuickAdapter.OnItemClickListener, ControlListener, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks, SmartAd.SmartAdListener {

    private StandardVideoController videoController;
    /**
     * Link of the current episode: taken from the VideoInfo extra, or from the plain string extra
     * when isDown is set, and replaced by item.link in playEpisode.
     */
    private String url;
    private String pageUrl;
    private String name;
    private String episodes;
    /**
     * Null until the first playUrl call; onClick uses that null to block its actions, and casting,
     * the local server and third-party play all read this value.
     */
    private String playUrl;//播放地址
    private IjkVideoView videoView;
    /**
     * Episode list from the extras; setupAlbum reverses it in place, so indexes count from the
     * other end and the next episode sits at the lower index.
     */
    private ArrayList<Source> sourceList;
    private boolean isLive;

    private RecyclerView pageRecyclerView;
    private FloatPlayerManager playerHelper;
    /**
     * Index into sourceList of the playing episode; setupAlbum converts it to its index after the
     * reversal.
     */
    private int position;
    /**
     * Set by startDownload: url is then a plain string played directly with no analysis, and the
     * download and cast buttons are hidden.
     */
    private boolean isDown;
    /**
     * True only when a floating player was taken over in initPlayer; initViews then replays the
     * episode for picture-in-picture launches.
     */
    private boolean wasPlaying;
    private FrameLayout playerContainer;


    private Detail detail;
    private PlayHistoryDao recordHelper = new PlayHistoryDao();

    private SmartAd interstitialAd;
    private TextView titleText;
    private Toolbar toolbar;
    private String videoName;
    private AlbumAdapter albumAdapter;
    private AlbumAdapter pageAdapter;
    private HpplayLinkControl linkControl;
    /**
     * Created with the activity on the main thread, so runnables posted from ad callbacks run
     * downTask there.
     */
    private Handler handler = new Handler();
    private SmartAd videoAd;
    private VideoInfo videoInfo;

    private boolean isPip;
    /**
     * Chooses setUrl for the first playUrl call and switchUrl for every later one.
     */
    private boolean firstPlay = true;

    /**
     * The url extra is a Parcelable VideoInfo, which readIntentExtras reads back unless isDown is
     * set; position indexes the list as passed, before setupAlbum reverses it.
     */
    public static void startWithList(Activity context, VideoInfo url, String episodes, String name,
                                     ArrayList<Source> sourceList, String coverUrl, String pageUrl,
                                     String category, int position, boolean isPip) {
        Intent starter = new Intent(context, NewVodPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("episodes", episodes);
        starter.putExtra("name", name);
        starter.putExtra("videolist", sourceList);
        starter.putExtra("position", position);
        starter.putExtra("coverUrl", coverUrl);
        starter.putExtra("category", category);
        starter.putExtra("pageUrl", pageUrl);
        starter.putExtra("isPip", isPip);
        context.startActivity(starter);

    }

    /**
     * 直播
     */
    public static void startLive(Activity context, VideoInfo url, String episodes, String name, boolean isPip) {
        // Sets isLive and passes no episode list, so setupAlbum hides the quick view and returns
        // no adapter, and playNext stops at its null check.
        Intent starter = new Intent(context, NewVodPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("episodes", episodes);
        starter.putExtra("name", name);
        starter.putExtra("isLive", true);
        starter.putExtra("isPip", isPip);
        context.startActivity(starter);
    }

    public static void startDownload(Activity context, String url, String episodes, String name) {
        // Puts url as a String rather than a VideoInfo, which is why readIntentExtras branches on
        // isDown; no list, cover or page link is passed, so saveHistory has no page link to
        // record.
        Intent starter = new Intent(context, NewVodPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("isDown", true);
        starter.putExtra("episodes", episodes);
        starter.putExtra("name", name);
        context.startActivity(starter);
    }

    /**
     * Requested together under request code 123, the same code downTask's annotation waits for.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vod);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Registered here and unregistered in onDestroy, so onUrl receives MediaBridge events
        // while this screen exists.
        EventBus.getDefault().register(this);
        // Extras must be read first, because initPlayer and initViews depend on isPip, isLive,
        // isDown and sourceList.
        readIntentExtras();
        initPlayAd();
        initPlayer();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        episodes = intent.getStringExtra("episodes");
        isPip = intent.getBooleanExtra("isPip", false);
        isDown = intent.getBooleanExtra("isDown", false);
        name = intent.getStringExtra("name");
        sourceList = intent.getParcelableArrayListExtra("videolist");
        isLive = intent.getBooleanExtra("isLive", false);
        if (!isDown) {
            videoInfo = intent.getParcelableExtra("url");
            url = videoInfo.getUrl();
        } else {
            url = intent.getStringExtra("url");
        }
        // The launch link counts as already resolved media, so playCurrent plays it at once;
        // playEpisode clears lastUrl to force analysis for later episodes.
        lastUrl = url;
        pageUrl = intent.getStringExtra("pageUrl");
        // History record holding the series title from episodes, the cover address and the
        // category; saveHistory adds the page link and the episode name.
        detail = new Detail();
        detail.name = episodes;
        detail.url = intent.getStringExtra("coverUrl");
        detail.category = intent.getStringExtra("category");
    }

    private void initPlayer() {
        videoController = new StandardVideoController(this);
        playerContainer = findViewById(R.id.layout_player);
        playerHelper = FloatPlayerManager.getInstance();
        // The view belongs to the shared manager and may still be playing in a floating window
        // opened by an earlier screen.
        videoView = playerHelper.getVideoView();
        videoView.setVideoController(videoController);
        videoView.addOnVideoViewStateChangeListener(this);
        // When taking over a floating player, a picture-in-picture launch restarts the stream;
        // otherwise the controller is synced to the view's current player and play states, so its
        // UI matches playback already in progress.
        if (playerHelper.isFloating()) {
            wasPlaying = true;
            playerHelper.hideFloat();
            if(isPip){
                videoView.restart();
            }else{
                videoController.hideCenterLayout();
                videoController.setPlayerState(videoView.getCurrentPlayerState());
                videoController.setPlayState(videoView.getCurrentPlayState());
            }
        } else {
            wasPlaying = false;
            // Without a floating player, the manager keeps this intent.
            playerHelper.setIntent(getIntent());
        }
        // A view still attached to a parent is not added again, since Android refuses to add a
        // child that already has a parent.
        if (videoView.getParent() == null) {
            playerContainer.addView(videoView);
        }
    }

    private HpplayWindowPlayCallBack windowCallback = null;

    private void initViews() {
        TextView airplayTv = findViewById(R.id.airplay_tv);
        TextView downTv = findViewById(R.id.down_tv);
        TextView locationTv = findViewById(R.id.location_tv);
        TextView thirdPlayTv = findViewById(R.id.third_play_tv);
        PlayerConfig config;
        // Live streams skip savingProgress and hide the cast and download buttons, and
        // showTrialEnd is called on the controller for them.
        if (isLive) {
            videoController.showTrialEnd();
            config = new PlayerConfig.Builder().autoRotate().build();
            airplayTv.setVisibility(View.GONE);
            downTv.setVisibility(View.GONE);
        } else {
            config = new PlayerConfig.Builder().autoRotate().savingProgress().build();
        }
        videoView.setPlayerConfig(config);
        videoView.setVideoController(videoController);
        titleText = findViewById(R.id.video_title_tv);
        toolbar = findViewById(R.id.toolbar);
        updateTitle();
        pageRecyclerView = findViewById(R.id.play_page_rv);
        // Album grid inside the controller uses 8 dp spacing and the page grid under the player
        // uses 16 dp; only the first setupAlbum call reverses the list, so the order of these two
        // calls matters.
        albumAdapter = setupAlbum(videoController.getAlbumRv(), 8);
        pageAdapter = setupAlbum(pageRecyclerView, 16);

        airplayTv.setOnClickListener(this);
        downTv.setOnClickListener(this);
        thirdPlayTv.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        videoController.setControlListener(this);
        // A fresh player starts here: a download launch plays its link directly, hides the
        // download views and returns, while other launches play the current episode.
        if (!playerHelper.isFloating()) {
            if (isDown) {
                playUrl(url);
                videoController.hideDownloadView();
                airplayTv.setVisibility(View.GONE);
                downTv.setVisibility(View.GONE);
                return;
            } else {
                playCurrent();
            }
        }
        // wasPlaying is only true when a floating player was taken over, so this replays the
        // episode for picture-in-picture launches, showing the loading layout while it starts.
        if (wasPlaying && isPip){
            if (isDown){
                playUrl(url);
            } else {
                videoController.showCenterLayout();
                videoController.hideStatusLayouts();
                playCurrent();
            }
        }
    }

    /**
     * Builds videoName as episodes-name: episodes "Show" and name "Ep 3" give "Show-Ep 3", while a
     * null or empty name leaves just "Show". It runs on every episode switch, so each switch is
     * logged as a play and the toolbar is retitled with name.
     */
    private void updateTitle() {
        if (name != null && !"".equals(name)) {
            videoName = episodes + "-" + name;
        } else {
            videoName = episodes;
        }
        titleText.setText(videoName);
        videoController.setVideoName(videoName);
        AnalyticsUtils.logPlay(videoName);
        initToolBar(toolbar, true, name);
    }

    /**
     * Plays the current episode's resolved media (lastUrl); an episode chosen here whose page (url)
     * has not resolved is resolved again.
     */
    private void playCurrent() {
        if (lastUrl != null) {
            playUrl(lastUrl);
        } else {
            analyzeUrl(url, getSupportFragmentManager());
        }
    }

    /**
     * EasyPermissions calls this again once every permission asked under code 123 is granted, so
     * it both starts the request and finishes it with addDownloadTask.
     */
    @AfterPermissionGranted(123)
    public void downTask() {
        if (hasStoragePermission()) {
            addDownloadTask();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.message_permission_rationale),
                    123, storagePermissions);
        }
    }

    @Override
    public void download() {
        handleDownload();
    }

    @Override
    public void onSearchClicked() {
        startActivity(new Intent(NewVodPlayerActivity.this, SearchActivity.class)
                .putExtra("key", episodes));
        finish();
    }

    @Override
    public void onPipClicked() {
        Answers.getInstance().logCustom(new CustomEvent("playPip").putCustomAttribute("playPipName", videoName));
        if (ClipboardUtil.isVip()) {
            com.yanzhenjie.permission.overlay.OverlayRequest request = AndPermission.with(this).overlay();
            request.onGranted(new Action<Void>() {
                @Override
                public void onAction(Void data) {
                     playerHelper.startFloat();
                     finish();
                }
            });
            request.start();
        } else {
            PayActivity.start();
        }
    }

    @Override
    public void onAirPlayClicked() {
        startAirPlay();
    }

    @Override
    public void onPlayerNextRequested() {
        // Retry plays the current episode again.
        videoController.hideRetryLayout();
        // The retry layout comes from a failed analyzeUrl; playCurrent analyses url again because
        // playEpisode left lastUrl null.
        playCurrent();
    }

    @Override
    public void onAutoNext() {
        playNext(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // the cast link is only set up once casting has been started
        if (linkControl != null) {
            linkControl.castStartMirrorResult(requestCode, resultCode, data);
        }
    }

    /**
     * Because the list is reversed, the next episode is at selectedPosition - 1: selection 3 plays
     * index 2, and selection 0 gives -1, meaning none is left. needTips true shows the no-next
     * toast at the end, while false shows the auto-next toast when moving on. A null albumAdapter
     * means there is no list.
     */
    private void playNext(boolean needTips) {
        if (albumAdapter == null) return;
        int position = albumAdapter.getSelectedPosition() - 1;
        Logger.log("setNextOnClickposition:" + position);
        if (position == -1) {
            if (needTips) {
                ToastUtils.showToast(R.string.not_next);
            }
        } else {
            if (!needTips) {
                ToastUtils.showToast(R.string.auto_next);
            }
            playEpisode(sourceList.get(position), position);
        }
    }

    /**
     * History is saved with the new episode's name before name changes. Clearing lastUrl makes
     * playCurrent resolve this episode again if it is retried. Both grids get the same selection,
     * and the old stream pauses behind the loading layout until analysis delivers a URL.
     */
    private void playEpisode(Source item, int position) {
        saveHistory(item.name);
        name = item.name;
        updateTitle();
        url = item.link;
        lastUrl = null;
        analyzeUrl(url, getSupportFragmentManager());

        albumAdapter.setSelectedPosition(position);
        pageAdapter.setSelectedPosition(position);
        videoView.pause();
        videoController.showCenterLayout();
        videoController.hideStatusLayouts();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Lets the player consume the back press first; the activity closes only when the player does
     * not.
     */
    private void handleBack() {
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // No address has reached the player yet, so none of these actions has a URL to work on,
        // and a toast asks the user to wait.
        if (playUrl == null) {
            ToastUtils.showToast(R.string.get_videoing);
            return;
        }
        switch (v.getId()) {
            case R.id.airplay_tv:
                startAirPlay();
                break;
            case R.id.down_tv:
                handleDownload();
                break;
            case R.id.location_tv:
                startLocationPlayIfWifi();
                break;
            case R.id.third_play_tv:
                playInThirdParty();
                break;
            default:

        }
    }

    /**
     * The local server serves other devices on the same network, so it is offered on Wi-Fi only;
     * the dialog shows the address, and the server is started or given the new play info.
     */
    private void startLocationPlayIfWifi() {
        if (NetworkUtils.isWifiConnected(this)) {
            showLocationDialog();
            startHttpServer();
        } else {
            ToastUtils.showToast("Wifi情况下才能使用");
        }
    }

    private void handleDownload() {
        // Downloads are for VIP users only; other users go to the pay screen.
        if (ClipboardUtil.isVip()) {
            showDownloadTips();
        } else {
            PayActivity.start();
        }
    }

    /**
     * The download takes videoName as its file name and the cover address as its thumbnail, then
     * is handed on as an EventBus event along with a confirmation toast event; videoInfo is the
     * last resolved VideoInfo.
     */
    private void addDownloadTask() {
        Answers.getInstance().logCustom(new CustomEvent("Down").putCustomAttribute("DownName", videoName));
        videoInfo.setFileName(videoName);
        videoInfo.setThumbnailUrl(detail.url);
        EventBus.getDefault().post(new AddDownloadTaskEvent(videoInfo));
        EventBus.getDefault().post(new ToastMessageEvent("下载任务添加成功"));
    }

    private void startAirPlay() {
        // The cast link is set up again on every click.
        initHpplay();
        AnalyticsUtils.logEvent("airPlay");
        // Clicks within 3000 ms of the last accepted one are refused: a last cast at 10000 ms and
        // a click at 12500 ms give 2500 < 3000, so a toast shows and lastCastTime stays 10000. A
        // value of 0 means no cast has happened yet.
        if (0 != lastCastTime) {
            if ((System.currentTimeMillis() - lastCastTime) < 3 * 1000) {
                Toast.makeText(this, "投屏点击太频繁,请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        lastCastTime = System.currentTimeMillis();
        // A cast window opens only when none is showing, and its dismiss callback clears
        // windowCallback so the next click can open one; the current playUrl is pushed as a video.
        if (null == windowCallback) {
            windowCallback = new HpplayWindowPlayCallBack() {
                @Override
                public void onHpplayWindowDismiss() {
                    windowCallback = null;
                }

                @Override
                public void onIsPlaySuccess(boolean isPushSuccess) {
                    Log.d("NewVodPlayerActivity", "是否成功推送地址到电视 " + isPushSuccess);
                }

                @Override
                public void onIsConnect(boolean isConnect) {
                    Log.d("NewVodPlayerActivity", "是否成功连接到电视 " + isConnect);
                }
            };
            linkControl.showHpplayWindow(this, playUrl, 30, windowCallback, HpplayLinkControl.PUSH_VIDEO);
        }

    }

    /**
     * autoDismiss is off and the dialog is not cancelable, so only the buttons close it: POSITIVE,
     * labelled cancel, just closes it, while NEUTRAL, labelled OK, loads the interstitial ad whose
     * completion starts the download.
     */
    private void showDownloadTipsDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(NewVodPlayerActivity.this);
        builder.content(R.string.down_video_tips);
        builder.cancelable(false);
        builder.positiveText(R.string.cancel);
        builder.neutralText(R.string.dialog_ok);
        builder.autoDismiss(false);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogAction.NEUTRAL) {
                    loadInterstitialAd();
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void showDownloadTips() {
        // Until the "down" flag is set, an extra notice comes first. Its neutral button sets the
        // flag and continues to the ad dialog, while POSITIVE only dismisses.
        if (!ConfigPrefs.getBoolean("down", false)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(NewVodPlayerActivity.this);
            builder.content(R.string.down_tips);
            builder.cancelable(false);
            builder.positiveText(R.string.cancel);
            builder.neutralText(R.string.dialog_ok);
            builder.autoDismiss(false);
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        dialog.dismiss();
                    } else if (which == DialogAction.NEUTRAL) {
                        dialog.dismiss();
                        ConfigPrefs.putBoolean("down", true);
                        showDownloadTipsDialog();
                    }
                }
            });
            builder.show();
        } else {
            // With the flag already set, the first notice is skipped.
            showDownloadTipsDialog();
        }
    }

    private void playInThirdParty() {
        AnalyticsUtils.logEvent("thridpaly");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(playUrl), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.app_not_installed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player, destroys both ads, stops EventBus delivery and shuts the
        // local server; stopHttpServer does nothing if the server was never started.
        if (playerHelper != null) {
            playerHelper.release();
        }
        if (interstitialAd != null)
            interstitialAd.destroy();
        if (videoAd != null) {
            videoAd.destroy();
        }
        EventBus.getDefault().unregister(this);
        stopHttpServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerHelper != null) {
            // Playback follows the activity: the manager resumes here and pauses in onPause.
            playerHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerHelper != null) {
            playerHelper.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied and
        // runs downTask again once all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, storagePermissions);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // downTask, marked @AfterPermissionGranted, adds the task once all are granted.
        Logger.log("onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.log("onPermissionsDenied");
        ToastUtils.showToast(R.string.message_setting_comeback);
        // A permission denied for good cannot be asked for again, so the app settings screen is
        // offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Logger.log("onRationaleAccepted");
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Logger.log("onRationaleDenied");
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // auto-play the next episode when playback ends
        if (playState == IjkVideoView.STATE_PLAYBACK_COMPLETED) {
            // Passing false gives the auto-next toast when an episode follows and stays silent at
            // the end.
            playNext(false);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onAdLoaded() {
        // The video ad is shown only when the remote config value playAd is exactly "1" and the
        // activity is not finishing; an empty or different value leaves it unshown.
        String value = FirebaseRemoteConfig.getInstance().getString("playAd");
        if (!TextUtils.isEmpty(value)) {
            Logger.log("onSmartAdInterstitialAdLoaded:" + value);
            if (!isFinishing() && videoAd != null) {
                if (value.equals("1")) {
                    videoAd.show();
                }
            }
        }
    }

    @Override
    public void onAdFailed(int code) {

    }

    @Override
    public void onAdCompleted(int code) {

    }

    @Override
    public void onAdClosed(int code) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUrl(MediaBridge bridge) {
        // Runs on the main thread and plays any MediaBridge address directly, without analysis,
        // leaving lastUrl unchanged.
        playUrl(bridge.getMediaUrl());
    }


    @Override
    public void onTransportData(Object o) {

    }

    private LocationPlayServer httpServer;
    private boolean serverStarted = false;
    private long lastCastTime = 0;

    private void showLocationDialog() {
        BottomDialog dialog = new BottomDialog(this, R.layout.dialog_location_play) {
            @Override
            public void bindView(DialogViewHolder holder) {
                String url = "http://" + NetworkUtils.getIpAddress(NewVodPlayerActivity.this) + ":" + Defaults.getPort();
                holder.setText(R.id.play_tv, "播放地址:" + url);
            }
        };
        dialog.fromBottom();
        dialog.fullWidth();
        dialog.show();
        dialog.setCancelable(true);
    }

    public void startHttpServer() {
        // Play info is refreshed on each call so the server offers the current playUrl and title,
        // but start runs only while serverStarted is false. If start throws IOException, the flag
        // stays false and the next call tries again.
        httpServer = LocationPlayServer.getInstance();
        httpServer.setPlayInfo(playUrl, videoName);
        try {
            if (!serverStarted) {
                httpServer.start();
                serverStarted = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("TAG", "locationPlay:" + e.getMessage());
        }
    }

    public void stopHttpServer() {
        if (httpServer != null) {
            // Clearing the flag lets a later startHttpServer start the server again.
            httpServer.stop();
            serverStarted = false;
        }
    }

    private void initHpplay() {
        // Takes the cast singleton, initialises it for this activity and routes transport data to
        // onTransportData.
        linkControl = HpplayLinkControl.getInstance();
        linkControl.setDebug(true);
        linkControl.initHpplayLink(this, "YOUR_HPPLAY_APP_KEY");
        linkControl.setTransportCallBack(this);
    }

    private void loadInterstitialAd() {
        // A loading dialog covers the ad load and is closed on failure or when the ad closes. On
        // completion, the download continues through startDownloadTask, posted to the main-thread
        // handler.
        LoadingDialog.showLoading(this, R.string.loading, true);
        interstitialAd = SmartAd.create(this, getString(R.string.AD_G_INTERSTITIAL), getString(R.string.AD_F_INTERSTITIAL),
                new SmartAd.SmartAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.log("onSmartAdInterstitialAdLoaded:");
                    }

                    @Override
                    public void onAdFailed(int code) {
                        ToastUtils.showToast(R.string.no_video_ad);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onAdCompleted(int code) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startDownloadTask();
                            }
                        });
                    }

                    @Override
                    public void onAdClosed(int code) {
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    private void startDownloadTask() {
        downTask();
    }

    private void playUrl(String url) {
        // The play event is logged before the empty check, so an empty address is logged but
        // leaves the player and playUrl untouched. The first address uses setUrl and later ones
        // use switchUrl, so the same view changes its source.
        Answers.getInstance().logCustom(new CustomEvent("Play").putCustomAttribute("PlayName", videoName)
                .putCustomAttribute("PlayUrl", url));
        if ("".equals(url)) return;
        playUrl = url;
        if (firstPlay) {
            firstPlay = false;
            videoView.setUrl(url);
            videoView.start();
        } else {
            videoView.switchUrl(url);
            videoView.start();
        }
    }

    private void initPlayAd() {
        // The previous ad is destroyed before AdUtils creates another with this activity as
        // listener; onAdLoaded then decides whether it shows.
        if (videoAd != null) {
            videoAd.destroy();
        }
        videoAd = AdUtils.showInterstitial(this, this);
    }

    private AlbumAdapter setupAlbum(RecyclerView rv, int dp) {
        // Returns null when there is no list, and hides the quick view when there is no list or
        // only one item. The grid has four columns, with its spacing converted from dp to px.
        AlbumAdapter adapter = null;
        if (sourceList != null) {
            if (sourceList.size() <= 1) {
                videoController.hideQuickView();
            }

            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            rv.setLayoutManager(layoutManager);
            rv.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(this, dp)));
            // Both adapters hold this same list, so it is reversed in place on the first call only
            // (initViews calls this twice), and position follows the playing item to its new index.
            if (albumAdapter == null) {
                Collections.reverse(sourceList);
                // With 10 items, position 2 becomes 10 - 1 - 2 = 7.
                position = sourceList.size() - 1 - position;
            }
            Source currentItem = sourceList.get(position);
            // indexOf finds the first equal Source, which is position unless an earlier entry is
            // equal; that index is scrolled to the top and preselected.
            int idx = sourceList.indexOf(currentItem);
            layoutManager.scrollToPositionWithOffset(idx,0);
            adapter = new AlbumAdapter(sourceList, idx);
            rv.setAdapter(adapter);

            adapter.setOnItemClickListener(this);

            // Set on each call, with a SearchLaunchClickListener built from the series title.
            videoController.setChangeLineListener(new SearchLaunchClickListener(this, episodes));
        } else {
            videoController.hideQuickView();
        }

        return adapter;
    }

    /**
     * 从AlbumAdapter点击播放
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both grids hold sourceList, so the tapped position indexes it directly; tapping the
        // episode already selected is ignored.
        if (position != ((AlbumAdapter) adapter).getSelectedPosition()) {
            playEpisode(sourceList.get(position), position);
        }
    }

    /**
     * Success path of analyzeUrl: the resolved URL becomes lastUrl, so playCurrent can replay it
     * without analysing again.
     */
    public void playVideoInfo(VideoInfo info) {
        Log.d("TAG", "AddNewDownloadTaskEvent:" + info.toString());
        this.videoInfo = info;
        videoInfo.setFileName(videoName);
        lastUrl = videoInfo.getUrl();
        if (videoView != null) {
            playUrl(lastUrl);
        }
    }

    public void saveHistory(String episode) {
        if (detail != null && !TextUtils.isEmpty(pageUrl)) {//有详情页面的才能保存历史记录
            // The record uses the line name derived from pageUrl and the episode passed in.
            recordHelper.addPlayHistory(detail, pageUrl, UrlUtils.getLineName(pageUrl), episode);

        }
    }

    /**
     * Resolved media for the current episode; null means playCurrent must analyse url first.
     */
    private String lastUrl;

    public void analyzeUrl(String url, FragmentManager fm) {
        // A new video ad is requested before analysis and again on success; each call destroys
        // and replaces videoAd.
        initPlayAd();
        // The dialog resolves url on the given FragmentManager; success plays the result through
        // playVideoInfo, and failure shows the retry layout that onPlayerNextRequested handles.
        AnalysisDialog.newInstance(url, new AnalysisDialog.AnalysisListener() {
            @Override
            public void onSuccess(VideoInfo info) {
                initPlayAd();
                Answers.getInstance().logCustom(new CustomEvent("Analysis").putCustomAttribute("AnalysisName", videoName)
                        .putCustomAttribute("AnalysisUrl", url));
                playVideoInfo(info);
            }

            @Override
            public void onFailed() {
                Answers.getInstance().logCustom(new CustomEvent("AnalysisFail").putCustomAttribute("AnalysisName", videoName)
                        .putCustomAttribute("AnalysisUrl", url));
                videoController.showRetryLayout();
            }
        }).show(fm);
    }
}

package com.welvenex.fvideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvenex.fvideo.bean.Update;
import com.welvenex.fvideo.module.VipFragment;
import com.welvenex.fvideo.module.ad.AdActivity;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.module.discover.DiscoverFragment;
import com.welvenex.fvideo.module.findmovie.FindMovieMVPFragment;
import com.welvenex.fvideo.module.live.LiveFragment;
import com.welvenex.fvideo.module.mine.MineFragment;
import com.welvenex.fvideo.module.recommend.RecommendBBJTab;
import com.welvenex.fvideo.module.recommend.RecommendKKMTab;
import com.welvenex.fvideo.module.search.SearchActivity;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.JsonUtils;
import com.welvenex.fvideo.util.LinkOpener;
import com.welvenex.fvideo.util.ToastUtils;
import com.kkkkmao.kankan.R;

/**
 * The launcher: the tab fragments switched from a bottom bar, the search entry, the line choice
 * and the update check. A tab's fragment is made the first time it is chosen and then hidden and shown, tagged
 * with its button id.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /** Remote-config key of the Update JSON. */
    public static final String UPDATE_KEY = "update";

    private Fragment current;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                // Of the tabs, only the home tab's top bar (frag_home) holds the search entry.
                View search = view.findViewById(R.id.search_entry);
                if (search != null) {
                    search.setVisibility(View.VISIBLE);
                    search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No "key" extra: the search screen opens on hot keywords and history.
                            startActivity(new Intent(MainActivity.this, SearchActivity.class));
                        }
                    });
                }
            }
        }, false);
        RadioGroup tabs = findViewById(R.id.main_tab_rg);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_home_rb);
        checkUpdate(false);
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(String.valueOf(checkedId));
        // RadioGroup.check reports the same button twice.
        if (fragment != null && fragment == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment == null) {
            fragment = createTab(checkedId);
            transaction.add(R.id.main_container, fragment, String.valueOf(checkedId));
        } else {
            transaction.show(fragment);
        }
        transaction.commitNow();
        current = fragment;
    }

    private Fragment createTab(int id) {
        switch (id) {
            case R.id.tab_find_rb:
                return FindMovieMVPFragment.newInstance();
            case R.id.tab_live_rb:
                return new LiveFragment();
            case R.id.tab_vip_rb:
                return new VipFragment();
            case R.id.tab_discover_rb:
                return new DiscoverFragment();
            case R.id.tab_mine_rb:
                return MineFragment.getInstance();
            default:
                // Line 1 (hostInt 0) reads kkkkwo, line 2 (hostInt 1) benbenji.
                return ConfigPrefs.getHostInt() == 1 ? RecommendBBJTab.getInstance() : RecommendKKMTab.getInstance();
        }
    }

    /**
     * Lets the user choose line 1 or line 2; the choice is stored and the home tab reloads from
     * that line's site.
     */
    public void showLineDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.choose_line)
                .items(R.array.lines)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        ConfigPrefs.setHostInt(position);
                        ConfigPrefs.setHostname(text.toString());
                        reloadLine();
                    }
                })
                .show();
    }

    /**
     * Replaces the home tab with the chosen line's, and rebuilds Mine's view so its line row
     * shows the new name.
     */
    private void reloadLine() {
        FragmentManager manager = getSupportFragmentManager();
        String homeTag = String.valueOf(R.id.tab_home_rb);
        Fragment oldHome = manager.findFragmentByTag(homeTag);
        if (oldHome != null) {
            // Removed on its own first: its onDestroy clears the shared instance, so the line's
            // getInstance below makes a new tab.
            manager.beginTransaction().remove(oldHome).commitNow();
        }
        Fragment home = createTab(R.id.tab_home_rb);
        FragmentTransaction transaction = manager.beginTransaction()
                .add(R.id.main_container, home, homeTag);
        if (current == oldHome) {
            current = home;
        } else {
            transaction.hide(home);
        }
        Fragment mine = manager.findFragmentByTag(String.valueOf(R.id.tab_mine_rb));
        if (mine != null) {
            transaction.detach(mine).attach(mine);
        }
        transaction.commitNow();
    }

    /**
     * Reads the Update JSON of the remote config, stores its flags and offers the download when
     * its versionCode is above the app's. With showLatest it also says when the app is up to date.
     */
    public void checkUpdate(boolean showLatest) {
        final Update update = (Update) JsonUtils.parseObject(Update.class,
                FirebaseRemoteConfig.getInstance().getString(UPDATE_KEY));
        if (update == null) {
            if (showLatest) {
                ToastUtils.showToast(R.string.update_latest);
            }
            return;
        }
        ConfigPrefs.putBoolean("liwu", update.isLiwu());
        ConfigPrefs.putBoolean("shenhe", update.isShenhe());
        // nomal lists the version names that run in normal mode.
        ConfigPrefs.putBoolean("nomal", update.getNomal() != null
                && update.getNomal().contains(ClipboardUtil.getVersionName(this)));
        if (update.getVersionCode() > getVersionCode()) {
            boolean constraint = update.isConstraint();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(R.string.update_title)
                    .content(update.getDesc() == null ? "" : update.getDesc())
                    .positiveText(R.string.update_download)
                    // A required update can't be cancelled, and downloading leaves it open.
                    .cancelable(!constraint)
                    .autoDismiss(!constraint)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            LinkOpener.open(MainActivity.this, update.getDownloadUrl());
                        }
                    });
            if (!constraint) {
                builder.negativeText(R.string.update_cancel);
            }
            builder.show();
        } else if (showLatest) {
            ToastUtils.showToast(R.string.update_latest);
        }
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Leaving goes through the ad-on-back screen.
     */
    @Override public void onBackPressed() {
        startActivity(new Intent(this, AdActivity.class));
        super.onBackPressed();
    }
}

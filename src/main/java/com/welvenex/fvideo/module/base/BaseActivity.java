/*
 * Common base for the app's activities. On every resume it colours the action bar and system bars
 * from ThemeManager, and it also sets up edge swipe-back on KitKat and newer, sizes a toolbar to
 * sit under a translucent status bar, and sends back and up presses through the fragment back
 * stack. onCreate records the theme index and creates the swipe helper, and onStop checks the
 * index again and changes the enabled launcher alias if the theme changed. Subclasses must call
 * initToolBar after super.onCreate because the padding step needs the swipe helper.
 */
package com.welvenex.fvideo.module.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.color.CircleView;
import com.welvenex.fvideo.ThemeColors;
import com.welvenex.fvideo.util.ThemeManager;
import com.kkkkmao.kankan.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {
    private Toolbar toolbar;
    /**
     * The theme index seen in onCreate, or -1 before that; onStop compares it with the current
     * index to detect a theme change.
     */
    private int themeIndex = -1;
    private cn.simonlee.widget.swipeback.SwipeBackHelper swipeBackHelper;

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe helper sees each touch first, and normal dispatch still follows, so views get
        // the event too; subclasses can turn swiping off through isSwipeBackEnabled.
        if (swipeBackHelper != null && isSwipeBackEnabled()) {
            swipeBackHelper.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, and looking up id 0 throws
        // NotFoundException, which leaves the result at 0.
        try {
            result = getResources().getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {

        }
        return result;
    }

    public int getToolBarHeight() {
        final TypedArray styledAttributes = this.obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        try {
            // Reads the theme's action bar size in pixels, or 0 if it is unset; recycling in
            // finally releases the array even if the read throws.
            return styledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            styledAttributes.recycle();
        }
    }

    protected void initToolBar(Toolbar toolbar, boolean isHomeAsUp, String title) {
        this.toolbar = toolbar;
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUp);
        updateToolbarPadding();
    }

    public void updateToolbarPadding() {
        if (swipeBackHelper != null && toolbar != null) {
            boolean translucent = swipeBackHelper.isTranslucentStatus();
            // Example: with a translucent 72 px status bar and a 168 px action bar, the toolbar
            // gets 72 px of top padding and a height of 240 px, which puts its content below the
            // status bar. Nothing changes if the helper or the toolbar is missing.
            int statusBarHeight = translucent ? getStatusBarHeight() : 0;
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            int toolBarHeight = getToolBarHeight();
            int expectHeight = statusBarHeight + toolBarHeight;
            toolbar.getLayoutParams().height = expectHeight;
        }
    }

    @Override public void onBackPressed() {
        // Pops one fragment before the activity itself is closed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeIndex = ThemeManager.getInstance()
                .getThemeIndex();
        supportSwipeBack(ContextCompat.getColor(this, R.color.windowBackground));
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        //设置状态栏颜色
        int primaryColor = ThemeManager.getInstance()
                .getPrimaryColor();
        // The theme index picks the logo for the recents entry, so it must fall within
        // ThemeColors.logos.
        int logo = ThemeColors.logos[ThemeManager.getInstance()
                .getThemeIndex()];
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryColor));
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name), BitmapFactory.decodeResource(getResources(), logo), primaryColor));
            if (ThemeManager.getInstance()
                    .isNavigationBarColored()) {
                getWindow().setNavigationBarColor(CircleView.shiftColorDown(primaryColor));
            } else {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
        }
    }

    @Override protected void onStop() {
        //切换图标
        if (themeIndex != ThemeManager.getInstance()
                .getThemeIndex()) {
            // The components are switched on a background thread. Every SplashActivity_<theme>
            // alias is disabled first and the current one is enabled last, which leaves exactly
            // one enabled; DONT_KILL_APP keeps the process running.
            new Thread(new Runnable() {
                @Override public void run() {
                    for (String theme : ThemeColors.themes) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName(BaseActivity.this, getPackageName() + ".SplashActivity_" + theme), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                    String enableComponent = ".SplashActivity_" + ThemeColors.themes[ThemeManager.getInstance()
                            .getThemeIndex()];
                    getPackageManager().setComponentEnabledSetting(new ComponentName(BaseActivity.this, getPackageName() + enableComponent), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }).start();
        }
        super.onStop();
    }

    public void supportSwipeBack(int edgeOffsetColor) {
        // Creates at most one helper per activity and none below KitKat, where dispatchTouchEvent
        // and updateToolbarPadding then do no swipe work.
        if (swipeBackHelper == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.swipeBackHelper = new cn.simonlee.widget.swipeback.SwipeBackHelper(this);
            this.swipeBackHelper.setEdgeOffsetColor(edgeOffsetColor);
        }
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }
}

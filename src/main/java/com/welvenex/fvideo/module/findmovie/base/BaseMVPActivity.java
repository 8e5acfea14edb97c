/*
 * Base activity that inflates the subclass layout, can add edge swipe-back, gets a presenter, and
 * forwards stop and destroy to that presenter. onCreate runs in a fixed order: layout, swipe-back
 * helper, presenter, then both initEventAndData hooks. Because of that order, subclass setup can
 * count on the helper already existing. Once the helper is created it sees every touch event. It
 * also decides whether toolbar padding makes room for a translucent status bar.
 */
package com.welvenex.fvideo.module.findmovie.base;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import cn.simonlee.widget.swipeback.SwipeBackHelper;
import com.welvenex.fvideo.util.ThemeManager;
import com.kkkkmao.kankan.R;

/**
 * activity基类
 */

public abstract class BaseMVPActivity<T extends MvpPresenter> extends AppCompatActivity{
    protected Activity mContext;
    protected T mPresenter;
    /**
     * Created only by supportSwipeBack on API 19 or higher; while it is null, touch forwarding and
     * the toolbar padding fix are skipped.
     */
    private SwipeBackHelper mSwipeBackHelper;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first, but its result is ignored, so normal dispatch still
        // runs.
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs before the init hooks because fixToolbarPadding, reached through initToolBar, does
        // nothing until the helper exists.
        initSlidable();
        mContext = this;
        // The base getPresenter returns this same field, which is still null here, so a subclass
        // must override it to get stop and destroy forwarding.
        mPresenter = getPresenter();
        initEventAndData(savedInstanceState);
        initEventAndData();
    }

    protected void initToolBar(Toolbar toolbar, boolean isHome, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isHome);
        fixToolbarPadding(toolbar);
        // The navigation icon closes the activity rather than navigating up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initSlidable() {
        // Swipe-back is enabled for any theme mode other than 0, with the window background colour
        // on the edge.
        if ( ThemeManager.getInstance().getThemeMode() != 0) {
            supportSwipeBack(ContextCompat.getColor(this,R.color.windowBackground));
        }
    }

    protected void initEventAndData(Bundle savedInstanceState) {
    }

    protected abstract void initEventAndData();

    public abstract int getLayoutId();

    /**
     * 获取statusBar的高度
     *
     * @return 单位像素
     */
    public int getStatusBarHeight() {
        // getIdentifier yields 0 when the dimen is absent; the lookup then throws and the method
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        try {
            return getResources().getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException ignored) {
            return 0;
        }
    }

    /**
     * 获取普通toolbar(不算statusbar的高度)
     *
     * @return 单位像素
     */
    public int getToolBarHeight() {
        int actionBarHeight = 0;
        TypedArray styledAttributes = this.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            // Falls back to 0 when the theme has no actionBarSize, and recycle in finally runs
            // even if the read throws.
            actionBarHeight = styledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            styledAttributes.recycle();
        }
        return actionBarHeight;
    }

    /**
     * 修复toolbar的padding让内容正确显示
     *
     * @param toolbar toolbar
     */
    public void fixToolbarPadding(Toolbar toolbar) {
        if (mSwipeBackHelper != null && toolbar != null) {
            int statusBarHeight = 0;
            // For example, with a translucent status bar of 24 px and an action bar of 56 px, the
            // padding is 24 and the height 80; otherwise they are 0 and 56.
            if (mSwipeBackHelper.isTranslucentStatus()) {
                statusBarHeight = getStatusBarHeight();
            }
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            toolbar.getLayoutParams().height = statusBarHeight + getToolBarHeight();
        }
    }

    /**
     * 开启滑动返回
     *
     * @param color 背景颜色
     */
    public void supportSwipeBack(int color) {
        // A second call keeps the first helper and its colour.
        if (mSwipeBackHelper == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSwipeBackHelper = new SwipeBackHelper(this);
                mSwipeBackHelper.setEdgeOffsetColor(color);
            }
        }
    }

    protected T getPresenter(){
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mPresenter != null){
            mPresenter.onViewStop();
        }
    }

}

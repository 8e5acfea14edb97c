/*
 * Builds a two-tab download screen. onCreate inflates the layout, looks up the toolbar, tab strip
 * and pager, and titles the toolbar. It then calls setupViewPager, which fills two parallel lists
 * of labels and pages and binds them to the pager through an adapter. The static start method
 * opens the screen from the application context rather than from another activity.
 */
package com.welvenex.fvideo.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.adapter.base.BasePagerAdapter;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.video.fragment.DowningFragment;
import com.welvenex.fvideo.video.fragment.FileFragment;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fvideo
 * Description :下载页的Activity
 */

public class DownListActvity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists: the page at index i is shown under the label at
     * index i, so entries must always be appended to both lists together and in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_center);

        // These lookups must come after setContentView, because the views exist only once the
        // layout has been inflated.
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        tabLayout = this.findViewById(R.id.down_tb);
        viewPager = this.findViewById(R.id.down_tb_vp);

        initToolBar(toolbar, true, "下载");

        // setupViewPager uses tabLayout and viewPager, so it has to run after they are assigned
        // above.
        setupViewPager();
    }

    /**
     * 设置view
     */
    private void setupViewPager() {
        titles.add("下载中");
        fragments.add(new DowningFragment());

        titles.add("已完成");
        fragments.add(new FileFragment());

        // The tabs are bound before the pager has an adapter. With the default auto-refresh,
        // TabLayout rebuilds its tabs when the adapter is set a few lines below.
        tabLayout.setupWithViewPager(viewPager);
        // In scrollable mode each tab keeps its natural width, and the strip scrolls instead of
        // squeezing the labels.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //创建adapter
        BasePagerAdapter mAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, titles);
        //加载adapter
        viewPager.setAdapter(mAdapter);
    }

    public static void start() {
        // Starting an activity from a non-activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
        Intent intent = new Intent(InitApp.appContext, DownListActvity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApp.appContext.startActivity(intent);
    }
}

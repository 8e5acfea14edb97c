/*
 * Tab container with a scrollable TabLayout over a ViewPager of five pages: the home grid, two
 * MovieFragment pages and two VideoListFragment pages, each keyed by its own string. getInstance
 * creates a static instance lazily and onDestroy clears it, so the next call after destruction
 * builds a new one. The header background follows the ThemeManager primary color at view creation
 * and again on every resume.
 */
package com.welvenex.fvideo.module.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvenex.fvideo.adapter.base.BasePagerAdapter;
import com.welvenex.fvideo.module.recommend.movie.MovieFragment;
import com.welvenex.fvideo.module.recommend.videolist.VideoListFragment;
import com.welvenex.fvideo.util.ThemeManager;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendBBJTab extends Fragment {
    private ViewPager viewPager;
    private LinearLayout headerLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private BasePagerAdapter pagerAdapter;
    /**
     * Shared through getInstance; null until first requested and again after onDestroy.
     */
    private static RecommendBBJTab instance;

    private void initView(View view){
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.tab_layout_news);
        viewPager = (ViewPager)view.findViewById(R.id.view_pager_news);
        // Links the tabs to the pager before the pager has an adapter; initPages supplies the
        // adapter afterwards.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    public static RecommendBBJTab getInstance(){
        if (instance == null){
            instance = new RecommendBBJTab();
        }
        return instance;
    }

    private void initPages(){
        // A recreated view builds its pages again, so the lists start empty each time.
        fragments.clear();
        titles.clear();
        fragments.add(HomeFragment.newInstance());
        fragments.add(MovieFragment.newInstance("dy", 1));
        fragments.add(MovieFragment.newInstance("dsj", 2));
        fragments.add(VideoListFragment.newInstance("dm"));
        fragments.add(VideoListFragment.newInstance("arts"));

        // Titles go to the adapter in the same order as the fragments, so index 0 pairs with
        // HomeFragment.
        titles.add("热播");
        titles.add("电影");
        titles.add("电视剧");
        titles.add("动漫");
        titles.add("综艺");

        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_home, container, false);
        // initView must run first, because initPages needs viewPager.
        initView(root);
        initPages();
        return root;
    }

    @Override
    public void onDestroy() {
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied so a theme color changed elsewhere shows when the tab returns.
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}

/*
 * Same layout and lifecycle as the other recommend tab, with different page keys: a scrollable
 * TabLayout bound to a ViewPager holding the home grid, two MovieFragment pages and two
 * VideoListFragment pages. getInstance lazily creates one shared instance and onDestroy drops it,
 * so a later call yields a fresh fragment. The header color comes from ThemeManager when the view
 * is made and on each resume.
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

public class RecommendKKMTab extends Fragment {
    private ViewPager viewPager;
    private LinearLayout headerLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private BasePagerAdapter pagerAdapter;
    /**
     * Single shared instance; reset to null in onDestroy.
     */
    private static RecommendKKMTab instance;

    private void initView(View view){
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.tab_layout_news);
        viewPager = (ViewPager)view.findViewById(R.id.view_pager_news);
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the five tabs scroll instead of being squeezed to fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    public static RecommendKKMTab getInstance(){
        if (instance == null){
            instance = new RecommendKKMTab();
        }
        return instance;
    }

    private void initPages(){
        // A recreated view builds its pages again, so the lists start empty each time.
        fragments.clear();
        titles.clear();
        fragments.add(HomeFragment.newInstance());
        fragments.add(MovieFragment.newInstance("movie", 1));
        fragments.add(MovieFragment.newInstance("tv", 2));
        fragments.add(VideoListFragment.newInstance("Animation"));
        fragments.add(VideoListFragment.newInstance("Arts"));

        // Each title lines up by index with the fragment added above; both lists hold five
        // entries.
        titles.add("热播");
        titles.add("电影");
        titles.add("电视剧");
        titles.add("动漫");
        titles.add("综艺");

        // Child fragment manager, since the pages are nested inside this fragment.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_home, container, false);
        // viewPager is assigned in initView and used by initPages, hence this order.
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
        // Picks up a primary color that may have changed while the tab was away.
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}

package com.welvenex.fvideo.module.search.result;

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
import com.welvenex.fvideo.module.search.yunpan.SearchYPResultFragment;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.ThemeManager;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAllTabFragment extends Fragment {

    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private LinearLayout headerLayout;

    public static SearchAllTabFragment newInstance(String keyword, boolean isDown) {
        SearchAllTabFragment fragment = new SearchAllTabFragment();
        Bundle args = new Bundle();

        args.putString("key", keyword);
        args.putBoolean("isDown", isDown);
        fragment.setArguments(args);
        return fragment;
    }

    private void initPages() {
        String keyword = getArguments().getString("key");
        // A recreated view builds its pages again, so the lists start empty each time.
        fragments.clear();
        titles.clear();
        fragments.add(SearchYPResultFragment.newInstance(keyword));
        fragments.add(SearchResultFragment.newInstance(keyword,0));
        fragments.add(SearchResultFragment.newInstance(keyword,1));
        titles.add("下載");
        titles.add("線路1");
        titles.add("線路2");
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The saved host index picks the matching line tab, shifted by one for the first page:
        // host 0 opens tab 1 (flag 0) and host 1 opens tab 2 (flag 1). With isDown set, tab 0
        // opens.
        if(!getArguments().getBoolean("isDown")){
            viewPager.setCurrentItem(ConfigPrefs.getHostInt() + 1);
        }else{
            viewPager.setCurrentItem(0);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);

        initViews(view);
        initPages();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on resume so a theme color changed elsewhere shows on return.
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    private void initViews(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_news);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_news);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}

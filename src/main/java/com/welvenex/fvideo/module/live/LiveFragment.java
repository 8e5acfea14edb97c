/*
 * Shows live categories as a vertical tab strip beside a vertical pager, with one child page per
 * category. initData puts up a loading state and asks the presenter to fetch. The presenter
 * answers with showLiveList when it has parsed categories. On failure it calls loadData, which
 * swaps in an error view whose click runs initData again. showLiveList builds fragments and titles
 * in one loop so that index i in each list describes the same category, and the tab adapter reads
 * both lists by that shared index.
 */
package com.welvenex.fvideo.module.live;

import android.support.v4.app.Fragment;
import android.view.View;

import com.welvenex.fvideo.adapter.base.BasePagerAdapter;
import com.welvenex.fvideo.bean.LiveBean;
import com.welvenex.fvideo.module.base.BaseFragment;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class LiveFragment extends BaseFragment<LivePresenter> implements LiveView {

    private VerticalTabLayout tabLayout;
    private VerticalViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    /**
     * Filled together with titles, so both always have the same length; getCount reads this list
     * while getTitle indexes titles at the same position.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private ProgressLayout progressLayout;

    @Override
    protected void initData() throws NullPointerException {
        // The loading state is shown before the request, so that either showLiveList or loadData
        // replaces it.
        progressLayout.showLoading();
        presenter.loadData();
    }

    @Override
    public void showLiveList(List<LiveBean> liveBeans) {
        progressLayout.showContent();
        // Fresh lists on each call, so a retry replaces the earlier categories instead of
        // appending to them. An empty result gives a pager and tab strip with no pages.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        for (LiveBean bean : liveBeans) {
            // Each child page gets the category's link to load and its name, carried in the
            // child's arguments bundle.
            fragments.add(LiveTabFragment.newInstance(bean.getCategoryLink(), bean.getCategory()));
            titles.add(bean.getCategory());
        }

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                ITabView.TabTitle.Builder builder = new ITabView.TabTitle.Builder();
                builder.setContent(titles.get(position));
                // Two fully opaque colors, one for the selected tab title and one for the others.
                builder.setTextColor(0xFF2196F3, 0xFF757575);
                return builder.build();
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public int getBackground(int position) {
                // This is a color resource id, not a packed color value.
                return R.color.White;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        progressLayout = rootView.findViewById(R.id.loading_pl);
        tabLayout = rootView.findViewById(R.id.vertical_tl);
        viewPager = rootView.findViewById(R.id.live_vp);
    }

    @Override
    public void setPresenter(LivePresenter presenter) {
        if (presenter == null)
            this.presenter = new LivePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void loadData() {
        // The retry listener reruns initData, which shows loading again and issues a new request.
        progressLayout.showError(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
}

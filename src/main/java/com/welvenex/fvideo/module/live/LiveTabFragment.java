/*
 * One page of the live pager: it loads the channel list for a single category and opens the
 * channel the user picks. newInstance stores the link and category in the arguments. initData
 * reads them, shows loading and asks the presenter to fetch the link; the presenter answers with
 * showList, or with loadData for an error view with retry. A tapped row goes through playLive,
 * which opens a resolving dialog on the channel's page. On success it starts the player with this
 * tab's category and the channel name.
 */
package com.welvenex.fvideo.module.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvenex.fvideo.bean.LiveBean;
import com.welvenex.fvideo.module.base.BaseFragment;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.welvenex.fvideo.module.live.adapter.LiveAdapter;
import com.welvenex.fvideo.video.NewVodPlayerActivity;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.widget.dialog.AnalysisDialog;
import com.kkkkmao.kankan.R;

import java.util.List;

public class LiveTabFragment extends BaseFragment<LiveTabPresenter> implements LiveTabView, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ProgressLayout progressLayout;
    private String category;

    private boolean autoPlay = false;

    @Override
    protected void initData() throws NullPointerException {
        // A fragment built without arguments, rather than through newInstance, loads nothing and
        // never shows the loading state.
        if (getArguments() != null) {
            progressLayout.showLoading();
            presenter.loadList(getArguments().getString("link"));
            // category is read only later, in playLive, so setting it after the request has
            // started is enough.
            category = getArguments().getString("category");
        }
    }

    /**
     * The keys "link" and "category" must match the ones initData reads back.
     */
    public static LiveTabFragment newInstance(String link, String category) {
        LiveTabFragment frag = new LiveTabFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putString("category", category);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void loadData() {
        progressLayout.showError(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        progressLayout = rootView.findViewById(R.id.live_loading_pl);
        recyclerView = rootView.findViewById(R.id.live_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void setPresenter(LiveTabPresenter presenter) {
        if (presenter == null)
            this.presenter = new LiveTabPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_tab;
    }

    @Override
    public void showList(List<LiveBean> list) {
        progressLayout.showContent();
        // A new adapter is made for each result, so a retry replaces the old rows rather than
        // adding to them, and the click listener is attached to this new adapter.
        BaseQuickAdapter<LiveBean, BaseViewHolder> adapter = new LiveAdapter();
        recyclerView.setAdapter(adapter);
        adapter.replaceData(list);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which holds the beans passed to
        // replaceData, so the bean is the one shown in the tapped row.
        LiveBean live = (LiveBean) adapter.getData().get(position);
        playLive(live);
    }

    public void playLive(LiveBean live) {

        // The channel's link is appended to the site root to form the page the dialog resolves.
        // Both callbacks log an analytics event with the channel name and link, and only the
        // success callback starts the player.
        AnalysisDialog.newInstance("http://m.icantv.cn/" + live.getCategoryLink(), new AnalysisDialog.AnalysisListener() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                Answers.getInstance().logCustom(new CustomEvent("Analysis")
                        .putCustomAttribute("AnalysisName", live.getCategory())
                        .putCustomAttribute("AnalysisUrl", live.getCategoryLink()));

                // category is this tab's category from the arguments, while live.getCategory() is
                // the name of the tapped channel.
                NewVodPlayerActivity.startLive(activity, videoInfo, category, live.getCategory(), autoPlay);
            }

            @Override
            public void onFailed() {
                Answers.getInstance().logCustom(new CustomEvent("AnalysisFail")
                        .putCustomAttribute("AnalysisName", live.getCategory())
                        .putCustomAttribute("AnalysisUrl", live.getCategoryLink()));
            }
        }).show(getFragmentManager());
    }
}

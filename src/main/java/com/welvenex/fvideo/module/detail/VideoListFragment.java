/*
 * Lists a video's episodes grouped by source: a row of single-choice tags names the sources, and
 * picking one fills a three-column grid with that source's episodes. The source map arrives as a
 * serialized argument from newInstance. initViews builds the tag layout, grid and adapter, and
 * initData then reads the arguments, adds the tags and shows the first source. The episode binder
 * receives the page, title, category and cover with each list, and it works with the hosting
 * DetailActivity. A dialog opened from the model text offers two player choices.
 */
package com.welvenex.fvideo.module.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvenex.fvideo.adapter.TagAdapter;
import com.welvenex.fvideo.adapter.list.DetailSourceAdapter;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.util.AdUtils;
import com.welvenex.fvideo.util.DensityUtil;
import com.welvenex.fvideo.widget.decoration.GridSpacingItemDecoration;
import com.welvenex.fvideo.widget.tag.FlowTagLayout;
import com.welvenex.fvideo.widget.tag.OnTagSelectListener;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.docs.smartad.SmartAdBanner;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class VideoListFragment extends Fragment {

    /**
     * Backing list of the grid adapter, cleared and refilled on each source switch.
     */
    protected Items items = new Items();
    protected MultiTypeAdapter adapter;
    /**
     * Maps each source name to its episode list; it is null when no map was passed.
     */
    private HashMap<String, ArrayList<Source>> videoList;
    private RecyclerView recyclerView;
    private FlowTagLayout tagLayout;
    private Context context;
    private DetailSourceAdapter sourceBinder;
    private String coverUrl;
    private String pageUrl;
    private String category;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialog builder in showPlayerDialog.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.frg_video_list, container, false);
        // initViews must run first, since initData writes to the tag layout, title text and
        // episode binder that it creates.
        initViews(view);
        initData();
        return view;

    }

    public static VideoListFragment newInstance(
        HashMap<String, ArrayList<Source>> videoList, String name, String coverPath, String pageUrl, String category) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoList", videoList);
        bundle.putString("title", name);
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("coverUrl", coverPath);
        bundle.putString("category",category);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        SmartAdBanner adBanner = view.findViewById(R.id.adSmall);
        AdUtils.showBanner(adBanner);
        recyclerView = view.findViewById(R.id.recycler_view);
        tagLayout = view.findViewById(R.id.video_ft);
        sourceTitleText = view.findViewById(R.id.video_source_title_tv);
        modelText = view.findViewById(R.id.model_tv);
        onPlayerChosen();
        modelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayerDialog();
            }
        });
        adapter = new MultiTypeAdapter(items);
        // The cast requires the host to be a DetailActivity; any other host throws
        // ClassCastException here.
        sourceBinder = new DetailSourceAdapter((DetailActivity) getActivity());
        adapter.register(Source.class, sourceBinder);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 4 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(getActivity(), 4.0F)));
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        Bundle arguments = getArguments();
        final String title = arguments.getString("title");
        coverUrl = arguments.getString("coverUrl");
        pageUrl = arguments.getString("pageUrl");
        category = arguments.getString("category");
        videoList = (HashMap<String, ArrayList<Source>>) arguments.getSerializable("videoList");
        // Without a map, the tags and the grid stay empty.
        if (videoList  == null) {
            return;
        }
        final List<String> sourceNames = new ArrayList<>();
        TagAdapter<String> tagAdapter = new TagAdapter<String>(getActivity());
        tagLayout.setAdapter(tagAdapter);
        // HashMap key order is not insertion order, so which source lands at tag 0 and is shown
        // first depends on the map's hashing, not on the site's order.
        sourceNames.addAll(videoList.keySet());
        // An empty map stops here, after the adapter is set but before any tag or title is shown.
        if(sourceNames.size() == 0) return;
        tagAdapter.addItems(sourceNames);
        tagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        tagLayout.setSelectTag(0);
        tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The loop reloads the grid and title for each index given, so with several
                // indices the last one wins; a null or empty list leaves the grid as it is.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        String selectedName =
                            parent.getAdapter().getItem(
                                index).toString();
                        playSource(title, selectedName);
                        sourceTitleText.setText(selectedName + "剧集:");
                    }
                }

            }
        });
        // The first source is marked and loaded directly. Example: with keys A and B and A first
        // in iteration, the title reads A followed by the label, and the grid holds A's episodes.
        sourceTitleText.setText(sourceNames.get(0) + "剧集:");
        playSource(title, sourceNames.get(0));
    }

    private void playSource(String name, String sourceName) {
        // The list is cleared before refilling so that episodes of the previous source do not
        // remain. The name always comes from the map's keys, so the lookup never misses.
        items.clear();
        items.addAll(videoList.get(sourceName));
        // The binder receives the same episode list alongside the page URL, title, category and
        // cover.
        sourceBinder.setData(pageUrl,name,category,coverUrl,videoList.get(sourceName));
        // A full refresh is used because the new list can differ in length from the old one.
        adapter.notifyDataSetChanged();
    }

    private MaterialDialog playerDialog;
    private TextView sourceTitleText;
    private TextView modelText;

    private void showPlayerDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(R.layout.dialog_model_select, false);
        builder.title(R.string.select_player);
        // With autoDismiss off, the dialog's buttons leave it open; each player option below
        // closes the dialog itself.
        builder.autoDismiss(false);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
        playerDialog = builder.show();
        View normalPlayerTv = playerDialog.getCustomView().findViewById(R.id.normal_player_tv);
        normalPlayerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerDialog.dismiss();
                onPlayerChosen();
            }
        });
        View x5PlayerTv = playerDialog.getCustomView().findViewById(R.id.x5_player_tv);
        x5PlayerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerDialog.dismiss();
                onPlayerChosen();
            }
        });
    }

    private void onPlayerChosen() {
    }

}

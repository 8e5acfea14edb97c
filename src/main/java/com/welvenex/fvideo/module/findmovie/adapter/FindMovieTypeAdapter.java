package com.welvenex.fvideo.module.findmovie.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieActivity;
import com.kkkkmao.kankan.R;

/**
 * Chips of the category row (isCategory: each tag id is the category id "0" to "3") or of the
 * type row, whose types come from the film page and so open within films ("0").
 */
public class FindMovieTypeAdapter extends BaseQuickAdapter<MovieTypeBean.DataBean.TagListBean, BaseViewHolder> {
    private final boolean isCategory;

    public FindMovieTypeAdapter() {
        this(false);
    }

    public FindMovieTypeAdapter(boolean isCategory) {
        super(R.layout.item_find_movie_tag, null);
        this.isCategory = isCategory;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MovieTypeBean.DataBean.TagListBean item) {
        helper.setText(R.id.tv_movie_tag, item.getTagName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMovieActivity.startWithType(mContext, item.getTagName(), isCategory ? item.getTagId() : "0");
            }
        });
    }
}

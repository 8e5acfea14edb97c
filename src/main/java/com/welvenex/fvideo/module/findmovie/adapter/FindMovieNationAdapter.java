/*
 * Shows each region tag as a chip labelled with its name. A tap opens SearchMovieActivity filtered
 * by that name. Only the tag name is passed on; the tag id is not used.
 */
package com.welvenex.fvideo.module.findmovie.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieActivity;
import com.kkkkmao.kankan.R;

/**
 * Chips of the region row; a tap opens the filter screen on that region.
 */
public class FindMovieNationAdapter extends BaseQuickAdapter<MovieTypeBean.DataBean.TagListBean, BaseViewHolder> {

    public FindMovieNationAdapter() {
        super(R.layout.item_find_movie_tag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MovieTypeBean.DataBean.TagListBean item) {
        helper.setText(R.id.tv_movie_tag, item.getTagName());
        // A new listener is set on every bind because a recycled view would otherwise keep the
        // previous tag's click target.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMovieActivity.startWithNation(mContext, item.getTagName());
            }
        });
    }
}

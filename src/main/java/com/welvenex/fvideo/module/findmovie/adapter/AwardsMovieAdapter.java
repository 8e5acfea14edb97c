/*
 * Binds each AwardsMovieBean.DataBean to one grid cell. The cover goes through ImageLoader with
 * the movie placeholder image, and the title and award go into two text views.
 */
package com.welvenex.fvideo.module.findmovie.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;

/**
 * Awarded titles: cover, title and the award.
 */
public class AwardsMovieAdapter extends BaseQuickAdapter<AwardsMovieBean.DataBean, BaseViewHolder> {

    public AwardsMovieAdapter() {
        // Passing null starts the list empty; the awards list fills it later through setNewData.
        super(R.layout.item_awards_movie, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AwardsMovieBean.DataBean item) {
        ImageLoader.loadImage(mContext, item.cover, (ImageView) helper.getView(R.id.iv_awards_cover),
                R.mipmap.movie_item_img_holder);
        helper.setText(R.id.tv_awards_title, item.title);
        helper.setText(R.id.tv_awards_name, item.award);
    }
}

/*
 * Adapter for a grid of Movie cards. Each card loads the poster, title and clarity, and tapping it
 * opens DetailActivity.
 */
package com.welvenex.fvideo.adapter.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;

import java.util.List;

public class FilmAdapter extends BaseQuickAdapter<Movie,BaseViewHolder> {


    public FilmAdapter(List<Movie> movieList){
        super(R.layout.video_item,movieList);

    }

    @Override
    protected void convert(BaseViewHolder holder, Movie item) {


        // The movie_item_img_holder mipmap is shown while the poster loads.
        ImageLoader.loadImage(mContext,item.imgUrl,(ImageView) holder.getView(R.id.item_video_list_image),R.mipmap.movie_item_img_holder);
        holder.setText(R.id.item_tv_list_text,item.title);
        // The clarity text is put into the view whose id is item_video_list_rating.
        holder.setText(R.id.item_video_list_rating,item.clarity);
        // The link is captured on each bind, so a recycled card opens the movie it currently
        // shows.
        final String link=item.link;

        holder.getView(R.id.video_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is InitApp.baseUrl with the movie's link appended, with no separator
                // added.
                mContext.startActivity(new Intent(mContext, DetailActivity.class).putExtra("url", InitApp.baseUrl+link));
            }
        });

    }
}

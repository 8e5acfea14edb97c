/*
 * Binds search results into video_item rows and makes each row open the detail screen. The adapter
 * starts with no data. Each convert call loads the cover with a placeholder, sets the title, and
 * puts the label in the rating view.
 */
package com.welvenex.fvideo.module.recommend.search_movie;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;

public class ClassifySearchListAdapter extends BaseQuickAdapter<SearchMovieItem, BaseViewHolder> {

    public ClassifySearchListAdapter() {
        super(R.layout.video_item,null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final SearchMovieItem item) {
        ImageLoader.loadImage(mContext,item.cover,
                (ImageView) baseViewHolder.getView(R.id.item_video_list_image),
                R.mipmap.movie_item_img_holder);
        baseViewHolder.setText(R.id.item_tv_list_text, item.title);
        baseViewHolder.setText(R.id.item_video_list_rating, item.label);

        // A new listener is set on every bind, so a recycled row opens the item it currently
        // shows.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail URL is the base URL plus item.url, the list's relative link.
                mContext.startActivity(new Intent(mContext, DetailActivity.class)
                        .putExtra("url", InitApp.baseUrl+item.url));
            }
        });
    }
}

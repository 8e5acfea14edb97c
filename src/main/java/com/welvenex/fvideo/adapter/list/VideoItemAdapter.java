/*
 * Binds a Movie to a cell with a poster, title and clarity text, and opens DetailActivity on tap.
 * The detail URL is always InitApp.baseUrl followed by the movie's link. Unlike the banner and
 * collect adapters, there is no check for an absolute link here.
 */
package com.welvenex.fvideo.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.util.ImageLoader;
import com.jakewharton.rxbinding2.view.RxView;
import com.kkkkmao.kankan.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import lib.log.core.Logger;

public class VideoItemAdapter extends ItemViewBinder<Movie, VideoItemAdapter.VideoItemViewHolder> {

    @Override
    @NonNull
    protected VideoItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                             @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.video_item, parent, false);
        return new VideoItemViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoItemViewHolder holder, @NonNull final Movie movie) {
        final Context context = holder.itemView.getContext();
        ImageLoader.loadImage(context,movie.imgUrl,holder.posterImage,R.mipmap.movie_item_img_holder);
        holder.titleText.setText(movie.title);
        // The movie's clarity text is shown in the view held as ratingText.
        holder.ratingText.setText(movie.clarity);

        // item clicks, at most one per second
        RxView.clicks(holder.itemView)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Logger.log("--------------------->张三");
                        // Every link gets the prefix, so "/v/1" becomes baseUrl + "/v/1". A link
                        // that is already absolute is prefixed too.
                        context.startActivity(new Intent(context, DetailActivity.class).putExtra("url", InitApp.baseUrl+movie.link));
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the click stream are dropped without any message or log.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    class VideoItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private TextView titleText;
        private TextView ratingText;
        private RelativeLayout container;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.item_video_list_image);
            titleText = itemView.findViewById(R.id.item_tv_list_text);
            ratingText = itemView.findViewById(R.id.item_video_list_rating);
            container = itemView.findViewById(R.id.video_rl);
        }
    }
}

/*
 * Binds a VideoBean to a row with a rotating banner of its banner movies, where each page shows a
 * poster that opens the detail screen on tap. The binder keeps the last bound banner view so the
 * hosting screen can start or pause rotation through start and pause. Pages are built by
 * BannerPageHolder, which MZBannerView creates through the creator passed to setPages.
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

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;

public class BannerAdapter extends me.drakeet.multitype.ItemViewBinder<VideoBean, BannerAdapter.BannerViewHolder> {

    private ArrayList<Movie> movies;
    /**
     * The last banner view bound. It is null until the first bind, and until then start and pause
     * do nothing.
     */
    private MZBannerView banner;

    @Override
    @NonNull
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.banner_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull VideoBean videoBean) {
        // Overwritten on each bind, so if several banner rows exist, only the most recently bound
        // one is controlled by start and pause.
        banner = holder.bannerView;
        movies = videoBean.banners;
        final Context context = holder.itemView.getContext();
        holder.bannerView.setPages(movies, new com.zhouwei.mzbanner.holder.MZHolderCreator<BannerPageHolder>() {
            @Override
            public BannerPageHolder createViewHolder() {
                return new BannerPageHolder();
            }
        });
        // Rotation begins as soon as the pages are set, without waiting for a call to start.
        holder.bannerView.start();

    }

    public void start(){
        if(banner != null){
            banner.start();
        }
    }

    public void pause(){
        if(banner != null){
            banner.pause();
        }
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {

        private MZBannerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner);

        }
    }

    public static class BannerPageHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<Movie> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflated with no parent. The ImageView is kept for onBind, which uses it for the
            // poster and the click listener.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item,null);
            imageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final Movie movie) {
             ImageLoader.loadImage(context,movie.imgUrl,imageView,R.mipmap.movie_item_img_holder);
             imageView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // An absolute link is passed as it is, and startsWith("http") also matches
                     // "https". A relative one gets InitApp.baseUrl prepended, so "/v/1" becomes
                     // baseUrl + "/v/1".
                     if(movie.link.startsWith("http")){
                         context.startActivity(new Intent(context,DetailActivity.class).putExtra("url",movie.link));
                     }else{
                         context.startActivity(new Intent(context,DetailActivity.class).putExtra("url", InitApp.baseUrl+movie.link));
                     }

                 }
             });
        }
    }
}

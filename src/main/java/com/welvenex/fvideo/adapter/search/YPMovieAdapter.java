/*
 * Fills each YPbean row of a multitype RecyclerView list from the yp_movie_item layout, showing
 * cover, title, content and info text. The holder looks up the row's views once, and
 * onBindViewHolder fills them and sets the tap handler each time a row is bound.
 */
package com.welvenex.fvideo.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenex.fvideo.bean.YPbean;
import com.welvenex.fvideo.module.YPDetailActivity;
import com.welvenex.fvideo.module.pay.PayActivity;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds YPbean rows, and opening a detail page depends on the unlock state.
 */
public class YPMovieAdapter extends ItemViewBinder<YPbean, YPMovieAdapter.YPMovieViewHolder> {

    /**
     * Holds the views found once when a row is inflated, so rebinding a recycled row needs no
     * further view-tree lookups.
     */
    class YPMovieViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private RelativeLayout searchLayout;

        public YPMovieViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_img);
            titleText = itemView.findViewById(R.id.video_name_tv);
            contentText = itemView.findViewById(R.id.video_content_tv);
            timeText = itemView.findViewById(R.id.video_time_tv);
            searchLayout = itemView.findViewById(R.id.search_rl);

        }
    }
    @NonNull
    @Override
    protected YPMovieViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's own size parameters apply,
        // while leaving RecyclerView to attach the row itself.
        View view = inflater.inflate(R.layout.yp_movie_item, parent, false);
        return new YPMovieViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull YPMovieViewHolder holder, @NonNull final YPbean bean) {
        // Taken from the row's own view and made final so the anonymous click handler below can
        // use it to start the detail screen.
        final Context context = holder.itemView.getContext();
        ImageLoader.loadImage(context,bean.imgUrl, holder.coverImage, R.mipmap.movie_item_img_holder);
        holder.titleText.setText(bean.title);
        holder.contentText.setText(bean.content);
        // info holds HTML markup, so it is parsed rather than shown as raw text.
        holder.timeText.setText(Html.fromHtml(bean.info));
        // A fresh listener replaces the old one on every bind, so a recycled row opens the bean it
        // now shows rather than the bean it showed before.
        holder.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on each tap, not at bind, so unlocking takes effect without
                // rebinding. While locked, the tap goes to the pay screen instead.
                if (ClipboardUtil.isVip()) {
                    // bean.link is passed as it is, with no base URL added in front, unlike the
                    // Movie rows.
                    YPDetailActivity.start(context, bean.link);
                } else {
                    PayActivity.start();
                }
            }
        });
    }
}

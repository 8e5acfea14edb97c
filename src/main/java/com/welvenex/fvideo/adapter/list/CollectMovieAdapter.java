/*
 * Binds a saved or watched Movie to a row with a poster, title, clarity and play-line text. A tap
 * opens DetailActivity for the movie's link. A long press is forwarded to the PlayHistoryActivity
 * given at construction, which receives the row's adapter position.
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
import com.welvenex.fvideo.module.history.PlayHistoryActivity;
import com.welvenex.fvideo.util.ImageLoader;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class CollectMovieAdapter extends ItemViewBinder<Movie, CollectMovieAdapter.CollectMovieViewHolder> {

    private String baseUrl;
    private PlayHistoryActivity historyActivity;

    /**
     * The activity may be null, and then long presses are not consumed.
     */
    public CollectMovieAdapter(PlayHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    @NonNull
    protected CollectMovieViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                              @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.collect_movie_item, parent, false);
        return new CollectMovieViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CollectMovieViewHolder holder, @NonNull final Movie movie) {
        final Context context = holder.itemView.getContext();
        ImageLoader.loadImage(context,movie.imgUrl,holder.posterImage,R.mipmap.movie_item_img_holder);
        holder.titleText.setText(movie.title);
        holder.clarityText.setText(movie.clarity);
        // When a last-watched level exists, it goes on a second line. For line "A" and level "3",
        // the row shows "播放线路:A", then "上次观看到:3" below it.
        if(movie.level!=null){
            holder.lineText.setText("播放线路:"+movie.line+"\n上次观看到:"+movie.level);
        }else{
            holder.lineText.setText("播放线路:"+movie.line);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the baseUrl field is set, it is prefixed to every link. Otherwise an
                // absolute link is used as it is and a relative one gets InitApp.baseUrl.
                if(baseUrl!=null){
                    context.startActivity(new Intent(context, DetailActivity.class).putExtra("url", baseUrl+movie.link));
                }else{
                    if(movie.link.startsWith("http")){
                        context.startActivity(new Intent(context, DetailActivity.class).putExtra("url", movie.link));
                    }else{
                        context.startActivity(new Intent(context, DetailActivity.class).putExtra("url", InitApp.baseUrl+movie.link));
                    }
                }

            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(historyActivity!=null){
                    // The adapter position is read when the press happens, not at bind time, so
                    // the index stays correct after rows above it are removed. RecyclerView
                    // reports NO_POSITION (-1) for a row that is being removed.
                    historyActivity.onItemLongClick(holder.getAdapterPosition());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    class CollectMovieViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private TextView titleText;
        private TextView lineText;
        private TextView clarityText;
        private RelativeLayout container;

        public CollectMovieViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.video_img);
            titleText = itemView.findViewById(R.id.video_name_tv);
            lineText = itemView.findViewById(R.id.video_action_tv);
            clarityText = itemView.findViewById(R.id.video_classify_tv);
            container = itemView.findViewById(R.id.search_rl);
        }
    }
}

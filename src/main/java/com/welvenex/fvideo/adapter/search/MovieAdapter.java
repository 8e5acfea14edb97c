/*
 * Binds Movie entries to search result rows, filling the cover through ImageLoader and five text
 * fields from the entry. A tap turns the entry's link into a full address and opens DetailActivity
 * with it. A long press passes the row's current position to a PlayHistoryActivity when one is
 * held. Which prefix a link gets depends on the constructor used and on whether the link already
 * starts with "http".
 */
package com.welvenex.fvideo.adapter.search;

import android.content.Context;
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

public class MovieAdapter extends ItemViewBinder<Movie, MovieAdapter.MovieViewHolder> {
    /**
     * The no-argument constructor leaves it null, so the click handler's fallback reads
     * InitApp.baseUrl at tap time: the host of the line that served the list.
     */
    private String baseUrl;
    /**
     * When this is null, long presses return false, so the press is not consumed.
     */
    private PlayHistoryActivity playHistoryActivity;
    /**
     * Holds each row's views so binding does not repeat findViewById on every scroll.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView clarityText;
        private TextView actionText;
        private TextView timeText;
        private TextView stateText;
        private RelativeLayout searchLayout;

        public MovieViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_img);
            titleText = itemView.findViewById(R.id.video_name_tv);
            clarityText = itemView.findViewById(R.id.video_classify_tv);
            actionText = itemView.findViewById(R.id.video_action_tv);
            timeText = itemView.findViewById(R.id.video_time_tv);
            stateText = itemView.findViewById(R.id.video_state_tv);
            searchLayout = itemView.findViewById(R.id.search_rl);
        }
    }
    public MovieAdapter() {

    }

    /**
     * This url is prefixed to every link on tap, including links that already start with "http".
     */
    public MovieAdapter(String url) {
        baseUrl = url;
    }

    @NonNull
    @Override
    protected MovieViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.search_video_item, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MovieViewHolder holder, @NonNull final Movie movie) {
        // Taken from the row's view, this context serves both the image load and starting the
        // detail screen.
        final Context context = holder.itemView.getContext();
        ImageLoader.loadImage(context, movie.imgUrl, holder.coverImage, R.mipmap.movie_item_img_holder);
        holder.titleText.setText(movie.title);
        holder.clarityText.setText(movie.clarity);
        holder.actionText.setText(movie.action);
        holder.timeText.setText(movie.time);
        holder.stateText.setText(movie.state);
        // Listeners are set again on every bind and capture this movie, so a recycled row always
        // opens the entry it was bound to last.
        holder.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseUrl != null) {
                    openDetail(baseUrl + movie.link, context);
                } else {
                    // The prefix test also matches "https" links, which are then opened unchanged.
                    if (movie.link.startsWith("http")) {
                        openDetail(movie.link, context);
                    } else {
                        openDetail(InitApp.baseUrl + movie.link, context);
                    }
                }
            }
        });
        holder.searchLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (playHistoryActivity != null) {
                    // The position is read at press time, so it follows moves since binding, and
                    // it can be RecyclerView.NO_POSITION while the row is being removed.
                    playHistoryActivity.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
    }

    private void openDetail(String url, Context context) {
        DetailActivity.start(url, context);
    }

}

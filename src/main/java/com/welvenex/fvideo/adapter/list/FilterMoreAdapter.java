/*
 * Binds a FilterMore to a "more" label that opens SearchMovieActivity for a category. openSearch
 * works out the type code passed along, from either the category text or the item's index.
 */
package com.welvenex.fvideo.adapter.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.bean.FilterMore;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieActivity;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class FilterMoreAdapter extends ItemViewBinder<FilterMore, FilterMoreAdapter.FilterMoreViewHolder> {

    @Override
    @NonNull
    protected FilterMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new FilterMoreViewHolder(layoutInflater.inflate(R.layout.video_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FilterMoreViewHolder holder, @NonNull final FilterMore filterMore) {
        final Context context = holder.itemView.getContext();
        // Only the label is clickable, not the whole row.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    openSearch(context,filterMore);
            }
        });
    }

    /**
     * Index 0 picks the type by keyword in the category text. The keywords are checked in order
     * 电影, 电视, 动漫, 综艺, and the first match wins, so a category containing 电影 opens ("电影","0"). A
     * text matching none of them opens nothing. Any other index passes the category unchanged with
     * index minus one as the type, so index 3 gives "2".
     */
    private void openSearch(Context context,FilterMore filterMore){
        String category = filterMore.getCategory();
        int index = filterMore.getIndex();
        if(index==0){
            if(category.contains("电影")){
                SearchMovieActivity.startWithType(context,"电影","0");
            }else if(category.contains("电视")){
                SearchMovieActivity.startWithType(context,"电视剧","1");
            }else if(category.contains("动漫")){
                SearchMovieActivity.startWithType(context,"动漫","2");
            }else if(category.contains("综艺")){
                SearchMovieActivity.startWithType(context,"综艺","3");
            }
        }else{
            SearchMovieActivity.startWithType(context,category,String.valueOf(index-1));
        }
    }

    class FilterMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public FilterMoreViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.videos_item_tv_more);
        }
    }
}

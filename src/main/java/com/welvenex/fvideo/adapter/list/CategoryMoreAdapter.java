/*
 * Binds a CategoryMore to a row that shows only its category text, with no click handling set
 * here.
 */
package com.welvenex.fvideo.adapter.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.bean.CategoryMore;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryMoreAdapter extends ItemViewBinder<CategoryMore, CategoryMoreAdapter.CategoryMoreViewHolder> {

    @Override
    @NonNull
    protected CategoryMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.video_category_item, parent, false);
        return new CategoryMoreViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryMoreViewHolder holder, @NonNull CategoryMore categoryMore) {
        // Rebinding a recycled holder overwrites the text, so nothing from the row's earlier item
        // stays on screen.
        holder.titleText.setText(categoryMore.category);
    }

    class CategoryMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public CategoryMoreViewHolder(View itemView) {
            super(itemView);
            // The TextView is found once when the holder is created, so each bind skips the
            // lookup.
            titleText = itemView.findViewById(R.id.category_tv);
        }
    }
}

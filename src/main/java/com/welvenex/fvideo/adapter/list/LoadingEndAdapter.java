/*
 * Binds a LoadingEndBean to a static end-of-list row. The item_loading_end layout carries all of
 * its content, so nothing is bound per item.
 */
package com.welvenex.fvideo.adapter.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvenex.fvideo.bean.LoadingEndBean;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingEndAdapter extends ItemViewBinder<LoadingEndBean, LoadingEndAdapter.LoadingEndViewHolder> {

    @Override
    @NonNull
    protected LoadingEndViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_loading_end, parent, false);
        return new LoadingEndViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull LoadingEndViewHolder holder, @NonNull LoadingEndBean loadingBean) {

    }

    class LoadingEndViewHolder extends RecyclerView.ViewHolder {
        LoadingEndViewHolder(View itemView) {
            super(itemView);
        }
    }
}

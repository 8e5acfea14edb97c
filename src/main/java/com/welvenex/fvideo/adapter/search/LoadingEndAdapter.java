/*
 * Supplies the footer row for a multitype list: it inflates item_get_bt and looks up
 * videos_more_tv in each holder, while binding sets nothing, so the row shows the layout as
 * defined.
 */
package com.welvenex.fvideo.adapter.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.bean.LoadingEndBean;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingEndAdapter extends ItemViewBinder<LoadingEndBean, LoadingEndAdapter.LoadingEndViewHolder> {

    class LoadingEndViewHolder extends RecyclerView.ViewHolder {
        TextView moreTextView;
        LoadingEndViewHolder(View itemView) {
            super(itemView);
            moreTextView = itemView.findViewById(R.id.videos_more_tv);
        }
    }

    public LoadingEndAdapter(String homeUrl) {
    }

    @NonNull
    @Override
    protected LoadingEndViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false applies the layout's own size parameters but
        // leaves adding the view to the RecyclerView.
        View view = inflater.inflate(R.layout.item_get_bt, parent, false);
        return new LoadingEndViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull LoadingEndViewHolder holder,
                     @NonNull final LoadingEndBean loadingEndBean) {
    }

}

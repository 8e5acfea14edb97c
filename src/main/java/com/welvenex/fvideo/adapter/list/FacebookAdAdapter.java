package com.welvenex.fvideo.adapter.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvenex.fvideo.bean.FacebookAd;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a FacebookAd to facebook_ad_item; the layout is shown as inflated.
 */
public class FacebookAdAdapter extends ItemViewBinder<FacebookAd, FacebookAdAdapter.FacebookAdViewHolder> {

    @Override
    @NonNull
    protected FacebookAdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.facebook_ad_item, parent, false);
        return new FacebookAdViewHolder(view);
    }

    /**
     * Nothing from the FacebookAd is copied into the view.
     */
    @Override
    protected void onBindViewHolder(@NonNull FacebookAdViewHolder holder, @NonNull FacebookAd ad) {
    }

    class FacebookAdViewHolder extends RecyclerView.ViewHolder {
        public FacebookAdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

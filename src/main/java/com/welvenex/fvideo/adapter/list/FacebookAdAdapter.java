/*
 * Supplies a list row that shows a banner ad, leaving the choice of ids and the loading to
 * AdUtils.showBanner.
 */
package com.welvenex.fvideo.adapter.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvenex.fvideo.bean.FacebookAd;
import com.welvenex.fvideo.util.AdUtils;
import com.kkkkmao.kankan.R;

import kr.docs.smartad.SmartAdBanner;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a FacebookAd to facebook_ad_item: a banner ad with the configured ids.
 */
public class FacebookAdAdapter extends ItemViewBinder<FacebookAd, FacebookAdAdapter.FacebookAdViewHolder> {

    @Override
    @NonNull
    protected FacebookAdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.facebook_ad_item, parent, false);
        return new FacebookAdViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FacebookAdViewHolder holder, @NonNull FacebookAd ad) {
        // A recycled row keeps the SmartAdBanner from its layout, and showBanner is called on it
        // again at every bind.
        AdUtils.showBanner(holder.banner);
    }

    class FacebookAdViewHolder extends RecyclerView.ViewHolder {
        private SmartAdBanner banner;

        public FacebookAdViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once, when the holder is created from facebook_ad_item.
            banner = itemView.findViewById(R.id.adSmall);
        }
    }
}

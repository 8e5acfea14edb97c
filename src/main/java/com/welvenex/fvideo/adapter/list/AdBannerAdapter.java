package com.welvenex.fvideo.adapter.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds an AdBean to the ad_item layout; the bind method sets nothing on the holder.
 */
public class AdBannerAdapter extends ItemViewBinder<AdBean, AdBannerAdapter.AdBannerViewHolder> {

    public AdBannerAdapter() {
        // ad unit ids: the configured value, or the bundled default when none is set
        String fAdId;
        String gAdId;
        // An empty stored value means "not configured". The getter must not return null, or equals
        // throws.
        if(ConfigPrefs.getBannerF().equals("")){
            fAdId = InitApp.appContext.getString(R.string.AD_F_BANNER);
        }else{
            fAdId = ConfigPrefs.getBannerF();
        }
        // The same fallback applies to the second id: the stored value wins unless it is empty.
        if(ConfigPrefs.getBannerG().equals("")){
            gAdId = InitApp.appContext.getString(R.string.AD_G_BANNER);
        }else{
            gAdId = ConfigPrefs.getBannerG();
        }
    }

    @Override
    @NonNull
    protected AdBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.ad_item, parent, false);
        return new AdBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdBannerViewHolder holder, @NonNull AdBean adBean) {

    }

    class AdBannerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bannerLayout;

        AdBannerViewHolder(View itemView) {
            super(itemView);
            bannerLayout = itemView.findViewById(R.id.ll_banner);
        }
    }
}

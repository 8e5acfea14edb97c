/*
 * Lists a video's play sources as buttons. A tap resolves the source's link through
 * AnalysisDialog, and on success starts NewVodPlayerActivity with the whole source list and the
 * tapped index, then records the source in the detail screen's history. setData must run before
 * any tap, because the launch reads the category, ids, area and list it stores. Both outcomes of
 * the resolve are logged as Answers events tagged with the category and link.
 */
package com.welvenex.fvideo.adapter.list;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvenex.fvideo.ad.InterstitialAdManager;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.util.FloatPlayerManager;
import com.welvenex.fvideo.util.ToastUtils;
import com.welvenex.fvideo.video.NewVodPlayerActivity;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.widget.dialog.AnalysisDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.kkkkmao.kankan.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class DetailSourceAdapter extends ItemViewBinder<Source, DetailSourceAdapter.DetailSourceViewHolder> {

    private String category;
    private String vodId;
    private String vodType;
    private String area;
    private ArrayList<Source> sources;
    private DetailActivity detailActivity;

    /**
     * Reset on each playSource call. It is true only when a floating player is showing another
     * video than the one the tap resolves to.
     */
    boolean sourceChanged;
    /**
     * The activity hosts the dialog, launches the player and receives the history record.
     */
    public DetailSourceAdapter(DetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    /**
     * Stores references only, so changes made to the list afterwards are seen by the next tap.
     */
    public void setData(String vodId,String category,String vodType,String area, ArrayList<Source> sources){
        this.category = category;
        this.vodId = vodId;
        this.sources = sources;
        this.vodType = vodType;
        this.area = area;
    }

    @Override
    @NonNull
    protected DetailSourceViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new DetailSourceViewHolder(layoutInflater.inflate(R.layout.video_source_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final DetailSourceViewHolder holder, @NonNull Source source) {
        //初始化listener
        holder.nameText.setText(source.name);

        // item clicks, at most one per second; the source is played at the holder's adapter position
        RxView.clicks(holder.itemView)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // getPosition reads the holder's adapter position at tap time, and that
                        // becomes the index handed to the player. Because of throttleFirst, a
                        // double tap opens only one dialog.
                        playSource(source,getPosition(holder));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error in the click stream shows up as a toast of the exception
                        // message.
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }


    private void playSource( final Source source, final int index){
        final FloatPlayerManager floatPlayerManager = FloatPlayerManager.getInstance();
        // Reset before the dialog opens, so a value from an earlier tap cannot carry into this
        // launch.
        sourceChanged = false;
        // The interstitial is requested as soon as the tap is handled, before the link has
        // resolved.
        InterstitialAdManager.getInstance().loadInterstitial();
        AnalysisDialog.newInstance(source.link, new AnalysisDialog.AnalysisListener() {
            @Override
            public void onSuccess(VideoInfo result) {
                Answers.getInstance().logCustom(new CustomEvent("Analysis")
                        .putCustomAttribute("AnalysisName", category)
                        .putCustomAttribute("AnalysisUrl", source.link));
                // With no floating player, the flag stays false.
                if (floatPlayerManager.isFloating()) {
                    Intent intent = floatPlayerManager.getIntent();
                    // The floating player's "url" extra is the VideoInfo it plays (a String, read
                    // as null, for a download): another resolved address is a different source.
                    VideoInfo floating = intent.getParcelableExtra("url");
                    // Sources are compared by resolved address: an equal address means the
                    // floating player already plays this source. A missing VideoInfo also counts
                    // as a change.
                    if (floating == null || !result.getUrl().equals(floating.getUrl())) {
                        sourceChanged = true;
                    }
                }
                // The player receives the full list plus the index, so it can switch between
                // sources on its own.
                NewVodPlayerActivity.startWithList(detailActivity, result, category,source.name,sources,area,vodId,vodType,index,sourceChanged);
                // History is written only after a successful resolve and player launch.
                detailActivity.recordHistory(source.name);
            }

            @Override
            public void onFailed() {
                Answers.getInstance().logCustom(new CustomEvent("AnalysisFail")
                        .putCustomAttribute("AnalysisName", category)
                        .putCustomAttribute("AnalysisUrl", source.link));
            }
        }).show(detailActivity.getSupportFragmentManager());
    }

    class DetailSourceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        public DetailSourceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.video_name_btn);
        }
    }
}

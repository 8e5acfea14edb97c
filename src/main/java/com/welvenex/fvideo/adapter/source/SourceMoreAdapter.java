/*
 * Binds a Source to a "more" row showing its name. A tap hands the link to whatever app handles an
 * ACTION_VIEW intent. If no app can, the link is copied to the clipboard and a toast confirms it.
 */
package com.welvenex.fvideo.adapter.source;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.kkkkmao.kankan.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class SourceMoreAdapter extends ItemViewBinder<Source, SourceMoreAdapter.SourceMoreViewHolder> {


    @Override
    @NonNull
    protected SourceMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new SourceMoreViewHolder(layoutInflater.inflate(R.layout.video_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceMoreViewHolder holder, @NonNull Source source) {
        final Context context = holder.itemView.getContext();
        holder.titleText.setText(source.name);

        // item clicks, at most one per second
        RxView.clicks(holder.itemView)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Uri.parse does not validate its input, so the link is handed on as
                        // given.
                        Uri uri = Uri.parse(source.link);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        // NEW_TASK lets the intent start from any Context, since the row's context
                        // is not checked to be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // startActivity throws ActivityNotFoundException when no app matches.
                            // The catch takes any Exception, so any other failure to start also
                            // falls back to copying the link.
                            context.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                            // no app can open the link: copy it instead
                            ClipboardUtil.copyText(source.link,context);
                            // The toast text comes from R.string.copy and confirms the copy.
                            Toast.makeText(context, R.string.copy,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    class SourceMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SourceMoreViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.videos_item_tv_more);
        }
    }
}

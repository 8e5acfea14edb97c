/*
 * Binds a LoadingBean to a footer row with a spinning progress bar, tinted with the theme's
 * primary color on each bind.
 */
package com.welvenex.fvideo.adapter.list;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvenex.fvideo.bean.LoadingBean;
import com.welvenex.fvideo.util.ThemeManager;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingAdapter extends ItemViewBinder<LoadingBean, LoadingAdapter.LoadingViewHolder> {

    @Override
    @NonNull
    protected LoadingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull LoadingViewHolder holder, @NonNull LoadingBean loadingBean) {
        // Read on every bind, so a theme change shows the next time a footer is bound.
        int color = ThemeManager.getInstance().getPrimaryColor();
        // Before Lollipop, the drawable is wrapped with DrawableCompat so the tint can apply. The
        // wrapper must then be set back on the bar to take effect.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            Drawable indeterminateDrawable = DrawableCompat.wrap(holder.progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(indeterminateDrawable, color);
            holder.progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }else{
            // From Lollipop on, a SRC_IN color filter recolors the spinner's drawable in place,
            // keeping its shape and replacing its color.
            holder.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}

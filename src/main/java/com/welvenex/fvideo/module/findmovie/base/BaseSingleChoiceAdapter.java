/*
 * RecyclerView adapter that shows text chips and tracks one selected index. setItems copies the
 * given list and records which index is marked. Tapping an unmarked chip moves the isSelect flag
 * from the recorded index to the tapped one, rebinds both rows and reports the new item to the
 * listener.
 */
package com.welvenex.fvideo.module.findmovie.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.module.findmovie.bean.BaseSingleChoiceBean;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class BaseSingleChoiceAdapter extends RecyclerView.Adapter<BaseSingleChoiceAdapter.ViewHolder> {

    private Context context;
    private List<BaseSingleChoiceBean> items = new ArrayList<>();
    /**
     * Defaults to 0; setItems sets it back to 0 when no item of the new list is marked selected.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BaseSingleChoiceBean item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BaseSingleChoiceAdapter() {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for the colour lookups in onBindViewHolder, so binding depends on a holder
        // having been created first.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_choie_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvContent.setText(items.get(holder.getAdapterPosition()).content);
        if(items.get(holder.getAdapterPosition()).isSelect){
            holder.tvContent.setBackgroundResource(R.drawable.bg_tv_movie_type_pre);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.White));
        }else {
            holder.tvContent.setBackgroundResource(R.drawable.bg_tv_movie_type_nor);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_primary));
        }
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip that is already selected does nothing, so the listener fires
                // only on a change.
                if (!items.get(holder.getAdapterPosition()).isSelect) {
                    // For example, with chip 0 selected and chip 2 tapped, rows 0 and 2 are
                    // rebound and selectedPosition becomes 2.
                    items.get(selectedPosition).isSelect = false;
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getAdapterPosition();
                    items.get(selectedPosition).isSelect = true;
                    notifyItemChanged(selectedPosition);

                    if (listener != null) {
                        listener.onItemClick(items.get(holder.getAdapterPosition()));
                    }
                }

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_movie_type);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<BaseSingleChoiceBean> items) {
        this.items.clear();
        // Copies the elements into the adapter's own list, so later structural changes to the
        // caller's list are not seen.
        this.items.addAll(items);
        selectedPosition = 0;

        // If several items are marked, the last one wins; for example, flags at 1 and 3 give 3.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelect) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        // selectedPosition is left unchanged.
        this.items.clear();
        notifyDataSetChanged();
    }

}

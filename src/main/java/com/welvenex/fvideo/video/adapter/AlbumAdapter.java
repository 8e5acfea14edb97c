/*
 * Shows a list of Source entries as album labels and highlights the row whose layout position
 * equals selectedPosition. convert runs for each bound row and picks the selected or unselected
 * background and text color. setSelectedPosition moves the highlight and redraws every row.
 */
package com.welvenex.fvideo.video.adapter;

import android.support.v7.content.res.AppCompatResources;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.bean.Source;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;

/**
 * desc :专辑Adapter
 */

public class AlbumAdapter extends BaseQuickAdapter<Source, BaseViewHolder> {
    /**
     * 判断当前的专辑的position
     */
    int selectedPosition;

    /**
     * selectedPosition is a layout position. A value with no matching row, such as -1, leaves
     * every row in the unselected style.
     */
    public AlbumAdapter(ArrayList<Source> list, int selectedPosition) {
        super(R.layout.adapter_album_item, list);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Source item) {
        TextView albumTV = (TextView) helper.getView(R.id.album_tv);
        albumTV.setText(item.name);
        if (selectedPosition == helper.getLayoutPosition()) {
            albumTV.setBackgroundResource(R.drawable.album_selected_item_bg);
            albumTV.setTextColor(
                    AppCompatResources.getColorStateList(mContext, R.color.White));
        } else {
            albumTV.setBackgroundResource(R.drawable.album_item_bg);
            albumTV.setTextColor(
                    AppCompatResources.getColorStateList(mContext, R.color.GrayWhite));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row repaints the previously selected row in the unselected style; if
        // only the new row were refreshed, two rows would stay highlighted.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}

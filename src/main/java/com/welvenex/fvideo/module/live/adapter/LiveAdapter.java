/*
 * Binds each LiveBean to one row of the live list. It inflates the item layout and sets the row
 * text to the bean's category field, which holds the channel name for channel rows.
 */
package com.welvenex.fvideo.module.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.bean.LiveBean;
import com.kkkkmao.kankan.R;

public class LiveAdapter extends BaseQuickAdapter<LiveBean, BaseViewHolder> {

    public LiveAdapter() {
        super(R.layout.adapter_live_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveBean item) {
        helper.setText(R.id.live_name_tv, item.getCategory());
    }
}

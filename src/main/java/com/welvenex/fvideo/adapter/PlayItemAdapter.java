/*
 * Base BaseQuickAdapter for Source items whose constructor passes layout id 0 and whose convert
 * sets nothing on a row.
 */
package com.welvenex.fvideo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvenex.fvideo.bean.Source;

public class PlayItemAdapter extends BaseQuickAdapter<Source, BaseViewHolder> {
    protected PlayItemAdapter(){
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Source item) {

    }
}

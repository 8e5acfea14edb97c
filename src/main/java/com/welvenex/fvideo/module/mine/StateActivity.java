/*
 * Shows a static screen from its layout, with a toolbar carrying a fixed title; it holds no state
 * and has no other logic.
 */
package com.welvenex.fvideo.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.welvenex.fvideo.module.base.BaseActivity;
import com.kkkkmao.kankan.R;

public class StateActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        initToolBar(this.findViewById(R.id.toolbar), true, "免責申明");
    }
}

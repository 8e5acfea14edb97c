/*
 * Standalone search result screen: it shows a single SearchResultFragment for the "key" intent
 * extra, on the line chosen by the saved host index, under a toolbar titled for search.
 */
package com.welvenex.fvideo.module.search.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.kkkkmao.kankan.R;

public class SearchResultActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Intent intent = getIntent();

        // Unlike the tabbed screen, only the saved line is searched here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchResultFragment.newInstance(intent.getStringExtra("key"), ConfigPrefs.getHostInt())).commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, true, "搜索");
    }
}

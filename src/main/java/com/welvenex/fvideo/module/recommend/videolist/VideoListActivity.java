/*
 * Hosts one VideoListFragment under a toolbar, taking the list path and the toolbar title from the
 * launching Intent's "path" and "title" extras.
 */
package com.welvenex.fvideo.module.recommend.videolist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvenex.fvideo.module.base.BaseActivity;
import com.kkkkmao.kankan.R;

public class VideoListActivity extends BaseActivity {


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Intent intent = getIntent();
        // replace puts a new fragment into R.id.container on each onCreate, including after
        // recreation, so the path always comes from the current Intent.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, VideoListFragment.newInstance(getIntent().getStringExtra("path"))).commit();
        setupToolbar((Toolbar) findViewById(R.id.toolbar), intent.getStringExtra("title"));
    }
    /**
     * Installs the toolbar as the action bar, turns off the action bar's own title display and
     * shows a back arrow using icon_back.
     */
    private void setupToolbar(Toolbar toolbar,String title){
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_back);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        // The navigation icon set above closes the screen through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextAppearance(this,R.style.ToolBar_Title);
        toolbar.setSubtitleTextAppearance(this,R.style.Toolbar_SubTitle);
        toolbar.setTitle(title);
    }
}

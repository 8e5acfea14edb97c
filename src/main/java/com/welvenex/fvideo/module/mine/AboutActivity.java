/*
 * Shows the about screen, with a toolbar carrying a fixed title, the app's version name, and an
 * email entry that hands off to LinkOpener.
 */
package com.welvenex.fvideo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.LinkOpener;
import com.kkkkmao.kankan.R;

public class AboutActivity extends BaseActivity {

    /**
     * Launched from the application context rather than from an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; Android refuses such a start without it.
     */
    public static void start() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initToolBar(this.findViewById(R.id.toolbar), true, "免費看");

        TextView versionText = this.findViewById(R.id.tv_version);
        versionText.setText(ClipboardUtil.getVersionName(this));

        // The lambda captures this activity as the context for the email action.
        findViewById(R.id.tv_email).setOnClickListener(view ->  LinkOpener.sendEmail(this));
    }
}

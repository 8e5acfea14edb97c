/*
 * Click handler that opens SearchActivity with the stored keyword under the "key" extra, then
 * finishes the launching activity, which it holds only weakly.
 */
package com.welvenex.fvideo.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvenex.fvideo.module.search.SearchActivity;

import java.lang.ref.WeakReference;

public class SearchLaunchClickListener implements View.OnClickListener {


    private WeakReference<Activity> activityRef;
    private String keyword;

    public SearchLaunchClickListener(Activity activity, String keyword) {
        activityRef = new WeakReference<Activity>(activity);
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // A null referent means the activity was already collected, and the click does nothing.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("key", keyword));
            activity.finish();

        }
    }
}

/*
 * Shows VideoDownloader's task list in a ListView. The adapter is rebuilt from a fresh getTasks
 * copy when the view is created, on start, and on each RefreshEvent received on the main thread
 * while the fragment is started. Rows reuse the file item layout with its delete button hidden,
 * and progressText turns each task's state and counters into the row's text.
 */
package com.welvenex.fvideo.video.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.util.ImageLoader;
import com.welvenex.fvideo.video.VideoDownloader;
import com.welvenex.fvideo.video.entity.DownloadTask;
import com.welvenex.fvideo.video.event.RefreshEvent;
import com.welvenex.fvideo.video.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The downloads still running (or waiting, or failed) with their progress, read again on every
 * RefreshEvent.
 */
public class DowningFragment extends Fragment {

    private ArrayAdapter<DownloadTask> adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_down_list, container, false);
        adapter = new ArrayAdapter<DownloadTask>(inflater.getContext(), R.layout.item_video_file) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_file, parent, false);
                    // Hidden once at inflation; recycled rows keep it hidden because no row here
                    // shows it.
                    view.findViewById(R.id.localItemDeleteButton).setVisibility(View.GONE);
                }
                DownloadTask task = getItem(position);
                ((TextView) view.findViewById(R.id.localItemTitle)).setText(task.getFileName());
                ((TextView) view.findViewById(R.id.localItemFileSize)).setText(progressText(task));
                // pageTitle holds the cover.
                ImageLoader.loadImage(getContext(), task.getPageTitle(), view.findViewById(R.id.cover_iv),
                        R.mipmap.movie_item_img_holder);
                return view;
            }
        };
        listView.setAdapter(adapter);
        refresh();
        return listView;
    }

    private static String progressText(DownloadTask task) {
        // "ready" and "error" are checked first; every other state shows progress.
        if ("ready".equals(task.getState())) {
            return "等待中";
        }
        if ("error".equals(task.getState())) {
            return "下载失败 " + task.getErrorMessage();
        }
        String size = FileUtils.formatSize(task.getProgress().get());
        // Integer division truncates: 2500000 of 10000000 bytes gives 25%, and 5 of 12 segments
        // gives 41%. With no positive total, such as a server that sends no length, only the byte
        // count is shown, and for a playlist that count covers all segments so far.
        return task.getTotalSize() > 0 ? task.getDownloaded() * 100 / task.getTotalSize() + "%  " + size : size;
    }

    private void refresh() {
        // clear and addAll replace the whole list instead of updating the rows that changed.
        adapter.clear();
        adapter.addAll(VideoDownloader.getInstance().getTasks());
    }

    /**
     * MAIN delivers on the UI thread, which the adapter needs, even though VideoDownloader posts
     * from its pool threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop; the refresh catches up on progress posted
        // while the fragment was stopped.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

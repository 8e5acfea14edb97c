/*
 * Lists the playable videos found in the download folder, rebuilds that list about once a second
 * on a background thread, and lets the user play or delete an entry. The refresh thread scans the
 * folder, builds a fresh list and posts it to the main thread. There it replaces videoList and
 * posts a RefreshEvent, which the fragment's own subscriber answers by calling
 * notifyDataSetChanged on the adapter. The thread and the EventBus registration are started in
 * onStart and stopped in onStop. Plain video files and folders holding an index.m3u8 playlist both
 * become entries, told apart later by the value stored in url.
 */
package com.welvenex.fvideo.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.ImageLoader;
import com.welvenex.fvideo.video.NewVodPlayerActivity;
import com.welvenex.fvideo.video.entity.VideoSource;
import com.welvenex.fvideo.video.event.RefreshEvent;
import com.welvenex.fvideo.video.util.FileUtils;
import com.welvenex.fvideo.video.util.MediaTypeUtils;
import com.kkkkmao.kankan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileFragment extends Fragment {

    private ListView listView;
    private Thread refreshThread;
    /**
     * Rewritten with each scan of the refresh thread, on the main thread where the adapter reads it.
     */
    private List<VideoSource> videoList = Collections.synchronizedList(new ArrayList<VideoSource>());

    /**
     * Cached in each row view's tag. video is rebound on every getView, so an item click reads the
     * entry the row shows now, not the one it was created for.
     */
    private static class ViewHolder {
        VideoSource video;
        TextView titleView;
        ImageView coverView;
        TextView sizeView;
        View deleteButton;
    }

    class FileAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FileAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the file name, not the position, so entries with the same name
            // share an id.
            return videoList.get(position).getFileName().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its holder when one is given, so only a new row pays for
            // inflation and the view lookups.
            final ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_video_file, null);
                holder.titleView = view.findViewById(R.id.localItemTitle);
                holder.sizeView = view.findViewById(R.id.localItemFileSize);
                holder.coverView = view.findViewById(R.id.cover_iv);
                holder.deleteButton = view.findViewById(R.id.localItemDeleteButton);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            VideoSource video = videoList.get(position);
            holder.video = video;
            holder.titleView.setText(video.getFileName());
            holder.sizeView.setText(FileUtils.formatSize(video.getSize()));
            ImageLoader.loadImage(getActivity(), video.getPageTitle(), holder.coverView, R.mipmap.movie_item_img_holder);

            // The tag is reset on every bind, so a recycled row's button deletes the item it
            // currently shows; the listener reads the tag back from the clicked view.
            holder.deleteButton.setTag(video);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("FileListActivity", "localItemDeleteButton clicked");
                    VideoSource vs = (VideoSource) view.getTag();
                    // pageUrl holds the full path built by the scan: a folder for m3u8 entries and
                    // a file otherwise. The list is not touched here; the entry drops out on the
                    // next scan once the path is gone.
                    File localFile = new File(vs.getPageUrl());
                    if (localFile.isDirectory()) {
                        FileUtils.deleteDir(vs.getPageUrl());
                    }
                    if (localFile.isFile()) {
                        boolean res = localFile.delete();
                        Log.d("FileListActivity", "delete:" + res);
                    }
                }
            });
            return view;
        }
    }

    private void initAdapter() {
        listView.setAdapter(new FileAdapter(getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ViewHolder vh = (ViewHolder) view.getTag();
                VideoSource videoSource = vh.video;
                String url = videoSource.getPageUrl();
                // url stores the extension for files, e.g. "mp4", and "m3u8" for playlist folders.
                // For a folder .../abc the player gets .../abc/index.m3u8, while a file path is
                // passed unchanged.
                if ("m3u8".equals(videoSource.getUrl())) {
                    url += "/index.m3u8";
                }
                NewVodPlayerActivity.startDownload(getActivity(), url, videoSource.getFileName(), "");
            }
        });
    }

    private void startRefreshThread() {
        // Interrupts any earlier thread first, so an earlier loop is told to stop before a new one
        // is started.
        stopRefreshThread();
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping first delays the first scan by a second. An interrupt during
                        // the sleep ends the loop through the catch. One that arrives mid-scan
                        // leaves the flag set, so the next sleep throws at once and the loop still
                        // ends.
                        Thread.sleep(1000);
                        List<VideoSource> newVideoList = new ArrayList<VideoSource>();

                        File dir = new File(InitApp.videoStore.downloadPath);
                        String[] names = dir.list();
                        if (names != null) {
                            for (String name : names) {
                                // Entries whose name ends with the store's suffix are left out
                                // entirely, whether file or folder.
                                if (name.endsWith(InitApp.videoStore.fileNameSuffix)) {
                                    continue;
                                }

                                String path = InitApp.videoStore.downloadPath + File.separator + name;
                                File file = new File(path);
                                // A file counts only if its extension is a video type. Its name
                                // without the extension becomes the title, and the extension is
                                // kept in url.
                                if (file.isFile()) {
                                    String ext = FileUtils.getExtension(name);
                                    if (MediaTypeUtils.isVideoType(ext)) {
                                        VideoSource videoSource = new VideoSource();
                                        videoSource.setFileName(FileUtils.getNameWithoutExtension(name));
                                        videoSource.setUrl(ext);
                                        videoSource.setSize(file.length());
                                        videoSource.setPageUrl(path);
                                        newVideoList.add(videoSource);
                                    }
                                }
                                // m3u8 缓存视频
                                if (file.isDirectory()) {
                                    // list() is null for a folder that cannot be read; it then
                                    // counts as empty.
                                    String[] children = file.list();
                                    List<String> paths = children == null ? Collections.<String>emptyList() : Arrays.asList(children);
                                    // A folder qualifies only if it holds both index.m3u8 and
                                    // videoTitle. Its title is read from videoTitle, its cover
                                    // from videoCover, and its size is the folder's total.
                                    if (paths.contains("index.m3u8") && paths.contains("videoTitle")) {
                                        long length = FileUtils.getFolderSize(file);

                                        VideoSource videoSource = new VideoSource();
                                        videoSource.setFileName(FileUtils.readText(path + File.separator + "videoTitle"));
                                        videoSource.setPageTitle(FileUtils.readText(path + File.separator + "videoCover"));
                                        videoSource.setUrl("m3u8");
                                        videoSource.setSize(length);
                                        videoSource.setPageUrl(path);
                                        newVideoList.add(videoSource);
                                    }
                                }
                            }

                        }

                        // The whole list is replaced on each pass, so removed files drop out
                        // without being tracked. That happens on the main thread, where the list
                        // view reads it.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                videoList.clear();
                                videoList.addAll(newVideoList);

                                // Posted on the main thread, so the subscriber below refreshes the
                                // adapter at once.
                                EventBus.getDefault().post(new RefreshEvent());
                            }
                        });
                    } catch (InterruptedException e) {
                        // Breaking here on interruption is how stopRefreshThread ends the loop.
                        break;
                    }
                }
            }
        });
        refreshThread.start();
    }

    private void stopRefreshThread() {
        try {
            // On the first onStart refreshThread is still null, so interrupt() throws
            // NullPointerException and the catch turns the call into a no-op.
            refreshThread.interrupt();
        } catch (Exception e) {
            Log.d("FileListActivity", "refreshListDataThread线程已中止, Pass");
        }
    }

    @Override
    @Nullable

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout's root is the ListView itself, so it is both returned as the fragment view
        // and kept for the adapter and for post().
        listView = (ListView) inflater.inflate(R.layout.fragment_down_list, container, false);
        initAdapter();

        return listView;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalVideoListEvent(RefreshEvent event) {
        // Runs on the main thread after the posted Runnable has already swapped the list contents.
        FileAdapter adapter = (FileAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the thread starts, so the first RefreshEvent from the thread has a
        // subscriber.
        EventBus.getDefault().register(this);
        startRefreshThread();
    }

    @Override
    public void onStop() {
        // The thread is interrupted before unregistering, so no new sleep-and-scan cycle begins
        // after the fragment stops.
        stopRefreshThread();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

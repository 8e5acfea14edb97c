package player.ui.res;

import com.kkkkmao.kankan.R;

/**
 * The ids of the player controller's views, as generated in R.
 */
public final class Ids {
    public static final int ad_layout = R.id.ad_layout;
    public static final int album = R.id.album;
    public static final int album_layout = R.id.album_layout;
    public static final int album_list = R.id.album_list;
    public static final int back = R.id.back;
    public static final int battery = R.id.battery;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int bottom_progress = R.id.bottom_progress;
    public static final int bottom_seek_bar = R.id.bottom_seek_bar;
    public static final int center_layout = R.id.center_layout;
    public static final int center_play = R.id.center_play;
    public static final int control_bar = R.id.control_bar;
    public static final int curr_time = R.id.curr_time;
    public static final int download = R.id.download;
    public static final int download_layout = R.id.download_layout;
    public static final int fullscreen = R.id.fullscreen;
    public static final int loading = R.id.loading;
    public static final int lock = R.id.lock;
    public static final int main_layout = R.id.main_layout;
    public static final int more = R.id.more;
    public static final int play = R.id.play;
    public static final int prev = R.id.prev;
    public static final int quick_view = R.id.quick_view;
    public static final int renew = R.id.renew;
    public static final int replay_layout = R.id.replay_layout;
    public static final int retry = R.id.retry;
    public static final int retry_layout = R.id.retry_layout;
    public static final int scale = R.id.scale;
    public static final int seek_bar = R.id.seek_bar;
    public static final int speed = R.id.speed;
    public static final int start_play = R.id.start_play;
    public static final int start_play_layout = R.id.start_play_layout;
    public static final int sys_time = R.id.sys_time;
    public static final int thumb = R.id.thumb;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int top_bar = R.id.top_bar;
    public static final int total_time = R.id.total_time;
    public static final int trial_back = R.id.trial_back;
    public static final int trial_share = R.id.trial_share;

    private Ids() {
    }
}

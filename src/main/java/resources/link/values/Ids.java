package resources.link.values;

import com.kkkkmao.kankan.R;

/**
 * The views the cast window looks up.
 */
public final class Ids {
    public static final int deviceListView = R.id.hpplay_device_list_view;
    public static final int deviceName = R.id.hpplay_device_name;
    public static final int deviceIcon = R.id.hpplay_device_icon;
    public static final int loadingBar = R.id.hpplay_loading_bar;
    public static final int selectIcon = R.id.hpplay_select_icon;

    private Ids() {
    }
}

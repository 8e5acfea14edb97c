package resources.link.values;

import com.kkkkmao.kankan.R;

/**
 * The cast window's layouts.
 */
public final class Layouts {
    /** A ListView, deviceListView. */
    public static final int deviceListFragment = R.layout.hpplay_device_list;
    /** One device row: deviceIcon, deviceName, loadingBar, selectIcon. */
    public static final int deviceItem = R.layout.hpplay_device_item;

    private Layouts() {
    }
}

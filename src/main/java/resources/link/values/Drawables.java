package resources.link.values;

import com.kkkkmao.kankan.R;

/**
 * The cast window's images.
 */
public final class Drawables {
    /** The icon of the header row, this phone. */
    public static final int localDeviceIcon = R.drawable.hpplay_local_device;

    private Drawables() {
    }
}

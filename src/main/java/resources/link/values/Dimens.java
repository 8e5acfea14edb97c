package resources.link.values;

import com.kkkkmao.kankan.R;

/**
 * The cast window's sizes.
 */
public final class Dimens {
    /** The height of one device row. */
    public static final int deviceItemHeight = R.dimen.hpplay_device_item_height;

    private Dimens() {
    }
}

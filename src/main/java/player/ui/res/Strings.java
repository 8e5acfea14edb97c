package player.ui.res;

import com.kkkkmao.kankan.R;

/**
 * The player's strings, as generated in R.
 */
public final class Strings {
    public static final int speed_normal = R.string.speed_normal;
    public static final int scale_mode_0 = R.string.scale_mode_0;
    public static final int scale_mode_1 = R.string.scale_mode_1;
    public static final int scale_mode_2 = R.string.scale_mode_2;
    public static final int scale_mode_3 = R.string.scale_mode_3;
    public static final int scale_mode_4 = R.string.scale_mode_4;
    public static final int scale_mode_5 = R.string.scale_mode_5;
    public static final int screen_locked = R.string.screen_locked;
    public static final int screen_unlocked = R.string.screen_unlocked;
    public static final int locked_tip = R.string.locked_tip;

    private Strings() {
    }
}

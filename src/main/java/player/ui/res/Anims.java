package player.ui.res;

import com.kkkkmao.kankan.R;

/**
 * The player's animations, as generated in R.
 */
public final class Anims {
    public static final int controls_in = R.anim.controls_in;
    public static final int controls_out = R.anim.controls_out;
    public static final int album_in = R.anim.album_in;
    public static final int album_out = R.anim.album_out;

    private Anims() {
    }
}

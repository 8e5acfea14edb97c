package player.ui.res;

import com.kkkkmao.kankan.R;

/**
 * The player's layouts, as generated in R.
 */
public final class Layouts {
    public static final int standard_controller = R.layout.standard_controller;

    private Layouts() {
    }
}

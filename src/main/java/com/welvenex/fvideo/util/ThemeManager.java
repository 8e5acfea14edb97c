package com.welvenex.fvideo.util;

import android.support.v4.content.ContextCompat;

import com.welvenex.fvideo.InitApp;
import com.kkkkmao.kankan.R;

/**
 * Reads the display settings from the "config" preferences (ConfigPrefs); unset values give the
 * default theme.
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    private ThemeManager() {
    }

    /** Index into ThemeColors.themes and ThemeColors.logos. */
    public int getThemeIndex() {
        return ConfigPrefs.getInt("themeIndex", 0);
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(InitApp.appContext, R.color.colorPrimary);
    }

    public boolean isNavigationBarColored() {
        return ConfigPrefs.getBoolean("navigationBarColored", false);
    }

    /** 0 turns swipe back off in BaseMVPActivity. */
    public int getThemeMode() {
        return ConfigPrefs.getInt("themeMode", 0);
    }

    /** No images are loaded over mobile data in this mode. */
    public boolean isNoImageMode() {
        return ConfigPrefs.getBoolean("noImageMode", false);
    }
}

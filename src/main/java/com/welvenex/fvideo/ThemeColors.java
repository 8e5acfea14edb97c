package com.welvenex.fvideo;

import com.kkkkmao.kankan.R;

/**
 * The app's themes. themes[i] names the launcher alias .SplashActivity_themes[i] in the manifest and
 * logos[i] its task icon; colors is the palette of the hot search keywords.
 */
public class ThemeColors {
    public static final String[] themes = {"Default"};

    public static final int[] logos = {R.mipmap.ic_launcher};

    public static final int[] colors = {
            0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFF546E7A
    };
}

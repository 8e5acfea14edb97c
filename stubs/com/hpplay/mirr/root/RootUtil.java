package com.hpplay.mirr.root;

import java.io.File;

/**
 * Stand-in for the casting SDK's root check: a su binary in one of the usual places.
 */
public final class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private RootUtil() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

package com.hpplay.mirr.support;

/**
 * Stand-in for the casting SDK's check that its mirror module is present. This build carries the
 * mirror code (com.hpplay.mirr), so it is.
 */
public final class MirrorSupport {
    private MirrorSupport() {
    }

    public static boolean isSupported() {
        return true;
    }
}

/*
 * Stand-in for Crashlytics Answers (a service, not served): logCustom writes the event to the
 * project log (lib.log.core.Logger) instead of sending it anywhere.
 */
package com.crashlytics.android.answers;

import lib.log.core.Logger;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Logger.log("Answers", "logCustom " + event);
    }
}

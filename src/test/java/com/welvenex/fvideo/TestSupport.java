package com.welvenex.fvideo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvenex.fvideo.util.ConfigPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import standin.site.StandInSite;

/** Helpers the Robolectric tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts a test on fresh singletons (they outlive a test's application): nulls ConfigPrefs'
     * preferences and the given statics (pairs of class, field name), inits ConfigPrefs on this
     * test's application and starts the stand-in site.
     */
    public static void freshStart(Object... typesAndFields) throws Exception {
        resetStatic(ConfigPrefs.class, "preferences");
        for (int i = 0; i < typesAndFields.length; i += 2) {
            resetStatic((Class<?>) typesAndFields[i], (String) typesAndFields[i + 1]);
        }
        ConfigPrefs.init(InitApp.appContext);
        StandInSite.start();
    }

    public static void resetStatic(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            setStatic(type, name, null);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's due tasks, then gives background threads 20 ms. */
    public static void idleAndSleep() {
        idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }

    /** Runs the main looper's due tasks every 20 ms (real time) for at least millis. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idleAndSleep();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (at most 10 s), then once more. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                idleFor(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idleFor(20);
    }

    /** Moves the main looper's clock on by millis, running what falls due. */
    public static void advanceClock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (50 ms of its clock a round) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            advanceClock(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

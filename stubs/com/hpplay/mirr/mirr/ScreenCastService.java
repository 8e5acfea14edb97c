package com.hpplay.mirr.mirr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the casting SDK's screen cast service, which MirrorController starts while a mirror
 * is set up. There is no receiver to stream to, so it casts nothing; quitCast ends it.
 */
public class ScreenCastService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void quitCast() {
        stopSelf();
    }
}

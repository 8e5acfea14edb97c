package com.hpplay.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the casting SDK's network watcher service, which HpplayLinkControl starts on
 * init. With no cast receivers to follow there is nothing to watch: it only runs.
 */
public class NetworkStateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

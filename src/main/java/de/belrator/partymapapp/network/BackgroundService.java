/*
 * Started by MainActivity.onStart when it is not running yet; a plain started service that keeps
 * running until the system stops it.
 */
package de.belrator.partymapapp.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

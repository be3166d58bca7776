/*
 * A started service that, while it lives, redraws the widgets on each system minute tick. It
 * registers the tick receiver in onCreate and unregisters it in onDestroy; it cannot be bound.
 */
package com.peltera.watchface.boldgears.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.peltera.watchface.boldgears.utils.Utils;

public class RefreshService extends Service {

    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.updateWidgets(context, context.getSharedPreferences("BoldGears_Prefs", Context.MODE_PRIVATE));
        }
    };

    @Override
    public void onCreate() {
        // ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at runtime,
        // so this service must stay running for the clock to advance.
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(tickReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding; the service is driven only by startService and stopService.
        return null;
    }
}

/*
 * Stand-in for the org.zenvetix.android map SDK: once activated, listens to the platform's
 * connectivity broadcast and tells its listeners whether the device is connected.
 */
package org.zenvetix.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared per application context and replaced when another is passed; activate registers once for
 * the connectivity broadcast, and each broadcast re-reads the active network and tells every
 * listener over a copy.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver instance;
    private final Context context;
    private final List<ConnectivityListener> listeners = new ArrayList<>();
    private boolean active = false;

    public interface ConnectivityListener {
        void onNetworkStateChanged(boolean connected);
    }

    private ConnectivityReceiver(Context context) {
        this.context = context;
    }

    public static synchronized ConnectivityReceiver instance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConnectivityReceiver(application);
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void activate() {
        if (active) return;
        active = true;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected();
        for (ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkStateChanged(connected);
        }
    }
}

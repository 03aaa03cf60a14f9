/*
 * Broadcast receiver that removes every download id listed in Constants.downloadIds from the
 * system DownloadManager. Each receive fetches the manager from Utils.getDownloadManager,
 * replacing any manager passed to the constructor, and skips removal when that returns null.
 */
package hk.jalrera.epodcast.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShutdownReceiver extends BroadcastReceiver {
    private DownloadManager manager;

    private static final String TAG = ShutdownReceiver.class.getSimpleName();

    public ShutdownReceiver(DownloadManager manager) {
        this.manager = manager;
    }


    public ShutdownReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG + " " + intent.getAction(), "episodeFragment onReceive " + Constants.dataMap.size());

        manager = Utils.getDownloadManager();
        for (Long id : Constants.downloadIds) {
            Log.i(TAG + " ", "episodeFragment manager " + manager);
            if (manager != null)
                manager.remove(id);
        }


    }


}

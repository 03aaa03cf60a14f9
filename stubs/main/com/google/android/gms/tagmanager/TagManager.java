package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

// Stand-in for Google Tag Manager: no tag service is reachable, so a container load hands over a
// container with no values, and the data layer only keeps what the app pushes.
public class TagManager {

    private static TagManager instance;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verbose;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean verbose) {
        this.verbose = verbose;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** The result reaches the callback on the main looper. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        if (verbose) {
            Log.v("TagManager", "container " + containerId + " has no values here");
        }
        // defaultContainerResourceId is ignored here; the real load falls back to that container's
        // values.
        return PendingResults.immediatePendingResult(new ContainerHolder(new Container(), Status.RESULT_SUCCESS));
    }
}

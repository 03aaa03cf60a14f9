/*
 * Handles function-call tags fired by a Google Tag Manager container. It matches the function name
 * against names in GTMConstants and copies the passed parameters into that class's mutable static
 * fields. Three names update shared settings (the interstitial delay, the series-episode mapping
 * and the episode watch count). A fourth compares a remotely supplied version number with 67 to
 * decide whether to block the app with an upgrade dialog. The dialog needs a Context stored
 * through setContext beforehand; without one the check still runs but nothing is shown.
 */
package hk.jalrera.epodcast.tagmanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tagmanager.Container;

import hk.jalrera.epodcast.R;

import java.util.Map;

public class FunctionCallTagCallbackListener implements
        Container.FunctionCallTagCallback {
    /********************************************************
     * Static Fields
     ********************************************************/
    private static final String TAG = "FunctionCallTagCallbackListener";

    /**
     * Static, so one context serves every listener instance and stays referenced until it is
     * replaced; the dialog's button reads it again at click time.
     */
    private static Context mContext;

    public static void setContext(Context context){
        mContext = context;
    }

    /********************************************************
     * Methods and Overrides
     ********************************************************/

    @Override
    public void execute(String functionName, Map<String, Object> parameters) {
        Log.i(TAG, "got mapping 0 ");

        // The time arrives as a string of minutes and is stored in seconds, so "5" becomes 300. A
        // missing or non-numeric value leaves time at 0, and a zero or negative time keeps the
        // previous setting.
        if(functionName.equals(GTMConstants.INTERSTITIAL_TIME_FUNCTION_NAME)) {
            String timeStr = (String) parameters.get(GTMConstants.INTERSTITIAL_TIME_KEY);
            int time = 0;
            try {
                time = Integer.parseInt(timeStr);
            }catch (Exception e){
                Log.i(TAG, "Not a valid time");
            }
            if(time > 0) {
                GTMConstants.TIME_SPENT_ON_AUDIO_BEFORE_INTERSTITIAL = time * 60;
            }
        }

        if (functionName.equals(GTMConstants.SERIES_EPISODE_MAPPING_FUNCTION_NAME)) {
            // The parameter map itself becomes the shared mapping, replacing the previous one
            // rather than merging into it.
            GTMConstants.SERIES_EPISODE_MAPPING = parameters;
        }

        if(functionName.equals(GTMConstants.USER_WATCHED_X_NUMBER_OF_EPISODES_FUNCTION_NAME)) {
            GTMConstants.USER_WATCHED_X_NUMBER_OF_EPISODES_VALUE = Integer.parseInt((String) parameters.get(GTMConstants.TOTAL_EPISODE_WATCH_COUNT));
        }
        if(functionName.equals(GTMConstants.APP_DEPRECATION_VERSION)) {
            String VersionValue = (String) parameters.get(GTMConstants.VERSION_CODE);
            int deprecatedVersionCode = 0;
            try {
                deprecatedVersionCode = Integer.parseInt(VersionValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 67 is this app's version code
            if (67 <= deprecatedVersionCode) {
                showUpgradeAlertDialog();
            }
        }

    }

    /********************************************************
     * Local Methods
     ********************************************************/

    private void showUpgradeAlertDialog() {
        if (mContext == null) {
            return;
        }
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it; only
        // the button closes it.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.AppUpgradeRequired)
                .setMessage(R.string.AppUpgradeMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final String appPackageName = mContext.getPackageName();
                        try {
                            // Tries the Play Store app's market scheme first and falls back to the
                            // web page when no activity handles it.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                })
                .show();

    }

}

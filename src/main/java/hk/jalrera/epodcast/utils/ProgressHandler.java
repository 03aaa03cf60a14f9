/*
 * Handler that turns download messages into shared state, database updates, toasts and UI
 * refreshes. msg.what 1 records an episode's progress in Constants.dataMap and tells the fragment
 * through MSgCommunicator. 2 marks a download complete, 3 handles a cancellation or failure, and 4
 * handles a failed episode. Each of 2, 3 and 4 decrements Constants.OnclickCount and stops
 * DownloadManagerService when the count reaches zero.
 */
package hk.jalrera.epodcast.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.model.ProgressData;

import java.util.HashMap;
import java.util.Map;

public class ProgressHandler extends Handler {

    /**
     * Shared singleton; a fragment must be registered on it before messages reach the relay calls.
     */
    MSgCommunicator msgCommunicator = MSgCommunicator.getInstance();
    private static final String TAG = ProgressHandler.class.getSimpleName();
    private FragmentActivity activity;
    private String episodeTobeDownloaded;
    private boolean downloadFailed;

    public ProgressHandler(FragmentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        String downloadStatusMsg = null;

        if (msg.what == 1) {
            // Progress messages use the keys episodeId and series_id, while the other message
            // types use episodeid and seriesid; senders must match each spelling exactly.
            String episodeid = msg.getData().getString("episodeId");
            int position = msg.getData().getInt("position");
            String mProgress = msg.getData().getString("progress");
            int downloadStatus = msg.getData().getInt("download_status");
            String seriesid = msg.getData().getString("series_id");
            // Progress arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException out of handleMessage.
            int progress = Integer.parseInt(mProgress);

            // dataMap is keyed first by series id, then by episode id, and each message replaces
            // the episode's earlier ProgressData, e.g. progress 40 then 55 for the same episode
            // leaves only 55.
            if (Constants.dataMap.containsKey(seriesid)) {
                Map<String, ProgressData> mProressDataMap = Constants.dataMap.get(seriesid);
                ProgressData data = new ProgressData();
                data.setProgress(progress);
                data.setDownloadStatus(downloadStatus);
                mProressDataMap.put(episodeid, data);
                Constants.dataMap.put(seriesid, mProressDataMap);
            } else {
                ProgressData data = new ProgressData();
                data.setProgress(progress);
                data.setDownloadStatus(downloadStatus);
                Map<String, ProgressData> mProressDataMap = new HashMap<>();
                mProressDataMap.put(episodeid, data);
                Constants.dataMap.put(seriesid, mProressDataMap);
            }
            msgCommunicator.receiveMsg(position, episodeid, seriesid);
        } else if (msg.what == 2) {

            Log.d(TAG, "msg.what" + msg.what);

            EpisodeDao episodeDao = new EpisodeDao(activity);

            Bundle b = msg.getData();

            String currentSeriesId = b.getString("seriesid");
            String currentEpisodeId = b.getString("episodeid");
            int position = b.getInt("position");

            try {
                // Status 1 marks the episode downloaded. The UI refresh runs only if both DAO
                // calls succeed, but the toast and counter step below run regardless.
                episodeDao.updateEpisodeDownloadStatus(currentEpisodeId, 1);
                episodeTobeDownloaded = episodeDao.getEpisodeTitle(currentEpisodeId);

                msgCommunicator.receiveUIUpdateMsg(position, currentEpisodeId, currentSeriesId, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadStatusMsg = activity.getResources().getString(R.string.DOWNLOAD_COMPLETED);
            displayMessage(downloadStatusMsg);

            // Example: two queued downloads leave the count at 2; the first finishing message
            // drops it to 1 and the second to 0, which stops the service. The > 0 guard keeps an
            // extra message from making the count negative.
            if (Constants.OnclickCount > 0)
                Constants.OnclickCount = Constants.OnclickCount - 1;

            if (Constants.OnclickCount == 0)
                activity.stopService(new Intent(activity, DownloadManagerService.class));
        } else if (msg.what == 3) {

            Log.d(TAG, "msg.what" + msg.what);

            Bundle b = msg.getData();

            String cancel = null;
            String currentSeriesId = b.getString("seriesid");
            String currentEpisodeId = b.getString("episodeid");

            cancel = b.getString("cancelled");
            // These stay -1 if the DAO reads throw, which keeps the cleanup branch below from
            // running.
            int downloadStatus = -1;
            int installStatus = -1;

            try {
                EpisodeDao episodeDao = new EpisodeDao(activity);
                new Utils(activity);
                // Status 2 is written for both cancellation and failure.
                episodeDao.updateEpisodeDownloadStatus(currentEpisodeId, 2);
                episodeTobeDownloaded = episodeDao.getEpisodeTitle(currentEpisodeId);
                downloadStatus = episodeDao.getEpisodeDownloadStatusFromNetwork(currentEpisodeId);
                installStatus = episodeDao.getEpisodeInstallStatus(currentEpisodeId);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored files are deleted and a failure is shown only when the download status read
            // back is 2 and the install status is 1.
            if (downloadStatus == 2 && installStatus == 1) {
                try {
                    int position = b.getInt("position");

                    Utils.deleteEpisodeDataFromExternalStorage(currentSeriesId, currentEpisodeId);
                    downloadStatusMsg = activity.getResources().getString(R.string.DOWNLOAD_FAILED);
                    displayMessage(downloadStatusMsg);
                    msgCommunicator.receiveUIUpdateMsg(position, currentEpisodeId, currentSeriesId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The cancellation toast depends only on the cancelled extra holding the text
            // "cancelled"; any other value falls through to the downloadFailed check.
            if (cancel != null && cancel.equals("cancelled")) {
                downloadStatusMsg = activity.getResources().getString(R.string.DOWNLOAD_CANCELLED);
                displayMessage(downloadStatusMsg);
                downloadFailed = false;
            } else {
                if (downloadFailed) {
                    downloadStatusMsg = activity.getResources().getString(R.string.DOWNLOAD_FAILED);
                    displayMessage(downloadStatusMsg);
                }
            }

            if (Constants.OnclickCount > 0)
                Constants.OnclickCount = Constants.OnclickCount - 1;

            if (Constants.OnclickCount == 0)
                activity.stopService(new Intent(activity, DownloadManagerService.class));
        } else if (msg.what == 4) {
            //episode fail show toast
            Log.d(TAG, "msg.what" + msg.what);

            Bundle b = msg.getData();

            String currentSeriesId = b.getString("seriesid");
            String currentEpisodeId = b.getString("episodeid");
            int position = b.getInt("position");
            EpisodeDao episodeDao = new EpisodeDao(activity);

            try {
                episodeDao.updateEpisodeDownloadStatus(currentEpisodeId, 2);
                episodeTobeDownloaded = episodeDao.getEpisodeTitle(currentEpisodeId);
                new Utils(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kept in its own try so that a failure in the status update still lets the fragment
            // refresh and the stored files be deleted.
            try {

                msgCommunicator.receiveUIUpdateMsg(position, currentEpisodeId, currentSeriesId, false);
                Utils.deleteEpisodeDataFromExternalStorage(currentSeriesId, currentEpisodeId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadStatusMsg = activity.getResources().getString(R.string.DOWNLOAD_FAILED);

            displayMessage(downloadStatusMsg);

            if (Constants.OnclickCount > 0)
                Constants.OnclickCount = Constants.OnclickCount - 1;


            if (Constants.OnclickCount == 0)
                activity.stopService(new Intent(activity, DownloadManagerService.class));
        }
    }

    /**
     * Posted to the UI thread so the toast shows even when this handler runs on another looper; a
     * null message is dropped.
     */
    private void displayMessage(String message) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message != null)
                    Utils.showToastMessage(activity, message, Toast.LENGTH_LONG);
            }
        });
    }
}

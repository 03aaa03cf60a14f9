/*
 * Foreground service that downloads an episode package when started with an intent: onStart reads
 * the series id, episode id and list position, posts a download notification and starts a worker
 * thread. The worker takes the episode list and activity from static fields of
 * EpisodeFragmentAdapter, proceeds only if the episode's download status is 2, 3 or 4, writes
 * status 4, then starts a second thread that downloads and extracts the package, reads the
 * extracted data and parses it into the episode. The outcome reaches a ProgressHandler as message
 * 2 on success or 4 on any exception, carrying series id, episode id and position. startDownload
 * is a separate path that queues a file with the system DownloadManager and polls it, sending
 * percentage progress as message 1 to the caller's handler.
 */
package hk.jalrera.epodcast.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.interfaces.ProgressDialogListener;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.series.episodes.EpisodeFragmentAdapter;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
@SuppressLint("NewApi") public class DownloadManagerService extends Service {

    private static final String TAG = DownloadManagerService.class.getSimpleName();
    String seriesId;
    String episodeId;
    private Utils utils;
    private Notification mNotification;
    private Notification.Builder mNotificationBuilder;
    private NotificationHandler mNotificationHandler;
    /**
     * Set in onStart; -1 when the intent has no position extra.
     */
    private int position;
    /**
     * The runnable checks its own interrupt flag between steps, so interrupting this thread turns
     * the run into a message 4 failure.
     */
    private Thread downloadThread;
    /**
     * Set by enqueue in startDownload and used as the filter of its progress query.
     */
    private long downloadId;
    @Override
    public void onCreate() {
    	utils = new Utils(this);
    	super.onCreate();
      	//Notification builder object.    	
    	mNotificationHandler = new NotificationHandler(this);
    }
/**
 * Blocks the calling thread while it polls; the file lands under a folder named from the position,
 * so pos 3 gives "/assets/temp3/episode1_free.mp4" in the app's external files directory.
 */
public void startDownload(Handler handler, int pos,String seriesId,Context ctx){
	
	DownloadManager mManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
    Uri downloadUri = Uri.parse("http://203.0.113.10/cc/episode1_free.mp4");
    try {
    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
     request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |            DownloadManager.Request.NETWORK_MOBILE);
    
     request.setTitle("file");

     request.setDestinationInExternalFilesDir(ctx,
    		   "/assets/temp"+pos, "episode1_free.mp4");

     // If building or queueing the request throws, the method returns before polling.
     downloadId = mManager.enqueue(request);
    }catch (Exception e) {
    	e.printStackTrace();
    	// Nothing was queued, so there is nothing to poll
    	return;
	}
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(downloadId);
    int progress = 0;
    // Polling stops when progress reaches 100, the status is failed, or any exception occurs.
    while(progress<100){
        Cursor c = null;
        try 
        {
            c = mManager.query(query);
            c.moveToFirst();

            long currentDownload = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalDownload = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if(downloadStatus != DownloadManager.STATUS_FAILED)
            {
        	// For 25,000 of 100,000 bytes this gives 25; a negative result, as when the total is
        	// still unknown, leaves progress unchanged, and a total of 0 throws and ends polling
        	// in the catch.
        	long progressPercent = (currentDownload*100)/totalDownload;
			if(progressPercent >=0 && progressPercent <32767){
				progress = (int)progressPercent;
			}

            // Message 1 is sent on every poll, even when progress has not changed.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("progress",""+progress);
    		data.putInt("position", pos);
    		data.putString("series_id", seriesId);
    		
            msg.setData(data);
            msg.what = 1;
            handler.sendMessage(msg);
            }
            c.close();
            // A failed download never reaches 100%, so stop polling
            if (downloadStatus == DownloadManager.STATUS_FAILED) {
                break;
            }
        } catch (Exception e) {
			e.printStackTrace();
			if (c != null)
				c.close();
			break;
        }
    }
}
  	
    /**
   	 * With the help of <code>onStart</code>callback the <code>DownloadManagerService</code>
   	 * will get executed automatically.
   	 * 
   	 * @param intent Intent to notify about content
   	 * @param startid Integer to hold identifier
   	 */
    @Override
    public void onStart(Intent intent, int startid) {
    	super.onStart(intent, startid);
    	if (intent != null) {
 
  		    // Note the capital S in the "Series_id" key; without it the id falls back to
  		    // Constants.seriesId.
  		    seriesId = intent.getStringExtra("Series_id");
  		    episodeId = intent.getStringExtra("episodeId");
  		    position = intent.getIntExtra("position", -1);
  		    if (seriesId == null){
  		    		seriesId = Constants.seriesId;
  		    }
    		
    		mNotificationBuilder = mNotificationHandler.buildDownloadNotification(getResources()
					.getString(R.string.app_name));
			mNotificationBuilder.setContentText(getResources().getString(
					R.string.Download_Notification));
			// Below Jelly Bean mNotification keeps its previous value, which is null on a first
			// start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				mNotification = mNotificationBuilder.build();
			}
			// Notification id 1; cancelNotification later cancels all notifications and stops the
			// service.
			startForeground(1, mNotification);

			// The adapter's static activity is read when the command arrives, and the same one is
			// passed to the worker.
			final ProgressHandler progressHandler = new ProgressHandler(
					EpisodeFragmentAdapter.activity);

			// Each start command gets its own thread, and processDownload starts yet another for
			// the actual transfer.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					startDownloads(EpisodeFragmentAdapter.episodes,
							progressHandler, position, seriesId,
							EpisodeFragmentAdapter.activity, episodeId);
				}
			});
			thread.start();
    	} else {
    		// A null intent only shows a failure toast, and only while the adapter still has an
    		// activity.
    		if (EpisodeFragmentAdapter.activity != null) {
   			Toast.makeText(EpisodeFragmentAdapter.activity,R.string.DOWNLOAD_FAILED, Toast.LENGTH_SHORT).show();
    		}
    	}
    }

    /**
   	 * Starts downloading and extracting the episode zip file when the episode's
   	 * download status is 2, 3 or 4.
   	 *
   	 * @param episodeId Hold the episode identifier
   	 * @param progressHandler Handler notified about the download progress
   	 */
	public void startDownloads(ArrayList<Episode> episodes,
			ProgressHandler progressHandler, int position, String seriesId,FragmentActivity activity,String episodeId) {
		try{
		// Any other status does nothing; an invalid position such as the -1 default throws here
		// and is recorded to Crashlytics, so nothing downloads.
		int episodeDownloadStatus = episodes.get(position).getEpisodeDownloadStatus();
		if (episodeDownloadStatus == 2 || episodeDownloadStatus == 3
				|| episodeDownloadStatus == 4 ) {
			processDownload(episodes, progressHandler, position, seriesId,activity,episodeId);
		}
		}catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void processDownload(ArrayList<Episode> episodes,
			ProgressHandler progressHandler, int position, String seriesId,FragmentActivity activity,String episodeId) {

		EpisodeDao ed = new EpisodeDao(this);
		// setting up download status to 4
		try{
		// Status 4 is written before downloading starts; when the write fails the download still
		// goes ahead and reports its own end (message 2 or 4).
		ed.updateEpisodeDownloadStatus(episodes.get(position).getEpisodeId(), 4);
		}catch(Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Download and extract episode zip
		initiateDownload(episodes, progressHandler, position, seriesId,activity,episodeId);
	}

	/**
	 * Linear scan returning the first episode whose id matches, or null when none does; a null
	 * episodeId throws.
	 */
	public Episode getEpisodeModelById(ArrayList<Episode> episodes,
			String episodeId) {

		Episode episode = null;
		for (int i = 0; i < episodes.size(); i++) {
			episode = episodes.get(i);
			if (episodeId.equals(episode.getEpisodeId())){
				return episode;
			}
		}
		return null;
	}

	private void initiateDownload(final ArrayList<Episode> episodes,
			final ProgressHandler progressHandler, final int position,
			final String seriesId, final FragmentActivity activity, final String episodeId) {

		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Looked up before downloading and may be null, in which case null is what the
				// parser receives.
				Episode episode = getEpisodeModelById(episodes, episodeId);
				try {
					ZipDownloadAndExtract zipDownloadAndExtract = new ZipDownloadAndExtract(
							seriesId, position, activity, episodeId);

					zipDownloadAndExtract.initDownloadProcress(episodes,
							progressHandler, position, seriesId, activity,episodeId);

					// If Interrupted
					if (Thread.currentThread().isInterrupted()) {
						throw new Exception();
					}

					String source = Utils.getDataFromExternalStorage(
							seriesId, episodeId);

					// If Interrupted
					if (Thread.currentThread().isInterrupted()) {
						throw new Exception();
					}

					// The activity must implement ProgressDialogListener; otherwise the cast
					// throws and message 4 is sent.
					JsonParser.parseEpisodeAndQuestion(source, activity,
							(ProgressDialogListener) activity, episode);

					// Success payload uses the keys "seriesid", "episodeid" and "position", which
					// differ from the "series_id" key used by startDownload.
					Message message = new Message();
					message.what = 2;
					Bundle data = new Bundle();
					data.putString("seriesid", seriesId);
					data.putString("episodeid", episodeId);
					data.putInt("position", position);
					message.setData(data);
					progressHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Failure message 4 carries the same keys as success, so the handler can find
					// the episode either way.
					Message message = new Message();
					message.what = 4;
					Bundle data = new Bundle();
					data.putString("seriesid", seriesId);
					data.putString("episodeid", episodeId);
					data.putInt("position", position);
					message.setData(data);
					progressHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		downloadThread.start();
	}

/**
	 * <code>onBind</code> callback is for service to be bound with an activity we can
	 * retrieve the instance of the service class for calling functions.
	 * 
	 * @param intent Intent to hold the intent
	 * 
	 * @return IBinder to return the binder instance
	 */
	@Override
    public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
        return null;
	}
	
	 

	/**
	 * Cancels every notification posted by this app, including the foreground one, and stops the
	 * service only when the manager is available.
	 */
	public void cancelNotification() {

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mNotificationManager != null) {
			Log.i(TAG, "cancelNotification   ");
			mNotificationManager.cancelAll();
			stopSelf();
		}
	}

}

/*
 * Binds each row of the shared static episode list to either a banner ad or an episode row, and
 * turns taps into a download request, a player launch or a delete. The host activity, the episode
 * list and the edit flag are static, so the DownloadManagerService and every adapter instance see
 * the same values, and the latest constructor call replaces them. After a delete or an edit-mode
 * switch, updateList copies the stored download statuses onto the in-memory episodes and redraws
 * the list. Click handlers read the episode's status when tapped rather than when bound, so a
 * status changed by updateList takes effect without rebinding.
 */
package hk.jalrera.epodcast.series.episodes;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.todddavies.components.progressbar.ProgressWheel;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.RecentlyPlayedDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.DownloadManagerService;
import hk.jalrera.epodcast.utils.ToastAdListener;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows of a series' episodes (with the ad placeholders EpisodeFragment inserted): the name for the
 * locale and the state, download (status 2), progress wheel (3, 4, 5) or play (1). A tap starts the
 * download or opens the player; in edit mode a downloaded episode can be deleted.
 */
public class EpisodeFragmentAdapter extends BaseAdapter {

    private static final String TAG = "EpisodeFragmentAdapter";
    /** The host activity and the rows, read by DownloadManagerService. */
    public static FragmentActivity activity;
    public static ArrayList<Episode> episodes;
    /**
     * Static and never reset by the constructor, so a new adapter starts in whatever mode the
     * previous one left.
     */
    public static boolean isEdit = false;
    private LayoutInflater inflater;
    private String locale;
    private Series series;
    // one ad view per placeholder row, loaded once: its listener refreshes the list
    private Map<Integer, AdView> adViews = new HashMap<Integer, AdView>();

    /**
     * The static activity and episodes are overwritten here on every construction.
     */
    public EpisodeFragmentAdapter(EpisodeFragment fragment, ArrayList<Episode> episodes, String locale, String parentFragmentName, Series series, ListView listView, int adCount) {
        activity = fragment.getActivity();
        EpisodeFragmentAdapter.episodes = episodes;
        this.inflater = LayoutInflater.from(activity);
        this.locale = locale;
        this.series = series;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** Placeholders (the shared empty Episode) have no id. */
    @Override
    public int getItemViewType(int position) {
        // An episode with id "12" gives type 0; a placeholder with a null id gives type 1, the ad
        // row.
        return episodes.get(position).getEpisodeId() == null ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // Ad rows ignore convertView and are cached by position, so scrolling back to position
            // 5 returns the already loaded AdView instead of requesting a new ad.
            AdView adView = adViews.get(position);
            if (adView == null) {
                adView = new AdView(activity);
                adView.setAdUnitId(activity.getResources().getString(R.string.ad_unit_id));
                adView.setAdSize(AdSize.BANNER);
                adView.setAdListener(new ToastAdListener(activity, this));
                adView.loadAd(new AdRequest.Builder().build());
                adViews.put(position, adView);
            }
            return adView;
        }
        // Since ad rows are a separate view type, any recycled view handed in here is an episode
        // row.
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.episode_list_row, parent, false);
        }
        final Episode episode = episodes.get(position);
        String name = episode.getEpisodeName();
        try {
            // With locale "en", a name of {"en":"Lesson 1"} shows "Lesson 1"; a plain-text name or
            // a missing key throws, and the raw string is shown instead.
            name = new JSONObject(name).getString(locale);
        } catch (Exception e) {
            Log.i(TAG, "name not localised " + name);
        }
        ((TextView) vi.findViewById(R.id.episode_name)).setText(name);

        ImageView playDownload = (ImageView) vi.findViewById(R.id.episode_play_download);
        ProgressWheel progressWheel = (ProgressWheel) vi.findViewById(R.id.custom_progress_bar);
        ImageView delete = (ImageView) vi.findViewById(R.id.delete_episode);
        // Status 1 shows the play icon and 2 the download icon; any other value shows the progress
        // wheel and hides the icon.
        int status = episode.getEpisodeDownloadStatus();
        if (status == 1 || status == 2) {
            progressWheel.setVisibility(View.GONE);
            playDownload.setVisibility(View.VISIBLE);
            playDownload.setBackgroundResource(status == 1 ? R.drawable.ic_playcontent : R.drawable.ic_downloadcontent);
        } else {
            progressWheel.setVisibility(View.VISIBLE);
            playDownload.setVisibility(View.GONE);
        }
        // The delete icon appears only in edit mode and only for a downloaded episode (status 1).
        delete.setVisibility(isEdit && status == 1 ? View.VISIBLE : View.GONE);
        // The listener is attached in every case; it can only be tapped while the icon is visible.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEpisode(episode);
            }
        });

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap does nothing, so that the delete icons get the touches.
                if (isEdit) {
                    return;
                }
                // Any status other than 1 or 2 (a download under way) makes the tap do nothing.
                if (episode.getEpisodeDownloadStatus() == 1) {
                    playEpisode(episode);
                } else if (episode.getEpisodeDownloadStatus() == 2) {
                    // Each download request adds one to the shared counter.
                    Constants.OnclickCount = Constants.OnclickCount + 1;
                    Intent intent = new Intent(activity, DownloadManagerService.class);
                    intent.putExtra("Series_id", series.getSeriesId());
                    intent.putExtra("episodeId", episode.getEpisodeId());
                    // This is the adapter position, which counts the ad placeholders too, so it
                    // indexes the static episodes list directly.
                    intent.putExtra("position", position);
                    activity.startService(intent);
                }
            }
        });
        return vi;
    }

    private void playEpisode(Episode episode) {
        // The comparison trims and ignores case, so " Audio " opens the audio player; any other
        // value opens the video player.
        boolean isAudio = episode.getEpisodeMediaType().trim().equalsIgnoreCase("audio");
        Intent intent = new Intent(activity, isAudio ? AudioTSActivity.class : VideoTSActivity.class);
        // The audio player initialises only when no track is left over from earlier.
        AudioTSActivity.audioTrack = null;
        intent.putExtra("seriesId", episode.getSeriesId());
        intent.putExtra("episodeId", episode.getEpisodeId());
        intent.putExtra("mediaType", isAudio ? "Audio" : "Video");
        intent.putExtra("isFromRecent", false);
        activity.startActivity(intent);
        // Records the played episode in the shared constants after the player has been started.
        Constants.isEpisodePlayed = true;
        Constants.playedEpisodeid = episode.getEpisodeId();
    }

    /**
     * Removes a downloaded episode as MyContentFragmentAdapter does for each episode of a series:
     * files, tapescript, questions and recently played rows; status back to not downloaded.
     */
    private void deleteEpisode(Episode episode) {
        String episodeId = episode.getEpisodeId();
        try {
            // Files go first, then the database rows; everything sits in one try, so a failure
            // skips the remaining steps.
            Utils.deleteEpisodeDataFromExternalStorage(episode.getSeriesId(), episodeId);
            EpisodeDao episodeDao = new EpisodeDao(activity);
            // Status 2 brings back the download icon in the row.
            episodeDao.updateEpisodeDownloadStatus(episodeId, 2);
            episodeDao.updateEpisodeInstallStatus(episodeId, 1);
            episodeDao.updateEpisodeDownloadStatusFromNetwork(episodeId, 1);
            // A session time of 0 makes a later download play from the beginning rather than from
            // the saved position.
            episodeDao.updateEpisodeSessionTime(episodeId, 0);
            new TapeScriptDao(activity).deleteTapeScriptData(episodeId);
            new QuestionsDao(activity).deleteEpisodeData(episodeId);
            new GlossaryDao(activity).deleteGlossaryData(episodeId);
            new RecentlyPlayedDao(activity).deleteRecentlyPlayedEpisodeList(episodeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the deletion failed, so the rows always show whatever the database now
        // holds.
        updateList();
    }

    /**
     * Reloads each episode's download status from the database and redraws the rows on the UI
     * thread.
     */
    public void updateList() {
        try {
            // Only the download status is copied across. A placeholder has a null id, and
            // equals(null) is false, so placeholders are never matched and stay unchanged.
            ArrayList<Episode> stored = new EpisodeDao(activity).getEpisodeListBySeriesId(series.getSeriesId());
            for (Episode episode : episodes) {
                for (Episode storedEpisode : stored) {
                    if (storedEpisode.getEpisodeId().equals(episode.getEpisodeId())) {
                        episode.setEpisodeDownloadStatus(storedEpisode.getEpisodeDownloadStatus());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // notifyDataSetChanged has to run on the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void editEpisode() {
        // The redraw shows the delete icons and, through isEdit, stops row taps from playing or
        // downloading.
        isEdit = true;
        updateList();
    }

    public void editEpisodeDone() {
        // Clearing the flag before the redraw hides the delete icons and lets row taps work again.
        isEdit = false;
        updateList();
    }
}

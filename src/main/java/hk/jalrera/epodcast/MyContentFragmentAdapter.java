/*
 * Backs the My Content list. Each row shows one series with its title in the locale, its episode
 * count, a media icon and a progress colour. In edit mode the row swaps its progress line and
 * episode button for delete and reset icons. Row clicks and icon taps either open
 * SeriesDetailActivity or post numbered messages to a private Handler, which runs the delete or
 * reset through the DAOs and storage helpers and reports the outcome by toast. The static
 * isSeriesEdit flag decides which controls each row shows: editEpisode sets it and editSeriesDone
 * clears it, and both call updateList so the list redraws.
 */
package hk.jalrera.epodcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.RecentlyPlayedDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.database.dao.UserResponseDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.series.SeriesDetailActivity;
import hk.jalrera.epodcast.utils.Typefaces;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyContentFragmentAdapter extends BaseAdapter {

    private static final String TAG = "MyContentFragmentAdapter";
    /**
     * Static, so one flag is shared by every instance of this adapter. getView reads it to set
     * control visibility, and the row click listener reads it again at tap time.
     */
    public static boolean isSeriesEdit = false;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Holds the very list passed to the constructor, not a copy. getCount, every row and every
     * listener read it by position, so changes made to its Series objects show on the next redraw.
     */
    private ArrayList<Series> cloneSeriesList;
    private String locale;
    private Typeface typefaceRobotoLight;

    public MyContentFragmentAdapter(Fragment fragment, ArrayList<Series> seriesList, String locale) {
        this.activity = fragment.getActivity();
        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cloneSeriesList = seriesList;
        Log.i(TAG, "cloneSeriesList size " + seriesList.size());
        this.locale = locale;
        typefaceRobotoLight = Typefaces.get(activity, "fonts/Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        Log.i(TAG, "mycontent size " + cloneSeriesList.size());
        return cloneSeriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A fresh row is inflated and its views are looked up once. A recycled row reuses the
        // ViewHolder kept in its tag, so every field set below must be set on each call, or the
        // row keeps the previous row's value.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.mycontent_series_list_row, null);

            holder.seriesThumbnail = vi.findViewById(R.id.mycontent_thumbnail);
            holder.contentName = vi.findViewById(R.id.series_name);
            holder.seriesCount = vi.findViewById(R.id.series_count);
            holder.seriesMediaType = vi.findViewById(R.id.mycontent_media_icon);
            holder.episodeBtn = vi.findViewById(R.id.episode_button);
            holder.resetImage = vi.findViewById(R.id.reset_series);
            holder.statusLine = vi.findViewById(R.id.statusLine);
            holder.deleteSeriesImageView = vi.findViewById(R.id.delete_series);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The series title is a JSON object keyed by locale. If that key is missing or the JSON is
        // bad, the exception is logged and the row shows no title.
        try {
            JSONObject titleObject = new JSONObject(cloneSeriesList.get(position).getSeriesTitle());
            holder.contentName.setText(titleObject.getString(locale));
            holder.contentName.setTypeface(typefaceRobotoLight);

        } catch (Exception e) {
            e.printStackTrace();
            holder.contentName.setText("");
        }

        // The icon path is the root directory, a separator, the series id, a separator and the
        // icon name. Here it is only written to the log.
        StringBuffer path = Utils.getRootDirectoryPath();
        String deviceFileSeparator = Utils.getDeviceFileSeparator();
        path.append(deviceFileSeparator).append(cloneSeriesList.get(position).getSeriesId()).append(deviceFileSeparator).append(cloneSeriesList.get(position).getSeriesIcon());

        // For a series with 5 episodes the text is "5 " followed by the localized episodes string.
        holder.seriesCount.setText(cloneSeriesList.get(position).getSeriesNumberOfepisode() + " " + activity.getResources().getString(R.string.episodes));
        Log.i(TAG, "path.toString()= " + path.toString());

        // The media type is trimmed and compared case-insensitively, so " Audio " gets the audio
        // icon. Any other value, including an empty one, gets the video icon.
        if (cloneSeriesList.get(position).getSeriesMediaType().trim().equalsIgnoreCase("audio")) {
            holder.seriesMediaType.setImageResource(R.drawable.audio);
        } else {
            holder.seriesMediaType.setImageResource(R.drawable.video);
        }

        // Progress 1, 2 and 3 map to grey, orange and green. Any other value leaves the status
        // line background as it was.
        int statusProgress = cloneSeriesList.get(position).getSeriesProgress();
        if (statusProgress == 1) {
            holder.statusLine.setBackgroundColor(activity.getResources().getColor(R.color.partial_grey));
        } else if (statusProgress == 2) {
            holder.statusLine.setBackgroundColor(activity.getResources().getColor(R.color.partial_orange));
        } else if (statusProgress == 3) {
            holder.statusLine.setBackgroundColor(activity.getResources().getColor(R.color.partial_green));
        }

        // Three scans over the episodes decide which action the delete and reset icons get. For
        // example, progress values [1, 1, 2] set the reset flag, and download statuses [1, 3] set
        // both delete flags.
        boolean episodeMediaIsInCompleted = false;
        boolean hasDownloadedEpisode = false;
        boolean canNotDeleteSeries = false;
        ArrayList<Episode> seriesEpisodeList = cloneSeriesList.get(position).getSeriesEpisodeList();
        int episodeListSize = seriesEpisodeList.size();
        for (int i = 0; i < episodeListSize; i++) {
            // An episode whose progress is not 1 means there is something to reset. The reset
            // handler sets every episode back to 1.
            if (seriesEpisodeList.get(i).getEpisodeProgress() != 1) {
                episodeMediaIsInCompleted = true;
                break;
            }
        }
        for (int i = 0; i < episodeListSize; i++) {
            if (seriesEpisodeList.get(i).getEpisodeDownloadStatus() == 1) {
                hasDownloadedEpisode = true;
                break;
            }
        }
        // Download status 3 on any episode takes priority over downloaded episodes when the delete
        // listener is chosen below.
        for (int i = 0; i < episodeListSize; i++) {
            if (seriesEpisodeList.get(i).getEpisodeDownloadStatus() == 3) {
                canNotDeleteSeries = true;
                break;
            }
        }

        holder.episodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is read only when the button is clicked, so it
                // indexes whatever the list holds at that time. If reloading the episode list
                // fails, the old list stays and the screen still opens.
                Series searchResultObj = cloneSeriesList.get(position);
                EpisodeDao episodeDao = new EpisodeDao(activity);
                try {
                    ArrayList<Episode> list = episodeDao.getEpisodeListBySeriesId(searchResultObj.getSeriesId());
                    searchResultObj.setSeriesEpisodeList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, SeriesDetailActivity.class);
                intent.putExtra("screentype", "mycontentEpisode");
                intent.putExtra("searchResult", searchResultObj);

                activity.startActivity(intent);
            }
        });

        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is checked at tap time, so a row drawn before edit mode began still
                // follows the current mode.
                if (!isSeriesEdit) {
                    //show series details page
                    Series searchResultObj = cloneSeriesList.get(position);
                    Intent intent = new Intent(activity, SeriesDetailActivity.class);
                    intent.putExtra("screentype", "mycontentRow");
                    intent.putExtra("searchResult", searchResultObj);

                    activity.startActivity(intent);
                }
            }
        });

        // Both branches set all four views because a recycled row may still carry the other mode's
        // visibility.
        if (isSeriesEdit) {
            holder.statusLine.setVisibility(View.GONE);
            holder.episodeBtn.setVisibility(View.GONE);
            holder.deleteSeriesImageView.setVisibility(View.VISIBLE);
            holder.resetImage.setVisibility(View.VISIBLE);
        } else {
            holder.statusLine.setVisibility(View.VISIBLE);
            holder.episodeBtn.setVisibility(View.VISIBLE);
            holder.deleteSeriesImageView.setVisibility(View.GONE);
            holder.resetImage.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled row acts on this row's flags and
        // position. Any episode at status 3 blocks deletion with message 8. Otherwise any episode
        // at status 1 sends message 3 with the position and series id, and if there is none,
        // message 5 is sent.
        if (holder.deleteSeriesImageView != null) {
            if (canNotDeleteSeries) {
                holder.deleteSeriesImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(8);
                    }
                });
            } else {
                if (hasDownloadedEpisode) {
                    holder.deleteSeriesImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 3;
                            Bundle bundleObj = new Bundle();
                            bundleObj.putInt("position", position);
                            bundleObj.putString("seriesId", cloneSeriesList.get(position).getSeriesId());
                            msg.setData(bundleObj);
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    holder.deleteSeriesImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(5);
                        }
                    });
                }
            }
        }

        if (holder.resetImage != null) {
            // If some episode has progress other than 1, the reset icon sends message 4 with the
            // position. Otherwise it sends message 6, which only shows the nothing-to-reset toast.
            if (episodeMediaIsInCompleted) {
                holder.resetImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = 4;
                        Bundle bundleObj = new Bundle();
                        bundleObj.putInt("position", position);
                        msg.setData(bundleObj);
                        handler.sendMessage(msg);
                    }
                });
            } else {
                holder.resetImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(6);
                    }
                });
            }
        }
        return vi;
    }

    /**
     * Maps the display density to 1 for ldpi, 2 for mdpi, 3 for hdpi and 4 for every other
     * density, so an xhdpi screen yields 4.
     */
    public int getDeviceType(){
        int type = 4;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                type = 1;//ldpi
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                type = 2;//mdpi
                break;
            case DisplayMetrics.DENSITY_HIGH:
                type = 3;// hdpi
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Caches a row's child views in the row's tag so that rebinding a recycled row skips repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        public android.widget.ImageView seriesThumbnail;
        public TextView contentName;
        public TextView seriesCount;
        public ImageView seriesMediaType;
        public Button episodeBtn;
        public ImageView resetImage;
        public View statusLine;
        public ImageView deleteSeriesImageView;

    }

    /**
     * Turns edit mode on for every adapter instance and redraws, so the rows show delete and reset
     * icons.
     */
    public void editEpisode() {
        isSeriesEdit = true;
        updateList();
    }

    /**
     * Reads the series list through the DAO, printing and otherwise ignoring any exception. It
     * then hands notifyDataSetChanged to the UI thread, so the redraw happens there whichever
     * thread calls this.
     */
    public void updateList() {
        Log.i(TAG, "....updateList...");
        SeriesDao seriesDao = new SeriesDao(activity);
        try {
            seriesDao.getSeriesList();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyContentFragmentAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Codes: 3 deletes a series' data, 4 resets its progress, 5 and 6 toast that
     * there is nothing to delete or reset, 7 refreshes the list, and 8 toasts that a download is
     * in progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage()");
            if (msg.what == 3) {
                String seriesId = msg.getData().getString("seriesId");
                Log.i(TAG, "handleMessage seriesid " + seriesId);
                // Any exception stops the work where it is and shows the failure toast. Steps
                // already done, such as deleted files or updated rows, are not undone.
                try {
                    int position = msg.getData().getInt("position");
                    TapeScriptDao tapeScriptDao = new TapeScriptDao(activity);
                    QuestionsDao questionsDao = new QuestionsDao(activity);
                    RecentlyPlayedDao recentlyPlayedDao = new RecentlyPlayedDao(activity);
                    recentlyPlayedDao.deleteRecentlyPlayedSeriesList(cloneSeriesList.get(position).getSeriesId());
                    EpisodeDao episodeDao = new EpisodeDao(activity);
                    ArrayList<Episode> seriesEpisodeList = cloneSeriesList.get(position).getSeriesEpisodeList();
                    int episodeListSize = seriesEpisodeList.size();
                    // Each episode ends at download status 2, install and network status 1 and
                    // session time 0, and its tape script and question data are removed.
                    for (int i = 0; i < episodeListSize; i++) {
                        if (seriesEpisodeList.get(i).getEpisodeDownloadStatus() != 2) {// remove episode data from external storage which is not deleted yet
                            Utils.deleteEpisodeDataFromExternalStorage(seriesEpisodeList.get(i).getSeriesId(), seriesEpisodeList.get(i).getEpisodeId());
                        }
                        seriesEpisodeList.get(i).setEpisodeDownloadStatus(2);
                        episodeDao.updateEpisodeDownloadStatus(seriesEpisodeList.get(i).getEpisodeId(), 2);
                        episodeDao.updateEpisodeInstallStatus(seriesEpisodeList.get(i).getEpisodeId(), 1);
                        episodeDao.updateEpisodeDownloadStatusFromNetwork(seriesEpisodeList.get(i).getEpisodeId(), 1);
                        episodeDao.updateEpisodeSessionTime(seriesEpisodeList.get(i).getEpisodeId(), 0);
                        tapeScriptDao.deleteTapeScriptData(seriesEpisodeList.get(i).getEpisodeId());
                        questionsDao.deleteEpisodeData(seriesEpisodeList.get(i).getEpisodeId());
                    }
                    // The series folder is removed only after the loop has finished for every
                    // episode without an exception.
                    Utils.deleteSeriesDataFromExternalStorage(cloneSeriesList.get(position).getSeriesId());
                    displayMessage(activity.getResources().getString(R.string.SERIES_NOTIFICATION_DELETE_COMPLETED));
                } catch (Exception e) {
                    displayMessage(activity.getResources().getString(R.string.SERIES_NOTIFICATION_DELETE_FAILED));
                    e.printStackTrace();
                }
            } else if (msg.what == 4) {
                // Reset sets the series progress to 1 both in memory and in the database. Then,
                // for each episode, it sets progress to 1, clears the media session time, sets the
                // network statuses to 1 and removes the stored user responses.
                int position = msg.getData().getInt("position");
                EpisodeDao episodeDao = new EpisodeDao(activity);
                SeriesDao seriesDao = new SeriesDao(activity);

                try {
                    cloneSeriesList.get(position).setSeriesProgress(1);
                    seriesDao.updateSeriesProgressStatus(cloneSeriesList.get(position).getSeriesId(), 1);
                    ArrayList<Episode> seriesEpisodeList = cloneSeriesList.get(position).getSeriesEpisodeList();
                    int episodeListSize = seriesEpisodeList.size();
                    for (int i = 0; i < episodeListSize; i++) {
                        seriesEpisodeList.get(i).setEpisodeProgress(1);
                        episodeDao.updateEpisodeMediaSessionTime(seriesEpisodeList.get(i).getEpisodeId(), 0);
                        episodeDao.updateEpisodeProgressStatus(seriesEpisodeList.get(i).getEpisodeId(), 1);
                        episodeDao.setEpisodeDownloadStatusFromNetwork(seriesEpisodeList.get(i).getEpisodeId(), 1);
                        episodeDao.setEpisodeInstallStatusFromNetwork(seriesEpisodeList.get(i).getEpisodeId(), 1);
                        UserResponseDao userResponseDao = new UserResponseDao(activity);
                        userResponseDao.deleteUserResponseData(seriesEpisodeList.get(i).getEpisodeId());
                    }
                    displayMessage(activity.getResources().getString(R.string.SERIES_NOTIFICATION_RESET_COMPLETED));
                } catch (Exception e) {
                    displayMessage(activity.getResources().getString(R.string.SERIES_NOTIFICATION_RESET_FAILED));
                    e.printStackTrace();
                }
            } else if (msg.what == 5) {
                Utils.showToastMessage(activity, activity.getResources().getString(R.string.SERIES_MESSAGE_NOTHING_TO_DELETE), Toast.LENGTH_LONG);
            } else if (msg.what == 6) {
                Utils.showToastMessage(activity, activity.getResources().getString(R.string.SERIES_MESSAGE_NOTHING_TO_RESET), Toast.LENGTH_LONG);
            } else if (msg.what == 7) {
                // runOnUiThread runs the refresh at once when already on the UI thread and posts
                // it otherwise.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MyContentFragmentAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (msg.what == 8) {
                Utils.showToastMessage(activity, activity.getResources().getString(R.string.EPISODE_MESSAGE_DOWNLOAD_IN_PROGRESS), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Clears the shared edit flag and redraws, which brings back the status lines and episode
     * buttons.
     */
    public void editSeriesDone() {
        isSeriesEdit = false;
        updateList();
    }

    /**
     * Shows a short toast on the UI thread. A null string shows nothing.
     */
    private void displayMessage(final String toastString) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toastString != null) {
                    Toast.makeText(activity, toastString, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

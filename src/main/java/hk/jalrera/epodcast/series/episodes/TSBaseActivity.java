package hk.jalrera.epodcast.series.episodes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public abstract class TSBaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static String seriesName;
    public static ImageView answer;
    public static TextView answerText;
    public static ImageView checkQuestion;
    protected String episodeName;
    protected boolean isAppLaunchedFromBg;
    protected int progressOnStopTracking;
    protected int selectedTapescriptIndex;
    protected TapeScriptSelectedAdapter tapeScriptListAdapter;
    protected ListView tapeScriptListView;

    public void onClick(View v) { }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }

    protected void setBillingHelper() { }

    protected void initialiseActivity() { }

    public String getSeriesId() { return null; }

    public String getEpisodeId() { return null; }

    public String getEpisodeName() { return null; }

    public String getMediaType() { return null; }

    public boolean isFromRecent() { return false; }

    public String getMediaFilePath() { return null; }

    protected void setProgressDialog(String title, String message) { }

    protected void showProgressDialog() { }

    protected void dismissProgressDialog() { }

    protected ProgressDialog getProgressDialog() { return null; }

    protected int getPlayerSessionTime() { return 0; }

    protected void setPlayerSessionTime(int time) { }

    protected void setAudioPlayedTime(int time) { }

    protected int secondToMilliSecond(int second) { return second * 1000; }

    protected int[] getStartTime() { return new int[0]; }

    protected void closest(int position, int[] startTimes) { }

    protected void setProgressOnStopTracking(boolean isProgressOnStopTracking) { }

    protected void setProgressOnStopTracking(int progress) { }

    protected int getProgressOnStopTracking() { return progressOnStopTracking; }

    protected void setSelectedTapescriptIndex(int index) { }

    protected void setTimeAndScrollTapeScript(int current, int total) { }

    protected void setMediaPlayerInitialTime(int total) { }

    protected void setTapeScriptToStart() { }

    protected boolean isQuestionPlayerLaunched() { return false; }

    protected void handleBackPressed() { }

    protected boolean isAppRated() { return false; }

    protected void setAppRated(boolean rated) { }

    protected void launchApplicationRateDialogForAudioAndVideo() { }

    protected Dialog getApplicationRateDialog() { return null; }

    protected void handleBuy() { }

    protected Dialog getBuyDialog() { return null; }

    protected Dialog getgDialog() { return null; }

    protected ShareDialog getShareDialog() { return null; }

    protected ImageView getTapeScript() { return null; }

    protected TextView getTapescriptText() { return null; }

    protected Context get_context() { return this; }

    public void setRecentlyPlayedTime() { }

    protected void setEpisodeProgress() { }

    public static void bottomFooterGone() { }

    public static void bottomFooterVisible() { }

    public static void enableReset() { }

    public static void disableReset() { }

    public static void enableCheck() { }

    public static void disableCheck() { }

    public static void enableAnswer() { }

    public static void disableAnswer() { }

    public static void showResult() { }

    public static void launchApplicationRateDialogForActivities(int totQuestion, String episodeId) { }
}

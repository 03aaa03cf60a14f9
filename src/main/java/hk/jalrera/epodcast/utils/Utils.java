/*
 * Collects helpers for series and episode handling: typed getters and setters over two
 * SharedPreferences files, HTTP GET and form POST that return text, building and deleting a folder
 * tree for each series and episode under external storage, mapping the device language to the
 * "english", "spanish" or "japanese" keys used to pick values out of JSON title objects,
 * connectivity checks and a rate dialog. An instance holds one editor over the file named after
 * the package and commits on every write. The static members take a Context per call or share two
 * static fields: the last computed locale and a DownloadManager reference. Storage paths are
 * chosen by API level and then have series, episode and file names appended. checkForNewEpisodes
 * compares DAO counts and ids and merges the result into the set that getNewEpisodesSet reads
 * back.
 */
package hk.jalrera.epodcast.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.RecentlyPlayedDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.tagmanager.GTMUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Context the instance was built with; removeDownloadIds and cancelNotification use it to
     * reach system services.
     */
    private Context _context;
    /**
     * Preferences file named after the package. isApplicationAlreadyRated and
     * setCurrentVerisonApplicationRated open the same file, so clearSharedPreferences also drops
     * the saved rated version.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor is kept for the life of the instance; each setter puts a value and calls commit,
     * which writes synchronously before the setter returns.
     */
    private SharedPreferences.Editor editor;

    /**
     * Last language key computed by setDefaultSetting, trackingFlurryEvent or getLocalizedName,
     * shared by every caller of those methods.
     */
    private static String locale;

    /**
     * Set only through setDownloadManager and read through getDownloadManager; null until set.
     */
    private static DownloadManager downloadManager;

    /**
     * Opens the package-named preferences file in private mode; no other call is needed before the
     * getters and setters are used.
     */
    public Utils(Context contex) {
        this._context = contex;
        this.sharedPreferences = contex.getSharedPreferences(
                contex.getPackageName(), Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    /**
     * The series id is the key here and also in setNewEpisodesSet, both in the same file, so only
     * one of the two values is held per series at a time.
     */
    public void setDownloadId(String seriesId, long downloadId) {
        this.editor.putLong(seriesId, downloadId);
        this.editor.commit();
    }

    /**
     * Returns 0 when no id has been stored for the series.
     */
    public long getDownloadId(String seriesId) {
        return this.sharedPreferences.getLong(seriesId, 0);
    }

    /**
     * Replaces the whole stored set for the series; checkForNewEpisodes merges with the old set
     * before it calls this.
     */
    public void setNewEpisodesSet(String seriesId, Set<String> downloadids) {
        this.editor.putStringSet(seriesId, downloadids);
        this.editor.commit();
    }

    /**
     * Returns null when nothing was stored. The returned set belongs to SharedPreferences and must
     * not be changed in place; copy it first, as checkForNewEpisodes does.
     */
    public Set<String> getNewEpisodesSet(String seriesId) {
        return this.sharedPreferences.getStringSet(seriesId, null);
    }

    /**
     * Stored under the fixed key downloadids, apart from the per-series keys.
     */
    public void setDownloadIdsSet(Set<String> downloadids) {
        this.editor.putStringSet("downloadids", downloadids);
        this.editor.commit();
    }

    /**
     * Returns null when no set has been stored.
     */
    public Set<String> getDownloadIdsSet() {
        return this.sharedPreferences.getStringSet("downloadids", null);
    }
    public void setIsGettingInterstitialConfigTimeOnLaunch(boolean value) {
        this.editor.putBoolean("IsGettingInterstitialConfigTimeOnLaunch", value);
        this.editor.commit();
    }

    public boolean getIsGettingInterstitialConfigTimeOnLaunch() {
        // Defaults to true, so before any write the launch-time config fetch counts as pending;
        // the other flags in this file default to false.
        return this.sharedPreferences.getBoolean("IsGettingInterstitialConfigTimeOnLaunch", true);
    }

    public void setIsToLaunchInterstitialOnLaunch(boolean value) {
        this.editor.putBoolean("IsToLaunchInterstitialOnLaunch", value);
        this.editor.commit();
    }

    public boolean getIsToLaunchInterstitialOnLaunch() {
        return this.sharedPreferences.getBoolean("IsToLaunchInterstitialOnLaunch", false);
    }

    /**
     * The stored key is spelled isOnAudionScreen. getIsOnAudioScreen reads that same key, and any
     * other reader of the file must use it as spelled.
     */
    public void setIsOnAudioScreen(boolean value) {
        this.editor.putBoolean("isOnAudionScreen", value);
        this.editor.commit();
    }

    public boolean getIsOnAudioScreen() {
        return this.sharedPreferences.getBoolean("isOnAudionScreen", false);
    }

    public void setNewSeriesEpisodeNotification(boolean value) {
        this.editor.putBoolean("newSeriesEpisodeNotification", value);
        this.editor.commit();
    }

    public boolean getNewSeriesEpisodeNotification() {
        return this.sharedPreferences.getBoolean("newSeriesEpisodeNotification", false);
    }

    /**
     * Returns 0 until setTimeSpentOnAudio has been called; the unit is whatever the caller stored.
     */
    public long getTimeSpentOnAudio() {
        return this.sharedPreferences.getLong("timeSpentOnAudio", 0);
    }

    public void setTimeSpentOnAudio(long value) {
        this.editor.putLong("timeSpentOnAudio", value);
        this.editor.commit();
    }

    /**
     * Removes every key in the package-named file, including download ids, new-episode sets and
     * the rated app version; the help-overlay file used by the static methods further down is left
     * alone.
     */
    public void clearSharedPreferences() {
        this.editor.clear();
        this.editor.commit();
    }

    /**
     * @param url    ,URL where the post goes
     * @param params , parameters to be sent in post as Map.
     * @return Returns the response of post as String, or null on I/O failure.
     */
    public static String postData(String url, Map<String, String> params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = null;
        try {
            // With null params no body is set, so an empty POST is sent.
            if (params != null) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                Set<Map.Entry<String, String>> keys = params.entrySet();
                for (Map.Entry<String, String> key : keys) {
                    nameValuePairs.add(new BasicNameValuePair(key.getKey(), key.getValue()));
                }

                // Each map entry becomes one form field, URL-encoded into the request body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            // Turns off the Expect: 100-continue handshake, so the body is sent with the headers
            // and does not wait for an interim reply from the server.
            httpPost.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
            HttpResponse response = httpclient.execute(httpPost);
            // The body is read as UTF-8 one line at a time and the line breaks are dropped, so a
            // response with the lines a and b comes back as ab.
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String tmp = null;
            while ((tmp = rd.readLine()) != null) {
                sb.append(tmp);
            }
            rd.close();
            result = sb.toString();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Returns the whole response body as UTF-8 text with line breaks kept. URI syntax errors and
     * I/O errors, timeouts included, are thrown to the caller.
     */
    public static String getData(String urlString) throws Exception {
        StringBuffer mainUrlSb = new StringBuffer(urlString);
        StringBuffer response = new StringBuffer("");
        try {
            HttpGet req = new HttpGet();
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connecting may take up to 3000 ms, and each wait for data up to 5000 ms, before an
            // exception is thrown.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            try {
                // Every request carries a fixed Referer header value; the header name comes from
                // Constants.
                req.addHeader(Constants.REFERER,
                        "f8a08230b25d4c8cc0819dd3d6c1638085067578.com");
                req.setURI(new URI(mainUrlSb.toString()));
            } catch (URISyntaxException e) {
                throw e;
            }
            // The status code is not checked, so the body of an error response is returned like
            // any other.
            HttpResponse httpResponse = client.execute(req);
            response = new StringBuffer("");
            response.append(EntityUtils.toString(httpResponse.getEntity(),
                    "UTF-8"));

        } catch (IOException e) {
            throw e;
        }

        return response.toString();
    }

    /**
     * Reads <root>/<seriesId>/<episodeId>/datalocalised.json and returns its lines joined without
     * line breaks; a missing file throws FileNotFoundException to the caller.
     */
    public static String getDataFromExternalStorage(String seriesId,
                                                    String episodeId) throws Exception {
        String deviceFileSeparator = System.getProperty("file.separator");
        StringBuffer sb = new StringBuffer("");
        // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and up join the external storage path to the
        // Download-based relative root, and older versions use the absolute root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()+deviceFileSeparator);
            sb.append(getRootDirectoryPathFORJEllyBeanAbove().toString());
        } else {
            // The returned buffer is new on every call, so appending to it below changes no shared
            // state.
            sb = getRootDirectoryPathICSABelow();
        }
        sb.append(deviceFileSeparator).append(seriesId)
                .append(deviceFileSeparator).append(episodeId)
                .append(deviceFileSeparator).append("datalocalised.json");
        StringBuffer data = new StringBuffer();
        BufferedReader br = null;
        String line;
        try {
            br = new BufferedReader(new FileReader(sb.toString()));
            while ((line = br.readLine()) != null) {
                data.append(line);
            }
        } finally {
            // br is still null when the FileReader constructor throws (file missing).
            if (br != null)
                br.close();
        }
        return data.toString();
    }

    /**
     * The string is used as an Intent action, not as a class name, so the target activity must
     * declare a matching intent filter; a failure to resolve is printed and ignored.
     */
    public static void navigate(Activity activity, String targetClassName) {
        try {
            Intent intent = new Intent(targetClassName);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigate(Activity activity, String targetClassName,
                                String fromScreenValue) {
        try {
            Intent intent = new Intent(targetClassName);
            intent.putExtra("FromScreen", fromScreenValue);
            // finish only marks this activity to close once control returns, so the startActivity
            // after it still runs from here, and the caller is not left behind on the back stack.
            activity.finish();
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toastType 1 gives a short toast and 2 a long one; no toast is built for any other value.
     */
    public static void showToastMessage(Context context, String message,
                                        int toastType) {
        Toast toast = null;
        if (toastType == 1) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else if (toastType == 2) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Multiplies by the display density and rounds half up through the added 0.5; with density
     * 1.5, an input of 15 gives 22.5 + 0.5 = 23.
     */
    public static int getDipsFromPixel(Context context, float pixels) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Returns true only when the root folder was missing and mkdirs created it now; an existing
     * folder and a failed creation both return false.
     */
    public static boolean checkDir() throws Exception {
        StringBuffer sb= new StringBuffer();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // A literal '/' is used here in place of the device separator; on Android both are
            // '/'.
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
            sb.append(getRootDirectoryPathFORJEllyBeanAbove());
        } else {
            sb = getRootDirectoryPathICSABelow();
        }

        File file = new File(sb.toString());
        boolean isCreated = false;
        if (!file.exists()) {
            isCreated = file.mkdirs();
            Log.i(TAG, "file.getAbsolutePath() creating == "
                    + file.getAbsolutePath() + "  isCreated= " + isCreated);
        } else {
            Log.i(TAG,
                    "file.getAbsolutePath() already exists == "
                            + file.getAbsolutePath());
        }
        return isCreated;
    }

    /**
     * Falls back to '/' only when reading the property throws.
     */
    public static String getDeviceFileSeparator() {
        String deviceFileSeparator = "/";
        try {
            deviceFileSeparator = System.getProperty("file.separator");
        } catch (Exception e) {

        }
        return deviceFileSeparator;
    }

    /**
     * Passes the caller's datetime and the current time to RecentlyPlayedDao; the current time
     * uses English month names as month, day, year, then 12-hour time with AM or PM. DAO errors
     * are printed and ignored.
     */
    public static void setRecentlyPlayedTime(String episodeId, String seriesId,
                                             String datetime, Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d yyyy,hh:mm aaa",
                Locale.ENGLISH);
        Date now = new Date();
        String dateTime = formatter.format(now);
        RecentlyPlayedDao recentlyPlayedDao = new RecentlyPlayedDao(context);
        try {
            recentlyPlayedDao.setRecentlyPlayedTime(seriesId, episodeId,
                    datetime, dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes <root>/<seriesId>/<episodeId> and the files directly inside it; subdirectories are
     * removed through delete(File).
     */
    public static void deleteEpisodeDataFromExternalStorage(String seriesId,
                                                            String episodeId) throws Exception {
        String deviceFileSeparator = getDeviceFileSeparator();
        StringBuffer sb = new StringBuffer("");
        // Same API-level choice of root as in getDataFromExternalStorage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
            sb.append(getRootDirectoryPathFORJEllyBeanAbove());
        } else {
            sb = getRootDirectoryPathICSABelow();
        }
        sb.append(deviceFileSeparator).append(seriesId)
                .append(deviceFileSeparator).append(episodeId);
        File file = new File(sb.toString());
        if (file.exists()) {
            String list[] = file.list();
            int len = list.length;
            // Files directly inside are deleted before the episode folder, because File.delete
            // removes a directory only when it is empty; the boolean results are not checked.
            for (int i = 0; i < len; i++) {
                File temp = new File(sb.toString() + deviceFileSeparator + list[i]);
                if (temp.isDirectory()) {
                    delete(temp);
                } else {
                    temp.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Removes each subfolder of <root>/<folderName> with everything inside it; plain files
     * directly in that folder, and the folder itself, are kept.
     */
    public static void deleteSeriesDataFromExternalStorage(String folderName)
            throws Exception {
        String deviceFileSeparator = getDeviceFileSeparator();
        StringBuffer sb = new StringBuffer("");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
            sb.append(getRootDirectoryPathFORJEllyBeanAbove());
        } else {
            sb = getRootDirectoryPathICSABelow();
        }
        sb.append(deviceFileSeparator).append(folderName);
        File file = new File(sb.toString());
        if (file.exists()) {
            int fileCount = file.listFiles().length;
            // The listing is read once, as delete(File) removes the folders it lists.
            String list[] = file.list();
            for (int i = 0; i < fileCount; i++) {
                // Each entry has its own try block, so one failure does not stop the remaining
                // folders from being deleted.
                try {
                    File temp = new File(sb.toString() + deviceFileSeparator + list[i]);
                    if (temp.isDirectory()) {
                        delete(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recursively deletes a directory: the files below it, then each emptied folder.
     */
    public static void delete(File file) {
        // A plain file skips the loop and is deleted directly.
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                delete(child);
        }
        file.delete();
    }

    /**
     * Absolute path <external storage>/Android/data/<prefix
     * constant>hk.jalrera.epodcast/files/assets. No separator is added between the constant and the
     * package name, so any needed separator must be part of the constant.
     */
    public static StringBuffer getRootDirectoryPath() {
        String deviceFileSeparator = getDeviceFileSeparator();
        StringBuffer sb = new StringBuffer()
                .append(Environment.getExternalStorageDirectory())
                .append(deviceFileSeparator).append("Android")
                .append(deviceFileSeparator).append("data")
                .append(deviceFileSeparator)
                .append(Constants.ANDROID_SD_CARD_ROOT_DIRECTORY_THIRD)
                .append("hk.jalrera.epodcast")
                .append(deviceFileSeparator).append("files")
                .append(deviceFileSeparator).append("assets");
        return sb;
    }

    /**
     * Builds the same absolute path as getRootDirectoryPath in a new buffer on every call, so
     * callers may append series and episode names to it.
     */
    public static StringBuffer getRootDirectoryPathICSABelow() {
        String deviceFileSeparator = getDeviceFileSeparator();
        StringBuffer sb = new StringBuffer()
                .append(Environment.getExternalStorageDirectory())
                .append(deviceFileSeparator).append("Android")
                .append(deviceFileSeparator).append("data")
                .append(deviceFileSeparator)
                .append(Constants.ANDROID_SD_CARD_ROOT_DIRECTORY_THIRD)
                .append("hk.jalrera.epodcast")
                .append(deviceFileSeparator).append("files")
                .append(deviceFileSeparator).append("assets");
        return sb;
    }

    /**
     * Unlike the two methods above, this path starts with the Environment.DIRECTORY_DOWNLOADS
     * name, Download, and not with the storage root, so it is relative. Callers put the external
     * storage path and a separator in front, giving <storage>/Download/Android/data/... .
     */
    public static StringBuffer getRootDirectoryPathFORJEllyBeanAbove() {
        String deviceFileSeparator = getDeviceFileSeparator();
        StringBuffer sb = new StringBuffer()
                .append(Environment.DIRECTORY_DOWNLOADS)
                .append(deviceFileSeparator).append("Android")
                .append(deviceFileSeparator).append("data")
                .append(deviceFileSeparator)
                .append(Constants.ANDROID_SD_CARD_ROOT_DIRECTORY_THIRD)
                .append("hk.jalrera.epodcast")
                .append(deviceFileSeparator).append("files")
                .append(deviceFileSeparator).append("assets");
        return sb;
    }

    /**
     * True only when the version name saved by setCurrentVerisonApplicationRated equals the
     * installed version name, so a new version name makes the app count as unrated again; any
     * exception gives false.
     */
    public static boolean isApplicationAlreadyRated(Context context) {
        boolean isAlreadyRated = false;
        try {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE);
            String appVersion = sharedPreferences.getString("appVersion", null);
            // With nothing saved yet, the app counts as unrated without asking the package
            // manager.
            if (appVersion == null)
                return false;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (appVersion.equals(pInfo.versionName)) {
                isAlreadyRated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyRated;
    }

    /**
     * Saves the installed version name under appVersion in the package-named file; if package info
     * cannot be read, the error is printed and nothing is saved.
     */
    public static void setCurrentVerisonApplicationRated(Context context) {
        try {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            editor.putString("appVersion", pInfo.versionName);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps Beginner, Elementary, Intermediate and Advanced, ignoring case, to localized strings. A
     * comma-separated list is mapped token by token and joined again with ", ", so
     * "Beginner,Advanced" gives the BEGINNERS and ADVANCED strings joined by a comma and a space.
     */
    public static String getLevelLocaleValue(Context context, String level) {
        String singleOrMultipleLevelLocaleSpecificValue = "";
        String levelLocaleValue = "";
        boolean isMultipleLevel = true;
        // A single comma is enough to take the list branch; splitting is left to
        // StringUtils.getTokens.
        int index = level.indexOf(',');
        if (index == -1) {
            isMultipleLevel = false;
        }
        if (isMultipleLevel) {
            String[] tempLevelName = StringUtils.getTokens(level, ",", false);
            // levelLocaleValue is not reset for each token, so a token that matches none of the
            // four repeats the text of the previous token, or adds empty text when it comes first.
            for (int i = 0; i < tempLevelName.length; i++) {
                if (tempLevelName[i].equalsIgnoreCase("Beginner")) {
                    levelLocaleValue = context.getResources().getString(
                            R.string.BEGINNERS);
                } else if (tempLevelName[i].equalsIgnoreCase("Elementary")) {
                    levelLocaleValue = context.getResources().getString(
                            R.string.ELEMENTARY);
                } else if (tempLevelName[i].equalsIgnoreCase("Intermediate")) {
                    levelLocaleValue = context.getResources().getString(
                            R.string.INTERMEDIATE);
                } else if (tempLevelName[i].equalsIgnoreCase("Advanced")) {
                    levelLocaleValue = context.getResources().getString(
                            R.string.ADVANCED);
                }
                // The separator is added after every token except the last.
                if (i < tempLevelName.length - 1)
                    singleOrMultipleLevelLocaleSpecificValue += levelLocaleValue
                            + ", ";
                else
                    singleOrMultipleLevelLocaleSpecificValue += levelLocaleValue;
            }
        } else {
            // A single value that matches none of the four returns an empty string.
            if (level.equalsIgnoreCase("Beginner")) {
                levelLocaleValue = context.getResources().getString(
                        R.string.BEGINNERS);
            } else if (level.equalsIgnoreCase("Elementary")) {
                levelLocaleValue = context.getResources().getString(
                        R.string.ELEMENTARY);
            } else if (level.equalsIgnoreCase("Intermediate")) {
                levelLocaleValue = context.getResources().getString(
                        R.string.INTERMEDIATE);
            } else if (level.equalsIgnoreCase("Advanced")) {
                levelLocaleValue = context.getResources().getString(
                        R.string.ADVANCED);
            }
            singleOrMultipleLevelLocaleSpecificValue = levelLocaleValue;
        }
        return singleOrMultipleLevelLocaleSpecificValue;
    }

    /**
     * Maps Audio and Video the same way getLevelLocaleValue maps levels; "audio,video" gives the
     * AUDIO and VIDEO strings joined by ", ", and an unmatched single value gives an empty string.
     */
    public static String getMediaTypeLocaleValue(Context context,
                                                 String mediaType) {
        String singleOrMultipleMediaTypeLocaleSpecificValue = "";
        String mediaTypeLocaleValue = "";
        boolean isMultipleMediaType = true;
        int index = mediaType.indexOf(',');
        if (index == -1) {
            isMultipleMediaType = false;
        }
        if (isMultipleMediaType) {
            String[] tempMediaTypeName = StringUtils.getTokens(mediaType, ",", false);
            // As in getLevelLocaleValue, an unknown token repeats the text of the previous token.
            for (int i = 0; i < tempMediaTypeName.length; i++) {
                if (tempMediaTypeName[i].equalsIgnoreCase("Audio")) {
                    mediaTypeLocaleValue = context.getResources().getString(R.string.AUDIO);
                } else if (tempMediaTypeName[i].equalsIgnoreCase("Video")) {
                    mediaTypeLocaleValue = context.getResources().getString(R.string.VIDEO);
                }
                if (i < tempMediaTypeName.length - 1)
                    singleOrMultipleMediaTypeLocaleSpecificValue += mediaTypeLocaleValue + ", ";
                else
                    singleOrMultipleMediaTypeLocaleSpecificValue += mediaTypeLocaleValue;
            }
        } else {
            if (mediaType.equalsIgnoreCase("Audio")) {
                mediaTypeLocaleValue = context.getResources().getString(R.string.AUDIO);
            } else if (mediaType.equalsIgnoreCase("Video")) {
                mediaTypeLocaleValue = context.getResources().getString(R.string.VIDEO);
            }
            singleOrMultipleMediaTypeLocaleSpecificValue = mediaTypeLocaleValue;
        }
        return singleOrMultipleMediaTypeLocaleSpecificValue;
    }

    /**
     * Returns the server Series objects whose id equals, ignoring case, the id of a stored series
     * whose cost equals type, also ignoring case. The order follows the stored list, then the
     * server list, and a server entry is added once for each stored series it matches. A DAO
     * failure leaves the stored list, and so the result, empty.
     */
    public static ArrayList<Series> matchDBSeriesToServerSeries(String type, ArrayList<Series> seriesListServer) {
        SeriesDao seriesDao = new SeriesDao();
        ArrayList<Series> seriesListDB = new ArrayList<Series>();
        ArrayList<Series> matched = new ArrayList<Series>();
        try {
            seriesListDB = seriesDao.getSeriesList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty stored list or an empty server list returns an empty list.
        if (seriesListDB.size() > 0 && seriesListServer.size() > 0) {
            for (int i = 0; i < seriesListDB.size(); i++) {
                if (seriesListDB.get(i).getSeriesCost()
                        .equalsIgnoreCase(type)) {
                    for (int j = 0; j < seriesListServer.size(); j++) {
                        if (seriesListDB
                                .get(i)
                                .getSeriesId()
                                .equalsIgnoreCase(
                                        seriesListServer.get(j).getSeriesId())) {
                            matched.add(seriesListServer.get(j));
                        }
                    }
                }
            }
        }
        return matched;
    }

    /**
     * Maps the three-letter ISO language code of the default locale to the keys used in JSON title
     * objects: eng to english, spa to spanish, jpn to japanese. Any other language falls back to
     * english, so fra gives english.
     */
    public static String getLocale(Activity activity) {
        String locale = "english";
        String localeStr = Locale.getDefault().getISO3Language();
        if (localeStr.equalsIgnoreCase("eng"))
            locale = "english";
        else if (localeStr.equalsIgnoreCase("spa"))
            locale = "spanish";
        else if (localeStr.equalsIgnoreCase("jpn"))
            locale = "japanese";
        return locale;
    }

    /**
     * Same mapping as the Activity overload, for callers that have no activity.
     */
    public static String getLocale() {
        String locale = "english";
        String localeStr = Locale.getDefault().getISO3Language();
        if (localeStr.equalsIgnoreCase("eng"))
            locale = "english";
        else if (localeStr.equalsIgnoreCase("spa"))
            locale = "spanish";
        else if (localeStr.equalsIgnoreCase("jpn"))
            locale = "japanese";
        return locale;
    }

    /**
     * Returns the text before the first space, so "mp3 file" gives "mp3". With no space, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getExtension(String trackImage) {
        int indexOfSpace = trackImage.indexOf(' ');
        return trackImage.substring(0, indexOfSpace);
    }

    /**
     * Going through Float.toString works on the shortest decimal form of the float. So
     * round(1.005f, 2) rounds the digits 1.005 half up to 1.01, while the binary value of 1.005f
     * lies just below 1.005 and would round to 1.00.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Downloads the thumbnail into <root>/<seriesId>/<name>, overwriting any existing file.
     */
    public static void saveThumbNailToSdCard(String seriesId,
                                             String thumbNailImageName, String thumbNailURL)
            throws Exception {

        String deviceFileSeparator = getDeviceFileSeparator();
        InputStream input = null;
        StringBuffer sb = new StringBuffer();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
            sb.append(getRootDirectoryPathFORJEllyBeanAbove());
        } else {
            sb = getRootDirectoryPathICSABelow();
        }
        File directory = new File(sb.toString() + deviceFileSeparator
                + seriesId);
        // mkdirs creates the root and series folders as needed. Its result is not checked, so a
        // failure shows up only when the output file is opened.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        URL url = new URL(thumbNailURL);
        // The connection is opened before the output file, so a network failure at this point
        // leaves any existing thumbnail untouched.
        input = url.openConnection().getInputStream();
        File thumbnailImage = new File(directory + deviceFileSeparator
                + thumbNailImageName);
        // Copies in 8 KB chunks until read returns -1; the finally block closes the output stream
        // first, then the input.
        byte data[] = new byte[8192];
        int count;
        OutputStream output = new BufferedOutputStream(new FileOutputStream(
                thumbnailImage, false));
        try {
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } finally {
            output.close();
            input.close();
        }
    }

    /**
     * Returns the Wi-Fi NetworkInfo, or null when no connectivity service is found; callers still
     * need isConnected to know whether Wi-Fi is up.
     */
    public static NetworkInfo checkWifiState(Context context) {
        NetworkInfo wifi = null;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        return wifi;
    }

    /**
     * Computes the language key the same way getLocale does and stores it in the static locale
     * field. It writes the key as the current language of settings row 1 through SettingsDao only
     * when it differs, ignoring case, from the stored value; update errors are printed and
     * ignored.
     */
    public static void setDefaultSetting(Context context) {
        locale = "english";
        String localeStr = Locale.getDefault().getISO3Language();
        if (localeStr.equalsIgnoreCase("eng"))
            locale = "english";
        else if (localeStr.equalsIgnoreCase("spa"))
            locale = "spanish";
        else if (localeStr.equalsIgnoreCase("jpn"))
            locale = "japanese";

        SettingsDao settingsDao = new SettingsDao(context);
        // If getCurrentLanguage returns null, equalsIgnoreCase gives false and the key is written.
        String dbLocale = settingsDao.getCurrentLanguage();
        if (!locale.equalsIgnoreCase(dbLocale)) {
            Settings settings = new Settings();
            settings.setId(1);
            settings.setCurrentLanguage(locale);
            try {
                settingsDao.updateCurrentLanguage(settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the series title for the device language but does not set it anywhere; the title is
     * a JSON object keyed by language name. The app name is returned instead when series is null,
     * when the title is not valid JSON, or when it lacks that key.
     */
    public static String setActionBarHeader(Activity activity, Series series) {
        String name = activity.getResources().getString(R.string.app_name);
        try {
            String locale = getLocale(activity);
            if (series != null) {
                String seriesTitle = series.getSeriesTitle();
                JSONObject jObject = new JSONObject(seriesTitle);
                // getString throws when the key is missing, and the catch turns that into the
                // app-name fallback.
                name = jObject.getString(locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Shows a dialog with three choices. Rate now opens a fixed link through ACTION_VIEW and logs
     * two events. Remind later logs an event and saves nothing, so the dialog can appear again. No
     * thanks saves the current version as rated, which makes isApplicationAlreadyRated true until
     * the version name changes.
     */
    public static void showRateDialog(final Context context, String appTitle) {
        String localeLanguage = Locale.getDefault().getISO3Language();
        String locale = "english";
        if (localeLanguage.equalsIgnoreCase("eng"))
            locale = "english";
        else if (localeLanguage.equalsIgnoreCase("spa"))
            locale = "spanish";
        else if (localeLanguage.equalsIgnoreCase("jpn"))
            locale = "japanese";
        String appName = "";
        try {
            JSONObject jObject = new JSONObject(appTitle);
            appName = jObject.getString(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .create();
        // Because the dialog cannot be cancelled, the back key and taps outside it do not close
        // it; one of the buttons must be chosen.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.application_rate_dialog_title);

        alertDialog
                .setMessage(context.getString(R.string.application_rate_dialog_message));
        alertDialog.setIcon(R.drawable.ic_icon);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.application_rate_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri
                                        .parse("http://ad.apps.fm/9llhpF0jX7IypPUDKL7KC15KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfyOCZbOjYU2ySmtm1B0h6A_i4kds-dsqk57PNIpAxKO5TnWkCc-M-BDXOIpRBGCgi"));
                        context.startActivity(browserIntent);
                        GTMUtility.pushOpenScreenEvent(context, "Rate the App");
                        GTMUtility.rateAudioVideoEvent(context, "Rate it Now");
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.application_rate_remind),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        GTMUtility.rateAudioVideoEvent(context,
                                "Remind Me Later");
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                context.getString(R.string.application_rate_thanks),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Utils.setCurrentVerisonApplicationRated(context);
                        GTMUtility.rateAudioVideoEvent(context, "No, Thanks");
                    }
                });
        alertDialog.show();
    }

    /**
     * Maps exact density buckets to codes: low 1, medium 2, high 3, xhigh 4, xxhigh 5, and any
     * other dpi 6. A 320 dpi screen gives 4, while 213 or 640 dpi give 6.
     */
    public static int getDeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenDensity = metrics.densityDpi;
        int deviceType = 0;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                deviceType = 1;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceType = 2;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                deviceType = 3;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                deviceType = 4;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                deviceType = 5;
                break;
            default:
                deviceType = 6;
        }
        return deviceType;
    }

    /**
     * Reads the file at path with the platform default charset and joins its lines without line
     * breaks. On an I/O error, a missing file included, a crash event is sent through GTMUtility
     * and an empty string is returned.
     */
    public static String readFileToString(Context context, String path) {
        String ret = "";
        try {
            FileInputStream inputStream = new FileInputStream(
                    new File(path));
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (IOException e) {
            GTMUtility.trackGACrashes_Exception("Error in file access", false);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads an asset into one buffer sized by available() with a single read call, then decodes it
     * as UTF-8; returns null if the asset cannot be opened or read.
     */
    public static String loadJSONFromAsset(Activity activity, String JSONFileName) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open(JSONFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Does the same as setDefaultSetting, with an Activity as the context: it sets the static
     * locale and updates the stored language of row 1 when it differs.
     */
    public static void trackingFlurryEvent(Activity activity) {
        locale = "english";
        String localeStr = Locale.getDefault().getISO3Language();
        if (localeStr.equalsIgnoreCase("eng"))
            locale = "english";
        else if (localeStr.equalsIgnoreCase("spa"))
            locale = "spanish";
        else if (localeStr.equalsIgnoreCase("jpn"))
            locale = "japanese";

        SettingsDao settingsDao = new SettingsDao(activity);
        String dbLocale = settingsDao.getCurrentLanguage();
        if (!locale.equalsIgnoreCase(dbLocale)) {
            Settings settings = new Settings();
            settings.setId(1);
            settings.setCurrentLanguage(locale);
            try {
                settingsDao.updateCurrentLanguage(settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mobile-data counterpart of checkWifiState, with the same null result when the service is
     * missing.
     */
    public static NetworkInfo checkMobileDataState(Context context) {
        NetworkInfo mobileDataInfo = null;
        final ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            mobileDataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        return mobileDataInfo;
    }

    /**
     * Makes a real GET request to a public site and returns true only for status 200. Any
     * exception gives false, including the one Android throws for network calls on the main
     * thread, so the method must run on a background thread for the result to mean anything.
     */
    public static boolean checkInternetConnectivity() {
        boolean isInternetConnected = false;
        try {
            HttpURLConnection urlsc = (HttpURLConnection) (new URL("http://www.google.com/").openConnection());
            urlsc.setRequestMethod("GET");
            urlsc.connect();
            if (urlsc.getResponseCode() == 200) {
                isInternetConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInternetConnected;
    }

    /**
     * Also overwrites the static locale field. Returns the value for the current language key from
     * the JSON object string, or null when the string is not JSON or has no such key; the result
     * is logged with an empty tag.
     */
    public static String getLocalizedName(Context context,
                                          String dynamicTitleNameLocale) {
        locale = getLocale();
        String localeSpecificString = null;
        try {
            JSONObject jObject = new JSONObject(dynamicTitleNameLocale);
            localeSpecificString = jObject.getString(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("", "localeSpecificString " + localeSpecificString);
        return localeSpecificString;
    }

    /**
     * @param downloadManager the downloadManager to set
     */
    public static void setDownloadManager(DownloadManager downloadManager) {
        Utils.downloadManager = downloadManager;
    }

    /**
     * @return the downloadManager
     */
    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * True only when an active network exists and reports itself connected. It does not test
     * whether the internet can be reached; checkInternetConnectivity does that.
     */
    public static boolean isOnline(Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;

        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }

        boolean isOnline = netInfo != null && netInfo.isConnected();

        if (isOnline) {
            return true;
        }

        return false;
    }

    /**
     * Compares the episode count the series reports with the count the DAO has stored for it. When
     * the reported count is higher, the ids in the series' episode list that are not stored are
     * merged into the series' new-episode set. For example, reported 12, stored 10, list ids e1 to
     * e12 and stored ids e1 to e10 add e11 and e12 to the set.
     */
    public void checkForNewEpisodes(Series series, Context context) {
        String seriesId = series.getSeriesId();
        Set<String> episodeIdsFromJson = getEpisodeIdSetFromJson(series
                .getSeriesEpisodeList());
        SeriesDao seriesDao = new SeriesDao(context);
        EpisodeDao episodeDao = new EpisodeDao(context);
        try {
            // A count that is not a whole number (a blank one is stored as "null") records nothing.
            int seriesEpCount = Integer.parseInt(series.getSeriesNumberOfepisode());
            int dbEpisodeCount = seriesDao.numberOfEpisodes(seriesId);
            ArrayList<String> episodeIdsFromDB = episodeDao.getEpisodeIdListBySeriesId(seriesId);
            Set<String> episodeIdSetFromDB = new HashSet<String>(episodeIdsFromDB);
            // A stored count of 0 skips the check, so a series with no stored episodes adds
            // nothing.
            if (dbEpisodeCount != 0) {
                int differeceInEpisodeCount = seriesEpCount - dbEpisodeCount;
                // Only the counts decide whether to look; the difference between the id sets then
                // decides what is added, and that difference may be empty.
                if (differeceInEpisodeCount > 0) {
                    Set<String> newSeriesEpisodesFound = getNewEpisodes(episodeIdsFromJson,
                            episodeIdSetFromDB);
                    // The set returned by getStringSet must not be modified per the
                    // SharedPreferences contract, so a copy is added to below; ids accumulate
                    // across calls and are never removed here.
                    Set<String> alreadyAddedNewEpisodeList = getNewEpisodesSet(seriesId);
                    if (alreadyAddedNewEpisodeList == null) {
                        alreadyAddedNewEpisodeList = new HashSet<String>();
                    } else {
                        alreadyAddedNewEpisodeList = new HashSet<String>(alreadyAddedNewEpisodeList);
                    }
                    alreadyAddedNewEpisodeList.addAll(newSeriesEpisodesFound);
                    // A second instance writes the set; it opens the same package-named file as
                    // this one.
                    Utils utils = new Utils(context);
                    utils.setNewEpisodesSet(seriesId, alreadyAddedNewEpisodeList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the episode ids into a set; duplicate ids collapse into one.
     */
    private Set<String> getEpisodeIdSetFromJson(
            ArrayList<Episode> seriesEpisodeList) {
        Set<String> episodeIdsSetFromJson = new HashSet<String>();
        for (Episode episode : seriesEpisodeList) {
            String episodeId = episode.getEpisodeId();
            episodeIdsSetFromJson.add(episodeId);
        }
        return episodeIdsSetFromJson;
    }

    /**
     * Removes the members of setTwo from setOne in place and returns setOne itself, so the
     * caller's first set is changed; checkForNewEpisodes passes a set it has just built.
     */
    private Set<String> getNewEpisodes(Set<String> setOne, Set<String> setTwo) {
        setOne.removeAll(setTwo);
        return setOne;
    }

    /**
     * Asks the system DownloadManager to remove each id in Constants.downloadIds, which cancels
     * that download and deletes its file if there is one; nothing is done when the service is
     * missing.
     */
    public void removeDownloadIds() {
        final DownloadManager downloadManager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
        Utils utils = new Utils(_context);
        utils.getDownloadIdsSet();
        for (long downloadId : Constants.downloadIds) {
            if (downloadManager != null)
                downloadManager.remove(downloadId);
        }
    }

    /**
     * Stops DownloadManagerService, then cancels every notification this app has posted, provided
     * the notification service is found.
     */
    public void cancelNotification() {
        NotificationManager nNotificationManager;
        nNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        _context.stopService(new Intent(_context, DownloadManagerService.class));
        if (nNotificationManager != null)
            nNotificationManager.cancelAll();
    }


    /**
     * The help-overlay flag is kept in its own preferences file, which clearSharedPreferences does
     * not clear; setDATA and setQuestionsData write to that same file.
     */
    public static void setOverlayScreenDisplayed(Context context, boolean displayed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE_VALUE", displayed);
        editor.commit();
    }

    /**
     * Returns false until setOverlayScreenDisplayed(true) has been called.
     */
    public static boolean isOverlayScreenDisplayed(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getBoolean("HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE_VALUE", false);
    }


    /**
     * The series id, episode id and recent flag go in one commit, so readers see all three from
     * the same call. getSeriesId, getEpisodeId and isRecent read them back, with an empty string
     * or false before any write.
     */
    public static void setDATA(Context context, String seriesId, String episodeId, boolean isRecent) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isRecent", isRecent);
        editor.putString("seriesId", seriesId);
        editor.putString("episodeId", episodeId);
        editor.commit();
    }


    /**
     * The boolean argument is stored under isQuestionPlayerLaunched, not isRecent, and
     * isQuestionPlayerLaunched reads it back. The index is read by getQuestionIndex, which returns
     * 0 before any write.
     */
    public static void setQuestionsData(Context context, boolean isRecent, int index) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).edit();
        editor.putInt("questionIndex", index);
        editor.putBoolean("isQuestionPlayerLaunched", isRecent);
        editor.commit();
    }


    public static boolean isQuestionPlayerLaunched(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getBoolean("isQuestionPlayerLaunched", false);
    }

    public static int getQuestionIndex(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getInt("questionIndex", 0);
    }

    /**
     * Reads the flag written by setDATA, not the one written by setQuestionsData.
     */
    public static boolean isRecent(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getBoolean("isRecent", false);
    }

    /**
     * Returns an empty string until setDATA has run.
     */
    public static String getSeriesId(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getString("seriesId", "");
    }

    public static String getEpisodeId(Context context) {
        return context.getSharedPreferences(
                "HELP_OVERLAY_DISPLAY_SCREEN_PREFERNCE", Context.MODE_PRIVATE).getString("episodeId", "");
    }

}

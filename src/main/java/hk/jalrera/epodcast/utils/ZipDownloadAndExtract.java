/*
 * Downloads an episode's zip archive through Android's DownloadManager, reports progress to a
 * ProgressHandler while blocking the calling thread, then extracts the archive and cleans up.
 * initDownloadProcress drives the work: downloadZipFileOverNetwork reads the episode's stored
 * statuses, clears stale temp files, finds the content URL in the given list, and chains
 * downloadAndWriteZipToSdCard and unzipFile. The fields zipFile, downloadZipDirectory, manager and
 * downloadId are set during the download and read later by extraction and cleanup, so one instance
 * must run these steps in order. Interrupting the calling thread makes the next check throw and
 * skips the remaining steps.
 */
package hk.jalrera.epodcast.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.MD5Dao;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.tagmanager.GTMUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDownloadAndExtract {

    private final static String TAG = "ZipDownloadAndExtract";
    /**
     * Extraction reads each entry in chunks of up to 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Root folder under external storage; every episode lives in path/seriesId/episodeId, with the
     * zip downloaded into its temp subfolder.
     */
    private StringBuffer path;
    private String separator;
    private FragmentActivity activity;
    /**
     * List row index sent back in progress messages.
     */
    private int position;

    private String episodeId;
    private String seriesId;

    /**
     * Set by downloadZipFileOverNetwork to path/seriesId/episodeId/temp/episode.zip, then read by
     * unzipFile and deleted by initDownloadProcress.
     */
    private File zipFile;
    private long zipFileLength = 0L;
    /**
     * Holds the "JSESSIONID=value" pair captured by getDataWithCookie, which getMD5FromUrl sends
     * as its cookie header.
     */
    private String cookie;
    private DownloadManager manager;
    /**
     * Id returned by DownloadManager.enqueue, used to poll the download and to remove it.
     */
    private long downloadId;

    /**
     * Temp folder under the public Downloads directory; it is set only on API levels above 15 and
     * stays null otherwise, which is why cleanup checks it for null.
     */
    private File downloadZipDirectory;

    /**
     * Read from EpisodeDao before each download; download status 2 together with install status 1
     * triggers deleteOldTempFiles.
     */
    private int downloadStatusOverNetwork;
    private int installStatusOverNetwork;

    /**
     * The constructor's seriesId and episodeId fill the fields that getPartialLength, unzipFile's
     * error keys and deleteOldTempFiles use. They should match the values later passed to
     * initDownloadProcress, which builds its own paths from its arguments.
     */
    public ZipDownloadAndExtract(String seriesId, int position, FragmentActivity activity, String episodeId) {
        this.seriesId = seriesId;
        this.position = position;
        this.activity = activity;
        this.episodeId = episodeId;
        separator = Utils.getDeviceFileSeparator();

        // Above API 15 the root is external storage plus the path from Utils; older devices take a
        // ready-made path from Utils.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            path = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath() + separator).append(Utils.getRootDirectoryPathFORJEllyBeanAbove());
        } else {
            path = Utils.getRootDirectoryPathICSABelow();
        }
    }


    /**
     * On success, deletes the zip and its temp folders, removes the episode's saved MD5 and sets
     * install status 2. If the download or the extraction throws, none of this cleanup runs and
     * the exception reaches the caller. File.delete removes a folder only when it is empty.
     */
    public void initDownloadProcress(ArrayList<Episode> list, ProgressHandler handler, int position, String seriesId, FragmentActivity activity, String episodeId) throws Exception {
        Log.i(TAG, "initDownloadProcress()");
        downloadZipFileOverNetwork(list, handler, position, seriesId, activity, episodeId);
        Log.i("File deleted", "Zip file deleted -");
        if (zipFile.exists()) {
            Log.i("File deleted", "Zip file deleted -" + zipFile.delete());
        }
        if (downloadZipDirectory != null && downloadZipDirectory.exists()) {
            Log.i("File deleted", "Zip file deleted 1.1 if-" + downloadZipDirectory.delete());
        }

        String deleteLocation = path + separator + seriesId + separator + episodeId + separator + "temp";
        File dirToDelete = new File(deleteLocation);
        if (dirToDelete.exists())
            dirToDelete.delete();
        MD5Dao md5 = new MD5Dao(activity);
        md5.deleteMD5Value(episodeId);
        new EpisodeDao(activity).updateEpisodeInstallStatus(episodeId, 2);
        Log.d(TAG, "After delete " + md5.getMD5Value(episodeId));

    }


    /**
     * Linear search that returns the first episode whose id equals episodeId, or null when none
     * matches. episodeId must not be null, since equals is called on it.
     */
    public Episode getEpisodeModelById(ArrayList<Episode> list, String episodeId) {
        for (int i = 0; i < list.size(); i++) {
            Episode episodeModel = list.get(i);
            if (episodeId.equals(episodeModel.getEpisodeId()))
                return episodeModel;
        }
        return null;
    }


    private void downloadZipFileOverNetwork(ArrayList<Episode> list, ProgressHandler handler, int position, String seriesId, FragmentActivity activity, String episodeId)
            throws Exception {
        Log.i(TAG, "downloadZipFileOverNetwork()");

        EpisodeDao episodeDao = new EpisodeDao(activity);
        downloadStatusOverNetwork = episodeDao.getEpisodeDownloadStatusFromNetwork(episodeId);
        installStatusOverNetwork = episodeDao.getEpisodeInstallStatus(episodeId);

        // A leftover download from an earlier run is removed before starting, so the new zip does
        // not land beside old files.
        if (downloadStatusOverNetwork == 2 && installStatusOverNetwork == 1) {
            Log.i(TAG, "deleteOldTempFiles ");
            deleteOldTempFiles();
        }


        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "7");
        params.put("versioncode", "1");
        params.put("appversion", "1.2");
        // Interruption checks come between the slow steps; each throws a plain Exception so the
        // caller's cleanup is skipped too.
        if (Thread.currentThread().isInterrupted())
            throw new Exception();

        // getPartialLength also creates the temp folder. A positive length only leads to logging
        // the saved MD5 here.
        zipFileLength = getPartialLength();
        if (zipFileLength > 0) {
            try {

                MD5Dao md5 = new MD5Dao(activity);
                Log.d(TAG, "Saved Md5 : " + md5.getMD5Value(episodeId));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Thread.currentThread().isInterrupted())
            throw new Exception();

        String tempFileLocation = path + separator + seriesId + separator + episodeId + separator + "temp";

        File zipFileDirectory = new File(tempFileLocation);
        zipFileDirectory.mkdirs();
        Log.d(TAG, "location" + zipFileDirectory.getPath() + separator + "episode.zip");
        zipFile = new File(zipFileDirectory.getPath() + separator + "episode.zip");
        // If episodeId is not in the list, model is null and the getContentUrl call below throws a
        // NullPointerException.
        Episode model = getEpisodeModelById(list, episodeId);
        if (activity != null) {
            downloadAndWriteZipToSdCard(position, model.getContentUrl(), zipFile, zipFileDirectory.getPath(), handler, episodeId);
            // Status 2 is written once the download succeeded; a failed one throws to the caller.
            episodeDao.updateEpisodeDownloadStatusFromNetwork(episodeId, 2);
            if (Thread.currentThread().isInterrupted())
                throw new Exception();
            // Extracts into the episode folder, one level above temp, so the archive's contents
            // sit beside the temp folder rather than inside it.
            unzipFile(zipFileDirectory.getParent());
        }
    }

    /**
     * Reads zipFile entry by entry and writes each one under location, creating parent folders as
     * needed. Any failure, including an interrupt, is reported to Crashlytics and GTM and then
     * rethrown, and both streams are closed in every case.
     */
    private void unzipFile(String location) throws Exception {
        Log.i(TAG, "zipFile" + zipFile);
        Log.i(TAG, "zipFile.getPath()" + zipFile.getPath());
        Log.i(TAG, "zipFile getPath--" + zipFile.length());
        FileInputStream fis = null;
        // zipFile is where DownloadManager saved it, under external storage on every API level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fis = new FileInputStream(zipFile.getPath());
        } else {
            fis = new FileInputStream(zipFile.getPath());
        }
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis));

        ZipEntry zipEntry = null;
        try {
            // The loop ends either when entries run out or when the thread is interrupted. The
            // check after the loop turns an interrupt into an exception so a partial extraction is
            // not treated as complete.
            while (!Thread.currentThread().isInterrupted() && ((zipEntry = zipInputStream.getNextEntry()) != null)) {
                if (Thread.currentThread().isInterrupted())
                    throw new Exception();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = -1;
                String zisEntry = zipEntry.getName();
                // entries that would escape the target folder are skipped
                if (zisEntry.contains("..")) {
                    zipInputStream.closeEntry();
                    continue;
                }
                // A folder entry is made as a folder; a file's folders are made before it is written.
                File entryFile = new File(location + separator + zisEntry);
                if (zipEntry.isDirectory()) {
                    entryFile.mkdirs();
                    zipInputStream.closeEntry();
                    continue;
                }
                entryFile.getParentFile().mkdirs();
                FileOutputStream fos = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    fos = new FileOutputStream(location + separator + zisEntry);
                } else {
                    fos = new FileOutputStream(location + separator + zisEntry);
                }
                try {
                    // Each read returns up to 8192 bytes. The chunk goes through bos and is
                    // written to fos, then bos is reset so the next pass writes only new bytes: a
                    // 20000-byte entry may arrive as 8192, 8192 and 3616.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                        fos.write(bos.toByteArray());
                        bos.reset();
                    }
                } finally {
                    fos.close();
                }
                zipInputStream.closeEntry();
            }//end of while
            if (Thread.currentThread().isInterrupted())
                throw new Exception();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().setCustomKey("seriesId", seriesId);
            FirebaseCrashlytics.getInstance().setCustomKey("episodeId", episodeId);
            FirebaseCrashlytics.getInstance().setCustomKey("CrashMsg", "Error in file access");
            GTMUtility.trackGACrashes_Exception("Error in file access", false);
            e.printStackTrace();
            throw e;
        } finally {
            zipInputStream.close();
            fis.close();
        }
    }


    /**
     * Queues the download with DownloadManager and then polls it until it reports 100 percent,
     * sending a progress message on each pass. A failed download status or an impossible
     * percentage throws to the caller. Errors while building or queueing the request are only
     * recorded, and execution continues to polling with whatever downloadId holds.
     */
    private void downloadAndWriteZipToSdCard(int position, String zipFileUrl, File zipFile, String zipFileDirectory, ProgressHandler handler, String episodeId)
            throws Exception {

        try {
            zipFileUrl = (zipFileUrl != null) ? (zipFileUrl.indexOf("HTTP") == 0) ? zipFileUrl.replaceAll("HTTP", "http") : zipFileUrl : "";
            manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // A stale zip at the expected path is removed before the new download starts.
            if (zipFile.exists()) {
                Log.i(TAG, "zipFile.exists downloadmanager ");
                zipFile.delete();
            }

            Log.i(TAG, "Cookie set=" + (cookie != null));
            try {
                DownloadManager.Request request;

                request = new DownloadManager.Request(Uri.parse(zipFileUrl)).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.addRequestHeader(Constants.REFERER, "f8a08230b25d4c8cc0819dd3d6c1638085067578.com");
                request.setTitle(activity.getResources().getString(R.string.app_name));
                // Above API 15 the file goes under the public Downloads directory, in a relative
                // path that mirrors the app's Android/data folder. Older devices save it to
                // assets/seriesId/episodeId/temp in the app's external files folder.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    String relativeTempPath = separator + "Android" + separator + "data" + separator + Constants.ANDROID_SD_CARD_ROOT_DIRECTORY_THIRD
                            + "hk.jalrera.epodcast" + separator + "files" + separator + "assets"
                            + separator + seriesId + separator + episodeId + separator + "temp";

                    downloadZipDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + relativeTempPath);
                    // The folder is deleted (only if empty) and made again, and the second check
                    // creates it when it did not exist at all.
                    if (downloadZipDirectory.exists()) {
                        downloadZipDirectory.delete();
                        downloadZipDirectory.mkdirs();
                    }
                    if (!downloadZipDirectory.exists()) {
                        downloadZipDirectory.mkdirs();
                    }
                    String relativeZipPath = relativeTempPath + separator + "episode.zip";
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, relativeZipPath);

                } else {
                    String relativeTempPath = separator + "assets" + separator + seriesId + separator + episodeId + separator + "temp";
                    request.setDestinationInExternalFilesDir(activity, relativeTempPath, "episode.zip");
                }
                downloadId = manager.enqueue(request);

                // keeps the media scanner out of the app folder
                File file = new File(path.toString(), ".nomedia");
                if (!file.exists())
                    file.createNewFile();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("seriesId", seriesId);
                FirebaseCrashlytics.getInstance().setCustomKey("episodeId", episodeId);
                FirebaseCrashlytics.getInstance().setCustomKey("CrashMsg", "Error in downloading file");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            Log.d(TAG, "location 1 " + zipFileDirectory + separator + "episode.zip " + downloadId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            try {
                new EpisodeDao(activity).updateEpisodeDownloadStatus(episodeId, 2);
            } catch (Exception e1) {
                Log.e("Exception", "NOT DOWNLOAD Exception " + e1);
            }
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Utils utils = new Utils(activity);
        // The queued id is kept in three places: the persisted id set held by Utils (a new set is
        // started when none is saved), Constants.downloadIds, and Utils's shared manager
        // reference. Download status 3 is stored before these updates.
        Set<String> download_ids_set = utils.getDownloadIdsSet();
        if (download_ids_set == null) {
            download_ids_set = new HashSet<String>();
        }
        try {
            new EpisodeDao(activity).updateEpisodeDownloadStatus(episodeId, 3);
            Log.i(TAG, "episodeFragment getDownloadId 1  " + downloadId + " " + manager);
            if (download_ids_set != null)
                Constants.downloadIds.add(downloadId);
            download_ids_set.add(Long.toString(downloadId));
            utils.setDownloadIdsSet(download_ids_set);
            Utils.setDownloadManager(manager);
        } catch (Exception e) {
            Log.e("Exception", "UPDATE Exception " + e);
        }
        int progress = 0;
        Cursor cursor = null;
        try {
            // Each pass reads the download's row afresh and closes it. For example, 3,000,000 of
            // 12,000,000 bytes gives 25, and equal byte counts force 100 so the loop ends. A
            // negative result, or one of 32767 or more, aborts with an exception.
            while (progress < 100) {
                cursor = manager.query(query);
                cursor.moveToFirst();
                long bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED) {
                    throw new Exception();
                }
                long progressPercent = (bytesDownloaded * 100l) / bytesTotal;
                if (progressPercent < 0 || progressPercent >= 32767) {
                    Log.i("status failed", "Some thing went wrong in downloading");
                    throw new Exception();
                }
                progress = (int) progressPercent;

                progress = (bytesDownloaded == bytesTotal) ? 100 : progress;
                // Each message has what 1 and carries the episode id, the progress as text,
                // download_status 3, the row position and the series id.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("episodeId", episodeId + "");
                bundle.putString("progress", progress + "");
                bundle.putInt("download_status", 3);
                bundle.putInt("position", position);
                bundle.putString("series_id", seriesId);
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);

                cursor.close();
            }

            String statusMsg = statusMessage(manager, query);
            if (statusMsg.equalsIgnoreCase("Download complete!")) {
                Log.i(TAG, "downloadZipFile() completed downloading and writing zip ");
            } else {
                Log.i(TAG, "downloadZipFile() " + statusMsg);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().setCustomKey("seriesId", seriesId);
            FirebaseCrashlytics.getInstance().setCustomKey("episodeId", episodeId);
            FirebaseCrashlytics.getInstance().setCustomKey("CrashMsg", "Error in downloading file");
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            // The caller ends the download as failed
            throw e;
        }
    }


    /**
     * Maps the queried download's status to text, followed by the position of the reason column in
     * the cursor. Unknown statuses get the "nowhere in sight" text.
     */
    private String statusMessage(DownloadManager manager, DownloadManager.Query query) {
        String msg;
        Cursor cur = this.manager.query(query);
        cur.moveToFirst();
        switch (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;
            default:
                msg = "Download is nowhere in sight" + cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                break;
        }

        return msg;

    }

    /**
     * Cancels the queued download through DownloadManager and tells the handler with a message of
     * what 4, carrying the episode id, row position and series id from the fields.
     */
    private void dowloadFailed(ProgressHandler handler) {
        Log.i(TAG, "downloadFailed() ");
        manager.remove(downloadId);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("episodeId", episodeId + "");
        bundle.putInt("position", position);
        bundle.putString("series_id", seriesId);
        message.setData(bundle);
        message.what = 4;
        handler.sendMessage(message);
    }


    /**
     * Uses the same temp path as downloadZipFileOverNetwork, so the two must stay in step. It
     * creates the folder as a side effect and returns the zip's length, or 0 when no zip exists.
     */
    private long getPartialLength() {
        String tempFileLocation = path + separator + seriesId + separator + episodeId + separator + "temp";
        File zipFileDirectory = new File(tempFileLocation);
        zipFileDirectory.mkdirs();
        Log.d(TAG, "Before file creation in get " + zipFileDirectory.getPath() + separator + "episode.zip");
        File zipFile = new File(zipFileDirectory.getPath() + separator + "episode.zip");
        long partialLen = 0l;
        if (zipFile.exists()) {
            Log.d(TAG, "temp exists");
            partialLen = zipFile.length();
        }
        Log.d(TAG, "partialLen " + partialLen);
        return partialLen;
    }


    /**
     * Sends the saved cookie and reads the whole response one byte at a time, turning each byte
     * into one char. A body of "ab12" comes back as "ab12", and only single-byte text survives
     * intact.
     */
    private String getMD5FromUrl(String urlString) throws Exception {
        URL url = new URL(urlString);
        URLConnection uc = url.openConnection();
        uc.setRequestProperty("cookie", cookie);
        InputStream inputStream = uc.getInputStream();

        StringBuffer stringBuffer = new StringBuffer("");
        int ch;
        while ((ch = inputStream.read()) != -1)
            stringBuffer.append((char) ch);
        String md5 = stringBuffer.toString();
        inputStream.close();

        return md5;
    }


    /**
     * Appends params as key=value pairs joined by '&' without encoding, and drops the trailing
     * '&': {appid=7} gives baseURL?appid=7. A non-null empty map appends '?' and then drops it,
     * leaving baseURL unchanged. Pair order follows the map's iteration order.
     */
    private String getDataWithCookie(String baseURL, Map<String, String> params) throws Exception {


        StringBuffer urlString = new StringBuffer(baseURL);

        if (params != null) {
            urlString.append("?");
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlString.append(param.getKey());
                urlString.append("=");
                urlString.append(param.getValue());
                urlString.append("&");
            }

            urlString.deleteCharAt(urlString.length() - 1);
        }
        URL url = new URL(urlString.toString());
        int headerIndex = 1;
        Log.i(TAG, "getDataWithCookie() URL= " + urlString.toString());
        URLConnection uc = url.openConnection();
        String headerValue = null;
        String JSESSIONID = "JSESSIONID";
        // Headers are scanned from index 1 until none remain. A Set-Cookie value such as
        // "JSESSIONID=abc; Path=/" is cut at the first ';' to "JSESSIONID=abc", and a later match
        // replaces an earlier one. A matching value with no ';' makes substring throw.
        while ((headerValue = uc.getHeaderField(headerIndex)) != null) {
            if ((uc.getHeaderFieldKey(headerIndex)).equalsIgnoreCase("Set-Cookie")) {
                if (headerValue.startsWith(JSESSIONID)) {
                    cookie = headerValue.substring(0, headerValue.indexOf(";"));
                }
            }
            headerIndex++;
        }
        Log.i(TAG, "cookie set= " + (cookie != null));
        InputStream inputStream = uc.getInputStream();

        StringBuffer stringBuffer = new StringBuffer("");
        int ch;
        while ((ch = inputStream.read()) != -1)
            stringBuffer.append((char) ch);
        String data = stringBuffer.toString();
        inputStream.close();

        return data;
    }


    /**
     * Deletes innermost first: the zip, then temp, then the episode folder. File.delete removes
     * only empty folders, so if any other file remains, the folder deletes fail without an error.
     */
    private void deleteOldTempFiles() {
        StringBuffer filePath = new StringBuffer().append(path).append(separator).append(seriesId).append(separator).append(episodeId);
        File episodeIdfile = new File(filePath.toString());
        File tempFile = new File(filePath.toString() + separator + "temp");
        File zipFile = new File(tempFile.getPath() + separator + "episode.zip");
        zipFile.delete();
        tempFile.delete(); //Deleting temp folder.
        episodeIdfile.delete();
    }


}

package hk.jalrera.epodcast.host;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Stands in for the platform DownloadManager under Robolectric, whose own shadow moves no bytes:
// enqueue fetches the request's URI over HTTP (with its headers) into its destination before it
// returns, and query reports the status and byte counts of each requested id.
// Register it with @Config(shadows = HttpDownloadManagerShadow.class).
@Implements(DownloadManager.class)
public class HttpDownloadManagerShadow extends ShadowDownloadManager {

    // On a device the public Download folder lies in external storage, where the app looks for
    // the zip; Robolectric keeps the two apart, so they are joined when the app gets the manager.
    public HttpDownloadManagerShadow() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        try {
            // Unlike the platform, which downloads in the background, this finishes before enqueue
            // returns, so no query ever sees a pending download.
            long bytes = fetch(shadow);
            shadow.setTotalSize(bytes);
            shadow.setBytesSoFar(bytes);
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        return id;
    }

    private static long fetch(ShadowRequest request) throws IOException {
        if (request.getDestination() == null) {
            throw new IOException("no destination");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        try {
            for (Pair<String, String> header : request.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream()) {
                return Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Only queries filtered by id are answered (the app makes no other). */
    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI});
        long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
        // No ids gives an empty cursor here; the platform returns every download.
        for (long id : ids != null ? ids : new long[0]) {
            DownloadManager.Request request = getRequest(id);
            if (request != null) {
                ShadowRequest shadow = Shadow.extract(request);
                Uri destination = shadow.getDestination();
                cursor.addRow(new Object[] {id, shadow.getStatus(), shadow.getTotalSize(), shadow.getBytesSoFar(),
                        shadow.getUri().toString(), destination != null ? destination.toString() : null});
            }
        }
        return cursor;
    }
}

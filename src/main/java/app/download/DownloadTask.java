/*
 * Downloads one URL into a file on a background thread, resuming from whatever bytes the file
 * already holds. doInBackground first makes a full GET only to learn the total length, compares it
 * with the local file size, then requests just the missing byte range and writes it after the kept
 * bytes, publishing percentages as it goes. Another thread can set the cancelled and paused flags,
 * which are polled between chunks. onPostExecute turns the returned status code into one
 * DownloadListener2 callback, and the second constructor adapts a Listener onto that interface.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.paths.AppPaths;
import app.settings.AppSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /** Callbacks of a download into a given folder; a failure is onError, a pause or cancel onCancel. */
    public interface Listener {

        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onError();

        void onCancel();

    }

    /**
     * Receives the outcome; for the four status codes onPostExecute calls exactly one of the last
     * four methods per run.
     */
    public interface DownloadListener2 {

        void onProgress(int progress);

        void onSuccess();

        void onFailed();

        void onPaused();

        void onCancelled();

    }

    /**
     * Status codes returned by doInBackground and switched on in onPostExecute.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;

    public DownloadListener2 listener;

    /**
     * Written from another thread and read only between chunks, so a stop takes effect once the
     * current read returns; cancelling also deletes the partial file, pausing keeps it so a later
     * run resumes from its length.
     */
    public volatile boolean cancelled = false;
    public volatile boolean paused = false;

    public String fileName = "";

    /**
     * Highest percentage already forwarded; onProgressUpdate drops anything not above it, so with
     * the start value 0 a 0% update is never sent.
     */
    public int lastProgress;

    /** Folder the file is written to. */
    public String directory = AppPaths.draftDir + "/aiclips/";

    private Listener startListener;

    /**
     * Leaves directory at its default folder and startListener null, so onStart is not reported
     * for tasks built this way.
     */
    public DownloadTask(Context context, String fileName, DownloadListener2 listener) {

        this.fileName = fileName;
        this.listener = listener;

    }

    /**
     * Pause and cancel both reach onCancel and a failure reaches onError; only this constructor
     * sets startListener.
     */
    public DownloadTask(Context context, String fileName, String directory, final Listener listener) {

        this(context, fileName, new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailed() {
                listener.onError();
            }

            @Override
            public void onPaused() {
                listener.onCancel();
            }

            @Override
            public void onCancelled() {
                listener.onCancel();
            }
        });
        this.directory = directory;
        this.startListener = listener;

    }

    @Override
    protected void onPreExecute() {
        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Override
    public Integer doInBackground(String... params) {

        // Only the first argument is read, as the URL.
        final String downloadUrl  = params[0];

        // The result is not used; the target file is named by fileName.
        downloadUrl.substring(downloadUrl.lastIndexOf("/"));

        if (!new File(directory).exists())
            new File(directory).mkdirs();

        File file = new File(directory, fileName);

        // Existing bytes count as already downloaded: a 40000-byte file makes the range request
        // start at byte 40000.
        long downloadedLength = 0;
        if (file.exists()) {

            downloadedLength = file.length();

        } else {

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        long contentLength = getContentLength(downloadUrl);

        // Zero is also what getContentLength returns on any failure; an unknown length of -1 fails
        // in the next branch, since any local length of 0 or more exceeds it.
        if (contentLength == 0) {

            file.delete();
            return TYPE_FAILED;

        } else if (downloadedLength > contentLength) {

            file.delete();
            return TYPE_FAILED;

        } else if (contentLength == downloadedLength) {

            // The local file is already complete, so no second request is made.
            return TYPE_SUCCESS;

        }

        OkHttpClient client = new OkHttpClient();

        // Request only the part of the file that is still missing.
        Request.Builder builder = new Request.Builder();
        // With 40000 of 100000 bytes kept this sends bytes=40000-100000; a last position past the
        // end is read by HTTP range rules as the end of the file.
        builder.addHeader("RANGE", "bytes=" + downloadedLength + "-" + contentLength);
        builder.url(downloadUrl);
        Request request = builder.build();

        InputStream is = null;
        RandomAccessFile raf = null;

        try {

            Response response = client.newCall(request).execute();

            if (response != null) {

                // isSuccessful covers 2xx, so a 206 partial response passes here.
                if (!response.isSuccessful()) {

                    response.body().close();

                    return TYPE_FAILED;

                }

                // A server that ignores the range sends the whole file, which replaces the kept bytes.
                if (downloadedLength > 0 && response.headers().get("Content-Range") == null) {

                    // Both the seek and the percentage then start over from offset 0.
                    downloadedLength = 0;

                }

                AppSettings.getLastModified();

                AppSettings.setLastModified(response.headers().get("Last-Modified"));

                is = response.body().byteStream();

                // Mode "rw" does not truncate, so the kept bytes stay and the seek places new data
                // after them.
                raf = new RandomAccessFile(file, "rw");

                raf.seek(downloadedLength);

                byte[] b = new byte[1024];

                int total = 0;
                int len;

                while((len = is.read(b)) != -1) {

                    // Returning here still runs the finally block, which closes the stream and
                    // file and deletes the file only when cancelled.
                    if (cancelled) {

                        return TYPE_CANCELED;

                    } else if (paused) {

                        return TYPE_PAUSED;

                    } else {

                        total += len;

                        raf.write(b, 0, len);

                        // Percent of the whole file, computed in long: 40000 kept plus 10240 new
                        // of 100000 gives 5024000 / 100000 = 50.
                        int progress = (int) ((total + downloadedLength) * 100 / contentLength);

                        publishProgress(progress);

                    }

                }

                response.body().close();

                return TYPE_SUCCESS;

            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                if (is != null) {

                    is.close();

                }

                if (raf != null) {

                    raf.close();

                }

                // On pause or failure the partial file is kept for the next resume.
                if (cancelled) {

                    file.delete();

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        // Reached after an IOException or a null response.
        return TYPE_FAILED;

    }

    /**
     * Makes a full GET but reads only the length the body reports, closing it unread; returns -1
     * when the server gives no length and 0 on a non-2xx status or IOException.
     */
    public final long getContentLength(String downloadUrl) {

        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(downloadUrl);
        Request request = builder.build();

        try {

            Response response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {

                long contentLength = response.body().contentLength();

                response.body().close();

                return contentLength;

            } else if (response != null) {

                response.body().close();

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return 0;
    }


    @Override
    public void onPostExecute(Integer status) {

        // Any value other than the four codes is ignored.
        switch(status) {

            case TYPE_SUCCESS:

                listener.onSuccess();

                break;

            case TYPE_FAILED:

                listener.onFailed();

                break;

            case TYPE_PAUSED:

                listener.onPaused();

                break;

            case TYPE_CANCELED:

                listener.onCancelled();

                break;

            default:

                break;

        }

    }

    @Override
    public void onProgressUpdate(Integer... values) {

        // Runs on the main thread with the value passed to publishProgress.
        int progress = values[0];

        if (progress > lastProgress) {

            listener.onProgress(progress);

            lastProgress = progress;

        }

    }

}

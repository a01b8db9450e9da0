package com.iflytek.musicplayer.cacheproxy;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays an audio URL through a local cache: the file is kept under the cache folder, in the
 * sub folder and under the name init was given. Until it is complete the proxy URL (a local HTTP
 * server on 127.0.0.1) serves the source while copying it into the cache; afterwards both URLs
 * give the cached file.
 */
public class CacheProxy {
    private static final String TAG = "CacheProxy";
    private static final Map<String, CacheProxy> PROXIES = new ConcurrentHashMap<String, CacheProxy>();
    private static ServerSocket server;

    private String url;
    private File cacheFile;

    /**
     * folder and fileName place the cached copy under cacheDir (a blank name takes the URL's hash);
     * the buffering, user, checksum and delay settings of the caller are not needed here.
     */
    public void init(String folder, String url, String fileName, int bufferBase, int bitrateLimit,
                     int progressLimit, Context context, boolean enabled, String user, String md5,
                     boolean encrypted, boolean preload, String cacheDir, String delay) {
        this.url = url;
        String name = fileName == null || fileName.trim().isEmpty()
                ? Integer.toHexString(url.hashCode()) : fileName;
        cacheFile = new File(new File(cacheDir, folder == null ? "" : folder), name);
    }

    /** The cached file once complete, else the source URL. */
    public String getUrl() {
        return isCached() ? cacheFile.getAbsolutePath() : url;
    }

    /** The cached file once complete, else the local proxy's URL for this source. */
    public String getProxyUrl() {
        if (isCached()) {
            return cacheFile.getAbsolutePath();
        }
        try {
            String id = Integer.toHexString(System.identityHashCode(this));
            PROXIES.put(id, this);
            return "http://127.0.0.1:" + startServer() + "/" + id;
        } catch (Exception e) {
            Log.e(TAG, "proxy not started", e);
            return url;
        }
    }

    private boolean isCached() {
        return cacheFile != null && cacheFile.length() > 0;
    }

    private static synchronized int startServer() throws Exception {
        if (server == null) {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Socket s = server.accept();
                            Thread w = new Thread(new Runnable() {
                                public void run() {
                                    serve(s);
                                }
                            }, TAG);
                            w.setDaemon(true);
                            w.start();
                        } catch (Exception e) {
                            Log.e(TAG, "accept failed", e);
                            return;
                        }
                    }
                }
            }, TAG);
            t.setDaemon(true);
            t.start();
        }
        return server.getLocalPort();
    }

    /** Answers one request: the cached file, or the source copied into the cache as it is sent. */
    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
                head.append((char) c);
            }
            String path = head.toString().split(" ").length > 1 ? head.toString().split(" ")[1] : "/";
            CacheProxy proxy = PROXIES.get(path.substring(path.lastIndexOf('/') + 1));
            OutputStream out = socket.getOutputStream();
            if (proxy == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            } else {
                proxy.send(out);
            }
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "serving failed", e);
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void send(OutputStream out) throws Exception {
        InputStream src = null;
        long length;
        OutputStream copy = null;
        File part = new File(cacheFile.getPath() + ".part" + Thread.currentThread().getId());
        HttpURLConnection conn = null;
        boolean complete = false;
        try {
            if (isCached()) {
                src = new FileInputStream(cacheFile);
                length = cacheFile.length();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
                src = conn.getInputStream();
                length = conn.getContentLengthLong();
                cacheFile.getParentFile().mkdirs();
                copy = new FileOutputStream(part);
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) != -1) {
                if (copy != null) {
                    copy.write(buf, 0, n);
                }
                out.write(buf, 0, n);
            }
            complete = true;
        } finally {
            if (src != null) {
                src.close();
            }
            if (copy != null) {
                copy.close();
                if (!complete || !part.renameTo(cacheFile)) {
                    part.delete();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

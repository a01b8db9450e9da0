// Stand-in for the object-storage SDK's OSSClient. asyncPutObject really sends the file: an HTTP
// PUT of its bytes to the endpoint it was given ("http://" when the endpoint names no scheme), to
// <bucket>.<host>[/<path>]/<key>, or to <host>[/<path>]/<bucket>/<key> when the host is an IP
// address or localhost (<path>: the endpoint's own path, if it has one),
// signed with the access key (HMAC-SHA1, "OSS <id>:<signature>"), on a worker thread that reports
// progress a chunk at a time and then onSuccess (2xx) or onFailure.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {
    private static final int CHUNK = 64 * 1024;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final URI endpoint;
    private final OSSPlainTextAKSKCredentialProvider credentials;

    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentials) {
        String trimmed = endpoint.trim();
        this.endpoint = URI.create(trimmed.contains("://") ? trimmed : "http://" + trimmed);
        this.credentials = credentials;
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        task.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    // One attempt only in this stub, whereas the SDK's client retries a failed
                    // request a few times by default.
                    result = put(request, task);
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    return;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        }));
        return task;
    }

    /** The object's address, unsigned (for a bucket that can be read publicly). */
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return objectUrl(bucketName, objectKey);
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<?> task)
            throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        // Always a fixed binary type in this stub, unlike the SDK, which picks a Content-Type from
        // the file or key extension when the metadata sets none.
        String contentType = "application/octet-stream";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        StringBuilder ossHeaders = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(objectUrl(request.getBucketName(), request.getObjectKey()));
            OSSLog.logDebug("PUT " + url + " (" + total + " bytes)");
            // No connect or read timeout is set in this stub, so the connection's defaults apply,
            // while the SDK's client applies timeouts of its own.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Date", date);
            if (request.getMetadata() != null) {
                for (Map.Entry<String, String> meta : request.getMetadata().getUserMetadata().entrySet()) {
                    String name = "x-oss-meta-" + meta.getKey().toLowerCase(Locale.US);
                    connection.setRequestProperty(name, meta.getValue());
                    ossHeaders.append(name).append(':').append(meta.getValue()).append('\n');
                }
            }
            String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
            String toSign = "PUT\n\n" + contentType + "\n" + date + "\n" + ossHeaders + resource;
            connection.setRequestProperty("Authorization", "OSS " + credentials.getAccessKeyId() + ":" + sign(toSign));
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[CHUNK];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (task.isCanceled()) {
                        throw new ClientException("upload cancelled", null);
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status / 100 == 2) {
                return new PutObjectResult(status, connection.getHeaderField("ETag"), requestId);
            }
            String body = readAll(connection.getErrorStream());
            throw new ServiceException(status, xmlField(body, "Message", connection.getResponseMessage()),
                    xmlField(body, "Code", String.valueOf(status)), xmlField(body, "RequestId", requestId),
                    xmlField(body, "HostId", url.getHost()), body);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String objectUrl(String bucketName, String objectKey) {
        String host = endpoint.getHost();
        String port = endpoint.getPort() < 0 ? "" : ":" + endpoint.getPort();
        String base = endpoint.getRawPath() == null ? "" : endpoint.getRawPath().replaceAll("/+$", "");
        boolean pathStyle = host.equals("localhost") || host.contains(":") || host.matches("[0-9.]+");
        String key = encodeKey(objectKey);
        return pathStyle
                ? endpoint.getScheme() + "://" + host + port + base + "/" + bucketName + "/" + key
                : endpoint.getScheme() + "://" + bucketName + "." + host + port + base + "/" + key;
    }

    private static String encodeKey(String key) {
        StringBuilder encoded = new StringBuilder();
        String[] parts = key.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                encoded.append('/');
            }
            try {
                encoded.append(URLEncoder.encode(parts[i], "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return encoded.toString();
    }

    private String sign(String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static String xmlField(String xml, String name, String fallback) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : fallback;
    }
}

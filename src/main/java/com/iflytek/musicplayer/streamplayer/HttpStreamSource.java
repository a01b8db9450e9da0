/*
 * Streams audio by POSTing postBody to a URL on a background thread and feeding the response body,
 * chunk by chunk, to the inherited feed method. openStream calls init, which encodes Chinese
 * characters in the URL, resets counters and flags, allocates the buffer and creates the thread,
 * and then starts that thread. run calls sendRequest, which checks the body, sends the request
 * with 20-second timeouts and runs readLoop on the response stream. Failures go through
 * handleError to retryOrFail, which restarts the thread up to maxRetries times and otherwise
 * passes the reason to seek. cancel sets cancelled, after which failures do nothing.
 */
package com.iflytek.musicplayer.streamplayer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpStreamSource extends StreamPlayer implements Runnable {

	public String url;
	/**
	 * retryCount starts at 0 and is checked before each restart, so 3 allows one first attempt
	 * plus three restarts.
	 */
	public int maxRetries = 3;
	public int retryCount;
	public boolean stopped;
	public byte[] buffer;
	public int bufferSize;
	public Thread thread;
	public boolean cancelled;
	public long bytesRead;
	/**
	 * Every entry is added to each POST as a request header.
	 */
	public HashMap<String, String> headers = new HashMap<String, String>();
	public byte[] postBody ;
	public InputStream inputStream;

	public final void handleError(int errorReason) {
		if (cancelled) {
			return;
		}
		retryOrFail(errorReason);
	}
	
	public final String encodeChineseChars(String s) {
		String gbkEncodeStr = s;
		// Matches single characters in the CJK range from u4e00 to u9fa5.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(s);
		while (m.find()) {
			String chineseStr = m.group();
			try {
				// Each found character becomes the percent escapes of its GBK bytes; replaceAll
				// swaps every occurrence at once, so a repeated character is already gone when
				// found again.
				gbkEncodeStr = gbkEncodeStr.replaceAll(chineseStr, URLEncoder.encode(chineseStr,
						"gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return gbkEncodeStr ;
	}

	
	public final void init(String encUrl, int bufferSize) {
		url = encodeChineseChars(encUrl) ;
		bytesRead = 0;
		stopped = false;
		cancelled = false;
		this.bufferSize = bufferSize;
		buffer = new byte[bufferSize];
		retryCount = 0;
		thread = new Thread(this);
	}

	public final void addHeaders(HttpPost post) {
		if (post == null || null == headers || headers.size() <= 0) {
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			post.addHeader(header.getKey(), header.getValue());
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public final void readLoop() {
		// An IOException hands the error on and then leaves the loop; the loop also ends once stop
		// has set the stopped flag. Any other exception ends the loop without a retry.
		while (!isStopped()) {
			try {
				// The local count shadows the field, which keeps the running total across reads.
				int bytesRead = inputStream.read(buffer);
				if (bytesRead != -1) {
					this.bytesRead += bytesRead;
					feed(buffer, bytesRead);
				} else {
					// End of stream calls pause and ends without a retry.
					pause();
					break;
				}
			} catch (IOException e) {
				// handleError may already start a new reader thread; the break stops this thread
				// from reading the closed stream.
				handleError(0);
				e.printStackTrace();
				break;
			} catch (Exception e) {
				Log.i("StreamAudioPlayer", "HTTP读取数据：异常2, and call break, exp = " +e.toString());
				e.printStackTrace() ;
				break;
			}
		}
	}

	public final void retryOrFail(final int reason) {
		if (cancelled) {
			return;
		}
		if (retryCount < maxRetries) {
			// Closes the current stream without setting cancelled, so the restarted thread can
			// run.
			stop(false);
			startThread();
		} else {
			stop(false);
			// Once retries are spent, the reason code goes to seek, for example 0 for a read
			// failure.
			seek(reason) ;
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Stops reading and closes the stream; with cancel set, no further retries happen.
	 */
	public final void stop(boolean cancel) {
		if (cancel) {
			this.cancelled = true;
		}

		this.setStopped(true);
		// With cancel set, closeStream also calls play.
		closeStream(cancel);
		return;
	}

	public void cancel() {
		stop(true);
	}

	@Override
	public void load() {
		cancel();
	}

	@Override
	public void openStream(String url, int bufferSizeBytes, boolean queue)
			throws IOException {

		init(url, bufferSizeBytes);
		try {
			if (thread != null) {
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			handleError(0);
		}
	}

	/**
	 * 发送http请求
	 * @throws Exception
	 */

	public void sendRequest() throws Exception {
		// An empty body fails through handleError(-1); each restart fails the same way, so after
		// three restarts -1 goes to seek.
		if (null == postBody || postBody.length <= 0) {
			handleError(-1);
			return;
		}
		final HttpClient client = new DefaultHttpClient();
		try {
			AbstractHttpEntity entity = new ByteArrayEntity(postBody);
			entity.setChunked(true);
			final HttpPost post = new HttpPost(url);
			addHeaders(post);
			post.setEntity(entity);

			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			
			HttpResponse response = client.execute(post);
			// Any status other than 200 is thrown and caught below, so it counts as a failure with
			// reason 0.
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException(url + " request failed,http status:"
						+ response.getStatusLine().getStatusCode());
			}
			HttpEntity hentity = response.getEntity();
			if (hentity == null) {
				throw new RuntimeException(String.format("%s chunked请求返回HttpEntity对象为空", url));
			}

			inputStream = hentity.getContent();
			if (inputStream == null) {
				throw new RuntimeException(String.format("%s chunked请求返回HttpEntity.getContent对象为空", url));
			}
			readLoop();
		}catch(Exception e){
			e.printStackTrace() ;
			handleError(0);
		} finally {
			// Runs after readLoop returns, so the response stream is only read while the loop is
			// running.
			client.getConnectionManager().shutdown();
		}
	}

	public final void closeStream(boolean cancel) {
		try {
			if (inputStream != null) {
				inputStream.close();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (cancel) {
			play();
		}
	}

	public final void startThread() {
		thread = new Thread(HttpStreamSource.this);
		// Counted before the start, so retryOrFail sees this attempt on the next failure.
		retryCount++;
		// Clears the stopped flag that stop(false) set, or the new readLoop would exit at once.
		setStopped(false);
		thread.start();
	}
}

/*
 * Reads a local file on a background thread and hands each chunk to the inherited feed method.
 * openStream opens the file, allocates the read buffer and starts the thread. run reads
 * buffer-sized chunks, feeding each and sleeping 100 ms, until end of file, an I/O error or the
 * stopped flag. load sets stopped, interrupts the thread, closes the stream and then calls play.
 * The stopped flag, stream and buffer are used by both the calling thread and the reader thread.
 */
package com.iflytek.musicplayer.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileStreamSource extends StreamPlayer implements Runnable {
	public FileInputStream fileStream;
	public byte[] buffer;
	public Thread thread;
	public boolean stopped = false;

	@Override
	public void load() throws IOException {

		stopped = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (fileStream != null) {
			FileInputStream fs = fileStream;
			fileStream = null;
			fs.close();
		}
		buffer = null;
		play();

	}

	@Override
	public void openStream(String url, int bufferSizeBytes, boolean queue)
			throws IOException {
		File f = new File(url);
		// A missing path opens nothing and starts no thread; it only passes -1 to seek.
		if (f.exists()) {
			fileStream = new FileInputStream(f);
			buffer = new byte[bufferSizeBytes];
			// Reset before the thread starts, because an earlier load leaves it true and run would
			// then exit at once.
			stopped = false;
			stop();
			updateProgress(f.length());
			open("wav");
			thread = new Thread(this);
			thread.start();
		} else {
			seek(-1);
		}
	}

	@Override
	public void run() {
		boolean error = false;

		while (!stopped && !Thread.interrupted()) {
			try {
				int bytesRead = fileStream.read(buffer);
				if (bytesRead != -1) {
					feed(buffer, bytesRead);
					try {
						// Paces reading to one chunk per 100 ms; with a 4096-byte buffer that is
						// at most about 40 KB per second.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}

			} catch (IOException e) {
				e.printStackTrace();
				error = true;
				break;
			}

		}

		// pause is reached at end of file or after stop, but not after a read failure.
		if (!error) {
			pause();
		}
	}
}

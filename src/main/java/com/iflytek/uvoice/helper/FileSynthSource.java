/*
 * Streams a local audio file to the listener on a worker thread, chunk by chunk, as if it were
 * synthesized output. playFile opens the file and starts run, which reads into the inherited
 * buffer, hands each chunk to notifyStream and sleeps pauseMillis between chunks; cancel sets
 * active and closes the stream, which ends the loop.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.domain.bean.SynthInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/***
 * 语音合成文件
 *
 */

public class FileSynthSource extends TtsSource implements Runnable {

	public FileInputStream inputStream;
	public Thread worker;

	/***
	 * 暂停时间(毫秒)
	 */
	public int pauseMillis = 50;
	public FileSynthSource(Context mContext, SourceListener listener, int mode, SynthInfo mSynthInfo) {
		super(mContext, listener, mode, mSynthInfo);
		sourceId =  1;
	}

	@Override
	public void cancel() {
		// Setting active before closing makes an IOException from the closed stream count as a
		// cancel, so run computes fail as false and calls notifyEnd.
		active = true;
		closeStream();
	}

	
	@Override
	public boolean isDone() {
		return (inputStream != null);
	}

	public final void closeStream() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
		}
	}
	
	public void setPauseMillis(int millis) {
		this.pauseMillis = millis;
	}
	
	//播放指定音频文件
	public void playFile(String path) {
		try {
			File f = new File(path);
			if(f.exists()){
				inputStream = new FileInputStream(f);
				active = false;
				worker = new Thread(this);
				worker.start();
			}else{
				// A missing file reports -1 without starting a worker thread.
				this.notifyProgress(-1);
			}			
		}catch (Exception e) {
			this.notifyProgress(-1);
		}
		
	}

	@Override
	public void run() {
		boolean fail = false;
		// The loop stops on cancel, on thread interrupt, or once closeStream has nulled the
		// stream.
		while(!active && !Thread.interrupted() && inputStream != null) {
			try {
				FileInputStream in = inputStream;
				if (in == null) break;
				int bytesRead = in.read(buffer);
				if(bytesRead != -1) {
					notifyStream(buffer, bytesRead);
					try {
						Thread.sleep(pauseMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}catch (IOException e) {
				e.printStackTrace();
				fail = !active;
				break;
			}
		}
		closeStream();
		if(fail) 
			this.notifyProgress(-1);
		else 
			this.notifyEnd();
	}
	
	
}

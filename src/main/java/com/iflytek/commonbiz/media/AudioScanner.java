/*
 * Scans the device's external audio collection through MediaStore on a worker thread and reports
 * progress, errors and the final list to a ScanCallback. start4 records the settings and starts
 * the thread, and run does the query and builds AudioInfo entries. cancel sets a flag that the
 * loop checks before each row. Every callback is invoked on that worker thread.
 */
package com.iflytek.commonbiz.media;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.provider.MediaStore;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 音频扫描
 */
public class AudioScanner implements Runnable{
	public boolean started = false;
	/**
	 * Volatile because cancel is called from a thread other than the one running the scan loop.
	 */
	public volatile boolean cancelled = false;
	public boolean mp3Only = false;
	public Context context;
	public Thread thread;
	public static final String[] projection = {    
	    MediaStore.Audio.Media.TITLE,
	    MediaStore.Audio.Media.DATA,
	    MediaStore.Audio.Media.DURATION,
	    MediaStore.Audio.Media.SIZE,
	    MediaStore.Audio.Media.ARTIST
	 };
	public ScanCallback listener;
	
	public void start4(Context context, ScanCallback listener,boolean mp3Only) {
		// started is not reset when a scan ends, so a second call on the same instance does
		// nothing unless the field is cleared.
		if (started || context == null )
			return;
		this.mp3Only = mp3Only;
		this.started = true;
		this.cancelled = false;
		this.context = context;
		this.listener = listener;
		thread = new Thread(this);
		thread.start();
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		} catch (SQLiteDiskIOException sqle) {
            sqle.printStackTrace();
            if (listener != null)
                listener.onScanError();
            return;
		}catch(Exception e){
			e.printStackTrace();
            if (listener != null)
                listener.onScanError();
            return;
		}
		if (cursor == null) {
			if (listener != null)listener.onScanError();
			return;
		}
		int count = cursor.getCount();
		ArrayList<AudioInfo> audios = null;
		// With no rows the list stays null and onScanComplete receives null. A cancelled scan
		// still reaches onScanComplete with the entries gathered so far.
		if (count > 0) {
			audios = new ArrayList<>(count);
			int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int durationC = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int sizeC=cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int artistC=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int index = 0;
			while (!cancelled && cursor.moveToNext()) {
				String path = cursor.getString(dataColumn);
				if (path == null || path.equalsIgnoreCase("")) continue;
				if(mp3Only){
					if(!path.toLowerCase(Locale.getDefault()).endsWith(".mp3")){
						LogUtil.error("AUDIO", "NNNNNNNNNNNNNNNNN");
						continue;
					}
				}
				++index;
				if(!cancelled){
					// Progress is measured against all rows, including ones skipped before the
					// increment: with 200 rows and index 50 it reports 25.
					if (listener != null)listener.onScanProgress(100 * index / count, path);
				}
				AudioInfo audio = new AudioInfo();
				audio.mPath = path;
				
				int pos = path.lastIndexOf(".");// 查找后缀名
				int posS = audio.mPath.lastIndexOf("/");
				String name = cursor.getString(0);
				if (StringUtils2.isBlank(name)) {
					// Falls back to the file name without its extension when the title is blank,
					// so /sdcard/Music/song.mp3 gives song. The posS < pos - 1 test requires at
					// least one character between the slash and the dot.
					if (pos >= 0 && posS >= 0 && posS < pos - 1) {
						name = audio.mPath.substring(posS + 1, pos);
					}
				}
				if (!StringUtils2.isNotBlank(name)) continue;
				audio.setName(name, true);
				File audioFile = new File(audio.mPath);
				// Metadata set below still reaches the list, because the same object was added.
				if (audioFile.exists()) audios.add(audio);
				// getColumnIndex returns -1 for an absent column, so each field is read only when
				// present. MediaStore durations are in milliseconds.
				if(durationC>=0){
					audio.mDuration=(int) cursor.getLong(durationC);
				}
				if(sizeC>=0){
					audio.mSize=cursor.getLong(sizeC);
				}
				if(artistC>=0){
					audio.mSinger=cursor.getString(artistC);
				}
			}
		}
		cursor.close();
		if (listener != null)listener.onScanComplete(audios);
	}
	
	public static interface ScanCallback{
		/**
		 * 扫描进度更新
		 * @param progress 进度百分比
		 * @param dir 当前文件路径
		 */
		public void onScanProgress(int progress,String dir);
		/**
		 * 扫描完成
		 * @param audios 扫描到的音频
		 */
		public void onScanComplete(ArrayList<AudioInfo> audios);
		/**扫描中出现错误*/
		public void onScanError();
	}
}

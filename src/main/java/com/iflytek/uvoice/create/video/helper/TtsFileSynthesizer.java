/*
 * Produces an audio file for one Dubbing.Clip, either by reusing a cached file at a path built
 * from the clip's text, anchor and speed, or by streaming synthesis into that file. synthesize
 * opens a TTSMultiHttpDataSource that calls back into this object as source, data sink and
 * listener. Streamed bytes go through writeRange to write2 and into outputStream. onPause counts
 * as the end of synthesis and reports success, while onSeek or a write error reports failure and
 * deletes the partial file; each outcome closes the stream.
 */
package com.iflytek.uvoice.create.video.helper;

import android.content.Context;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.videocreate.Dubbing;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.streamplayer.ErrorListener;
import com.iflytek.musicplayer.streamplayer.StreamPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.TTSMultiHttpDataSource;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TtsFileSynthesizer implements ErrorListener,
		StreamPlayer.AudioDataSink, StreamPlayer.PlayerEventListener {

	public Context context;
	public Callback listener;
	public TTSMultiHttpDataSource synthesizer;
	public String filePath;
	public FileOutputStream outputStream;
	public Dubbing.Clip clip;

	public TtsFileSynthesizer(Context context, Callback listener) {
		this.context = context;
		this.listener = listener;
	}

	public interface Callback {
		public void onSuccess();

		public void onFailure();
	}

	@Override
	public void onError(String msg) {
	}

	@Override
	public void onError(int type) {
	}

	/**
	 * A seek is treated as a failed synthesis: the listener receives onFailure, then the partial
	 * file is removed.
	 */
	@Override
	public void onSeek(int progress) {
		if (listener != null) {
			listener.onFailure();
		}
		closeOutput();
		new File(filePath).delete();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void write2(byte[] byteBuffer, int length) {
		if (outputStream != null) {
			try {
				outputStream.write(byteBuffer, 0, length);
			} catch (IOException e) {

				e.printStackTrace();
				// closeOutput nulls the stream, so chunks that arrive after a failed write are
				// ignored and the deleted file is not recreated.
				if (listener != null) {
					listener.onFailure();
				}
				closeOutput();
				new File(filePath).delete();
			}
		}
	}

	@Override
	public void writeRange(byte[] byteBuffer, int length, int range) {
		LogUtil.verbose("CreateTTSFileHelper",
				"onStreamData length=" + length + " index=" + range);
		write2(byteBuffer, length);
	}

	@Override
	public void onProgress(long mseconds) {
	}

	@Override
	public void onPlay() {
	}

	@Override
	public void onPause() {
		// The null check keeps a repeated pause, or a pause after a failure, from reporting
		// success a second time.
		if (outputStream == null) {
			return;
		}
		// The path is stored on the clip before onSuccess so the listener can read it from there.
		clip.mFilePath = filePath;
		if (listener != null) {
			listener.onSuccess();
		}
		closeOutput();
	}

	public void cancel() {
		if (synthesizer != null) {
			synthesizer.cancel();
			synthesizer = null;
		}
		closeOutput();
	}

	/**
	 * After the first close the field is null and later calls do nothing; errors from close are
	 * only printed.
	 */
	public final void closeOutput() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			outputStream = null;
		}
	}

	public void synthesize(Dubbing.Clip clip) {
		if (null == clip) {
			return;
		}
		this.clip = clip;
		// The fourth argument is the constant 50 rather than clip.volumn.
		filePath = CreateWorkPresenter.buildCacheFilePath(clip.resource, clip.anchor,
				String.valueOf(clip.speed), 50);
		File file = new File(filePath);
		// An existing non-empty file is reused with no network call; an empty file is synthesized
		// again.
		if (file.exists() && file.length() > 0) {
			// 本地存在
			clip.mFilePath = filePath;
			if (listener != null) {
				listener.onSuccess();
			}
		} else {
			// 文件不存在 进行合成
			SynthInfo synthInfo = new SynthInfo();
			synthInfo.speaker_no = clip.anchor;
			synthInfo.speaking_text = clip.resource;
			synthInfo.speaking_rate = String.valueOf(clip.speed);
			synthInfo.speaking_volumn = String.valueOf(clip.volumn);
			
			// 设置流式试听合成歌词
		    ArrayList<LrcItem> playList = new ArrayList<LrcItem>();
			LrcItem item = new LrcItem();
			item.mSynthText = synthInfo.speaking_text;
			playList.add(item);

			synthesizer = new TTSMultiHttpDataSource(context);
			synthesizer.setSynthInfo(synthInfo);
			synthesizer.setSource(this);
			synthesizer.setDataSink(this);
			synthesizer.setListener(this);
			synthesizer.setLyrics(playList);
			try {
				// openStream runs before the output file is opened, so if it throws, no file is
				// created and cancel drops the synthesizer.
				synthesizer.openStream(resolveServer(clip.anchor),
						4096,
						false);
				// If opening the file throws, the synthesizer that was already started is
				// cancelled as well.
				outputStream = new FileOutputStream(file);
			} catch (IOException e) {

				e.printStackTrace();
				cancel();
				if (listener != null) {
					listener.onFailure();
				}
			}
		}
	}

	/**
	 * Returns the server configured for the anchor in the cached config. It falls back to the
	 * tts_server string resource when the anchor is blank, the config is missing or empty, or the
	 * lookup yields a blank value.
	 */
	public final String resolveServer(String anchorId) {
		String server = null;
		// The do-while(false) lets each failed check break straight to the fallback.
		do {
			if (!StringUtils2.isNotBlank(anchorId)) {
				break;
			}
			App_cfg_synth_serverResult synthServer = CacheForEverHelper
					.getSynthServerConfig();
			if (synthServer == null || synthServer.size() <= 0) {
				break;
			}
			server = synthServer.getServer(anchorId);
		} while (false);
		return StringUtils2.isBlank(server) ? UVoiceApplication
				.getInstance().getString(R.string.tts_server) : server;
	}

}

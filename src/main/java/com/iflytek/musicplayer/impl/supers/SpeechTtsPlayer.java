/*
 * Plays a list of text segments through the SpeechSynthesizer engine one at a time, speaking them
 * aloud or, in synthesize-only mode, writing them to a file. loadItem, or onInit when the engine
 * had to be recreated, applies the item's voice settings and starts the segment at the item's play
 * index. Each successful onCompleted posts an M_PLAY message, and its handler starts the next
 * segment until playIndex reaches the segment count. playIndex is kept one ahead of the segment
 * being spoken. pause, resume and seekTo coordinate with pending messages through restartPending,
 * and the PlaybackListener receives state, progress and error callbacks.
 */
package com.iflytek.musicplayer.impl.supers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlaybackListener;
import com.iflytek.musicplayer.playitem.IflyTtsPlayItem;

import java.util.ArrayList;

/**
 * 语音合成播放器
 */
public class SpeechTtsPlayer {
	/**
	 * 上下文引用
	 */
	public Context context = null;
	/**
	 * 日志标识
	 */
	public static String TAG = "MscTtsPlayer";
	/**
	 * 合成引擎
	 */
	public SpeechSynthesizer synthesizer;
	/**
	 * 当前合成状态
	 */
	public PlayState state = PlayState.UNINIT;
	/**
	 * 播放结果通知接口
	 */
	public PlaybackListener listener;

	/**
	 * 音频资源信息
	 */
	public ArrayList<LrcItem> lrcItems;
	/**
	 * 待处理消息句柄
	 */
	public TtsHandler handler;

	/**
	 * 合成总数量
	 */
	public int synthSize;
	/**
	 * 合成启始索引
	 */
	public int startIndex;
	/**
	 * 当前播放索引
	 */
	public int playIndex;

	/**
	 * 是否等待引擎初始化完成后再开始合成
	 */
	public boolean prepared;

	/**
	 * Item whose settings applyParameters reads; loadItem sets it, and onInit reads it again when
	 * it starts a deferred load.
	 */
	public IflyTtsPlayItem playItem;

	/**
	 * 引擎初始化监听
	 */
	public InitListener initListener = new InitListener() {
		/**
		 * 引擎初始化运行
		 */
		@Override
		public void onInit(int result) {
			LogUtil.debug(TAG, "InitListener init() code = " + result);
			// A nonzero init result destroys the engine and reports error 11 to the listener.
			if (result != 0) {
				release();
				if (listener != null) {
					listener.onError2(11);
				}
			} else if(prepared){
				// Runs only when loadItem found no engine and created one, and repeats loadItem's
				// start sequence once initialization succeeds.
				startIndex = playItem.getPlayIndex();//启动播放索引
				playIndex = startIndex;
				applyParameters();//设置合成相关参数
				// moveToNext increments playIndex and hands the following segment's text to the
				// engine as next_text, so with startIndex 2 segment 2 is spoken while playIndex is
				// 3.
				moveToNext();//先移到下一项
				startSynthesis(startIndex);//开始合成文本数据
				// startSynthesis releases the engine on a failed start, so PREPARE is set only if
				// the engine survived.
				if(synthesizer != null){
					state = PlayState.PREPARE;
				}
				// Cleared so that onBufferProgress sends onPrepared2 again for this load.
				synthesizing = false;
			}
		}
	};

	/**
	 * 是否是合成中
	 */
	public boolean synthesizing = false;
	/**
	 * 合成回调监听
	 */
	public SynthesizerListener synthListener = new SynthesizerListener() {
		/**
		 * 开始播放
		 * */
		@Override
		public void onSpeakBegin() {
			LogUtil.debug(TAG, "TtsListener onSpeakBegin ");

			state = PlayState.PLAYING;
			if(listener != null){
				listener.onPlaying();
			}
			// The handler reports progress for segments it starts, so this reports the first
			// segment, started directly by loadItem or onInit, while playIndex is still startIndex
			// + 1.
			if(playIndex == startIndex + 1 && listener != null){
				listener.onProgress(startIndex );
			}
		}

		/**
		 * 缓冲进度回调
		 */
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			LogUtil.debug(TAG, "TtsListener onBufferProgress ");
			// onPrepared2 fires on the first positive buffer percentage after a load; synthesizing
			// stays true until the next loadItem or deferred start, so later segments do not
			// repeat it.
			if(!synthesizing && percent > 0){
				synthesizing = true;
				if(listener != null){
					listener.onPrepared2();
				}
			}
		}

		/**
		 * 播放进度回调
		 */
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			LogUtil.debug(TAG, "TtsListener onSpeakProgress ");
			if(listener != null){
				listener.onSpeakProgress(percent, beginPos, endPos);
			}
		}

		/**
		 * 暂停播放
		 */
		@Override
		public void onSpeakPaused() {
			LogUtil.debug(TAG, "TtsListener onSpeakPaused ");
			state = PlayState.PAUSED;
			if(listener != null){
				listener.onPaused();
			}
		}

		/**
		 * 恢复播放回调接口
		 */
		@Override
		public void onSpeakResumed() {
			LogUtil.debug(TAG, "TtsListener onSpeakResumed ");
			state = PlayState.PLAYING;
			if(listener != null){
				listener.onResumed();
			}
		}

		@Override
		public void onCompleted(SpeechError error) {
			LogUtil.debug(TAG, "TtsListener onCompleted error: " + error);
			if(error == null){
				//还有未播放的段落
				if(lrcItems != null && playIndex < countItems()){
					if(state == PlayState.PLAYING){
						// Handler() binds to the Looper of the thread that constructs it.
						if(handler == null){
							handler = new TtsHandler();
						}
						Message msg = handler.obtainMessage(TtsHandler.M_PLAY, playIndex);
						msg.sendToTarget();//先播放当前的
					}
					// When the user paused as the segment finished, nothing is posted, and resume
					// sees restartPending and posts the next segment itself.
					restartPending = state == PlayState.PAUSED;
				}else{
					//所有的数据已播放完毕
					state = PlayState.READY;
					if(listener != null){
						listener.onCompletion2();
					}
					// release sets state to UNINIT after onCompletion2 returns, so READY is
					// visible only during that callback.
					release();
				}
			}else{
				//发生错误时
				release();
				// Any synthesis error destroys the engine and is reported as code 11.
				if(listener != null){
					listener.onError2(11);
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			LogUtil.debug(TAG,"onEvent eventType= " +eventType +" arg1="+arg1 + " arg2="+arg2);
			// 获取与云端的会话id
			if (20001 == eventType) {
				String sid = obj.getString("session_id");
				LogUtil.debug(TAG, "onEvent session id =" +sid);
			}
		}
	};

	/**
	 *
	 * 消息处理 ,语音播放的消息
	 * */
	public class TtsHandler extends Handler{
		public final static int M_PLAY = 1;

		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case M_PLAY:
				// moveToNext runs first so the engine receives the following text and playIndex
				// ends one past msg.obj; starting segment 4 leaves playIndex at 5.
				moveToNext();
				int startIndex = (int)msg.obj;
				startSynthesis(startIndex);

				if(listener != null){
					listener.onProgress(startIndex );
				}
				break;
			}
		}
	}

	/**
	 * 暂停时当前段已合成完毕，恢复时需重新开始合成
	 */
	public boolean  restartPending = false;

	/**
	 * Creates the engine at once; prepared is still false, so onInit starts nothing and synthesis
	 * waits for loadItem.
	 */
	public SpeechTtsPlayer(Context context) {
		this.context = context;
		createSynthesizer(context);//创建合成器
		state = PlayState.READY;//已准备就绪
	}


	/**
	 * 加载音频资源
	 * @param item 音频资源项
	 */
	public void loadItem(IflyTtsPlayItem item) {
		// Items with a null or empty segment list are ignored, and the previous item stays loaded.
		if(item != null && item.getLrcItems() != null && item.getLrcItems().size() > 0) {
			playItem = item;
			lrcItems = item.getLrcItems();//加载数据
			synthSize = item.getSynthSize();
			// Engine creation is asynchronous, so prepared makes onInit run the start sequence
			// once initialization succeeds.
			if(synthesizer == null){
				createSynthesizer(context);//如果为空，重新创建
				state = PlayState.READY;
				prepared = true;
			} else {
				// Drops a pending next-segment message left by the previous item.
				if(handler != null){
					handler.removeMessages(TtsHandler.M_PLAY);
				}
				applyParameters();//设置合成相关参数
				startIndex = item.getPlayIndex();//启动播放索引
				playIndex = startIndex;
				moveToNext();//先移到下一项
				startSynthesis(startIndex);//开始合成文本数据
				if(synthesizer != null){
					state = PlayState.PREPARE;
				}
				synthesizing = false;//没合成
				// Cleared so that a later init callback does not start this item a second time.
				prepared = false;
			}
			restartPending = false;
		}
	}

	/**
	 * 实例化语音合成器
	 * @param context 引用
	 */
	public final void createSynthesizer(Context context) {
		synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
	}

	/**
	 * 播放状态监听
	 */
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	/**
	 * 当前播放状态
	 */
	public PlayState currentState() {
		return state;
	}

	/**
	 * 是否在合成中
	 */
	public boolean isSpeaking() {
		if(synthesizer != null){
			return synthesizer.isSpeaking();
		}
		return false;
	}

	/**
	 * A pending M_PLAY means a segment has ended and the next has not started, so it is removed
	 * and remembered through restartPending for resume. Returns true only when the engine was
	 * playing.
	 */
	public boolean pause() {
		if (handler != null) {
			if (handler.hasMessages(TtsHandler.M_PLAY)) {
				restartPending = true;
			}
			handler.removeCallbacksAndMessages(null);
		}
		if (synthesizer != null && state == PlayState.PLAYING) {//如果在播放，暂停
			synthesizer.pauseSpeaking();//暂停播放
			state = PlayState.PAUSED;//已暂停
			if(listener != null){
				listener.onPaused();
			}
			return true;
		}
		return false;
	}

	/**
	 * 恢复播放
	 */
	public boolean resume() {
		// Returns false unless the player is paused with an engine.
		if (synthesizer != null && state == PlayState.PAUSED) {
			// With restartPending the engine has nothing left to resume, so segment playIndex is
			// posted instead of calling resumeSpeaking.
			if(restartPending){
				//已经播放完毕
				restartPending = false;
				//重新启动
				handler = new TtsHandler();
				Message msg = handler.obtainMessage(TtsHandler.M_PLAY, playIndex);
				msg.sendToTarget();
			}else{
				//正常恢复，在合成时
				synthesizer.resumeSpeaking();//在合成，恢复播放
			}
			state = PlayState.PLAYING;//播放中
			if(listener != null){
				listener.onResumed();
			}
			return true;
		}
		return false;
	}

	/**
	 * 跳转到指定百分比位置
	 *
	 */
	public boolean seekTo(int pos) {
		if(lrcItems != null && !lrcItems.isEmpty()){//当前的还有数据可以合成
			//更新播放进度条
			int index = pos * countItems() / 100;
			if(index >= countItems()){
				index = countItems() - 1 ;
			}
			// playIndex - 1 is the segment being spoken, so seeking into it changes nothing and
			// returns false.
			if(index != playIndex - 1){//与当前播放项不同

				if(handler != null){//消息句柄
					handler.removeMessages(TtsHandler.M_PLAY);
				}
				if(synthesizer != null){
					synthesizer.stopSpeaking();
				}
				// The handler's moveToNext then advances playIndex to index + 1 before
				// synthesizing index.
				playIndex = index ;
				if(handler == null ){
					handler = new TtsHandler();
				}
				//修改下一步要合成的项
				handler.obtainMessage(TtsHandler.M_PLAY, playIndex).sendToTarget();
				return true;
			}
		}
		return false;
	}

	/**
	 * 移到下一个播放项
	 */
	public final boolean moveToNext(){
		// playIndex is incremented even past the end, so after the last segment it equals
		// countItems() and onCompleted finishes playback.
		if(lrcItems != null && ++playIndex < countItems()){
			if(null != synthesizer){
				synthesizer.setParameter("next_text", lrcItems.get(playIndex).mSynthText);
			}
			return true;
		}
		return false;
	}

	/**
	 * 设置合成相关参数：引擎类型、发音人、语速等
	 */
	public final void applyParameters(){
		if(synthesizer == null){
			return;
		}
		synthesizer.setParameter("params", null);
		// Any engineType other than "cloud", null included, selects the local engine with
		// ttsResPath.
		if ("cloud".equals(playItem.engineType)) {
			synthesizer.setParameter("engine_type", "cloud");
		} else {
			synthesizer.setParameter("engine_type", "local");
			synthesizer.setParameter("tts_res_path", playItem.ttsResPath);
		}
		synthesizer.setParameter("voice_name", playItem.speaker);// 发音人
		synthesizer.setParameter("speed", playItem.speed2);// 设置合成语速
		synthesizer.setParameter("pitch", playItem.pitch);// 设置合成音调
		synthesizer.setParameter("volume", playItem.volume);// 设置合成音量

		synthesizer.setParameter("stream_type", "3");//设置播放器音频流类型
		synthesizer.setParameter("sample_rate", playItem.sampleRate + "");// 设置音频采样率
		synthesizer.setParameter("request_audio_focus", playItem.requestAudioFocus + "");// 请求焦点

		synthesizer.setParameter("audio_format", playItem.audioFormat + "");

		synthesizer.setParameter("aue", "raw");
		if(playItem.onlyTtsNoPlay){
			//合成数据通知开关
			synthesizer.setParameter("tts_data_notify",  "1");
			synthesizer.setParameter("tts_buffer_time",  "0");
		}
	}

	/**
	 * 从开始索引位置合成语音数据
	 */
	public final void startSynthesis(int index){
		if(synthesizer == null){
			return;
		}
		// Synthesize-only items are written to playItem.outputPath; playback items use
		// startSpeaking, and a nonzero code destroys the engine and goes to onError2 unchanged.
		if(playItem != null && playItem.onlyTtsNoPlay){
			LogUtil.debug(TAG,"startTts synthesizeToUri");
			//只合成到文件，不播放
			synthesizer.synthesizeToUri(lrcItems.get(index).mSynthText,playItem.outputPath, synthListener);
		}else {
			LogUtil.debug(TAG,"startTts startSpeaking ");
			//边合成边播放
			int code = synthesizer.startSpeaking(lrcItems.get(index).mSynthText, synthListener);
			if (code != 0) {
				//合成失败，立即释放资源
				release();
				if (listener != null) {
					listener.onError2(code);
				}
			}
		}
	}

	/**
	 * 停止合成
	 */
	public void stop(){
		// After release the state is UNINIT, which stop overrides with READY before
		// onReset(false); the next loadItem recreates the engine through the deferred path.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		//停止合成
		if(synthesizer != null){
			synthesizer.stopSpeaking();
		}
		//释放相关的资源信息
		release();
		state = PlayState.READY;
		if(listener != null){
			listener.onReset(false);//重置状态
		}
	}

	/**
	 * 释放合成资源
	 */
	public void release() {
		// Methods that use the engine check synthesizer for null, and loadItem rebuilds it.
		state = PlayState.UNINIT;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if(synthesizer != null){
			synthesizer.destroy();//释放资源
			synthesizer = null;
		}
	}

	/**
	 * 合成总数量
	 */
	public final int countItems(){
		// A positive synthSize limits playback to that many segments, otherwise the whole list
		// counts: with 7 items, synthSize 0 gives 7 and synthSize 3 gives 3. lrcItems must be
		// non-null.
		return synthSize <= 0 ? lrcItems.size() : synthSize;
	}
}

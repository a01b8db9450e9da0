/*
 * Plays raw PCM from a StreamPlayItem through an AudioTrack in stream mode. play derives the
 * duration and the start position from the item's byte counts and builds the track. It then starts
 * a thread whose run loop reads from the item and writes to the track. Completion comes either
 * from the track's end marker or from delayed messages on handler, and onComplete reports it to
 * the listener once per play.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.StreamPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

import java.io.IOException;

public class PcmPlayer extends AbstractPlayer implements Runnable,AudioTrack.OnPlaybackPositionUpdateListener{

    public AudioTrack audioTrack ;
    public Thread playThread ;

    public int durationMs = 0 ;
    public int bufferSize = 0 ;
    public byte[] buffer = null ;

    /**
     * Advanced by 10 ms per periodic notification and set directly by the seek methods, so it is
     * an estimate rather than a reading of the track head.
     */
    public int positionMs = 0 ;

    public int notifyPeriod ;
    /**
     * Used as the stream layout: seekOffset as bits per sample, readOffset as the sample rate and
     * writeOffset as the channel count.
     */
    public StreamPlayItem.Offsets format ;

    public MusicPlayer.PlayState state = MusicPlayer.PlayState.UNINIT ;

    public StreamPlayItem pcmItem ;
    public MusicPlayer.PlaybackListener listener ;

    /**
     * While true, the play loop sleeps in 10 ms steps and writes nothing.
     */
    public boolean throttled = false ;

    /**
     * Set on the first completion so that repeated completion triggers reach the listener once;
     * play clears it.
     */
    public boolean completed = false ;

    @Override
    public void init(Context context) {
        state = MusicPlayer.PlayState.READY;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getPosition() {
        return positionMs ;
    }

    @Override
    public int getDuration() {
        return durationMs ;
    }

    @Override
    public MusicPlayer.PlayState getState() {
        return state ;
    }

    @Override
    public boolean supportsType(PlayerType type) {
        return type == PlayerType.TypePCM ;
    }

    @Override
    public boolean isPlaying() {
        return state == MusicPlayer.PlayState.PLAYING;
    }

    /**
     * Only a PLAYING player pauses. State changes before the track call, so the run loop's pause
     * wait starts even if pause throws.
     */
    @Override
    public boolean isPaused() {
        if(state == MusicPlayer.PlayState.PLAYING) {
            state = MusicPlayer.PlayState.PAUSED ;
            try {
                audioTrack.pause();
            } catch (Exception e){
                e.printStackTrace();
            }
            if(listener !=null)
                listener.onPaused();
            return true ;
        }
        return false;
    }

    @Override
    public int play(PlayableItem playable) {

        // supportsType is not consulted here; an item that is not a StreamPlayItem fails the cast
        // below.
        if(playable == null)
            return -1 ;

        completed = false ;

        // A previous play's track and thread are stopped so they no longer read from pcmItem.
        stopTrack();

        state = MusicPlayer.PlayState.OPENING;

        if(listener !=null)
            listener.onOpening();

        pcmItem = (StreamPlayItem) playable ;
        format = pcmItem.getOffsets() ;

        if(format ==null)
            return -1 ;

        // Both values use ms = 1000 * bytes * 8 / bits / rate, with bytes halved first for two
        // channels; 32000 bytes of mono 16-bit audio at 16000 Hz give 1000 ms, and stereo gives
        // 500 ms.
        long bufferedLen = pcmItem.getBufferedBytes() ;
        if(format.writeOffset == 2)
            bufferedLen /= 2 ;
        positionMs = (int) (1000*bufferedLen *8/format.seekOffset/format.readOffset);

        long dataLen = pcmItem.getLength() ;
        if(format.writeOffset == 2)
            dataLen /= 2 ;

        durationMs = (int) (1000*dataLen *8/format.seekOffset/format.readOffset);
        LogUtil.debug("PCMPlayer", "PCM数据长度：" + dataLen);
        LogUtil.debug("PCMPlayer", "PCM bits: " + format.seekOffset);
        LogUtil.debug("PCMPlayer", "PCM 采样率：" + format.readOffset);
        LogUtil.debug("PCMPlayer","PCM 时长： "+durationMs/1000);
        // Under one second of audio, completion is queued for 1000 ms ahead. When less than a
        // second remains, it is also queued for exactly the remaining time. Both may be queued,
        // and whichever fires first removes the other in onComplete.
        if(durationMs/1000<=0){
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        if(durationMs-positionMs<1000){
            handler.sendEmptyMessageDelayed(0, durationMs-positionMs);
        }
        if(format.seekOffset != 16 && format.seekOffset != 8){
            LogUtil.error("PCMPlayer","注意：可能比特率传递错了，应该传递8或者16");
        }
        prepareTrack();

        state = MusicPlayer.PlayState.PLAYING ;
        if(listener !=null)
            listener.onPlaying();

        // Started only after the track exists and state is PLAYING, because run captures
        // audioTrack and its pause wait reads state.
        playThread = new Thread(this) ;
        playThread.start();

        return 0 ;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isStarted() {
        // Resumes only from PAUSED, restarting the track before setting PLAYING releases the run
        // loop's wait; it always returns false.
        if(state == MusicPlayer.PlayState.PAUSED) {
            audioTrack.play() ;

            state = MusicPlayer.PlayState.PLAYING ;
            if(listener !=null)
                listener.onResumed();

        }
        return false;
    }

    @Override
    public int seekByPercent(int percent) {

        // Example: a 30002-byte item at 50% gives 15001, which is rounded up to 15002; the
        // position comes from durationMs, not from the bytes.
        long byteOffset = (pcmItem.getLength() * percent / 100 ) ;
        if(byteOffset%2 != 0)
            byteOffset ++ ;

        pcmItem.seek(byteOffset) ;

        positionMs = durationMs * percent / 100 ;

        return 0;
    }

    @Override
    public int seekTo(int mSeconds) {
        // 计算当前要定位到那个字节
        long offset = format.seekOffset*format.writeOffset*format.readOffset ;
        // bits * channels * rate is bits per second, so bytes = ms * that / 8000; 500 ms of mono
        // 16-bit audio at 16000 Hz is 500 * 256000 / 8000 = 16000 bytes.
        long byteOffset = (int) (mSeconds *offset/8000);
        // Rounded up to an even byte so 16-bit samples stay aligned, as in seekByPercent.
        if(byteOffset%2 != 0)
            byteOffset ++ ;
        // 算出目标byte位置
        positionMs = mSeconds;
        pcmItem.seek(byteOffset);
        return 0;
    }

    /**
     * Built without a looper argument, so messages run on the thread that constructed this player;
     * what 0 means completion is due.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0){
                runCompletion(PcmPlayer.this) ;
            }
        };
    };

    @Override
    public void setListener(MusicPlayer.PlaybackListener listener) {
        this.listener = listener ;
    }

    public static void runCompletion(PcmPlayer pcmPlayer){
        pcmPlayer.onComplete() ;
    }

    @Override
    public void onError(int code, int productCode) {
        onPrepared();
    }

    /**
     * Nulling audioTrack and interrupting the thread ends the play loop, and that thread releases
     * its own track.
     */
    private void stopTrack() {
        if(audioTrack != null){
            try {
                audioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioTrack = null ;
        }

        if(playThread !=null) {
            playThread.interrupt();
            playThread = null ;
        }
    }

    /**
     * Stops the track as stopTrack does. This always ends in READY with onReset(false).
     */
    @Override
    public int stop() {
        try {
            stopTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pcmItem != null) {
            try {
                pcmItem.release();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            pcmItem = null;
        }

        state = MusicPlayer.PlayState.READY ;
        if(listener !=null)
            listener.onReset(false);
        return 0;
    }

    public final int prepareTrack(){
        // 通道
        int channelType = format.writeOffset == 1? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        // bit
        int sampleType =  format.seekOffset == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT ;

        // The read buffer has the platform minimum size, and the track is given twice that.
        buffer = new byte[AudioTrack.getMinBufferSize(format.readOffset,
                channelType,
                sampleType)];
        bufferSize = buffer.length ;

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                format.readOffset,
                channelType,
                sampleType,
                bufferSize * 2,
                AudioTrack.MODE_STREAM);
        // Ten milliseconds' worth of frames, so 16000 Hz gives 160; onPeriodicNotification counts
        // each call as 10 ms.
        notifyPeriod = format.readOffset* 10 / 1000 ;

        audioTrack.setPositionNotificationPeriod(notifyPeriod);

        // Marker at rate * durationMs / 1000 frames, for example 16000 for one second at 16000 Hz;
        // the long cast keeps the product from overflowing int.
        int trigWindowLen = (int)((long) format.readOffset * durationMs / 1000) ;
        audioTrack.setNotificationMarkerPosition(trigWindowLen);
        audioTrack.setPlaybackPositionUpdateListener(this);

        onPrepared();
        return 0;
    }


    public final void onPrepared(){
    }

    /**
     * Runs from the marker callback or a handler message; clearing every what-0 message here keeps
     * queued triggers from firing again.
     */
    public final void onComplete(){
        state = MusicPlayer.PlayState.READY ;
        if(listener != null && !completed ){
            completed = true ;
            listener.onCompletion2() ;
            LogUtil.error("devuser","play complete");
        }
        handler.removeMessages(0) ;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        LogUtil.error("devuser","play complete1");
        state = MusicPlayer.PlayState.READY ;
        onComplete();
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {

        // Inside the last second, every tick queues another completion message one second ahead,
        // which completed and removeMessages absorb.
        positionMs += 10 ;
        if(durationMs-positionMs <=1000){
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void run() {

        // A local copy, so stopTrack nulling the field does not cut off the writes and the release
        // below.
        AudioTrack localTrack = audioTrack ;

        try{
            int size = pcmItem.read(buffer);
            localTrack.write(buffer, 0, size);
            localTrack.play();

            size = pcmItem.read(buffer);
            // Exits at end of data, when stopTrack clears playThread, or on interrupt.
            while(size > 0 && playThread !=null && !Thread.interrupted()){

                // 降低播放速度，降低CPU时间片，处理其它同步信息
                if(throttled){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    continue;
                }else{
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return ;
                    }
                }
                synchronized (this)
                {
                    if(localTrack == null)
                        return ;

                    localTrack.write(buffer, 0, size);
                }
                size = pcmItem.read(buffer);

                // Pause waits here by polling every 100 ms; an interrupt during the sleep throws
                // into the outer catch and ends the thread.
                while(state== MusicPlayer.PlayState.PAUSED) {
                    Thread.sleep(100);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        if(localTrack != null)
            localTrack.release() ;
    }
}

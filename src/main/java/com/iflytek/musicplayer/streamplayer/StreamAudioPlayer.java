/*
 * Plays a streamed audio source by passing bytes through two queues on separate threads. The data
 * source pushes raw chunks through writeRange and write2 into rawQueue. A DecodeThread decodes
 * them into decodedQueue, and a PlayThread writes the decoded PCM to an AudioTrack. The *Async
 * methods hand their work to one static single-thread executor, so those steps run one after
 * another in the order they were submitted, across every instance. The decoder and frame parser
 * come from CodecRegistry: by format type, by a mime type reported through onError(String), or by
 * probing the first chunk of data; the audio parameters found afterwards create the AudioTrack.
 * Most state sits in unsynchronized public fields shared by the caller, executor, source, decode
 * and play threads, and StreamBuffer objects are recycled through two pools.
 */
package com.iflytek.musicplayer.streamplayer;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.codec.AudioParam;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * startCaching registers this object with the data source as its source, data sink and listener,
 * so write2, writeRange, onProgress, onPause, onSeek and onError(String) run on whatever thread
 * the source calls them from, alongside the executor, decode and play threads.
 */
public class StreamAudioPlayer implements ErrorListener, StreamPlayer.AudioDataSink, StreamPlayer.PlayerEventListener {
    private static final int NONE_FORMAT_TYPE = 0;
    private static final String TAG = "StreamAudioPlayer";
    /**
     * Static, so a slow task queued by one player, for example a release that joins threads,
     * delays every task queued later by any other player.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public BaseAudioDecoder decoder = null;
    public AudioTrack audioTrack = null;
    /**
     * Formats 0 and 4 defer the choice of decoder; write2's first-data probe can set 3, and 5
     * makes writeRange strip bytes from new blocks.
     */
    public int formatType = 0;
    public long fileLength = 0;
    public PlayThread playThread;
    public AudioBuffer rawQueue;
    public AudioBuffer decodedQueue;
    /**
     * decodeBuffer and chunkBuffer are sized only in allocateBuffers and set to null by
     * onPlayComplete and stop2, so only another allocateBuffers call recreates them.
     */
    public byte[] decodeBuffer = null;
    public byte[] chunkBuffer = null;
    /**
     * While set and no decoder exists, write2 probes the next incoming chunk to pick one;
     * playAsync sets it again.
     */
    public boolean firstDataPending = true;
    public AudioFrameParser audioParser = null;
    public DecodeThread decodeThread;
    public boolean cacheEnabled = true;
    public boolean prepared = false;
    /**
     * Set by onPause at the end of the source and by onPlayTimeout; the decode loops and the input
     * stream stop waiting for data once it is set and rawQueue is empty.
     */
    public boolean inputEnded = false;
    public boolean started = false;
    /**
     * Besides marking the end of the source, it tells DataBufferInputStream that the header
     * discard has already had its one chance.
     */
    public boolean sourceEnded = false;
    public boolean decodeFinished = false;
    public boolean writeFailed = false;
    public String dataSourcePath;
    public ArrayList<LrcItem> lrcItems;
    public AudioParam audioParam;
    public StreamPlayer dataSource;
    /**
     * Both gains are passed to setStereoVolume only when neither is negative; AudioTrack clamps
     * values above its maximum.
     */
    public float leftVolume = 5.0f;
    public float rightVolume = 5.0f;
    /**
     * Limit on queued raw chunks, not bytes, enforced by queueRawData once audioParam is known;
     * the constructor raises it to 10240 on SDK 14 and above.
     */
    public int rawQueueLimit = 256;
    /**
     * Bytes buffered without a parsable header, beyond which write2 gives up and reports status
     * -1.
     */
    public int headerSearchLimit = 1048576;
    public OutputStream cacheStream = null;
    /**
     * Block position of the previous writeRange call; a change in position is what marks a new
     * block for format 5.
     */
    public int lastStreamIndex;
    public PlayState playState = PlayState.UNINIT;
    public int duration = 0;
    /**
     * Accumulated milliseconds of playback, added to by pausePlay and at natural end;
     * playStartTime is 0 until the first chunk of a play-thread run is written.
     */
    public int playedMillis;
    public long playStartTime;
    /**
     * Guards the 20 s buffer timeout (message 101) so it is only queued once; write2 cancels it on
     * the first data.
     */
    public boolean timeoutScheduled = false;
    /**
     * Set by seekTo; while set, onPause does not call the source-end listener.
     */
    public boolean seeking = false;
    public boolean stopRequested = false;
    public boolean playInterrupted = false;
    public boolean decodeInterrupted = false;
    /**
     * Play-loop passes since a chunk was last written; see PlayThread.
     */
    public int idleLoops = 0;
    /**
     * Bytes per decoder input piece; 0 means not chosen, so allocateBuffers takes the decoder's
     * size and startCaching falls back to 4096.
     */
    public int chunkSize = 0;
    public MessageHandler handler;
    /**
     * currentItemTime is the timestamp of the chunk being written and lastItemTime the one before
     * it, which is what getPlayPosition reports.
     */
    public long currentItemTime = 0;
    public long lastItemTime = 0;
    public StreamBufferListener eventListener = null;
    public ProgressListener progressListener;
    public StatusListener statusListener;
    public PauseListener pauseListener;
    public PlayListener playListener;
    public StopListener stopListener;
    public CompleteListener completeListener;
    public ParamListener paramListener;
    public SourceEndListener sourceEndListener;
    public BufferListener bufferListener;
    /**
     * Pool of raw chunk objects returned after decoding; items are taken in list order by
     * obtainRawItem.
     */
    public List<StreamBuffer> reusableItems = new ArrayList();
    /**
     * Pool of decoded chunk objects kept in ascending capacity by insertSortedItem, so
     * obtainDecodedItem's front-to-back scan tries the smaller buffers first.
     */
    public List<StreamBuffer> sortedItems = new ArrayList();
    public Handler eventHandler;
    /**
     * Requires a decoder. With chunkSize 0 it takes the decoder's input size; otherwise the
     * current value stays, so onError(String), which does not reset it, keeps the 4096 that
     * startCaching may have set. decodeBuffer is sized by the decoder for one chunk of that size.
     */
    public final void allocateBuffers() {
        if (this.chunkSize == 0) {
            this.chunkSize = this.decoder.getInputBufferSize();
        }
        this.decodeBuffer = new byte[this.decoder.getOutputBufferSize(this.chunkSize)];
        this.chunkBuffer = new byte[this.chunkSize];
    }

    /**
     * started is only true after the play thread has written a chunk and goes false on each empty
     * poll, so a starved player counts as not playing.
     */
    public boolean isPlaying() {
        return this.started && (this.playState == PlayState.PLAYING || this.playState == PlayState.PREPARE);
    }

    /**
     * Only decodedQueue gets a capacity (16 chunks); rawQueue is bounded by queueRawData's waiting
     * instead.
     */
    public final void initQueues() {
        this.rawQueue = new AudioBuffer();
        this.decodedQueue = new AudioBuffer();
        this.decodedQueue.setCapacity(16);
    }

    /**
     * MessageHandler binds to the constructing thread's looper, preparing one if needed; the
     * delayed timeouts are only delivered if that looper actually runs.
     */
    public StreamAudioPlayer(Handler listener) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new MessageHandler(this);
        this.eventHandler = listener;
        this.inputEnded = false;
        initQueues();
        if (IflyEnvironment.getOsSdkVersion() >= 14) {
            this.rawQueueLimit = 10240;
        }
    }

    public final void dispatchProgress(int progress) {
        if (this.progressListener != null) {
            this.progressListener.onProgress(this, progress);
        }
    }

    public final void dispatchStatus(int status, int extra) {
        if (this.statusListener != null) {
            this.statusListener.onStatus(this, status, extra);
        }
    }

    /**
     * Queues a stop, which does nothing until prepared, and reports status 9 at once, before the
     * stop task has run.
     */
    public final void abortPlayback() {
        stopAsync();
        dispatchStatus(9, -1);
    }

    /**
     * Clears queues and threads after a play-thread failure; unless paused, the state falls back
     * to PREPARE so startPlayback's PREPARE branch can start the threads again.
     */
    public void onStreamEnded() {
        resetState(true);
        if (this.playState != PlayState.PAUSED) {
            this.playState = PlayState.PREPARE;
            setState(this.playState);
        }
        Log.d(TAG, "PlayAudio onPlayComplete ...");
    }

    /**
     * Posted by the play thread at natural end. The state is assigned directly, so no state
     * message goes to eventHandler; the complete listener is skipped after a timeout.
     */
    public final void onPlayComplete() {
        this.playState = PlayState.READY;
        resetState(true);
        this.decodeBuffer = null;
        this.chunkBuffer = null;
        System.gc();
        if (this.completeListener != null && !this.timedOut) {
            this.completeListener.onComplete(this);
        }
    }

    /**
     * Set only by onPlayTimeout, where it suppresses the completion callback.
     */
    public boolean timedOut = false;
    /**
     * Handles message 100, which the play thread schedules 10 s into a stall. Marking input ended
     * and decoding finished and clearing rawQueue makes the play loop's end test true, so it stops
     * after a few more empty polls and posts onPlayComplete, which then skips the complete
     * listener.
     */
    public final void onPlayTimeout() {
        Log.e(TAG, "onPlayTimeOut: ");
        this.inputEnded = true;
        this.decodeFinished = true;
        this.timedOut = true;
        if (this.rawQueue != null) {
            this.rawQueue.clear();
        }
        // The same load() call closeDataSource uses when finishing with the source; the reference
        // is kept here.
        if (this.dataSource != null) {
            try {
                this.dataSource.load();
            } catch (IOException ignored) {
            }
        }
        dispatchStatus(2, -1);
    }

    /**
     * Handles message 101: no data reached write2 within 20 s of startCaching.
     */
    public final void onPlayError() {
        stopAsync();
        dispatchStatus(9, -1);
    }

    /**
     * A negative bytesCached forces a parse with whatever is buffered; onPause (the end of the source data) passes -1.
     * Otherwise parsing waits for at least 2048 bytes. Only the first successful parse sets
     * audioParam. Holding the lock stops the stream thread and the source-end path from parsing
     * twice.
     */
    public final void parseAudioParams(int bytesCached) throws IOException {
        Log.d(TAG, "parseAudioParams len=" + bytesCached + " mAudioParam=" + this.audioParam);
        synchronized (this) {
            // Before audioParam exists queueRawData never drops or throttles, so toByteArray hands
            // the parser every byte received so far.
            if (this.audioParam == null && (bytesCached < 0 || bytesCached >= 2048)) {
                Log.d(TAG, "start parseAudioParams +++++++++RawDataSource.size()=" + this.rawQueue.getChunkCount());
                AudioParam resolvedParams = this.audioParser.parseHeader(this.rawQueue.toByteArray());
                Log.d(TAG, "parseAudioParams====== =" + resolvedParams);

                // A null header means no valid header in the buffered bytes; write2 only treats
                // that as fatal once the whole file or headerSearchLimit bytes were seen.
                if (resolvedParams == null) {
                    throw new IOException("文件被破坏");
                }
                setAudioParam(resolvedParams);
            }
        }
    }

    /**
     * Called under the lock from parseAudioParams and without it from the decode thread through
     * initAudioParamFromDecoder.
     */
    public final void setAudioParam(AudioParam params) {
        Log.e(TAG, "setAudioParam audioParam=" + params);
        this.audioParam = params;
        // fileLength comes from onProgress; if it has not arrived yet the duration is computed
        // from 0, and DecodeOutputStream may recompute it later.
        this.duration = this.audioParser.decodeFrame(params, this.fileLength);
        Log.e(TAG, "Duration: " + this.duration);

        // If the AudioTrack cannot be built, status -1 is reported and the param listener is not
        // called, though audioParam stays set.
        try {
            Log.e(TAG, "创建AudioTrack");
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
            dispatchStatus(-1, -1);
            return;
        }

        if (this.paramListener != null) {
            this.paramListener.onAudioParam(this);
        }
    }
    /**
     * Returns true whenever prepared, even if nothing is queued because the state was not PLAYING.
     */
    public boolean pauseAsync() {
        if (!this.prepared) {
            return false;
        }
        if (this.playState == PlayState.PLAYING) {
            executor.execute(new PauseTask());
        }
        return true;
    }
    /**
     * Rearms the first-data probe, which only acts while the decoder is still null.
     */
    public boolean playAsync() {
        this.stopRequested = false;
        this.firstDataPending = true;
        executor.execute(new StartTask());
        return true;
    }

    public boolean prepareAsync() {
        executor.execute(new PrepareTask());
        return true;
    }

    public boolean releaseAsync() {
        executor.execute(new ReleaseTask());
        return true;
    }
    
    /**
     * The task calls resumePlaying, which only acts from PAUSED.
     */
    public boolean restartAsync() {
        this.stopRequested = false;
        executor.execute(new RestartTask());
        return true;
    }

    /**
     * Every call queues another message 100; the play thread calls this once per stall through its
     * exitSegment flag.
     */
    public final void scheduleTimeout() {
        this.handler.sendEmptyMessageDelayed(100, 10000L);
    }

    /**
     * Message 101 fires after 20 s unless write2 or resetState removes it first.
     */
    public final void scheduleBufferTimeout() {
        if (!this.timeoutScheduled) {
            this.timeoutScheduled = true;
            this.handler.sendEmptyMessageDelayed(101, 20000L);
        }
    }
    /**
     * From PREPARE the position fields are zeroed and control falls through to PAUSED, so both
     * states start the threads; other states start nothing but still call onPlay and return true.
     */
    public final boolean startPlayback() {
        try {
            if (!this.prepared) {
                Log.e(TAG, "开始播放 but mReady is false ");
                return false;
            }
            Log.e(TAG, "开始播放 = " + this.playState);
            switch (this.playState) {
                case PREPARE:
                    this.currentItemTime = 0;
                    this.lastItemTime = 0;
                // The decode thread is started only if absent or stopped, so after prepare already
                // started it for seekable parsers this mostly adds the play thread.
                case PAUSED:
                	this.setState(PlayState.PLAYING);
                	this.startPlayingThreads();
                	break;
                default:
                	break;
            }
            if (this.playListener != null) {
                this.playListener.onPlay(this);
            }
            return true;
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Restarts only the play thread, because pausePlay's resetState(false) left the decode thread
     * running and the queues intact.
     */
    public final boolean resumePlaying() {
        try {
        	if (!this.prepared) {
                return false;
            }
        	Log.e(TAG, "重新开始播放 = " + this.playState);
        	if (this.playState == PlayState.PAUSED) {
        		this.setState(PlayState.PLAYING);
        		Log.e(TAG, "重新启动播放线程");
        		this.startPlayThread();
        		if (this.playListener != null) {
                    this.playListener.onPlay(this);
                }
                return true;
        	}
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each change is also sent to eventHandler as message 16 with the state as its object; places
     * that assign playState directly send nothing.
     */
    public final synchronized void setState(PlayState state) {
        this.playState = state;
        if (this.eventHandler != null) {
            this.eventHandler.obtainMessage(16, 0, 0, state).sendToTarget();
        }
    }

    public final void onStartPlaying() {
    }

    /**
     * Decoding starts before playback so the play thread finds chunks sooner.
     */
    public final void startPlayingThreads() {
        this.onStartPlaying();
        this.startDecodeThread();
        LogUtil.error(TAG, "启动播放线程");
        this.startPlayThread();
    }

    /**
     * Ignores null or zero-capacity items and everything after decoding finished. Example:
     * capacities [2048, 4096]; a new 4096 goes to index 1 in front of the equal one, an 8192 is
     * appended.
     */
    public final void insertSortedItem(StreamBuffer item) {
        if (item != null && item.getCapacity() != 0 && !this.decodeFinished) {
            List<StreamBuffer> items = this.sortedItems;
            synchronized (items) {
                int size = this.sortedItems.size();
                int capacity = item.getCapacity();
                int idx = 0;
                while (idx < size) {
                    if (this.sortedItems.get(idx).getCapacity() >= capacity) {
                        this.sortedItems.add(idx, item);
                        return;
                    }
                    ++idx;
                }
                this.sortedItems.add(item);
                return;
            }
        }
    }

    /**
     * Nothing is pooled after input ended, since no more raw chunks will need buffers.
     */
    public final void addReusableItem(StreamBuffer item) {
        if (item != null && !this.inputEnded) {
            List<StreamBuffer> items = this.reusableItems;
            synchronized (items) {
                this.reusableItems.add(item);
                return;
            }
        }
    }


    /**
     * Reuses the first pooled item whose copyInto accepts the data, removing it from the pool, or
     * allocates a new StreamBuffer when none does.
     */
    public final StreamBuffer obtainDecodedItem(byte[] data, int length) {
        List<StreamBuffer> items = this.sortedItems;
        synchronized (items) {
            int size = this.sortedItems.size();
            for (int i = 0; i < size; ++i) {
                StreamBuffer item = this.sortedItems.get(i);
                if (item.copyInto(data, length)) {
                    this.sortedItems.remove(i);
                    return item;
                }
            }
        }
        return new StreamBuffer(data, length);
    }

    /**
     * Same scheme as obtainDecodedItem over the raw pool.
     */
    public final StreamBuffer obtainRawItem(byte[] data, int length) {
        List<StreamBuffer> items = this.reusableItems;
        synchronized (items) {
            int size = this.reusableItems.size();
            for (int i = 0; i < size; ++i) {
                StreamBuffer item = this.reusableItems.get(i);
                if (item.copyInto(data, length)) {
                    this.reusableItems.remove(i);
                    return item;
                }
            }
        }
        return new StreamBuffer(data, length);
    }

    /**
     * Starts caching before setting prepared, then honours a stop requested while unprepared by
     * stopping at once. Only seekable parsers start the decoder here, because for them audio
     * parameters come from the decoder, while other parsers get them from write2's header parse.
     */
    public boolean prepare() {
        try {
            if (this.dataSourcePath == null || this.rawQueue == null || this.decodedQueue == null) {
                return false;
            }
            this.lastItemTime = 0;
            if (this.prepared) {
                return true;
            }
            if (this.startCaching() != 0) {
                return false;
            }
            this.prepared = true;
            if (this.stopRequested) {
                this.stopRequested = false;
                this.stopAsync();
                return false;
            }
            this.setState(PlayState.PREPARE);
            if (this.audioParser != null && this.audioParser.isSeekable()) {
                this.startDecodeThread();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the play thread stops; the decode thread keeps filling decodedQueue up to its 16-chunk
     * capacity and then waits.
     */
    public boolean pausePlay() {
        try {
            if (!this.prepared) {
                return false;
            }
            if (this.playState == PlayState.PLAYING) {
                // Example: playedMillis 1000, playback started at 5000 and paused at 7500 gives
                // 3500.
                this.playedMillis = (int)((long)this.playedMillis + (System.currentTimeMillis() - this.playStartTime));
                this.setState(PlayState.PAUSED);
                this.resetState(false);
                if (this.pauseListener != null) {
                    this.pauseListener.onPause(this);
                }
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * stop2 must run first because it does nothing once prepared is false. Returns true whether or
     * not a step throws.
     */
    public boolean release() {
        try {
            stop2(false);
            releaseAudioTrack();
            this.audioParam = null;
            closeDataSource();
            this.prepared = false;
            setState(PlayState.UNINIT);
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            closeCacheStream();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * While unprepared the request is only recorded; prepare sees it after caching starts and
     * stops then.
     */
    public boolean stopAsync() {
        if (!this.prepared) {
            this.stopRequested = true;
            return false;
        }
        executor.execute(new ResetTask());
        return true;
    }

    /**
     * Clears threads, queues and pools, drops the work buffers and closes source and cache; the
     * source is created again by the next startCaching.
     */
    public boolean stop2(boolean shouldLoad) {
        try {
            if (!this.prepared) {
                this.stopRequested = true;
                return false;
            }
            this.setState(PlayState.READY);
            this.resetState(true);
            if (this.stopListener != null) {
                this.stopListener.onStop(this);
            }
            this.decodeBuffer = null;
            this.chunkBuffer = null;
            this.closeDataSource();
            this.closeCacheStream();
            System.gc();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getDurationMillis() {
        return this.duration;
    }

    public void setStopListener(StopListener listener) {
        this.stopListener = listener;
    }
    
    public void setBufferListener(BufferListener listener) {
        this.bufferListener = listener;
    }

    public void setPauseListener(PauseListener listener) {
        this.pauseListener = listener;
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public void setSourceEndListener(SourceEndListener listener) {
        this.sourceEndListener = listener;
    }

    public void setParamListener(ParamListener listener) {
        this.paramListener = listener;
    }

    public void setCacheEnabled(boolean cache) {
        this.cacheEnabled = cache;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void setEventListener(StreamBufferListener listener) {
        this.eventListener = listener;
    }

    /**
     * The registry lookup and buffer allocation run later on the executor, in order with other
     * queued tasks.
     */
    public void setDataSourceAsync(String path, int formatType) {
        executor.execute(new SetDataSourceTask(path, formatType));
    }

    public void setDataSource(StreamPlayer source) {
        this.dataSource = source;
    }

    /**
     * A previous cache stream is closed before being replaced.
     */
    public void setCacheStream(OutputStream out) {
        if (this.cacheStream != null) {
            this.closeCacheStream();
        }
        this.cacheStream = out;
    }

    public final void releaseAudioTrack() {
        if (this.audioTrack != null) {
            this.audioTrack.stop();
            this.audioTrack.release();
            this.audioTrack = null;
        }
    }

    /**
     * After this the reference is null, so the next startCaching asks StreamSourceManager for a
     * new source.
     */
    public final void closeDataSource() {
        if (this.dataSource != null) {
            try {
                this.dataSource.load();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            this.dataSource = null;
        }
    }

    /**
     * Reports the timestamp of the chunk before the one most recently written, in the decoder's
     * progress units.
     */
    public int getPlayPosition() {
        return (int)(this.lastItemTime);
    }

    public final void public_onResetPlayback() {
    }

    /**
     * The play thread is stopped first so nothing consumes while the rest is torn down.
     */
    public final void resetState(boolean shouldClear) {
        this.stopPlayThread();
        this.public_onResetPlayback();
        // Cancels both pending timeouts (100 and 101).
        this.handler.removeCallbacksAndMessages(null);
        // Without clearing, the decode thread and both queues survive, which is what pause relies
        // on.
        if (shouldClear) {
            this.stopDecodeThread();
            this.rawQueue.clear();
            this.decodedQueue.clear();
            this.reusableItems.clear();
            this.sortedItems.clear();
        }
    }

    public final void closeCacheStream() {
        if (this.cacheStream != null) {
            try {
                this.cacheStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                this.cacheStream = null;
            }
        }
    }

    /**
     * A failed write sets writeFailed, which stops onPause from calling the source-end listener.
     */
    public final void writeToCache(byte[] data, int length) {
        if (this.cacheStream != null) {
            try {
                this.cacheStream.write(data, 0, length);
            }
            catch (IOException e) {
                e.printStackTrace();
                this.writeFailed = true;
            }
        }
    }

    /**
     * decoder.stop() comes first so a blocking startDecode in the pull loop can return; the field
     * is cleared before joining so startDecodeThread sees it as absent.
     */
    public final void stopDecodeThread() {
        if (this.decoder != null) {
            this.decoder.stop();
        }
        // The interrupt wakes a thread sleeping in sleepInterruptible, and the flag ends its loop.
        Thread dt = this.decodeThread;
        this.decodeThread = null;
        if (dt != null) {
            try {
                this.decodeInterrupted = true;
                dt.interrupt();
                dt.join();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopPlayThread() {
        Thread pt = this.playThread;
        this.playThread = null;
        if (pt != null) {
        	try {
        		this.playInterrupted = true;
                pt.interrupt();
                pt.join();
            }
        	catch (InterruptedException e) {
              e.printStackTrace();
            }
        }
    }
    
    /**
     * Parsed as (no thread) or (interrupted and decoder present). With no thread and no decoder a
     * thread still starts, but run returns at once.
     */
    public final void startDecodeThread() {
        if (this.decodeThread == null || this.decodeInterrupted && this.decoder != null) {
            this.decodeFinished = false;
            this.decodeInterrupted = false;
            this.decodeThread = new DecodeThread();
            this.decodeThread.start();
        }
    }

    /**
     * A new thread replaces one whose interrupted flag is set; playInterrupted is cleared before
     * it starts so its loop does not exit at once.
     */
    public final void startPlayThread() {
    	if (this.playThread == null || this.playInterrupted) {
    		this.playInterrupted = false;
            this.playThread = new PlayThread();
            this.playThread.start();
    	}
    }

    /**
     * Returns 0 on success and -1 when no source can be created or openStream throws; on success
     * the 20 s buffer timeout is armed.
     */
    public final int startCaching() {
    	if(this.dataSource == null){
    		this.dataSource = StreamSourceManager.getInstance().createSource(this.dataSourcePath);
    	}
    	
        if (this.dataSource == null) {
            return -1;
        }
        
        this.writeFailed = false;
        this.inputEnded = false;
        this.sourceEnded = false;
        this.dataSource.setSource(this);
        this.dataSource.setDataSink(this);
        this.dataSource.setListener(this);
        this.dataSource.setLyrics(this.lrcItems);
        try {
        	Log.e(TAG, "正在缓冲:" + this.dataSourcePath);
        	// Only a fallback when no decoder has chosen a size yet.
        	if (this.chunkSize == 0) {
                this.chunkSize =4096;
            }
        	this.dataSource.openStream(this.dataSourcePath, this.chunkSize, this.cacheEnabled);            
        }
        catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        this.scheduleBufferTimeout();
        return 0;
    }

    /**
     * Sample rate, channel format and encoding come from audioParam, so this requires
     * setAudioParam to have run; the buffer is twice the reported minimum.
     */
    public final void createAudioTrack() throws Exception {
        int sampleRate = this.audioParam.getSample();
        int channel = this.audioParam.getChannelFormat();
        int format = this.audioParam.getAudioFormat();
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channel, format);
        LogUtil.info(TAG, "createAudioTrack sample=" + sampleRate + " channel=" + channel + " format=" + format + " minBufSize=" + minBufSize);
        this.audioTrack = new AudioTrack(3, sampleRate, channel, format, minBufSize * 2, 1);
        if (this.leftVolume >= 0.0f && this.rightVolume >= 0.0f) {
            float leftTmp = this.leftVolume;
            float rightTmp = this.rightVolume;
            this.audioTrack.setStereoVolume(leftTmp, rightTmp);
        }
    }

    /**
     * Only seeks the source says it can handle. Everything queued or pooled is dropped, and the
     * cache stream is closed, since the bytes after the jump would not continue the cached file.
     */
    public boolean seekTo(int progress) {
        if (this.dataSource != null && (this.dataSource.canSeek(progress))) {
            this.idleLoops = 0;
            this.inputEnded = false;
            this.seeking = true;
            this.rawQueue.clear();
            this.decodedQueue.clear();
            synchronized (this.reusableItems) {
                this.reusableItems.clear();
            }
            synchronized (this.sortedItems) {
                this.sortedItems.clear();
            }
            this.closeCacheStream();
            // A stopped play thread is restarted only from PAUSED by resumePlaying.
            if (!this.isPlaying()) {
                this.restartAsync();
            }
            if (this.bufferListener != null) {
                this.bufferListener.onBufferUpdate(this.dataSource.getPosition());
            }
            return true;
        }
        return false;
    }
    
    /**
     * The decoder pulls raw bytes from DataBufferInputStream and pushes PCM to DecodeOutputStream;
     * startDecode blocks on this thread until it returns.
     */
    public final void decodeLoopPull() {
        LogUtil.info(TAG, "start  decodeLoopPull");
        if (this.decoder == null) {
            return;
        }
        InputStream input = new DataBufferInputStream();
        OutputStream output = new DecodeOutputStream();
        this.decoder.setInputStream(input);
        this.decoder.setOutputStream(output);

        int code = this.decoder.startDecode();
        Log.e(TAG, "startDecoderLoop返回值：" + code);
        this.decodeFinished = true;
        Log.d(TAG, "DecodeThread complete...");
    }
    /**
     * Used when the decoder reports 1 from getBytesPerSample: this loop takes raw chunks itself
     * and feeds them to decode().
     */
    public final void decodeLoopPush() {
        if (this.decoder == null) {
            return;
        }
        LogUtil.info(TAG, "start  decodeLoopPush mRawDataInputBufferLen=" + this.chunkSize);
        while(!this.decodeInterrupted){
        	// Sleeps while there is nothing to decode or no room; it ends only when input ended
        	// and rawQueue is empty, or when interrupted.
        	if (decodedQueue.isFull() || this.rawQueue.isEmpty()) {
                if (!this.inputEnded || !this.rawQueue.isEmpty()) {
                    this.sleepInterruptible(100L);
                    continue;
                }
                this.decodeInterrupted = true;
                break;
            }
            StreamBuffer dataItem = this.rawQueue.takeChunk();
            StreamBuffer decodedItem = null;
            if (dataItem != null) {
                byte[] data = dataItem.getData();
                if (data != null && data.length > 0) {
                    // Oversized chunks are cut into chunkSize pieces. Example: 10000 bytes with
                    // chunkSize 4096 gives 4096, 4096 and 1808, and only the last piece is passed
                    // with end set.
                    if (data.length > this.chunkSize) {
                        int count = 0;
                        int offset = 0;
                        while (offset < data.length) {
                            int len = Math.min(data.length - offset, this.chunkSize);
                            System.arraycopy(data, offset, this.chunkBuffer, 0, len);
                            offset += len;
                            boolean end = offset >= data.length;
                            int decodeLen = this.decoder.decode(this.chunkBuffer, len, this.decodeBuffer, end);
                            // A piece yielding no output queues nothing.
                            if (decodeLen <= 0) continue;
                            this.initAudioParamFromDecoder();
                            count += decodeLen;
                            decodedItem = this.obtainDecodedItem(this.decodeBuffer, decodeLen);
                            decodedItem.setTimestamp(this.decoder.getDecodeProgress());
                            // Waits in 100 ms steps while decodedQueue is full; an interrupt
                            // during the sleep ends decoding.
                            while (!this.decodeInterrupted && !this.decodedQueue.addChunk(decodedItem)) {
                                Log.e(TAG, "填充满了，正在等待");
                                if (!this.sleepInterruptible(100L)) {
                                    this.decodeInterrupted = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Small chunks are decoded whole and never marked as the end.
                        int decodeLength = this.decoder.decode(data, data.length, this.decodeBuffer, false);
                        if (this.decodeBuffer != null && decodeLength > 0) {
                            this.initAudioParamFromDecoder();
                            decodedItem = this.obtainDecodedItem(this.decodeBuffer, decodeLength);
                            LogUtil.verbose(TAG, " decodeLoopPush onStreamData");
                            decodedItem.setTimestamp(this.decoder.getDecodeProgress());
                            boolean queued = false;
                            do {
                                if (this.decodeInterrupted || this.decodedQueue.addChunk(decodedItem)) {
                                    queued = true;
                                    break;
                                }
                                Log.e(TAG, "填充满了，正在等待");
                            } while (this.sleepInterruptible(100L));
                            if (!queued) {
                                this.decodeInterrupted = true;
                            }
                        } 
                    }
                }
            }
            // The raw object goes back to the pool after decoding; null items are ignored there.
            this.addReusableItem(dataItem);
        }
        this.decodeFinished = true;
        Log.d(TAG, "DecodeThread complete...");
    }
    /**
     * Returns false when interrupted; the exception clears the thread's interrupted status, which
     * is why callers also keep their own flags.
     */
    public final boolean sleepInterruptible(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        }
        catch (InterruptedException e) {
            return false;
        }
    }
    @Override
    public void onSeek(int seekTime) {
        Log.e(TAG, "网络连接出错");
        if (this.decodedQueue == null || this.decodedQueue.isEmpty()) {
            this.dispatchStatus(0, -1);
        }
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onDataSourceEnd: 数据下载完成了");
        this.inputEnded = true;
        this.sourceEnded = true;
        this.reusableItems.clear();
        this.closeCacheStream();
        try {
            // Forces a header parse on whatever was buffered, so a file shorter than 2048 bytes
            // still gets one; failure aborts playback.
            this.parseAudioParams(-1);
        }
        catch (IOException e) {
            e.printStackTrace();
            this.abortPlayback();
        }
        // The source-end listener is skipped if a cache write failed or a seek took place.
        if (this.sourceEndListener != null && !this.writeFailed && !this.seeking) {
            this.sourceEndListener.onSourceEnd(this);
        }
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPlay() {

    }

    /**
     * Only for seekable parsers, and only until audioParam is set.
     */
    public final void initAudioParamFromDecoder() {
        Log.d(TAG, "initAudioParamFromDecoder");
        if (this.audioParser == null || !this.audioParser.isSeekable() || this.audioParam != null) return;
        AudioParam inputAudioParamDecoder = this.decoder.getAudioParam();
        if (inputAudioParamDecoder != null) {
            this.setAudioParam(inputAudioParamDecoder);
        }
    }

    @Override
    public void onProgress(long length) {
        this.fileLength = length;
        Log.e(TAG, "文件长度：" + this.fileLength);
    }

    /**
     * Holds the player weakly, so pending delayed messages do not keep it alive; messages for a
     * collected player are dropped.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<StreamAudioPlayer> playerRef;

        public MessageHandler(StreamAudioPlayer player) {
            this.playerRef = new WeakReference<StreamAudioPlayer>(player);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.playerRef == null || this.playerRef.get() == null) {
                return;
            }
            switch (message.what) {
                case 100: {
                    this.playerRef.get().onPlayTimeout();
                    break;
                }
                case 101: {
                    // Last case, so there is no fall-through.
                    this.playerRef.get().onPlayError();
                }
            }
        }
    }

    /**
     * Only write(byte[]) queues data; single bytes written through write(int) are dropped.
     */
    public class DecodeOutputStream
    extends OutputStream {
        @Override
        public void write(int oneByte) throws IOException {
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            if (StreamAudioPlayer.this.decodeInterrupted || Thread.interrupted() || StreamAudioPlayer.this.decoder == null || StreamAudioPlayer.this.decodedQueue == null) {
                return;
            }
            // While no duration is known, the decoder's error code is stored as the duration, and
            // -6 is replaced by the parser's frame-based value once audioParam exists.
            if (StreamAudioPlayer.this.duration <= 0) {
            	StreamAudioPlayer.this.duration = (int)StreamAudioPlayer.this.decoder.getErrorCode();
                if (StreamAudioPlayer.this.duration == -6 && StreamAudioPlayer.this.audioParam != null) {
                	StreamAudioPlayer.this.duration = StreamAudioPlayer.this.audioParser.decodeFrame(StreamAudioPlayer.this.audioParam, StreamAudioPlayer.this.fileLength);
                }
            }
            StreamAudioPlayer.this.initAudioParamFromDecoder();
            StreamBuffer outputItem = null;
            outputItem = StreamAudioPlayer.this.obtainDecodedItem(buffer, buffer.length);
            outputItem.setTimestamp(StreamAudioPlayer.this.decoder.getDecodeProgress());
            // Blocks until decodedQueue accepts the item or decoding is stopped or interrupted; an
            // item never accepted is not returned to a pool.
            do {
                if (StreamAudioPlayer.this.decodeInterrupted || Thread.interrupted()) break;
                if (StreamAudioPlayer.this.decodedQueue.addChunk(outputItem)) break;
            } while (StreamAudioPlayer.this.sleepInterruptible(100L));
        }
    }

    /**
     * Chooses the decode loop from the decoder's getBytesPerSample value.
     */
    public class DecodeThread
    	extends Thread {
        @Override
        public void run() {
            if (decoder == null) {
                return;
            }
            LogUtil.info(TAG, "DecoderThread run  getDecoderMode=" + decoder.getBytesPerSample());
            // A value of 1 selects the push loop and anything else the pull loop.
            if (decoder.getBytesPerSample() == 1) {
                StreamAudioPlayer.this.decodeLoopPush();
            } else {
                StreamAudioPlayer.this.decodeLoopPull();
            }
        }
    }
    
    /**
     * Feeds queued raw chunks to a pulling decoder, keeping the current chunk and offset between
     * calls.
     */
    public class DataBufferInputStream extends InputStream {
        private StreamBuffer mCurDataItem;
        private int mPosition = 0;

        @Override
        public int read(byte[] buffer) throws IOException {
            if (rawQueue == null) {
                return 0;
            }
            
            // skip the file header once
            if (!sourceEnded && audioParam != null) {
            	// Drops the file header bytes from the queue front when the parameters are already
            	// known, and reports the source position.
            	rawQueue.discard(audioParam.getFileHeaderLength());
            	if(StreamAudioPlayer.this.bufferListener != null){
            		StreamAudioPlayer.this.bufferListener.onBufferUpdate(StreamAudioPlayer.this.dataSource.getPosition());
            	}
            }
            // This is set on the first read whether or not audioParam was known. If the header was
            // not discarded by then, it never will be. onPause sets the same flag, which
            // also prevents the discard.
            sourceEnded = true;
            
            int count = buffer.length;
            int readLen = 0;
            while (readLen < count) {
                if (StreamAudioPlayer.this.decodeInterrupted || Thread.interrupted()) {
                    return readLen;
                }
                if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.getLength()) {
                    this.mCurDataItem = rawQueue.takeChunk();
                    // Lyric lookup by consumed byte count; an index of 0 is never reported because
                    // of the > 0 test, and the same listener also receives source positions.
                    long presentTime = rawQueue.getConsumedBytes();
                    int curLrcIndex = findLrcIndex(presentTime);
                    if (curLrcIndex > 0) {

                        //更新歌词
                        if(bufferListener != null)
                        	bufferListener.onBufferUpdate(curLrcIndex);
                    }
                	// reset() is called on the source when the queue is empty or holds 50 chunks
                	// or fewer.
                	if (this.mCurDataItem == null) {
                		StreamAudioPlayer.this.dataSource.reset();
                		if (inputEnded) {
                            return readLen;
                        }
                		if (!sleepInterruptible(100L)) {
                            break;
                        }
                        continue;
                	} else if(rawQueue.getChunkCount() <= 50){
                		StreamAudioPlayer.this.dataSource.reset();
                	}
                    
                    this.mPosition = 0;
                }
                // Example: a 4096-byte request and 3000-byte chunks take all of the first chunk,
                // recycle it, then 1096 bytes of the next, leaving its position at 1096.
                int blockLen = this.mCurDataItem.getLength() - this.mPosition;
                int lengthNeed = count - readLen;
                if (blockLen < lengthNeed) {
                    LogUtil.verbose(TAG, "DataBufferInputStream BLOCK数据 不足 " + this.hashCode());
                    System.arraycopy(this.mCurDataItem.getData(), this.mPosition, buffer, readLen, blockLen);
                    readLen += blockLen;
                    this.mPosition = 0;
                    addReusableItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                    continue;
                }
                LogUtil.verbose(TAG, "DataBufferInputStream BLOCK数据 足够 " + this.hashCode());
                System.arraycopy(this.mCurDataItem.getData(), this.mPosition, buffer, readLen, lengthNeed);
                if (blockLen == lengthNeed) {
                    addReusableItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                    this.mPosition = 0;
                } else {
                    this.mPosition += lengthNeed;
                }
                readLen += lengthNeed;
                break;
            }
            return readLen;
        }

        /**
         * The MP3 decoder reads through this form: it gets what read(byte[]) gives, and -1 once
         * the input has ended or decoding was stopped with nothing left to hand.
         */
        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Reads into a scratch array and returns -1 only when nothing was read and input ended
            // or decoding stopped.
            byte[] part = new byte[length];
            int readLen = read(part);
            if (readLen <= 0 && (inputEnded || decodeInterrupted)) {
                return -1;
            }
            System.arraycopy(part, 0, buffer, offset, readLen);
            return readLen;
        }

        @Override
        public int read() throws IOException {
            return 0;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            long skiped = 0;
            while (skiped < byteCount) {
                if (StreamAudioPlayer.this.decodeInterrupted || Thread.interrupted()) {
                    return 0;
                }
                if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.getLength()) {
                    this.mCurDataItem = rawQueue.takeChunk();
                    if (this.mCurDataItem == null) {
                        if (!sleepInterruptible(100L)) {
                            return 0;
                        }
                        continue;
                    }
                    this.mPosition = 0;
                }
                // Total skipped if this chunk is used up. Example: skipping 5000 with 3000 left
                // gives 3000; the next 4000-byte chunk gives 7000, so the position moves 2000 and
                // 5000 is returned.
                long blockLen = this.mCurDataItem.getLength() - this.mPosition + skiped;
                if (blockLen < byteCount) {
                    this.mPosition = 0;
                    addReusableItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                    skiped = blockLen;
                    continue;
                }
                if (blockLen == byteCount) {
                    this.mPosition = 0;
                    addReusableItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                } else {
                    this.mPosition += byteCount - skiped;
                }
                skiped = byteCount;
                break;
            }
            return skiped;
        }
    }

    /**
     * Polls decodedQueue every 10 ms or more and writes chunks to the AudioTrack until
     * interrupted, the stream ends, or an error occurs.
     */
    public class PlayThread
    extends Thread {
        @Override
        public void run() {
            try {
            	boolean exitSegment = false;
                boolean waiting = false;
                int emptyPacketCount = 0;
                LogUtil.error(TAG, "AudioTrack start play pcm ");
                // Needs the AudioTrack from setAudioParam; a missing or uninitialized track lands
                // in the outer catches and reports status 9.
                audioTrack.play();
                idleLoops = 0;
                // 0 means no chunk has played yet in this run; the first written chunk stores the
                // real start time.
                playStartTime = 0;
                boolean stopped = false;
                do {
                    if (playInterrupted || stopped) {
                        if (audioTrack != null) {
                        	audioTrack.stop();
                        }
                        
                        // Completion is posted only on a natural end, not on a stop through
                        // stopPlayThread.
                        if(!playInterrupted){
                        	playedMillis+= (int) (System.currentTimeMillis() - playStartTime);
                        	 // Posted rather than called, since onPlayComplete's resetState joins
                        	 // the play thread and this thread cannot join itself.
                        	 eventHandler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                	 onPlayComplete();
                                 }
                             });
                        }
                                               
                        Log.d(TAG, "PlayAudioThread complete...");
                        return;                     
                    }
                    // idleLoops counts passes since a chunk was last played, and is reset at
                    // thread start, by seekTo and on each played chunk. After about 100 empty
                    // passes, an empty poll is treated as a stall.
                    idleLoops++;
                    try {
                        StreamBuffer dataItem = decodedQueue.takeChunk();
                        byte[] playBuffer;
                        if (dataItem != null && (playBuffer = dataItem.getData()) != null) {
                            // Started and playState are set directly here, so no state message
                            // goes out.
                            if (StreamAudioPlayer.this.playStartTime == 0) {
                            	StreamAudioPlayer.this.playStartTime = System.currentTimeMillis();
                            }
                            started = true;
                            idleLoops = 0;
                            // waiting is set after a reported stall, so the first chunk after it
                            // calls onPlay again.
                            playState = PlayState.PLAYING;
                            if (waiting) {
                            	if (playListener != null) {
                            		playListener.onPlay(StreamAudioPlayer.this);
                            	}
                                waiting = false;
                            }
                            // Keeps the previous timestamp for getPlayPosition before storing the
                            // new one.
                            lastItemTime = currentItemTime;
                            currentItemTime = dataItem.getTimestamp();
                            if (eventListener != null) {
                                // The event listener sees each chunk before and after the write.
                                eventListener.onBufferFull(dataItem);
                            }
                            audioTrack.write(playBuffer, 0, dataItem.getLength());
                            if (eventListener != null) {
                                eventListener.onBufferReady(dataItem);
                            }
                            // After writing, the chunk object returns to the decoded pool unless
                            // decoding has finished.
                            StreamAudioPlayer.this.insertSortedItem(dataItem);
                            // Data is flowing again, so the pending 10 s stall timeout is
                            // cancelled.
                            if (exitSegment) {
                                exitSegment = false;
                                handler.removeMessages(100);
                            }
                        } else {
                            // End of stream needs input ended, rawQueue empty and decoding
                            // finished; emptyPacketCount is never reset, so the fourth such empty
                            // poll in this run ends playback.
                            if (inputEnded && rawQueue.isEmpty() && (decodeFinished)) {
                                // The count needs to pass 3 before the loop exits.
                                if (++emptyPacketCount > 3) {
                                    Log.d(TAG, "PlayAudioThread exit...");
                                    if (eventListener != null) {
                                        eventListener.onEnd();
                                    }
                                    stopped = true;
                                }
                            }
                            else if (idleLoops > 100) {
                                // After more than 100 empty passes, about a second at 10 ms each,
                                // the 10 s timeout is scheduled once per stall; a player that had
                                // been playing reports progress 0 and waits 3 s.
                                if (!exitSegment) {
                                    exitSegment = true;
                                    StreamAudioPlayer.this.scheduleTimeout();
                                }
                                if (started) {
                                	LogUtil.error(TAG, "AudioTrack  notifyBuffering");
                                    dispatchProgress(0);
                                    Thread.sleep(3000);
                                    waiting = true;
                                } else {
                                    Thread.sleep(100);
                                }
                            }
                            // Any empty poll marks the player as not started, so isPlaying is
                            // false while starved.
                            started = false;
                        }
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e) {
                        // playInterrupted is checked at the top of the loop.
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        onStreamEnded();
                        stopped = true;
                    }
                } while (true);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                dispatchStatus(9, -1);
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
                dispatchStatus(9, -1);
                return;
            }
        }
    }

    public PlayState getPlayState() {
        return this.playState;
    }

    /**
     * Returns the first lyric item whose byte index is within 500 of presentTime, or -1. Example:
     * items at 0 and 10000 with presentTime 9700 give index 1.
     */
    public int findLrcIndex(long presentTime) {
        if (this.lrcItems != null && lrcItems.size() > 0) {
            int index = 0;
            int size = lrcItems.size();
            while (index < size) {
                LrcItem lrc = lrcItems.get(index);
                int time = (int)Math.abs(lrc.mDataBytesIndex - presentTime);
                if (time <= 500 ) {
                    return index;
                }
                ++index;
            }

        }
        return -1;
    }
    
    public interface StopListener {
        public void onStop(StreamAudioPlayer player);
    }

    public interface PlayListener {
        public void onPlay(StreamAudioPlayer player);
    }

    /**
     * Receives the codes this class dispatches, -1, 0, 2, 9 and 10, each with extra -1.
     */
    public interface StatusListener {
        public void onStatus(StreamAudioPlayer player, int status, int extra);
    }

    public interface ProgressListener {
        public void onProgress(StreamAudioPlayer player, int progress);
    }

    public interface CompleteListener {
        public void onComplete(StreamAudioPlayer player);
    }

    public interface PauseListener {
        public void onPause(StreamAudioPlayer player);
    }

    public interface SourceEndListener {
        public void onSourceEnd(StreamAudioPlayer player);
    }

    public interface ParamListener {
        public void onAudioParam(StreamAudioPlayer player);
    }

    /**
     * Called with the source position after a header discard or a seek, and with a lyric index
     * while reading.
     */
    public interface BufferListener {
        public void onBufferUpdate(int position);
    }
    public class PrepareTask
    implements Runnable {
        @Override
        public void run() {
            StreamAudioPlayer.this.prepare();
        }
    }

    public class PauseTask
    implements Runnable {
        @Override
        public void run() {
            StreamAudioPlayer.this.pausePlay();
        }
    }
    public class ReleaseTask
    implements Runnable {
        @Override
        public void run() {
        	StreamAudioPlayer.this.release();
        }
    }
    /**
     * Runs resumePlaying, which acts only from PAUSED.
     */
    public class RestartTask
    implements Runnable {
        @Override
        public void run() {
            StreamAudioPlayer.this.resumePlaying();
        }
    }
    /**
     * Runs stop2(true); stop2 ignores its argument.
     */
    public class ResetTask
    	implements Runnable {
        @Override
        public void run() {
            StreamAudioPlayer.this.stop2(true);
        }
    }
    /**
     * Carries path and format to doSetDataSource on the executor.
     */
    public class SetDataSourceTask
    implements Runnable {
        public String path;
        public int format;

        public SetDataSourceTask(String path, int formatType) {
            this.path = path;
            this.format = formatType;
        }

        @Override
        public void run() {
            StreamAudioPlayer.this.doSetDataSource(this.path, this.format);
        }
    }
    /**
     * chunkSize is reset so allocateBuffers takes the new decoder's size. Format 0 and 4 leave
     * decoder choice to onError(String) or the first-data probe.
     */
    public void doSetDataSource(String path, int formatType) {
        LogUtil.info(TAG, "doSetDataSource path=" + path + " format=" + formatType);
        try{
            this.dataSourcePath = path;
            this.formatType = formatType;
            this.chunkSize = 0;
            if(formatType != NONE_FORMAT_TYPE && formatType != 4){
                // An unknown type leaves any decoder and parser from an earlier source in place.
                CodecRegistry.CodecFormat entry = CodecRegistry.getInstance().findByType(this.formatType);
                if (entry != null) {
                    this.audioParser = entry.getFrameParser();
                    this.decoder = entry.createDecoder();
                    this.allocateBuffers();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String mimeType) {
        Log.d(TAG, "onAudioFormat format=" + mimeType);
        try {
            // Once a parser exists, later reports change nothing.
            if (this.formatType != 4 && this.audioParser == null) {
                CodecRegistry.CodecFormat entry = CodecRegistry.getInstance().findByMime(mimeType);
                this.decoder = entry.createDecoder();
                this.audioParser = entry.getFrameParser();
                this.allocateBuffers();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    
        if ((this.formatType != 4) && (this.decoder == null || this.audioParser == null)) {
            Log.e(TAG, "创建解码器失败");
            this.dispatchStatus(10, -1);
        }
    }
    public void setLrcItems(ArrayList<LrcItem> lrcItems) {
        this.lrcItems = lrcItems;
    }

    @Override
    public void write2(byte[] playBuffer, int length) {
        if (this.timeoutScheduled) {
            this.handler.removeMessages(101);
            this.timeoutScheduled = false;
        }
        // The cache gets the length as passed, before it is clamped to the array size.
        this.writeToCache(playBuffer, length);
        if (length > playBuffer.length) {
            length = playBuffer.length;
        }
        if (this.firstDataPending && decoder == null) {
            Log.d(TAG, "FirstInData and");
            this.firstDataPending = false;
            try {
                if (playBuffer.length > 8) {
                    // Compares the first eight bytes with a fixed signature; any mismatch sets
                    // format 3, a match keeps the current format.
                    if (playBuffer[0] != 0 || playBuffer[1] != 0 || playBuffer[2] != 0 || playBuffer[3] != 32 || playBuffer[4] != 102 || playBuffer[5] != 116 || playBuffer[6] != 121 || playBuffer[7] != 112) {
                        this.formatType = 3;
                    }
                    this.chunkSize = 0;
                    CodecRegistry.CodecFormat entry = CodecRegistry.getInstance().findByType(this.formatType);
                    if (entry != null) {
                        this.audioParser = entry.getFrameParser();
                        this.decoder = entry.createDecoder();
                        this.allocateBuffers();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (this.decoder == null || this.audioParser == null) {
                Log.e(TAG, "创建解码器失败");
                this.dispatchStatus(10, -1);
            }
            // Starts decoding even if creation failed; the thread then returns at once.
            this.startDecodeThread();
        }
        // Queued only after the decoder exists, so the decode thread already waits on rawQueue.
        this.queueRawData(playBuffer, length);
        int cacheLen = this.rawQueue.getByteCount();
        // Only non-seekable parsers read the header from buffered bytes; seekable ones get
        // parameters from the decoder.
        if (this.audioParam == null && this.audioParser != null && !this.audioParser.isSeekable()) {
            try {
                this.parseAudioParams(cacheLen);
            }
            catch (IOException e) {
                e.printStackTrace();
                // Fatal only when every byte of a known file length, or more than
                // headerSearchLimit bytes, was seen without a header. Example: fileLength 3000 and
                // 3000 bytes buffered gives up at once; with fileLength 0 only the limit applies.
                if (cacheLen >= this.fileLength && this.fileLength > 0 || cacheLen > this.headerSearchLimit) {
                    if (this.dataSource != null) {
                        try {
                            this.dataSource.load();
                        }
                        catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    Log.e(TAG, "文件没有有效头");
                    this.dispatchStatus(-1, -1);
                }
            }
        }
    }

	public void queueRawData(byte[] data, int size) {
		// Back-pressure applies only after audioParam is known. Before that every chunk is queued,
		// so the header parser sees all the bytes. Afterwards the source thread sleeps in 100 ms
		// steps while more than rawQueueLimit chunks are queued. If playInterrupted is set while
		// not paused, the chunk is dropped.
		if (this.audioParam != null) {
			int sz = this.rawQueue.getChunkCount();
			// Waits only while the play thread has not been interrupted or the player is paused.
			while(!playInterrupted || this.playState == PlayState.PAUSED) {
				if(Thread.interrupted() || sz <= this.rawQueueLimit) {
					break;
				}
				
				Log.e(TAG, "超标，正在等待：addRawDataItem::size=" + sz);
				if (this.sleepInterruptible(100L)) {
					sz = this.rawQueue.getChunkCount();
					continue;
				}else{
				    break;
                }
			}
			// Same test as the loop, so a chunk arriving after an interrupt outside pause is not
			// queued.
			if (!playInterrupted || this.playState == PlayState.PAUSED) {
				this.rawQueue.addChunk(this.obtainRawItem(data, size));
			}
		} else {
			this.rawQueue.addChunk(this.obtainRawItem(data, size));
		}
	}

    @Override
    public void writeRange(byte[] data, int len, int position) {
        LogUtil.verbose(TAG, "onStreamData length=" + len + " index=" + position + " " + this.hashCode());
        byte[] pcm = new byte[len];
        System.arraycopy(data, 0, pcm, 0, len);
        // For format 5, a block at a new position with parameters known has its first 44 bytes
        // removed; example: 4140 bytes become 4096.
        if(5 == formatType && lastStreamIndex != position && this.audioParam != null){
        	len = len - 44;
        	pcm = new byte[len];
        	System.arraycopy(data, 44, pcm, 0, len);	
        }
        lastStreamIndex = position;
        
        write2(pcm, len);
    }
    
    /**
     * Runs startPlayback on the executor.
     */
    public class StartTask
    implements Runnable {
        @Override
        public void run() {
            StreamAudioPlayer.this.startPlayback();
        }
    }
}

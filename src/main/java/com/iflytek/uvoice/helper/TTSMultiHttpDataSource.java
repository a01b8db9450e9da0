/*
 * Plays text-to-speech audio one segment at a time. Each LrcItem's mSynthText is either
 * synthesized over HTTP through TtsHttpSource, or, when an encrypted cache file exists for the
 * same text and voice settings, decrypted and played through FileSynthSource. Both sources report
 * through SourceListener: audio bytes go to feedRange, and HTTP bytes are also copied into a .tmp
 * file that becomes the encrypted cache once the segment ends. The handler drives progress, with
 * message 1 synthesizing segment mIndex and message 2 running reset to advance; lock keeps
 * decryption and encryption of cache files from overlapping.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.streamplayer.StreamPlayer;
import com.iflytek.uvoice.UVoiceApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TTSMultiHttpDataSource extends StreamPlayer implements TtsSource.SourceListener {

    private static final String TAG = "TTSMultiHttpDataSource";
    public int mBufferSize;
    public String mUrl;
    public boolean mIsStop;
    public boolean mIsCancel;
    public ArrayList<LrcItem> mLrcItems;
    /**
     * When positive, replaces the lyric count as the number of segments.
     */
    public int mSynthSize;
    public boolean mReadNextAuto;
    public TtsHttpSource mHttpSource;
    public FileSynthSource mLocalSource;
    public TtsSource mCurSource;
    public SynthInfo mSynthInfo;
    /**
     * Index into mLrcItems of the segment now being synthesized or played.
     */
    public int mIndex;
    /**
     * True while a segment is being read or queued; reset advances only when it is false.
     */
    public boolean mReading;
    public Context context;
    public String mPreListenMp3CacheFilePath;
    public String mPreListenMp3pTemCacheFilePath;
    public String mPreListenMp3pCacheDecryptFilePath;
    public FileOutputStream mPreListenMp3CacheOutputStream;
    /**
     * Serializes AES work on cache files between the decrypt thread and onSourceEnd.
     */
    public final Object lock = new Object();
    /**
     * Running total of bytes fed so far, recorded into the next item's mDataBytesIndex when a
     * segment ends and reset to 0 on a seek.
     */
    public long mReadBytes;

    public TTSMultiHttpDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void onSynthStatus(int sourceId) {
        // The state value from the source is passed to seek unchanged, unless playback is stopped
        // or was cancelled with the cancel flag set.
        if (!isStopped()) {
            mReading = false;
            if (!mIsCancel)
                seek(sourceId);
        }
    }

    public final String encodeChinese(String msg) {
        // Matches one character in the CJK Unified Ideographs range.
        String regex = "[\\u4e00-\\u9fa5]";
        Matcher matcher = Pattern.compile(regex).matcher(msg);
        while (matcher.find())
        {
            String oldString = matcher.group();
            String newString = null;
            try {
                // Each ideograph becomes its percent-encoded GBK bytes. replaceAll changes every
                // occurrence at once, so a later match of the same character finds nothing left to
                // replace; all other characters, spaces included, stay as they are.
                newString = URLEncoder.encode(oldString, "gbk");
                msg = msg.replaceAll(oldString, newString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
    public final String getCacheFilePath(String synthText, SynthInfo synthInfo) {
        // The path depends on the text, speaker, rate, pitch and audio format, so a change to any
        // of them misses the cache.
        return FolderMgr.getInstance().getCachedAudioPath(synthText, synthInfo.speaker_no, synthInfo.speaking_rate, synthInfo.default_pitch, synthInfo.audioFormat, SynthInfo.AUDIO_FORMAT_MP3 == synthInfo.audioFormat);
    }

    public SynthInfo getSynthInfo() {
        return mSynthInfo;
    }

    public final int getSegmentCount() {
        // With mSynthSize 0 and 12 lyric items this gives 12; with mSynthSize 0 and no lyrics set
        // it throws NullPointerException.
        return mSynthSize <= 0 ? mLrcItems.size() : mSynthSize;
    }

    public final void prepare(String url, int bufferSize) {
        // Every call clears both the stop and the cancel flag.
        mUrl = encodeChinese(url);
        mIsStop = false;
        mIsCancel = false;
        mBufferSize = bufferSize;
    }

    public boolean isStopped() {
        return mIsStop;
    }

    public void setIndex(int index){
        mIndex =index;
    }

    public void setReadNextAuto(boolean readNextAuto) {
        mReadNextAuto = readNextAuto;
    }

    public void setStopped(boolean stopped) {
        mIsStop = stopped;
    }

    public void setSynthInfo(SynthInfo synthInfo) {
        mSynthInfo = synthInfo;
    }

    public void setSynthSize(int synthSize) {
        mSynthSize = synthSize;
    }

    public final void synthesizeCurrent() {
        // Does nothing once mIndex reaches the segment count or when no lyrics are set, which is
        // how playback stops advancing.
        if (mLrcItems != null && mIndex < getSegmentCount()) {
            mReading = true;
            mIsStop = false;
            synthesizeText(mLrcItems.get(mIndex).mSynthText);
        }
    }


    public final void cancelSynthesis(boolean book) {
        // Only book true sets mIsCancel, which makes later onSynthStatus calls skip seek. Either
        // way playback stops, the current source is cancelled and every pending handler message is
        // dropped.
        if (book) {
            mIsCancel = true;
        }
        setStopped(true);
        if (null != mCurSource) {
            mCurSource.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public final void synthesizeText(String synthText) {
        if (StringUtils2.isNotBlank(synthText)) {
            mPreListenMp3CacheFilePath = getCacheFilePath(synthText, mSynthInfo);
            mPreListenMp3pTemCacheFilePath = mPreListenMp3CacheFilePath + ".tmp";
            LogUtil.info(TAG, "synthSign mCacheFilePath=" + mPreListenMp3CacheFilePath);
            // A non-empty cache file is one that an earlier HTTP synthesis finished and encrypted.
            if (FileUtils.isFileNotEmpty(mPreListenMp3CacheFilePath)) {
                LogUtil.info(TAG, "synthSign mCacheFilePath valid start decryptFile ");
                mPreListenMp3pCacheDecryptFilePath = mPreListenMp3CacheFilePath + ".decrypt";
                final String decryptFilePath=mPreListenMp3pCacheDecryptFilePath;
                final String encryptFilePath=mPreListenMp3CacheFilePath;
                // Decryption runs on its own thread, and its results come back to the handler
                // through post, which checks isStopped again because a cancel or seek may have
                // happened meanwhile.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            try {
                                AesUtil.decryptFile(encryptFilePath, decryptFilePath, UVoiceApplication.getInstance().getShortId());
                            } catch (Exception e) {
                                LogUtil.error(TAG, "decryptFile mPreListenMp3pCacheDecryptFilePath fail, Exception=" + e);
                                // If decryption fails, the cache file is removed and the segment is
                                // synthesized again over HTTP.
                                FileUtils.deleteIfExist(encryptFilePath);
                                FileUtils.deleteIfExist(decryptFilePath);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isStopped()) {
                                            synthesizeCurrent();
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        LogUtil.debug(TAG, "decryptFile onEnd  start LocalSource");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isStopped()) {
                                    return;
                                }
                                if (mLocalSource == null) {
                                    // The file source is created once and reused for later
                                    // segments.
                                    mLocalSource = new FileSynthSource(context, TTSMultiHttpDataSource.this, mBufferSize, mSynthInfo);
                                }
                                if (mReadNextAuto) {
                                    // With auto read on, the pause between segments is set to
                                    // zero.
                                    mLocalSource.setPauseMillis(0);
                                }
                                mLocalSource.playFile(decryptFilePath);
                                mCurSource = mLocalSource;
                            }
                        });
                    }
                }).start();

            } else {
                LogUtil.info(TAG, "synthSign mCacheFilePath invalid");
                if (mHttpSource == null) {
                    // Created once with the mUrl current at that moment, then reused for later
                    // segments.
                    mHttpSource = new TtsHttpSource(context, mUrl, this, mBufferSize, mSynthInfo);
                }
                mHttpSource.start(synthText, mIndex);
                mCurSource = mHttpSource;
                // Stale cache and temp files are removed before onStream writes HTTP bytes into
                // the .tmp file; if the stream can't be opened, the segment still plays but isn't
                // cached.
                FileUtils.deleteIfExist(mPreListenMp3CacheFilePath);
                FileUtils.deleteIfExist(mPreListenMp3pTemCacheFilePath);
                try {
                    mPreListenMp3CacheOutputStream = new FileOutputStream(mPreListenMp3pTemCacheFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Blank text is skipped: mIndex advances and message 1 synthesizes the following
            // segment.
            mIndex++;
            mReading = true;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBuffer(int sourceId, int state) {
        onSynthStatus(state);
    }

    @Override
    public void onStream(int sourceId, byte[] buffer, int size) {
        LogUtil.verbose(TAG, "onTTSSourceStream type=" + sourceId + " datalength=" + size);
        mReadBytes += size;
        // Bytes are fed to the player under the current segment index before any cache write.
        feedRange(buffer, size, mIndex);
        // 类型 0 的数据写入临时缓存文件
        if (sourceId == 0 && mPreListenMp3CacheOutputStream != null) {
            try {
                // A failed write closes and deletes the temp file, so this segment isn't cached
                // while playback goes on.
                mPreListenMp3CacheOutputStream.write(buffer, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.closeQuietly(mPreListenMp3CacheOutputStream);
                mPreListenMp3CacheOutputStream = null;
                FileUtils.deleteIfExist(mPreListenMp3pTemCacheFilePath);
            }
        }
    }

    @Override
    public void onSourceEnd(int type) {
        LogUtil.info(TAG, "onTTSSourceEnd type=" + type + " index=" + mIndex + " Thread:" + Thread.currentThread().getName());
        mReading = false;
        // The next segment's index, used below for the end check, the byte offset and the progress
        // value.
        int index = mIndex + 1;
        // Type 0 is the stream whose bytes were cached in onStream; for any other type the
        // decrypted copy is deleted once played.
        if (type == 0) {

            if (mPreListenMp3CacheOutputStream != null) {
                try {
                    mPreListenMp3CacheOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The .tmp file is renamed to the cache path, then encrypted into a .encrypt file that
            // replaces it, so the plain audio exists only between these steps.
            LogUtil.info(TAG, "onTTSSourceEnd111 renameFile ret  ="+ FileUtils.renameFile(new File(mPreListenMp3pTemCacheFilePath), mPreListenMp3CacheFilePath));
            if (mPreListenMp3CacheOutputStream != null) {
                try {
                    mPreListenMp3CacheOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.info(TAG, "onTTSSourceEnd start encrypt path=" + mPreListenMp3CacheFilePath);
            final String encryptFilePath=mPreListenMp3CacheFilePath+".encrypt";
            synchronized (lock) {
                try {
                    AesUtil.encryptFile(mPreListenMp3CacheFilePath, encryptFilePath, UVoiceApplication.getInstance().getShortId());
                    FileUtils.renameFile(new File(encryptFilePath),mPreListenMp3CacheFilePath);

                } catch (Exception e) {
                    LogUtil.error(TAG, "加密文件异常 encryptFile Exception=" + e);
                }
            }
        } else {
            LogUtil.info(TAG, "onTTSSourceEnd play over delete cache path=" + mPreListenMp3pCacheDecryptFilePath);
            if (mPreListenMp3pCacheDecryptFilePath != null) {
                File deleteFile = new File(mPreListenMp3pCacheDecryptFilePath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
        }
        LogUtil.info(TAG, "onTTSSourceEnd  index=" + index);
        // At the last segment playback pauses; otherwise, with auto read on, message 2 calls reset
        // to move to the next one.
        if (mLrcItems != null && index >= getSegmentCount()) {
            pause();
        } else if (mReadNextAuto) {
            handler.sendEmptyMessage(2);
        }
        if (mLrcItems != null && index>=0 && index < mLrcItems.size()) {
            // Records where the next segment's audio starts in the fed byte stream.
            mLrcItems.get(index).mDataBytesIndex = mReadBytes;
        }
        if (listener != null) {
            // Reports progress as a percent of segments through onError: when index is 3 of 8
            // segments, 3*100/8 gives 37.
            listener.onError(index * 100 / getSegmentCount());
        }
    }

    @Override
    public void onSourceNext(int type) {
        // Queues message 1, which synthesizes segment mIndex without advancing it.
        handler.sendEmptyMessage(1);
    }

    public void cancel() {
        cancelSynthesis(true);
    }

    @Override
    public void load() {
        // Cancels any synthesis in progress with the cancel flag set.
        cancel();
    }

    @Override
    public int getPosition() {
        return mIndex;
    }

    @Override
    public boolean isCompatible(StreamPlayer c) {
        if (c == null || !(c instanceof TTSMultiHttpDataSource))
            return false;
        // Compatible only with another instance whose SynthInfo isSame as this one's.
        return mSynthInfo.isSame(((TTSMultiHttpDataSource)c).getSynthInfo());
    }

    @Override
    public void openStream(String audioUrl, int size, boolean serverSeek) throws IOException {
        prepare(audioUrl, size);
        mReading = true;
        // Opens nothing itself: it stores the url and buffer size, then queues message 1 to
        // synthesize segment mIndex.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean canSeek(int percent) {
        if (mLrcItems != null && !mLrcItems.isEmpty()) {
            // Maps the percent to a segment, so 10 segments at 45 percent gives index 4; the same
            // index as now returns false and changes nothing.
            int index = getSegmentCount() * percent / 100;
            if (index != mIndex) {
                handler.removeMessages(1);
                // Stopping first makes callbacks already posted for the old segment return early.
                mIsStop = true;
                if (mCurSource != null && mCurSource == mHttpSource) {
                    mHttpSource.abort();
                } else if (mCurSource != null && mCurSource == mLocalSource) {
                    mLocalSource.cancel();
                }
                mIndex = index;
                // Every byte offset and the counter restart at zero, because the stream restarts
                // from the chosen segment.
                for (LrcItem lrcItem : mLrcItems) {
                    lrcItem.mDataBytesIndex = 0;
                }
                mReadBytes = 0;
                mReading = true;
                // With no source or one still running, message 1 starts the new segment; a
                // finished HTTP source is told to finish after its read instead.
                if (mCurSource == null || !mCurSource.isDone()) {
                    handler.sendEmptyMessage(1);
                } else {
                    if (mCurSource == mHttpSource) {
                        mHttpSource.setFinishAfterRead(true);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Advances only when a source exists and isn't done, nothing is being read and playback
        // isn't stopped; setting mReading first keeps a second call from advancing again.
        if (mCurSource != null && !mCurSource.isDone() && !mReading && !isStopped()) {
            mReading = true;
            mIndex++;
            if (mReadNextAuto) {
                synthesizeCurrent();
            } else {
                // Any pending message 1 is removed first, so the next segment is queued only once.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void setLyrics(ArrayList<LrcItem> items) {
        mLrcItems = items;
    }

    @Override
    public String toString() {
        return "TTSMultiHttpDataSource{" +
                "mBufferSize=" + mBufferSize +
                ", mUrl='" + mUrl + '\'' +
                ", mIsStop=" + mIsStop +
                ", mIsCancel=" + mIsCancel +
                ", mLrcItems=" + mLrcItems +
                ", mSynthSize=" + mSynthSize +
                ", mReadNextAuto=" + mReadNextAuto +
                ", mHttpSource=" + mHttpSource +
                ", mLocalSource=" + mLocalSource +
                ", mCurSource=" + mCurSource +
                ", mSynthInfo=" + mSynthInfo +
                ", mIndex=" + mIndex +
                ", mReading=" + mReading +
                ", mPreListenMp3CacheFilePath='" + mPreListenMp3CacheFilePath + '\'' +
                ", mPreListenMp3pTemCacheFilePath='" + mPreListenMp3pTemCacheFilePath + '\'' +
                ", mPreListenMp3pCacheDecryptFilePath='" + mPreListenMp3pCacheDecryptFilePath + '\'' +
                ", mPreListenMp3CacheOutputStream=" + mPreListenMp3CacheOutputStream +
                ", mReadBytes=" + mReadBytes +
                '}';
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object, and all queued work runs there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    synthesizeCurrent();
                    break;
                case 2:
                    reset();
                    break;
            }
        };
    };
}

/*
 * Prepares a works preview: synthesized speech and, when a background track is set, that track
 * decoded using the speech sample count. startPrepare segments the text, and WorksSynthesizeHelper
 * synthesizes it and calls back onComplete. onComplete counts samples from a decrypted copy and
 * moves on to prepareBgMusic. That step either finishes at once, decodes a local file, or
 * downloads the track through DownloadManager, whose onFinished starts the decode. Progress uses
 * one 0–100 scale: synthesis up to synthProgressMax, download up to downloadProgressMax, one point
 * per second of decoding capped at 99, then 100 at completion.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.ffmpeg.FFmpegRunner;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.request.TextSegmentRequest;
import com.iflytek.uvoice.http.result.TextSegmentResult;
import com.iflytek.uvoice.utils.AudioFileUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.File;
import java.util.ArrayList;

public class PrepareAdvancedSourceHelper implements WorksSynthesizeHelper.SynthCallback, DownloadCallback {

    public PrepareListener listener;
    public Context context;
    public BgMusic bgMusic;
    public SynthInfo synthInfo;
    /**
     * Static, so all instances share it. startPrepare sets it to 100 when there is no background
     * music and to 50 otherwise.
     */
    public static int synthProgressMax = 50;
    /**
     * Upper end of the download band and the starting point of the decode ticks.
     */
    public static int downloadProgressMax = 70;
    /**
     * Counts the one-second ticks seen while decoding and is added to downloadProgressMax, so
     * after 5 ticks progress reads 75.
     */
    public int decodeTicks = 0;
    public WorksSynthesizeHelper synthesizeHelper;
    public String wavPath;
    public String pcmPath;
    public int pcmSamples;
    public DownloadItemProvider downloadItem;
    /**
     * Volatile because cancel writes it while the decode runnable reads it from another thread.
     */
    public volatile boolean cancelled;
    // Advances the reported progress once per second while the background music is decoded.
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message posts itself again after 1000 ms until cancel or the decode runnable
            // removes message 0. After 29 ticks, 70 + 29 reaches the cap of 99, which keeps 100
            // for the real completion.
            if (msg.what == 0 && !PrepareAdvancedSourceHelper.this.cancelled) {
                if (PrepareAdvancedSourceHelper.this.listener != null) {
                    int progress = PrepareAdvancedSourceHelper.downloadProgressMax + (++PrepareAdvancedSourceHelper.this.decodeTicks);
                    if (progress >= 99) {
                        progress = 99;
                    }
                    PrepareAdvancedSourceHelper.this.listener.onProgress(progress);
                }
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    public String bgMusicPath;
    public String decodedBgMusicPath;

    /**
     * Status codes sent by this class: 1 when the download fails or leaves a file of 5120 bytes or
     * less, 2 or 3 forwarded from onStatus, 3 when no network is available for the download, and 4
     * when the speech file cannot be decrypted.
     */
    public interface PrepareListener {
        void onStatus(int status);

        void onProgress(int progress);

        void onComplete(int pcmSamples, String wavPath, String pcmPath, String bgMusicPath, String decodedBgMusicPath);
    }

    public PrepareAdvancedSourceHelper(Context context, SynthInfo ydSpeakInfo, BgMusic bgMusic, PrepareListener prepareListener) {
        this.context = context;
        this.synthInfo = ydSpeakInfo;
        this.bgMusic = bgMusic;
        this.listener = prepareListener;
    }

    @Override
    public void onComplete(String wavPath, String pcmPath) {
        LogUtil.info("PrepareAdvancedSourceHelper", "onWorksSynthesizeSuccess wavPath" + wavPath + " pcmPath=" + pcmPath);
        this.wavPath = wavPath;
        this.pcmPath = pcmPath;
        final String outPath = this.wavPath + ".decrypt";
        AesUtil.decryptFileAsync(this.wavPath, outPath, UVoiceApplication.getInstance().getShortId(), new AesUtil.Callback() {
            @Override
            public void onFailure() {
                if (PrepareAdvancedSourceHelper.this.listener != null) {
                    PrepareAdvancedSourceHelper.this.listener.onStatus(4);
                }
            }

            @Override
            public void onSuccess() {
                PrepareAdvancedSourceHelper.this.pcmSamples = AudioFileUtils.getWavSampleCount(outPath);
                LogUtil.info("PrepareAdvancedSourceHelper", "decrypt TTSWavPath mPcmSamples=" + PrepareAdvancedSourceHelper.this.pcmSamples);
                FileUtils.deleteFile(outPath);
                if (PrepareAdvancedSourceHelper.this.listener != null) {
                    PrepareAdvancedSourceHelper.this.listener.onProgress(PrepareAdvancedSourceHelper.synthProgressMax);
                }
                PrepareAdvancedSourceHelper.this.prepareBgMusic();
            }
        });
    }

    @Override
    public void onError(int progress) {
        if (this.listener != null) {
            this.listener.onProgress((synthProgressMax * progress) / 100);
        }
    }

    @Override
    public void onStarted(DownloadItemSource source, DownloadTag tag) {

    }

    @Override
    public void onProgress(DownloadItemSource source, long rate, long full, DownloadTag tag) {
        // Maps the download fraction into the band between synthProgressMax and
        // downloadProgressMax. For example, 300 of 1000 bytes is 30 percent and reports 50 + 30 *
        // 20 / 100 = 56.
        int progress = (int) ((((float) rate) / ((float) full)) * 100.0f);
        if (this.listener != null) {
            this.listener.onProgress(synthProgressMax + ((progress * (downloadProgressMax - synthProgressMax)) / 100));
        }
    }

    @Override
    public void onError4(DownloadItemSource source, int errCode, DownloadTag tag) {
        if (this.listener != null) {
            this.listener.onStatus(1);
        }
    }

    @Override
    public void onStatus(int status) {
        if (this.listener != null) {
            int dStatus = 2;
            if (status == 2) {
                dStatus = 3;
            }
            this.listener.onStatus(dStatus);
        }
    }

    @Override
    public void onFinished(DownloadItemSource source, DownloadTag tag) {
        // The downloaded file must exist and exceed 5120 bytes before decoding starts. A smaller
        // or missing file ends the run with status 1.
        String bgFilePath = null;
        if (this.downloadItem != null) {
            bgFilePath = this.downloadItem.getFilePath();
        }
        if (StringUtils2.isNotBlank(bgFilePath)) {
            File file = new File(bgFilePath);
            if (file.exists() && file.length() > 5120) {
                decodeBgMusic();
                return;
            }
        }
        if (this.listener != null) {
            this.listener.onStatus(1);
        }
    }

    /**
     * Sets the flag first so callbacks still arriving skip their remaining steps, then drops the
     * synthesizer and the download and stops the decode ticks. A decode already running will not
     * report its completion.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.synthesizeHelper != null) {
            this.synthesizeHelper.cancel();
            this.synthesizeHelper = null;
        }
        cancelDownload();
        this.progressHandler.removeCallbacksAndMessages(null);
    }

    public final void decodeBgMusic() {
        if (!this.cancelled) {
            if (this.listener != null) {
                this.listener.onProgress(downloadProgressMax);
            }
            // The runnable is handed to CacheForEverHelper.execute. The tick message starts before
            // the FFmpeg call and is removed once the call returns; 100 and onComplete are
            // reported only if the run was not cancelled.
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    PrepareAdvancedSourceHelper.this.progressHandler.sendEmptyMessage(0);
                    PrepareAdvancedSourceHelper.decodeBgMusicCmd(PrepareAdvancedSourceHelper.this.bgMusicPath, PrepareAdvancedSourceHelper.this.decodedBgMusicPath, "" + PrepareAdvancedSourceHelper.this.pcmSamples, 1);
                    PrepareAdvancedSourceHelper.this.progressHandler.removeMessages(0);
                    if (!PrepareAdvancedSourceHelper.this.cancelled && PrepareAdvancedSourceHelper.this.listener != null) {
                        PrepareAdvancedSourceHelper.this.listener.onProgress(100);
                        PrepareAdvancedSourceHelper.this.listener.onComplete(PrepareAdvancedSourceHelper.this.pcmSamples, PrepareAdvancedSourceHelper.this.wavPath, PrepareAdvancedSourceHelper.this.pcmPath, PrepareAdvancedSourceHelper.this.bgMusicPath, PrepareAdvancedSourceHelper.this.decodedBgMusicPath);
                    }
                }
            });
        }
    }

    /**
     * Joins the input path, the speech sample count, the quality value and the output path into
     * one command string for FFmpegRunner.
     */
    public static void decodeBgMusicCmd(String bgmWavPath, String localDstBgmWavPath, String pcmSampleCount, int quality) {
        LogUtil.info("PrepareAdvancedSourceHelper", "decodeBgMusicCmd inPath=" + bgmWavPath + " outPath=" + localDstBgmWavPath + " sampleRate=" + pcmSampleCount + " channel=" + quality);
        FFmpegRunner.executeCommand("" + bgmWavPath + "" + pcmSampleCount + "" + quality + "" + localDstBgmWavPath);
    }

    public final void downloadBgMusic() {
        LogUtil.info("PrepareAdvancedSourceHelper", "downloadBgMusic");
        if (!this.cancelled) {
            if (IflyEnvironment.isNetworkAvailable()) {
                if (this.bgMusic != null && StringUtils2.isNotBlank(this.bgMusic.audio_url)) {
                    // Any earlier download is cancelled and removed first, so downloadItem only
                    // tracks the current download that onFinished reads.
                    cancelDownload();
                    this.downloadItem = new DownloadItemProvider(this.bgMusic.music_id, this.bgMusic.audio_url, this.bgMusic.getFileName(), this.bgMusic.getFileDir());
                    DownloadManager.getInstance().startDownload(this.context, this.downloadItem, this, null);
                }
            } else if (this.listener != null) {
                this.listener.onStatus(3);
            }
        }
    }

    public final boolean isBgMusicEmpty() {
        return this.bgMusic == null || StringUtils2.isBlank(this.bgMusic.audio_url);
    }

    public final void prepareBgMusic() {
        // With no background music the run completes here, and the background paths stay null
        // unless an earlier call set them.
        boolean noBgMusic = isBgMusicEmpty();
        LogUtil.info("PrepareAdvancedSourceHelper", "prepareBgMusic mCancel=" + this.cancelled + "" + noBgMusic);
        if (!this.cancelled) {
            if (noBgMusic) {
                if (this.listener != null) {
                    this.listener.onProgress(100);
                    this.listener.onComplete(this.pcmSamples, this.wavPath, this.pcmPath, this.bgMusicPath, this.decodedBgMusicPath);
                    return;
                }
                return;
            }
            this.bgMusicPath = this.bgMusic.getFilePath();
            // The decoded file is named by the MD5 of the source path inside the background music
            // folder. Any existing copy is deleted so the decode writes a fresh file.
            this.decodedBgMusicPath = FolderMgr.getInstance().getBgMusicDir() + Md5Utils2.getStringMd5(this.bgMusicPath);
            File decodeFile = new File(this.decodedBgMusicPath);
            if (decodeFile.exists()) {
                decodeFile.delete();
            }
            if (FileUtils.isFileNotEmpty(this.bgMusicPath)) {
                LogUtil.info("PrepareAdvancedSourceHelper", "prepareBgMusic BgMusic exist cache data");
                decodeBgMusic();
                return;
            }
            LogUtil.info("PrepareAdvancedSourceHelper", "prepareBgMusic BgMusic not exist cache data");

            // A source file of 5120 bytes or less counts as incomplete, so it is deleted and
            // downloaded again.
            File bgMusicFile = new File(this.bgMusicPath);
            if (bgMusicFile.exists() && bgMusicFile.length() > 5120) {
                LogUtil.info("PrepareAdvancedSourceHelper", "prepareBgMusic BgMusic has download and start decode");
                decodeBgMusic();
                return;
            }
            if (bgMusicFile.exists()) {
                bgMusicFile.delete();
            }
            LogUtil.info("PrepareAdvancedSourceHelper", "prepareBgMusic BgMusic start downloadBgMusic");
            downloadBgMusic();
        }
    }

    public final void cancelDownload() {
        if (this.downloadItem != null) {
            DownloadManager.getInstance().cancelAndRemove(this.downloadItem);
            this.downloadItem = null;
        }
    }

    public void startPrepare(boolean onLineEnngine) {
        // Must be set before synthesis reports progress, since onError and onComplete scale their
        // progress by this value.
        synthProgressMax = isBgMusicEmpty() ? 100 : 50;
        new TextSegmentRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult httpResult, int errTag) {
                ArrayList<LrcItem> lrcItemList;
                String emoTag = "";
                // Builds the emotion suffix for the lyric items. emoTag 3 with speaker_emot_vol
                // "80" gives "3:80]", without a volume it gives "3]", and emoTag -1 leaves the
                // suffix empty.
                if (PrepareAdvancedSourceHelper.this.synthInfo.emoTag != -1) {
                    if (PrepareAdvancedSourceHelper.this.synthInfo.speaker_emot_vol != null) {
                        emoTag = emoTag + PrepareAdvancedSourceHelper.this.synthInfo.emoTag + ":" + PrepareAdvancedSourceHelper.this.synthInfo.speaker_emot_vol + "]";
                    } else {
                        emoTag = emoTag + PrepareAdvancedSourceHelper.this.synthInfo.emoTag + "]";
                    }
                }
                // errTag 1 or 2, or an answer with no segments, falls back to parsing
                // speaking_text locally, so synthesis still goes ahead when segmentation fails.
                if (errTag == 1 || errTag == 2) {
                    lrcItemList = LyricsParser.parseLrc(PrepareAdvancedSourceHelper.this.synthInfo.speaking_text, emoTag);
                } else {
                    TextSegmentResult textSegmentResult = (TextSegmentResult) httpResult;
                    if (textSegmentResult.size() != 0) {
                        lrcItemList = LyricsParser.createLrcItems(textSegmentResult.segments, emoTag);
                    } else {
                        lrcItemList = LyricsParser.parseLrc(PrepareAdvancedSourceHelper.this.synthInfo.speaking_text, emoTag);
                    }
                }
                // The engine flag is true when engineType is "local" or the caller passed
                // onLineEnngine as true. This helper is the SynthCallback that receives the
                // results.
                PrepareAdvancedSourceHelper.this.synthesizeHelper = new WorksSynthesizeHelper(PrepareAdvancedSourceHelper.this.context, PrepareAdvancedSourceHelper.this.synthInfo, lrcItemList, "local".equals(PrepareAdvancedSourceHelper.this.synthInfo.engineType) || onLineEnngine, PrepareAdvancedSourceHelper.this);
                PrepareAdvancedSourceHelper.this.synthesizeHelper.startSynthesis();
            }
        }, this.synthInfo.speaking_text).start(this.context);
    }
}

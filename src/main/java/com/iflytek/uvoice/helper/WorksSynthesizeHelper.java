/*
 * Synthesizes a work's text into cached wav and pcm files. startSynthesis derives both paths from
 * text, speaker, rate and pitch. It then either reports an existing pcm at once, stops when
 * reuseCache is set, post-processes an existing wav, or starts streaming synthesis. During
 * streaming, the data source calls writeRange with audio tagged by lyric index; each index goes to
 * its own wav file, whose path is added to wavPaths. onPause then runs postProcess, which merges
 * the parts into the final wav, derives the pcm, encrypts the files and reports the paths to the
 * SynthCallback; currentIndex and outputStream, shared by writeRange and closeOutputStream, track
 * the open part file.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.streamplayer.ErrorListener;
import com.iflytek.musicplayer.streamplayer.StreamPlayer;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.AudioFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 *  作品合成，接收合成的音频数据并生成wav和pcm文件
 */
public class WorksSynthesizeHelper implements ErrorListener, StreamPlayer.AudioDataSink, StreamPlayer.PlayerEventListener {

    public Context context;

    public SynthInfo synthInfo;
    public ArrayList<LrcItem> lrcItems;

    /**
     * When true, startSynthesis only reports files already cached and never starts synthesis.
     */
    public boolean reuseCache = false;

    public TTSMultiHttpDataSource synthesizer;
    public ThrowingStub task;
    public SynthCallback listener;

    public WorksSynthesizeHelper(Context context, SynthInfo synthInfo, ArrayList<LrcItem> lrcItems,
                                 boolean reuseCache,
                                 SynthCallback listener) {
        this.context = context;
        this.synthInfo = synthInfo;
        this.lrcItems = lrcItems;
        this.reuseCache = reuseCache;
        this.listener = listener;
    }

    /**
     * 开始合成作品
     */
    public void startSynthesis() {
        LogUtil.info("WorksSynthesizeHelper", "start work synth");
        if (null != synthInfo) {
            // Clears parts from an earlier run so that postProcess merges only this run's files.
            wavPaths.clear();
            String ttsPath = CreateWorkPresenter.buildCacheFilePath(synthInfo.speaking_text,synthInfo.speaker_no,synthInfo.speaking_rate,synthInfo.default_pitch);
            ttsWavPath = ttsPath + ".wav";
            ttsPCMPath = ttsPath + ".pcm";
            LogUtil.info("WorksSynthesizeHelper", "start work synth TTSWavPath=" + ttsWavPath + " mTTSPCMPath=" + ttsPCMPath);
            // The pcm is the last file postProcess writes, so its presence is taken as a finished
            // earlier run.
            if(FileUtils.isFileNotEmpty(ttsPCMPath)) {//文件存在
                LogUtil.info("WorksSynthesizeHelper", "start work synth TTSPCMPath exist");
                if(null != listener) {
                    listener.onComplete(ttsWavPath,ttsPCMPath);
                }
            } else if(reuseCache) {
                return;//指定了reuseCache时不再合成
            }else {
                if(FileUtils.isFileNotEmpty(ttsWavPath)) {//文件存在
                    //启动后处理线程，合拼已经存在的wav，并转换为pcm
                    postProcess();
                }else {
                    startStreamSynth();
                }
            }
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        // Drops the data source after cancelling it, so a later startSynthesis builds a new one.
        if(null != synthesizer) {
            synthesizer.cancel();
            synthesizer = null;
        }
        if(null != task) {
            task.throwNull();
            throw null;
        }
        // Closing also resets currentIndex, so a new run starts with a fresh part file.
        closeOutputStream();
    }

    /**
     * Falls back to the default server string resource when the speaker is blank, the synth server
     * config is missing or empty, or the config has no server for this speaker.
     */
    public final String getServer(String speakerNo) {
        String server = null;
        if(StringUtils2.isNotBlank(speakerNo)) {
            App_cfg_synth_serverResult all = CacheForEverHelper.getSynthServerConfig();
            if(null != all && all.size() > 0) {
                server = all.getServer(speakerNo);
            }
        }
        if(StringUtils2.isBlank(server)) {
            server = UVoiceApplication.getInstance().getString(R.string.default_synthesis_server);//默认使用默认的服务地址
        }
        return server;
    }

    public final void startStreamSynth(){
        synthesizer = new TTSMultiHttpDataSource(context);
        synthesizer.setSynthInfo(synthInfo);//设置合成信息
        synthesizer.setDataSink(this);//设置合成监听，用于接收数据和断句信息
        synthesizer.setSource(this);//设置播放时异常事件的监听接口
        synthesizer.setListener(this);//设置播放器事件监听接口
        synthesizer.setLyrics(lrcItems);
        synthesizer.setReadNextAuto(true);
        try {
            //自动选择合适的host地址完成合成
            final String server = getServer(synthInfo.speaker_no);
            // An IOException from opening is only printed, so the callback hears nothing of it.
            synthesizer.openStream(server, 4096,false);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void write2(byte[] buf, int length) {

    }

    //合成过程中当前合成文本索引
    public int currentIndex = -1;
    /**接收合成的流数据**/
    @Override
    public void writeRange(byte[] buf, int len,int textIndex) {
        LogUtil.verbose("WorksSynthesizeHelper", "onStreamData length=" + len + " index=" + textIndex);
        // A change of index means the previous part is complete: it is closed, and a new file is
        // opened at the path the new index's text would get if it were a whole work.
        if(currentIndex != textIndex) {
            closeOutputStream();
            currentIndex = textIndex;
            // textIndex must be a valid position in lrcItems; it selects the lyric whose text
            // names the file.
            LrcItem lrcItem = lrcItems.get(textIndex);
            final String synthText = lrcItem.mSynthText;
            String ttsPath = CreateWorkPresenter.buildCacheFilePath(synthText,synthInfo.speaker_no,synthInfo.speaking_rate,synthInfo.default_pitch);
            ttsPath = ttsPath + ".wav";
            wavPaths.add(ttsPath);
            try {
                outputStream = new FileOutputStream(ttsPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(null != outputStream) {
            try {
                outputStream.write(buf,0,len);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write reports status 1 and closes the part; because closing resets
                // currentIndex to -1, the next chunk opens the same path again with a new stream.
                if(null != listener) {
                    listener.onStatus(1);
                }
                closeOutputStream();
            }
        }
    }

    public String ttsWavPath;
    public String ttsPCMPath;
    public List<String> wavPaths = new ArrayList<>();
    public FileOutputStream outputStream;

    @Override
    public void onError(String message) {

    }

    @Override
    public void onProgress(long index) {

    }

    @Override
    public void onSeek(int type) {
        if(null != listener) {
            // Seek type 20 reports status 2 and any other type reports status 1; either way the
            // open part is closed.
            listener.onStatus(type == 20 ? 2 : 1);
        }
        closeOutputStream();
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        // Pause is taken as the end of synthesis: the parts collected so far are handed to
        // postProcess, and the current part file is closed.
        postProcess();
        closeOutputStream();
    }

    @Override
    public void onError(int errCode) {
        if(null != listener) {
            listener.onError(errCode);
        }
    }

    /**
     * currentIndex is reset only when close succeeds; after a failed close the stream is dropped
     * but the index kept, so further chunks for that index find no stream and are not written.
     */
    public final void closeOutputStream() {
        if(null != outputStream) {
            try {
                outputStream.close();
                currentIndex = -1;
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    public final void postProcess() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Several parts are joined into the final wav; a single part is renamed to it, so
                // no separate part file remains to encrypt.
                if(wavPaths.size() > 1) {
                    AudioFileUtils.joinWavFiles(wavPaths,ttsWavPath);
                }else if(!wavPaths.isEmpty()) {
                    File tmpWav = new File(wavPaths.get(0));
                    FileUtils.renameFile(tmpWav,ttsWavPath);
                }
                LogUtil.info("WorksSynthesizeHelper", "joinWav over");
                // Parts are encrypted in place, through a temporary ".encrypt" file renamed over
                // the original, and only after the join has read them as plain audio.
                if(wavPaths.size() > 1) {
                    for(String path : wavPaths) {
                        String tmpPath = path + ".encrypt";
                        //增加加密
                        try {
                            LogUtil.info("WorksSynthesizeHelper", "start encrypt path="  + path);
                            AesUtil.encryptFile(path,tmpPath, UVoiceApplication.getInstance().getShortId());
                            File tmpWav = new File(tmpPath);
                            FileUtils.renameFile(tmpWav,path);
                        } catch (Exception e) {
                            LogUtil.error("WorksSynthesizeHelper","\u52a0\u5bc6\u6587\u4ef6\u5f02\u5e38\uff1a" + e.getMessage() + " \npath=" + path);
                        }
                    }
                }
                LogUtil.info("WorksSynthesizeHelper", "start wav2pcm TTSWavPath=" + ttsWavPath + " TTSPCMPath=" + ttsPCMPath);
                // The pcm is derived before the final wav is encrypted, because the conversion has
                // to read unencrypted wav data.
                AudioFileUtils.wavToPcm(ttsWavPath,ttsPCMPath);
                try {
                    LogUtil.info("WorksSynthesizeHelper", "start encrypt last wav ="  + ttsWavPath);
                    String tmpPath = ttsWavPath + ".encrypt";
                    AesUtil.encryptFile(ttsWavPath,tmpPath, UVoiceApplication.getInstance().getShortId());
                    File tmpWav = new File(tmpPath);
                    FileUtils.renameFile(tmpWav,ttsWavPath);
                } catch (Exception e) {
                    LogUtil.error("WorksSynthesizeHelper","\u52a0\u5bc6last wav file\u5f02\u5e38\uff1a" + e.getMessage());
                }
                // Each encryption failure is logged and skipped; onComplete still reports both
                // paths afterwards.
                try {
                    LogUtil.info("WorksSynthesizeHelper", "start encrypt last pcm  ="  + ttsPCMPath);
                    String tmpPath = ttsPCMPath + ".encrypt";
                    AesUtil.encryptFile(ttsPCMPath,tmpPath, UVoiceApplication.getInstance().getShortId());
                    File tmpPcm = new File(tmpPath);
                    FileUtils.renameFile(tmpPcm,ttsPCMPath);
                } catch (Exception e) {
                    LogUtil.error("WorksSynthesizeHelper","\u52a0\u5bc6last pcm file\u5f02\u5e38\uff1a" + e.getMessage());
                }
                if(null != listener) {
                    listener.onComplete(ttsWavPath,ttsPCMPath);
                }
            }
        });
    }

    /**
     * 合成事件监听接口
     */
    public static interface SynthCallback {
        void onStatus(int status);
        void onError(int errCode);
        void onComplete(String wavPath, String pcmPath);
    }
}

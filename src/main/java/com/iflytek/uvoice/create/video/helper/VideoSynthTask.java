/*
 * Runs one video-template synthesis job. It loads the template's subtitle, layer, dubbing and POI
 * descriptions, applies user materials to them, and hashes the result to find or build an .mp4 in
 * a per-task work directory. When no file exists yet, a runnable writes the description files,
 * then each dubbing clip is synthesized in turn through TtsFileSynthesizer, whose callbacks post
 * to the handler. Later stages arrive as broadcasts, which the receiver turns into handler
 * messages or progress reports. Fields such as progress and clipIndex are shared by these paths;
 * call load before applyMaterials, and call release to end the job.
 */
package com.iflytek.uvoice.create.video.helper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.TextMaterial;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.videocreate.Dubbing;
import com.iflytek.domain.bean.videocreate.Poi_data;
import com.iflytek.domain.bean.videocreate.Subtitle;
import com.iflytek.domain.bean.videocreate.Video;
import com.iflytek.domain.bean.videocreate.VideotmpConfig;
import com.iflytek.uvoice.helper.CacheForEverHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频合成工具类
 */
public class VideoSynthTask implements TtsFileSynthesizer.Callback {

    public Context context;
    public VideoTemplate template;
    public String videoFile;
    public SynthesisListener callback;
    public Video video;
    public Dubbing dubbing;
    /**
     * Position of the dubbing clip being synthesized; startClip reads it, MSG_SYNTH_NEXT_CLIP sets
     * it to 0 and MSG_COMPOUND_NEXT advances it.
     */
    public int clipIndex;
    /**
     * Share of the progress range that "updateprogress" percentages map onto; it stays 0, so those
     * broadcasts add nothing, until a hardware-encoder "synthtype" broadcast sets it.
     */
    public int progressSpan;
    /**
     * Delay between one-point progress ticks while video synthesis runs without the hardware
     * encoder; computed in setDuration.
     */
    public int stepInterval;
    /**
     * Delay between one-point progress ticks after video synthesis, from 85 up to 100.
     */
    public int holdInterval;
    /**
     * Last progress value reported or being built on, on a 0 to 100 scale.
     */
    public int progress;
    /**
     * Unique per task because it ends in a random UUID, so cached videos found by isVideoCached
     * belong to this task's directory only.
     */
    public String workDir;
    public String videoPath;
    public String subtitleFile;
    public List<Subtitle> subtitles = new ArrayList<>();
    public Poi_data poiData;
    /******************************  media  ************************************/
    public TtsFileSynthesizer clipTask;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("synthvideo".equals(action)) {
                int result = intent.getIntExtra("result", -1);
                onVideoResult(result);
            } else if ("mix".equals(action)) {
                int result = intent.getIntExtra("result", -1);
                onMixResult(result);
            } else if ("synthtype".equals(action)) {
                boolean hwEncoder = intent.getBooleanExtra("mediacodec", false);
                if (!hwEncoder) {
                    handler.obtainMessage(5, PROGRESS_SYNTH_VIDEO, stepInterval).sendToTarget();
                } else {
                    // With the hardware encoder, no ticker runs; later "updateprogress"
                    // percentages are scaled into the range still left below 85.
                    progressSpan = PROGRESS_SYNTH_VIDEO - progress;
                }
            } else if ("updateprogress".equals(action)) {
                // This local shadows the field, which is why the next line names
                // VideoSynthTask.this.progress.
                int progress = intent.getIntExtra("progress", 0);
                if (progress > 0 && callback != null) {
                    // Example: with progress 4 and progressSpan 81, a reported 50 becomes 4 + 50 *
                    // 81 / 100 = 44.
                    callback.onProgress(VideoSynthTask.this.progress + (progress * progressSpan / 100));
                }
            }
        }
    };
    /******************************  handler  **********************************/
    private static final int MSG_COMPLETE = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_CANCEL3 = 2;
    private static final int MSG_SYNTH_NEXT_CLIP = 3;
    private static final int MSG_COMPOUND_NEXT = 4;
    private static final int MSG_COMPOUNDING = 5;
    private static final int MSG_CANNOT_SYNTH = 6;
    /**
     * Progress value reached when video synthesis succeeds; the rest up to 100 is filled by the
     * hold ticker.
     */
    private static final int PROGRESS_SYNTH_VIDEO = 85;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the task, which serializes state changes posted from the synthesizer callbacks
     * and the background runnable.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE:
                    if (callback != null) {
                        callback.onComplete(videoPath);
                    }
                    reset();
                    break;
                case MSG_PROGRESS:
                    if (callback != null) {
                        callback.onProgress((int) msg.obj);
                    }
                    break;
                case MSG_SYNTH_NEXT_CLIP:
                    // Starts a fresh clip pass from the first clip at progress 1.
                    progress = 1;
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                    clipIndex = 0;
                    if (!startClip()) {
                        showUnsupportedToast();
                    }
                    break;
                case MSG_COMPOUND_NEXT:
                    ++clipIndex;
                    if (callback != null) {
                        // Integer division keeps each step small. With 3 clips the steps are +1,
                        // +2 and +3, so progress goes from 1 to 7. The step only happens while a
                        // listener is set.
                        progress += (clipIndex * 3 / dubbing.clipSize());
                        callback.onProgress(progress);
                    }
                    // Once clipIndex passes the last clip, startClip returns false and the toast
                    // is shown.
                    if (!startClip()) {
                        showUnsupportedToast();
                    }
                    break;
                case MSG_CANCEL3:
                    // Removes any partial output before reporting the cancel.
                    FileUtils.deleteFile(videoPath);
                    if (callback != null) {
                        callback.onCancel3();
                    }
                    reset();
                    break;
                case MSG_COMPOUNDING:
                    // Self-reposting ticker: arg1 is the value to stop below and arg2 the delay.
                    // It stops once progress reaches arg1 or no listener is set, or when
                    // onVideoResult, onMixResult or stop removes it.
                    ++progress;
                    final int endProgress = msg.arg1;
                    final int timeInterval = msg.arg2;
                    if (callback != null && progress < endProgress) {
                        callback.onProgress(progress);
                        sendMessageDelayed(obtainMessage(MSG_COMPOUNDING, endProgress, timeInterval), timeInterval);
                    }
                    break;
                case MSG_CANNOT_SYNTH:
                    showUnsupportedToast();
                    break;
                default:
                    break;
            }
        }
    };


    public VideoSynthTask(Context context, VideoTemplate template, SynthesisListener callback) {
        this.context = context;
        this.template = template;
        this.callback = callback;
        // Layout is the video temp dir, then the template id, then a random UUID, each as a
        // directory.
        workDir = FolderMgr.getInstance().getVideoTempDir() + template.id + File.separator + UuidUtils.randomUuid() + File.separator;
        // The file paths are set only when mkdirs reports that it created the directory; otherwise
        // they stay null.
        if (new File(workDir).mkdirs()) {
            //初始化字幕文件和视频描述文件路径
            subtitleFile = workDir + "subtitle" + ".txt";
            videoFile = workDir + "video" + ".txt";
        }
        registerReceiver();
        // load has not run yet here, so dubbing is null and the clip count used in setDuration is
        // 0.
        setDuration(template.video_duration);
    }

    public String getWorkDir() {
        return workDir;
    }

    /**
     * 初始化时间参数
     *
     * @param videoDuration 视频时长
     */
    public void setDuration(final long videoDuration) {
        if (videoDuration > 0) {
            final int clipSize = dubbing != null ? dubbing.clipSize() : 0;
            // Cast and integer division apply left to right. Example: duration 10000 and no clips
            // give (int)(2500000 / 10000) = 250, then 250 * 3 * 60 = 45000, then 45000 / 85 = 529.
            // From 43 clips up, the divisor is negative and the fallback below applies.
            stepInterval = (int) (videoDuration * 250 / 10000) * 3 * 60 / (PROGRESS_SYNTH_VIDEO - clipSize * 2);
            // Example: duration 10000 gives 10000 * 2000 / 10000 = 2000.
            holdInterval = (int) (videoDuration * 2000 / 10000);
        }
        // Falls back to 1000 when the value is non-positive or above 30000, including when
        // videoDuration was not positive and the field was never set.
        if (stepInterval <= 0 || stepInterval > 30000) {
            stepInterval = 1000;
        }
        if (holdInterval <= 0 || holdInterval > 30000) {
            holdInterval = 2000;
        }
    }

    public final void onMixResult(int result) {
        // Stops the progress ticker first, so it cannot report after the outcome.
        handler.removeMessages(MSG_COMPOUNDING);
        if (result == 0) {
            handler.obtainMessage(MSG_COMPLETE).sendToTarget();
        } else {
            handler.obtainMessage(MSG_CANCEL3).sendToTarget();
        }
    }

    public final void onVideoResult(int result) {
        handler.removeMessages(MSG_COMPOUNDING);
        if (result == 0) {
            // Moves progress to 85, reports it, then starts the hold ticker toward 100 at
            // holdInterval.
            progress = PROGRESS_SYNTH_VIDEO;
            handler.obtainMessage(MSG_PROGRESS, PROGRESS_SYNTH_VIDEO).sendToTarget();
            handler.obtainMessage(MSG_COMPOUNDING, 100, holdInterval).sendToTarget();
        } else {
            handler.obtainMessage(MSG_CANCEL3).sendToTarget();
        }
    }

    public void release() {
        // Cancels work and clears queued messages before the receiver goes, so no late message
        // acts on deleted files.
        stop();
        unregisterReceiver();
        FileUtils.deleteDirContents(workDir);
    }

    public void load(final VideotmpConfig config) {
        // Order matters only in that dubbing is loaded last; each loader reads from
        // template.mMaterialFilePath.
        loadPoiData(config);
        loadSubtitles();
        loadVideo();
        loadDubbing();
    }

    public final void loadPoiData(final VideotmpConfig config) {
        if (config != null) {
            if (StringUtils2.isNotBlank(config.poi_data_file)) {
                final String poiDataPath = template.mMaterialFilePath + config.poi_data_file;
                final String poiDatas = TextFileUtil.readText(poiDataPath);
                if (StringUtils2.isNotBlank(poiDatas) && config.materialSize() > 0) {
                    // Collects the poi_data of each image material in config order; text materials
                    // are skipped.
                    List<String> mydata = new ArrayList<>();
                    for (Material material : config.materials) {
                        if (material instanceof ImageMaterial) {
                            String poi = ((ImageMaterial) material).poi_data;
                            mydata.add(poi);
                        }
                    }
                    final JSONObject jobj = JSON.parseObject(poiDatas);
                    poiData = new Poi_data(mydata, jobj);
                }
            }
        }
    }

    public final void loadSubtitles() {
        final String filePath = template.mMaterialFilePath + "subtitle" + ".txt";
        try {
            if (StringUtils2.isNotBlank(filePath)) {
                try (final FileReader fileReader = new FileReader(filePath);
                     final BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                    String line;
                    // Reading ends at the first blank line, so any lines after a blank line are
                    // ignored. Lines are appended to the existing list, so a second call adds them
                    // again.
                    while (!StringUtils2.isBlank(line = bufferedReader.readLine())) {
                        subtitles.add(new Subtitle(line));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void loadDubbing() {
        final String dubbingJson = TextFileUtil.readText(template.mMaterialFilePath + "dubbing" + ".txt");
        if (StringUtils2.isNotBlank(dubbingJson)) {
            dubbing = JSON.parseObject(dubbingJson, Dubbing.class);
            if (dubbing != null) {
                // Parsed clips get their bgm and voice paths based on the template material
                // directory.
                dubbing.parser();
                if (template != null) {
                    dubbing.setBgmPath(template.mMaterialFilePath);
                    dubbing.setVoicePath(template.mMaterialFilePath);
                }
            }
        }
        // Fallback when the file is blank or does not parse: an empty Dubbing whose audio paths
        // point at bgm.mp3 and voice.mp3. After this method, dubbing is never null.
        if (dubbing == null) {
            dubbing = new Dubbing();
            dubbing.mBgmPath = template.mMaterialFilePath + "bgm.mp3";
            dubbing.mVoicePath = template.mMaterialFilePath + "voice.mp3";
        }
    }

    public final void loadVideo() {
        final String videoJson = TextFileUtil.readText(template.mMaterialFilePath + "video.txt");
        if (StringUtils2.isNotBlank(videoJson)) {
            // video stays null when the description is blank or fails to parse, and later steps
            // then skip the layer work.
            video = JSON.parseObject(videoJson, Video.class);
            if (video != null) {
                video.parserVideo();
            }
        }
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("synthvideo");
        filter.addAction("mix");
        filter.addAction("synthtype");
        filter.addAction("updateprogress");
        // From Android 13 (API 33), RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public final void unregisterReceiver() {
        // Nulling the field makes a second call a no-op.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @SuppressLint("NewApi")
    public final void showUnsupportedToast() {
        ToastUtils.showToast(context, "当前版本已不支持视频制作");
    }

    public void applyMaterials(final VideotmpConfig config, final boolean dubbingOnly) {
        if (config != null) {
            final int size = config.materialSize();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Material material = config.materials.get(i);
                    // For a text material with an id, the new text goes to the first subtitle and
                    // the first dubbing clip with the same id; elements with no match keep their
                    // old values.
                    if (material instanceof TextMaterial && StringUtils2.isNotBlank(material.id)) {
                        final String destinate = ((TextMaterial) material).destinate;
                        if (subtitles != null && !subtitles.isEmpty()) {
                            for (Subtitle subtitle : subtitles) {
                                if (material.id.equals(subtitle.id)) {
                                    subtitle.targetStr = destinate;
                                    break;
                                }
                            }
                        }
                        if (dubbing != null && dubbing.clipSize() > 0) {
                            for (Dubbing.Clip clip : dubbing.clips) {
                                if (material.id.equals(clip.mId)) {
                                    clip.setResource(destinate);
                                    break;
                                }
                            }
                        }
                    } else if (material instanceof ImageMaterial && StringUtils2.isNotBlank(material.id)) {
                        if (video != null && video.layerSize() > 0) {
                            for (Video.Layer layer : video.layers) {
                                if (material.id.equals(layer.mId)) {
                                    final String desImgPath = ((ImageMaterial) material).mDesImgPath;
                                    if (StringUtils2.isNotBlank(desImgPath)) {
                                        // Keeps only the file name after the last '/', e.g.
                                        // "/a/b/pic1.jpg" gives "pic1.jpg", since saveResultAsync
                                        // expects layer images by name in workDir. A blank path
                                        // restores the default image.
                                        int index = desImgPath.lastIndexOf("/");
                                        String image = desImgPath.substring(index + 1);
                                        layer.resource = image;
                                    } else {
                                        layer.resource = layer.defaultimage;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // isVideoCached also sets videoPath, which both branches and every later stage
                // rely on. Nothing happens at all when config is null or has no materials.
                if (!isVideoCached()) {
                    saveResultAsync();
                } else {
                    if (callback != null) {
                        callback.onComplete(videoPath);
                    }
                }
            }
        }
    }

    public final boolean isVideoCached() {
        // The signature is all subtitle texts, then layer resources, then clip resources, joined
        // in that order; a null value adds the text "null". Identical inputs therefore map to the
        // same MD5 file name.
        String resSign = "";
        if (subtitles != null && !subtitles.isEmpty()) {
            for (Subtitle subtitle : subtitles) {
                resSign += subtitle.targetStr;
            }
        }
        if (video != null && video.layerSize() > 0) {
            for (Video.Layer layer : video.layers) {
                resSign += layer.resource;
            }
        }
        if (dubbing != null && dubbing.clipSize() > 0) {
            for (Dubbing.Clip clip : dubbing.clips) {
                resSign += clip.resource;
            }
        }
        videoPath = workDir + Md5Utils2.getStringMd5(resSign) + ".mp4";
        final File videoFile = new File(videoPath);
        // An empty file does not count as cached.
        if (videoFile.exists() && videoFile.length() > 0) {
            return true;
        }
        return false;
    }

    public final void saveResultAsync() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Clears any stale file at the hashed path before rebuilding.
                FileUtils.deleteFile(videoPath);
                writeSubtitles();
                if (video != null) {
                    // Writes the edited layer description to the work directory's video.txt,
                    // unlike loadVideo, which reads the template's copy.
                    TextFileUtil.writeText(videoFile, JSON.toJSONString(video));
                    if (video.layerSize() > 0) {
                        for (Video.Layer layer : video.layers) {
                            // Only layers still showing their default image need that file copied
                            // into workDir, and only once. A failed copy cancels the synthesis.
                            if (layer.resource != null && layer.resource.equals(layer.defaultimage)
                                    && !FileUtils.isFileExist(workDir + layer.defaultimage)) {
                                boolean copied = false;
                                try {
                                    copied = FileUtils.copyFileByPath(template.mMaterialFilePath + layer.defaultimage,
                                            workDir + layer.defaultimage);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!copied) {
                                    handler.obtainMessage(MSG_CANCEL3).sendToTarget();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Resets progress for the clip pass. Without any dubbing modification, no clip
                // synthesis starts and only the unsupported toast is shown.
                progress = 0;
                if (dubbing != null && dubbing.hasModify()) {
                    handler.obtainMessage(MSG_SYNTH_NEXT_CLIP).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_CANNOT_SYNTH).sendToTarget();
                }
            }
        });
    }

    public final void writeSubtitles() {
        if (subtitles != null && !subtitles.isEmpty()) {
            // Opened with append false, so each call rewrites the whole file with one getLine per
            // non-null subtitle.
            try (final FileWriter fileWriter = new FileWriter(subtitleFile, false);
                 final BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                final int count = subtitles.size();
                for (int i = 0; i < count; ++i) {
                    final Subtitle subtitle = subtitles.get(i);
                    if (subtitle != null) {
                        bufferedWriter.write(subtitle.getLine());
                        bufferedWriter.newLine();
                    }
                }
                bufferedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean startClip() {
        // Returns false when dubbing is missing or clipIndex is outside 0 to clipSize - 1, and
        // callers show the unsupported toast in that case.
        if (dubbing != null && clipIndex >= 0 && clipIndex < dubbing.clipSize()) {
            // Created once and reused for every clip, with this task as its callback.
            if (clipTask == null) {
                clipTask = new TtsFileSynthesizer(context, this);
            }
            clipTask.synthesize(dubbing.getClip(clipIndex));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess() {
        // Routed through the handler so clipIndex and progress change only on the handler's
        // thread.
        handler.obtainMessage(MSG_COMPOUND_NEXT).sendToTarget();
    }

    @Override
    public void onFailure() {
        handler.obtainMessage(MSG_CANCEL3).sendToTarget();
    }

    public void stop() {
        if (clipTask != null) {
            clipTask.cancel();
        }
        reset();
        // Passing null removes every pending message, including the progress ticker and any queued
        // completion or cancel.
        handler.removeCallbacksAndMessages(null);
    }

    public final void reset() {
    }

    /**
     * Receives every job event from the handler: progress on a 0 to 100 scale, the finished video
     * path, or onCancel3 after any failed stage.
     */
    public interface SynthesisListener {

        void onProgress(int progress);

        void onComplete(String videoPath);

        void onCancel3();
    }
}

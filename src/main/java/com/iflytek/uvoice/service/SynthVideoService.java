/*
 * Builds a video from a SynthVideoParam inside a started Android service, using two parallel
 * threads. One thread encodes the picture track and the other mixes the audio, and FfmpegCommander
 * then muxes the two together. Each thread records its outcome in videoStatus or audioStatus and
 * calls mixIfReady. mixIfReady is synchronized, so only the first call that sees both halves
 * succeeded, or either one failed, reports a result. Progress, encoder choice, synthesis result
 * and mux result go out as broadcasts with actions "updateprogress", "synthtype", "synthvideo" and
 * "mix".
 */
package com.iflytek.uvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.fastcv.MovUser;
import com.iflytek.musicplayer.NotificationCreator;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.video.helper.FfmpegCommander;
import com.iflytek.uvoice.create.video.helper.SynthVideoParam;
import com.iflytek.uvoice.create.video.helper.VideoEncoder;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SynthVideoService extends Service implements VideoEncoder.ProgressListener {
    /**
     * Output frame size in pixels, passed to the MediaCodec encoder and used to derive the scale
     * factor in startSynthesis.
     */
    private static final int W = 640;
    private static final int H = 360;

    // Status of each half: -1 pending, 1 succeeded, 2 failed
    public int videoStatus = -1;
    public int audioStatus = -1;
    // Set once the result of the current run has been reported
    private boolean mixDone;

    public String audioPath;
    public String extension;
    public String outputPath;

    private String getExtension() {return extension;}
    private String setExtension(String s) {
        extension = s;
        return s;
    }

    private String getOutputPath() {return outputPath;}
    private String setOutputPath(String s) {
        outputPath = s;
        return s;
    }

    private boolean canUseMediaCodec() {
        return isNotSprdPlatform();
    }

    private int setVideoStatus(int status) {
        videoStatus = status;
        return status;
    }

    private void tryMix(SynthVideoParam p) {
        mixIfReady(p);
    }

    private String getAudioPath() {return audioPath;}
    private String setAudioPath(String s) {
        audioPath = s;
        return s;
    }

    private int setAudioStatus(int status) {
        audioStatus = status;
        return status;
    }

    /**
     * Returns the path of watermark.png in the config folder. When needDraw is true, it first
     * copies the asset drawable/watermark.png there, unless a non-empty file already exists; a
     * zero-length file is deleted and written again. Copy errors are printed and the path is still
     * returned.
     */
    public static String prepareWatermarkFile(Context ctx, boolean needDraw) {
        String configDir = FolderMgr.getInstance().getConfigDir();
        String wm = configDir + "watermark.png";
        if (!needDraw) return wm;
        File f = new File(wm);
        if (f.exists() && f.length() > 0) return wm;
        if (f.exists()) f.delete();
        try (FileOutputStream out = new FileOutputStream(f)) {
            try (InputStream in = ctx.getAssets().open("drawable/watermark.png")) {
                if (in != null) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            // The path is returned even if the watermark could not be written
        }
        return wm;
    }

    @Override
    public void onProgress(int progress) {
        // Called by VideoEncoder through the listener given to startEncoder, and relayed to the
        // app as a broadcast.
        Intent i = new Intent("updateprogress");
        i.putExtra("progress", progress);
        sendBroadcast(i);
    }

    public final void sendMixResult(int ret) {
        Intent i = new Intent("mix");
        i.putExtra("result", ret);
        sendBroadcast(i);
    }

    /**
     * The statuses and mixDone are reset under the same lock mixIfReady uses, so a new run starts
     * from pending on both halves before either thread exists.
     */
    public final void startSynthesis(SynthVideoParam p) {
        synchronized (this) {
            videoStatus = -1;
            audioStatus = -1;
            mixDone = false;
        }
        // Scale against a 1280-pixel reference width: 640 / 1280.0 = 0.5, passed to
        // VideoEncoder.synthesize.
        final float d = W / 1280.0f;

        Runnable syntVideoRunnable = new Runnable() {
            @Override
            public void run() {
                setExtension("h264");
                // The path is set first with the h264 extension for the MediaCodec route; the
                // fallback route below replaces it with an .avi name.
                outputPath = p.mEditDir + UuidUtils.randomUuid() + "." + getExtension();
                final long t1 = System.currentTimeMillis();

                int ret = -1;
                VideoEncoder ve = null;
                // The result of startEncoder overwrites this flag, so an encoder that fails to
                // start falls back to MovUser as well.
                boolean mediaCodecTypeTemp = canUseMediaCodec();
                if (mediaCodecTypeTemp) {
                    ve = new VideoEncoder();
                    mediaCodecTypeTemp = ve.startEncoder(UVoiceApplication.getInstance(), W, H, SynthVideoService.this);
                }

                // Tells listeners which encoding route this run will take.
                Intent synthTypeIntent = new Intent("synthtype");
                synthTypeIntent.putExtra("mediacodec", mediaCodecTypeTemp);
                sendBroadcast(synthTypeIntent);

                if (mediaCodecTypeTemp) {
                    ret = ve.synthesize(p, d, getOutputPath());
                } else {
                    setExtension("avi");
                    String videoFileName = UuidUtils.randomUuid() + "." + getExtension();
                    setOutputPath(p.mEditDir + videoFileName);
                    String errMsg = "errmsg";
                    String watermarkFile = prepareWatermarkFile(SynthVideoService.this, p.mWatermark);
                    // Scale for the MovUser route: 480 / 1280.0 = 0.375.
                    float f = 480.0f / 1280.0f;
                    ret = MovUser.MakeVideo(p.mConfigFileName, p.mVideoFileName, p.mSubTitleFileName, p.mResDir, p.mEditDir, videoFileName, errMsg, p.mFontPath, watermarkFile, p.mWatermark, f);
                }

                final long t2 = System.currentTimeMillis();
                Log.e("", "synthvideo time = " + (t2 - t1));
                // Only a return of 0 counts as success; any other code marks the video half failed
                // with status 2.
                if (ret == 0) {
                    setVideoStatus(1);
                } else {
                    setVideoStatus(2);
                }
                // Runs after the status is set, so mixIfReady sees this half as finished.
                tryMix(p);
            }
        };

        Runnable synthAudioRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                FfmpegCommander fc = new FfmpegCommander();
                setAudioPath(fc.mixAudio(p.mDubbing, p.mResDir, p.mEditDir));
                long endTime = System.currentTimeMillis();
                Log.e("","synthaudio time = "+(endTime - currentTime));
                // A null or blank path from mixAudio is treated as a failed audio half.
                if (StringUtils2.isNotBlank(getAudioPath())) {
                    setAudioStatus(1);
                } else {
                    setAudioStatus(2);
                }
                tryMix(p);
            }
        };

        // The two halves run concurrently, and either may finish first, because mixIfReady acts
        // only once both are decided or one has failed.
        new Thread(syntVideoRunnable).start();
        new Thread(synthAudioRunnable).start();
    }

    // MediaCodec encoding is not used on SPRD devices
    public final boolean isNotSprdPlatform() {
        // The manufacturer string is compared exactly, so case matters.
        return !"SPRD".equals(IflyEnvironment.getDeviceManufacturer());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCreator.createLowPriorityNotification(this,this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        NotificationCreator.createLowPriorityNotification(this,this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is tolerated, and work starts only for action "synth" with a non-null
        // parameter.
        String action = intent != null ? intent.getStringExtra("action") : null;
        if ("synth".equals(action)) {
            SynthVideoParam p = (SynthVideoParam) intent.getSerializableExtra("synthparam");
            if (p != null) startSynthesis(p);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void sendSynthResult(int ret) {
        Intent i = new Intent("synthvideo");
        i.putExtra("result", ret);
        sendBroadcast(i);
    }

    public final synchronized void mixIfReady(SynthVideoParam p) {
        // mixDone limits reporting to once per run. For example, if video fails first, -1 is sent
        // and mixDone is set, so a later audio success returns here without muxing.
        if (mixDone) return;
        if (audioStatus == 1 && videoStatus == 1) {
            mixDone = true;
            long t1 = System.currentTimeMillis();
            // Synthesis success is broadcast before muxing starts; the mux outcome is reported
            // separately on the "mix" action.
            sendSynthResult(0);
            FfmpegCommander fc = new FfmpegCommander();
            int ret = fc.muxVideo(getAudioPath(), getOutputPath(), p.mEditDir, getExtension(), p.mVideoPath);
            long t2 = System.currentTimeMillis();
            Log.e("", "mix time = " + (t2 - t1));
            sendMixResult(ret);
            if (0 == ret) {
                // When the mux returns 0, the intermediate video at outputPath is deleted; on any
                // other return it is kept.
                FileUtils.deleteFile(getOutputPath());
            }
        } else if (audioStatus == 2 || videoStatus == 2) {
            mixDone = true;
            sendSynthResult(-1);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients drive the service only through start intents and read
        // results from broadcasts.
        return null;
    }
}

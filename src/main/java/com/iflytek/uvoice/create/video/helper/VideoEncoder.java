/*
 * Encodes frames produced by the native MovUser video maker to H.264 with a MediaCodec encoder and
 * writes the encoded stream to outputPath. startEncoder must run first to create and start the
 * codec. synthesize then opens the native maker, feeds each frame through encodeFrame, drains the
 * remainder in finishEncoding, and releases both the maker and the codec. Codec-config output is
 * kept in configData and prepended to each keyframe written, so each keyframe carries its own
 * decoder setup.
 */
package com.iflytek.uvoice.create.video.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.iflytek.common.util.FileUtils;
import com.iflytek.fastcv.MovUser;
import com.iflytek.uvoice.service.SynthVideoService;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoEncoder {

    public int frameRate;
    public int bitRate;

    public interface ProgressListener {
        /**
         * 0~100
         */
        void onProgress(int progress);
    }

    public String outputPath;
    public MediaCodec codec;
    /**
     * Latest codec-config bytes from the encoder, prepended to keyframes before they are written.
     */
    public byte[] configData = null;
    public ProgressListener listener;
    public Context context;

    @SuppressLint("NewApi")
    public final ByteBuffer getInputBuffer(int inputBufferId) {
        // API 21 added per-index buffer access; older releases index into the array from
        // getInputBuffers.
        if (IflyEnvironment.getOsSdkVersion() >= 21) {
            return codec.getInputBuffer(inputBufferId);
        } else {
            return codec.getInputBuffers()[inputBufferId];
        }
    }

    @SuppressLint("NewApi")
    public final ByteBuffer getOutputBuffer(int outputBufferId) {
        // Same API 21 split as getInputBuffer, for output buffers.
        if (IflyEnvironment.getOsSdkVersion() >= 21) {
            return codec.getOutputBuffer(outputBufferId);
        } else {
            return codec.getOutputBuffers()[outputBufferId];
        }
    }

    public boolean startEncoder(Context context, int width, int height, ProgressListener listener) {
        this.context = context;
        this.frameRate = 25; // 25fps
        this.bitRate = (1000 * 1000) * 1; // 1mbps
        this.listener = listener;

        // 筛选编码器
        CodecSelector capabilities = CodecSelector.select(context, width, height);
        // Only an encoder reporting planar YUV420 is accepted; any other result returns false
        // before a codec is created, leaving codec unset.
        if (capabilities.getColorFormat() != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            return false;
        }
        try {
            this.codec = MediaCodec.createByCodecName(capabilities.getCodecName());
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, capabilities.getColorFormat());
            // Interval is in seconds, so at 25 fps this asks for about one keyframe every 25
            // frames.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 关键帧间隔
            this.codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.codec.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void stopEncoder() {
        // MediaCodec must be stopped before it is released; after codec is nulled, encoding again
        // needs a new startEncoder.
        this.codec.stop();
        this.codec.release();
        this.codec = null;
    }

    public final void encodeFrame(byte[] data, long pts) throws IOException {
        // Blocks until an input buffer is free (timeout -1); data must fit that buffer and already
        // be in the configured planar layout.
        int inputBufferId = this.codec.dequeueInputBuffer(-1);
        if (inputBufferId >= 0) {

            ByteBuffer inputBuffer = getInputBuffer(inputBufferId);
            // fill inputBuffer with valid data
            inputBuffer.clear();
            inputBuffer.put(data);

            this.codec.queueInputBuffer(inputBufferId, 0, data.length, pts, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Output is drained without waiting (timeout 0), so only packets ready now are written;
        // later ones come out on following calls or in finishEncoding.
        int outIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outIndex >= 0) {
            ByteBuffer outputBuffer = getOutputBuffer(outIndex);

            byte[] deliverData = new byte[bufferInfo.size];
            outputBuffer.get(deliverData);

            // flags % 8 keeps the three low flag bits, so the next branch matches a key frame (1)
            // that is neither config (2) nor end of stream (4).
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                configData = new byte[bufferInfo.size];
                configData = deliverData;

            } else if (bufferInfo.flags % 8 == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                // 关键帧前面拼上编码配置数据
                byte[] keyframe = new byte[bufferInfo.size + configData.length];
                System.arraycopy(configData, 0, keyframe, 0, configData.length);
                System.arraycopy(deliverData, 0, keyframe, configData.length, deliverData.length);
                FileUtils.writeBytesToFile(keyframe, 0, keyframe.length, this.outputPath, true);

            } else if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                FileUtils.writeBytesToFile(deliverData, 0, deliverData.length, this.outputPath, true);
            }

            this.codec.releaseOutputBuffer(outIndex, false);
            outIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0);
            Log.e("jdoe", "outIndex-->" + outIndex);
        }
    }

    private void finishEncoding() throws IOException {
        // Queues an empty end-of-stream buffer, then waits for each output until the encoder
        // returns the end-of-stream buffer, writing every non-empty packet on the way.
        int inputBufferId = this.codec.dequeueInputBuffer(-1);
        if (inputBufferId >= 0) {
            this.codec.queueInputBuffer(inputBufferId, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outIndex = this.codec.dequeueOutputBuffer(bufferInfo, -1);
            if (outIndex < 0) {
                continue;
            }
            ByteBuffer outputBuffer = getOutputBuffer(outIndex);
            byte[] deliverData = new byte[bufferInfo.size];
            outputBuffer.get(deliverData);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                configData = deliverData;
            } else if (deliverData.length > 0) {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && configData != null) {
                    byte[] keyframe = new byte[deliverData.length + configData.length];
                    System.arraycopy(configData, 0, keyframe, 0, configData.length);
                    System.arraycopy(deliverData, 0, keyframe, configData.length, deliverData.length);
                    FileUtils.writeBytesToFile(keyframe, 0, keyframe.length, this.outputPath, true);
                } else {
                    FileUtils.writeBytesToFile(deliverData, 0, deliverData.length, this.outputPath, true);
                }
            }
            this.codec.releaseOutputBuffer(outIndex, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    /**
     * 合成视频
     */
    public int synthesize(SynthVideoParam param, float scaleX, String outputPath) {
        this.outputPath = outputPath;
        long time = System.currentTimeMillis();
        // A 0 handle means the native maker failed; the codec is stopped before returning -1.
        long movObj = MovUser.VideoMakeInit(param.mConfigFileName, param.mVideoFileName, param.mSubTitleFileName, //
                param.mResDir, param.mEditDir, param.mFontPath, //
                SynthVideoService.prepareWatermarkFile(context, param.mWatermark), //
                param.mWatermark, scaleX);
        if (movObj == 0) {
            stopEncoder();
            return -1;
        }
        int frameCount = MovUser.GetVideoFrameCount(movObj);
        Log.e("", "frameCount = " + frameCount);
        if (frameCount > 0) {
            for (int i = 0; i < frameCount; i++) {
                if (listener != null) {
                    // Progress is reported every fifth frame, e.g. with 200 frames, i=50 reports
                    // 25.
                    if (i % 5 == 0) {
                        listener.onProgress((int) (i / (float) frameCount * 100));
                    }
                }
                byte[] frame = MovUser.VideoFrameMake(movObj, true, i);
                // Empty frames are skipped, so fewer frames than frameCount can reach the encoder.
                if (frame == null || frame.length <= 0) {
                    continue;
                }
                try {
                    // Timestamps are wall-clock microseconds at submission, not derived from the
                    // frame index and frameRate.
                    encodeFrame(frame, System.nanoTime() / 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            finishEncoding();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MovUser.VideoMakeUninit(movObj);
        Log.e("", "synth time = " + (System.currentTimeMillis() - time));
        stopEncoder();
        // Per-frame encode errors are only printed and the loop goes on; 0 is returned whenever
        // the native maker was created.
        return 0;
    }
}

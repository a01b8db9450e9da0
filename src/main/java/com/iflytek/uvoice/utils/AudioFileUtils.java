/*
 * Prepares synthesized audio for export by building FFmpegRunner argument lists and command
 * strings, and by reading durations through MediaPlayer. convertWavToMp3 feeds concatWatermark,
 * which may append a bundled watermark clip and then calls joinWatermark to stamp an AIGC metadata
 * tag. handleAudioToVideo draws text onto a background image, muxes it with the audio into an mp4,
 * stamps it the same way and copies it to the album directory. joinWavFiles uses getMaxSamples and
 * getWavSampleCount to resample inputs to one rate before concatenating. wavToPcm and convertToPcm
 * produce raw PCM. Failed FFmpeg steps are logged and the previous path is passed on.
 */
package com.iflytek.uvoice.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.ByteUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.ffmpeg.FFmpegRunner;
import com.iflytek.ys.core.util.common.DateTimeUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioFileUtils {

    /**
     * 将wav转换为MP3
     *
     * @param context 上下文
     * @param wavPath wav路径
     * @param produceId 合成ID
     */
    public static String convertWavToMp3(Context context, String wavPath, String produceId) {
        // String.replace swaps every ".wav" occurrence, so /w/01.wav becomes /w/01_convert.mp3.
        String convertWavPath = wavPath.replace(".wav", "_convert.mp3");
        // -y overwrites an earlier output without prompting, and libmp3lame with -qscale:a 2
        // encodes VBR at a high-quality level of LAME's 0 to 9 scale, where lower is better.
        List<String> cmdList1 = new ArrayList<>();
        //输入文件
        cmdList1.add("-y");
        cmdList1.add("-i");
        cmdList1.add(wavPath);
        //输出格式
        cmdList1.add("-codec:a");
        cmdList1.add("libmp3lame");
        cmdList1.add("-qscale:a");
        cmdList1.add("2");
        cmdList1.add(convertWavPath);
        int errorCode = FFmpegRunner.executeArgs(cmdList1.toArray(new String[0]));
        // On failure wavPath keeps the original wav path, and that path is still handed to
        // concatWatermark.
        if (errorCode != 0) {
            LogUtil.error("AudioFileUtils", "convertWave2Mp3 error ret = " + errorCode);
        } else {
            wavPath = convertWavPath;
        }
        // isEncryption is true here, so the watermark clip is appended before the metadata tag is
        // added.
        wavPath = concatWatermark(context, wavPath, produceId, true);
        return wavPath;
    }

    /**
     * mp3拼接水印
     *
     * @param path mp3路径
     * @param produceId 合成ID
     * @param isEncryption true:显式 false:隐式
     */
    public static String concatWatermark(Context context, String path, String produceId, boolean isEncryption) {
        // With isEncryption false only the metadata tag is added; no audio is appended.
        if (!isEncryption) {
            return joinWatermark(path, produceId, false);
        }
        //水印累加："ffmpeg -i concat:/storage/emulated/0/data/uvoice.android.global/cache/uvoice/workspace1/01_convert.mp3|/storage/emulated/0/data/uvoice.android.global/cache/uvoice/workspace1/watermark.mp3 -c copy /storage/emulated/0/data/uvoice.android.global/cache/uvoice/workspace1/01_convert_concat.mp3"
        //协议分隔符："concat:"
        //文件分隔符：“|”

        //水印路径
        String waterMark = "watermark.mp3";
        String tempDir = FolderMgr.getInstance().getOutputCacheDir();
        String watermarkPath = tempDir + waterMark;

        // Any earlier copy is deleted so the clip is copied fresh from the asset res/watermark.mp3
        // into the output cache dir.
        File file = new File(watermarkPath);
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        FileUtils.copyAssetDir(context, "res" + File.separator + waterMark, watermarkPath, true);

        // Path chain example: /w/01_convert.mp3 becomes /w/01_convert_concat.mp3 here, then
        // /w/01_convert_concat_marked.mp3 after joinWatermark.
        String concatWatermarkPath = path.replace(".mp3", "_concat.mp3");
        // The quoted concat: input names both mp3 files separated by |, so the watermark plays
        // after the content. -c copy joins them without re-encoding.
        String commandTemplate = "ffmpeg -i \"concat:" + path + "|" + watermarkPath + "\"" + " -c copy " + concatWatermarkPath;
        int resultCode = FFmpegRunner.executeCommand(commandTemplate);
        // If the join fails, the metadata tag is stamped onto the path without the appended clip.
        if (resultCode != 0) {
            LogUtil.error("AudioFileUtils", "concat audio error ret = " + resultCode);
        } else {
            path = concatWatermarkPath;
        }
        return joinWatermark(path, produceId, false);
    }

    /**
     * 获取文件时长
     * @return 时长，单位ms
     */
    public static int getAudioDuration(String filePath) {
        // Stays 0 when the source cannot be set or prepared, so an unreadable file reports 0 ms
        // instead of throwing.
        int tDuration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            tDuration = mediaPlayer.getDuration();
            LogUtil.debug("AudioFileUtils", "getAudioFileDuration filePath=" + filePath + " tDuration=" + mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release in finally frees the native player on both the success and exception paths.
            mediaPlayer.release();
        }
        return tDuration;
    }

    /**
     * mp3/mp4添加水印
     * @param path 文件路径
     * @param produceId 合成ID
     * @param isVideo 是否为视频
     */
    public static String joinWatermark(String path, String produceId, boolean isVideo) {
        LogUtil.debug("AudioFileUtils", "joinWatermarkForAudio input path = " + path);
        // Empty paths, and paths ending in neither .mp3 nor .mp4, come back unchanged. Callers
        // such as handleAudioToVideo treat an unchanged return as failure.
        if (StringUtils.isEmpty(path)) {
            LogUtil.error("AudioFileUtils", "joinWatermarkForAudio StringUtils.isEmpty input path");
            return path;
        }
        if (!path.endsWith(".mp3") && !path.endsWith(".mp4")) {
            LogUtil.error("AudioFileUtils", "joinWatermarkForAudio inputPath.endsWith mp3 false return");
            return path;
        }

        List<String> cmdList = new ArrayList<>();
        cmdList.add("-i");
        cmdList.add(path);
        cmdList.add("-metadata");
        // The metadata value is this JSON object serialized and passed as the single argument
        // AIGC=<json>.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Label", "1");
            jsonObject.put("ContentProducer", "001100000000000000000X00000");
            jsonObject.put("ProduceID", produceId);
            // ReservedCode1 is jsonObject.hashCode() taken after the first three keys;
            // ReservedCode2 is taken again after three more keys.
            jsonObject.put("ReservedCode1", jsonObject.hashCode() + "");

            jsonObject.put("ContentPropagator", "001100000000000000000X00000");
            jsonObject.put("PropagateID", produceId);
            jsonObject.put("ReservedCode2", jsonObject.hashCode() + "");

            LogUtil.debug("AudioFileUtils", "joinWatermarkForMp3 jsonObject = " + jsonObject);
            cmdList.add("AIGC=" + jsonObject);
        } catch (JSONException jsonException) {
            LogUtil.error("AudioFileUtils", "joinWatermarkForMp3 error " + jsonException);
            jsonException.printStackTrace();
        }

        // The suffix follows isVideo: /c/k.mp4 with isVideo true becomes /c/k_marked.mp4, and
        // /c/k.mp3 with false becomes /c/k_marked.mp3.
        String outputPath = "";
        if (isVideo) {
            outputPath = path.replace(".mp4", "_marked.mp4");
        } else {
            outputPath = path.replace(".mp3", "_marked.mp3");
        }
        // -movflags use_metadata_tags makes the mp4 muxer keep custom keys such as AIGC; -codec
        // copy rewrites the container without re-encoding.
        cmdList.add("-movflags");
        cmdList.add("use_metadata_tags");
        cmdList.add("-codec");
        cmdList.add("copy");
        cmdList.add(outputPath);
        int errorCode = FFmpegRunner.executeArgs(cmdList.toArray(new String[0]));
        if (errorCode != 0) {
            LogUtil.error("AudioFileUtils", "joinWatermarkForMp3 failed ret = " + errorCode);
            // Returning the input path is the failure signal that callers detect by comparing
            // paths.
            return path;
        }
        return outputPath;
    }

    /**
     * 获取wav文件采样数
     */
    public static int getWavSampleCount(String filePath) {
        // 读取WAV文件头部的Fmt子块，获取采样率信息
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // Reads the 44-byte canonical header. The four bytes at offset 24 are the sample-rate
            // field in the standard RIFF/WAVE layout, decoded by ByteUtils.readIntByteShift.
            byte[] headerBytes = new byte[44];
            int len = fis.read(headerBytes);
            fis.close();
            byte[] samplesByteArr = new byte[4];
            System.arraycopy(headerBytes, 24, samplesByteArr, 0, 4);
            int mSampleRate = ByteUtils.readIntByteShift(samplesByteArr);
            LogUtil.info("AudioFileUtils", "wav2pcm from wav file read samples bytes count:" + len + " samples=" + mSampleRate);
            return mSampleRate;
        } catch (Exception e) {
            LogUtil.info("AudioFileUtils", "wav2pcm from wav file read samples Exception:" + e);
        }
        // Reached on any exception, such as a missing file, so -1 means the rate could not be
        // read.
        return -1;
    }

    /**
     * 获取最大采样数
     * @param wavPathList wav路径
     */
    public static int getMaxSamples(List<String> wavPathList) {
        // A null or empty list gives -1. Unreadable files contribute -1 and so never beat a
        // readable one; rates 16000 and 24000 give 24000.
        if (wavPathList == null) {
            return -1;
        }
        int maxSamples = -1;
        for (String wavPath : wavPathList) {
            int itemSamples = getWavSampleCount(wavPath);
            LogUtil.info("AudioFileUtils", "item wavPath :" + wavPath + " itemSamples=" + itemSamples);
            if (maxSamples < itemSamples) {
                maxSamples = itemSamples;
            }
        }
        return maxSamples;
    }

    /**
     * 将wav合并为wav文件
     * @param wavPathList 待合并的wav文件路径
     * @param destPath 输出路径
     */
    public static void joinWavFiles(List<String> wavPathList, String destPath) {
        // wavPathList must be non-null: getMaxSamples tolerates null, but the loop below iterates
        // the list directly.
        List<String> combineList = new ArrayList<>();
        int maxSamples = getMaxSamples(wavPathList);
        LogUtil.info("AudioFileUtils", "joinWavCmd2  maxSamples=" + maxSamples);

        //第一步：分析采样率，转码为相同采样率，转码格式为：内容未变，采样率讲述人最高
        for (String itemPath : wavPathList) {
            // Each file's rate is read again. A file whose rate differs from maxSamples is
            // resampled to mono 16-bit PCM at that rate into <path>_convert.wav; with rates 16000
            // and 24000, only the 16000 file is converted.
            int itemSamples = getWavSampleCount(itemPath);
            if (itemSamples != maxSamples) {
                String itemConvertPath = itemPath + "_convert.wav";
                LogUtil.info("AudioFileUtils", "joinWavCmd2 itemSamples=" + itemSamples + "  itemConvertPath=" + itemConvertPath);
                String convertCmd = "ffmpeg -i " + itemPath + " -ar" + " " + maxSamples + " -ac 1 -acodec pcm_s16le " + itemConvertPath;
                FFmpegRunner.executeCommand(convertCmd);
                LogUtil.info("AudioFileUtils", "joinWavCmd2 itemSamples=" + itemSamples + "  itemConvertPath=" + itemConvertPath);
                combineList.add(itemConvertPath);
            } else {
                LogUtil.info("AudioFileUtils", " itemSamples is same maxSamples " + itemSamples + "  itemPath=" + itemPath);
                combineList.add(itemPath);
            }
        }

        //第二步：合并
        File tempFileForm = new File(FolderMgr.getInstance().getWorksDir());
        // The works dir must exist because the concat list file is written into it.
        if (!tempFileForm.exists()) {
            tempFileForm.mkdir();
        }
        // The list file is named <current ms>.temp inside the works dir.
        String tempFile = FolderMgr.getInstance().getWorksDir() + System.currentTimeMillis() + ".temp";
        File tmpTextFile = new File(tempFile);
        try {
            if (!tmpTextFile.exists()) {
                tmpTextFile.createNewFile();
            } else {
                tmpTextFile.delete();
                tmpTextFile.createNewFile();
            }
            try (FileWriter writer = new FileWriter(tmpTextFile, true)) {
                for (int i = 0; i < combineList.size(); i++) {
                    // Concat demuxer list syntax: one "file '<path>'" line per input, and list
                    // order sets the order of the joined audio.
                    String textFileLine = "file" + " " + "'" + combineList.get(i) + "'" + " " + "\n";
                    writer.write(textFileLine);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -safe 0 lets the concat demuxer accept the absolute paths in the list; -c copy joins the
        // streams without re-encoding.
        String cmd = "ffmpeg -f concat -safe 0 -i " + tempFile + " -c copy " + destPath;
        FFmpegRunner.executeCommand(cmd);
        // The list file is removed after the run, whatever ffmpeg returned.
        if (tmpTextFile.exists()) {
            tmpTextFile.delete();
        }
    }

    /**
     * 格式转换：wav->pcm
     * @param srcPath 输入文件
     * @param destPath pcm文件
     */
    public static void wavToPcm(String srcPath, String destPath) {
        LogUtil.info("AudioFileUtils", "wav2pcm inPath=" + srcPath + " outPath=" + destPath);
        // -f s16le writes headerless signed 16-bit little-endian samples and keeps the source rate
        // and channel count.
        String wavToPcmCmd = "ffmpeg -i " + srcPath + " -f s16le " + destPath;
        FFmpegRunner.executeCommand(wavToPcmCmd);
    }


    /**
     * 转换为指定采样率的单声道pcm，destPath文件输出路径，srcPath文件输入
     *
     * @param srcPath     输入文件
     * @param destPath    输出文件
     * @param sampleRate  采样率
     */
    public static void convertToPcm(String srcPath, String destPath, int sampleRate) {
        // Unlike wavToPcm, this forces one channel and the given rate: sampleRate 16000 gives 16
        // kHz mono s16le. -y overwrites destPath.
        String cmdTemplate = "ffmpeg -y -i " + srcPath + " -ar " + sampleRate + " -ac 1 -acodec pcm_s16le -f s16le " + destPath;
        Log.e("", "cmdline = " + cmdTemplate);
        FFmpegRunner.executeCommand(cmdTemplate);
    }

    /**
     * 音频转换视频
     */
    public static boolean handleAudioToVideo(Context context, String audioFilePathName, String textContent, String fileKey, String produceId) {
        LogUtil.info("AudioFileUtils", "handleAudio2Video Thread Name=" + Thread.currentThread().getName());
        // Cache names come from fileKey: <cache>/<fileKey>.mp4 is the unstamped video, and
        // <fileKey>_marked.mp4 matches what joinWatermark produces from that path.
        String outVideoPath = FolderMgr.getInstance().getOutputCacheDir() + fileKey + ".mp4";
        String outVideoWaterPathCache = FolderMgr.getInstance().getOutputCacheDir() + fileKey + "_marked.mp4";
        //相册
        String videoName = String.valueOf(textContent).replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
        // Truncation counts code points, so a surrogate pair is never split, and a 25-code-point
        // title keeps its first 20.
        if (videoName.codePointCount(0, videoName.length()) > 20) {
            videoName = videoName.substring(0, videoName.offsetByCodePoints(0, 20));
        }
        // The MM-dd-HH-mm-ss-SSS suffix separates repeated exports of the same text in the album
        // dir.
        videoName = videoName + "_" + DateTimeUtils.formatNow("MM-dd-HH-mm-ss-SSS");
        boolean isCopySuccess = false;
        //判断cache中的视频是否已经存在
        if (FileUtils.isFileExists(outVideoPath)) {
            LogUtil.info("AudioFileUtils", "handleAudio2Video outVideoPath Exist " + outVideoPath);
            if (!FileUtils.isFileExists(outVideoWaterPathCache)) {
                LogUtil.info("AudioFileUtils", "handleAudio2Video outVideoPath not Exist " + outVideoPath);
                outVideoWaterPathCache = joinWatermark(outVideoPath, produceId, true);
                // joinWatermark returns its input on failure, so equal paths mean stamping failed.
                if (outVideoPath.equals(outVideoWaterPathCache)) {
                    LogUtil.error("AudioFileUtils", "handleAudio2Video joinWatermarkForMp3 mp4 failed");
                    return false;
                }
            }
            String videoGalleryPath = FolderMgr.getInstance().getAlbumDir2() + videoName + ".mp4";
            isCopySuccess = FileUtils.copyPath(outVideoWaterPathCache, videoGalleryPath, true);
            LogUtil.info("AudioFileUtils", "handleAudio2Video copy cache isCopySuccess=" + isCopySuccess);
            Uri contentUri = Uri.fromFile(new File(videoGalleryPath));
            // The media-scanner broadcast makes the album file visible to gallery apps; it is sent
            // whatever the copy result.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            context.sendBroadcast(mediaScanIntent);
            LogUtil.debug("AudioFileUtils", "handleAudio2Video contentUri videoGalleryPath = " + videoGalleryPath);
            return isCopySuccess;
        }
        // Font and background image are copied from assets into the cache dir so FFmpeg can read
        // them by file path.
        String fontPath = FolderMgr.getInstance().getOutputCacheDir() + "simhei.ttf";

        FileUtils.copyAssetDir(context, "simhei.ttf", fontPath, false);
        String bgVideoJpg = FolderMgr.getInstance().getOutputCacheDir() + "bg_video.jpg";
        String bgOutputJpg = FolderMgr.getInstance().getOutputCacheDir() + "bg_output.jpg";
        FileUtils.copyAssetDir(context, "drawable/bg_audio_to_video.jpg", bgVideoJpg, true);

        String cacheFilePath = FolderMgr.getInstance().getOutputCacheDir() + fileKey;
        // This copy of the audio is the muxing input and is deleted at the end.
        isCopySuccess = FileUtils.copyPath(audioFilePathName, cacheFilePath, true);
        LogUtil.debug("AudioFileUtils", " cacheFilePath == " + cacheFilePath + "\n audioFilePath == " + audioFilePathName + "\n copy result == " + isCopySuccess);
        try {
            // StringUtils.splitByLength cuts the text into pieces of 20, and each piece becomes
            // one drawn line.
            String[] ss = StringUtils.splitByLength(textContent, 20);
            if (ss != null) {
                for (int i = 0; i < ss.length; i++) {
                    // Each pass draws one line from bgVideoJpg into bgOutputJpg, then copies the
                    // result back over bgVideoJpg, so the lines accumulate on one image.
                    FileUtils.deletePath(bgOutputJpg);
                    // Escaping is layered. The text first gets backslash and % escaped for
                    // drawtext expansion, then backslash, quote and colon for the option value.
                    // The whole filter then gets backslash, quote, brackets, comma and semicolon
                    // escaped at filtergraph level.
                    String lineText = escapeChars(escapeChars(ss[i], "\\%"), "\\':");
                    String drawText = "drawtext=fontfile=" + escapeChars(fontPath, "\\':") + ":fontcolor=#FEDFBA:fontsize=35" + ":x=(w-tw)/2:y=h/2+th*" + (i * 1.5 + 1.0) + ":text=" + lineText;
                    FFmpegRunner.executeArgs(new String[]{"-i", bgVideoJpg, "-vf", escapeChars(drawText, "\\'[],;"), "-y", bgOutputJpg});
                    FileUtils.copyPath(bgOutputJpg, bgVideoJpg, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The still image loops at 10 fps beside the audio. -t is the audio length in seconds, so
        // 12345 ms gives 12.345, and -shortest stops at the shorter stream.
        int rt = FFmpegRunner.executeArgs(new String[]{"-y", "-loop", "1", "-r", "10", "-i", bgOutputJpg, "-i", cacheFilePath, "-shortest", "-t", String.valueOf(getAudioDuration(cacheFilePath) * 1.0 / 1000), outVideoPath});
        if (rt != 0) {
            return false;
        }
        // Same stamping check as the fast path: an unchanged path means failure and returns false.
        String outVideoWaterPath = joinWatermark(outVideoPath, produceId, true);
        if (outVideoPath.equals(outVideoWaterPath)) {
            LogUtil.error("AudioFileUtils", "handleAudio2Video joinWatermarkForMp3 mp4 failed");
            return false;
        }
        String videoGalleryPath = FolderMgr.getInstance().getAlbumDir2() + videoName + ".mp4";
        isCopySuccess = FileUtils.copyPath(outVideoWaterPath, videoGalleryPath, true);
        // Only the intermediate image and the cached audio are removed; both mp4 files stay in
        // cache so a later call can take the fast path.
        FileUtils.deletePath(bgOutputJpg);
        FileUtils.deletePath(cacheFilePath);
        Uri contentUri = Uri.fromFile(new File(videoGalleryPath));
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        context.sendBroadcast(mediaScanIntent);
        LogUtil.debug("AudioFileUtils", "handleAudio2Video contentUri videoGalleryPath = " + videoGalleryPath);
        LogUtil.info("AudioFileUtils", "handleAudio2Video isCopySuccess=" + isCopySuccess);
        return isCopySuccess;
    }

    /**
     * Prefixes each character of value that appears in chars with a backslash, so a:b with chars
     * containing a colon becomes a\:b. An empty value gives an empty string.
     */
    private static String escapeChars(String value, String chars) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (chars.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}

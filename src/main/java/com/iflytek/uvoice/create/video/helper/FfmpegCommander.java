/*
 * Builds ffmpeg command lines as plain strings and runs them through FFmpegRunner, first to
 * prepare a work's audio and then to mux it with video. mixAudio mutes the re-recorded clip spans
 * in the voice file. It then mixes the clip recordings, the voice and the background music into an
 * .aac file. buildAacPath names that file from an MD5 of its input paths, so an existing result is
 * reused instead of being remixed. muxVideo then combines a video file with that audio, and every
 * step reads an exit code of 0 as success.
 */
package com.iflytek.uvoice.create.video.helper;

import android.util.Log;

import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.bean.videocreate.Dubbing;
import com.iflytek.ffmpeg.FFmpegRunner;

public class FfmpegCommander {

	/**
	 * Logs the whole command line and returns FFmpegRunner's exit code unchanged.
	 */
	public final int runFfmpeg(String cmdline) {
		Log.e("", "cmdline = " + cmdline);
		return FFmpegRunner.executeCommand(cmdline);
	}

	/**
	 * Concatenates each clip file path (only when modified), then audioPath, then the background
	 * path, and hashes the joined string. For example, clips a and b, voice v and bgm g give
	 * editDir + md5("abvg") + ".aac". Identical inputs map to the same name, which lets mixAudio
	 * skip work when that file exists. Nothing is inserted between editDir and the hash, so
	 * editDir must end with a separator.
	 */
	public final String buildAacPath(Dubbing dubbing, String audioPath, String editDir) {
		String realPath = "";
		if (dubbing.hasModify()) {
			for (Dubbing.Clip clip : dubbing.clips) {
				realPath += clip.mFilePath;
			}
		}

		if (StringUtils2.isNotBlank(audioPath)) {
			realPath += audioPath;
		}

		if (StringUtils2.isNotBlank(dubbing.mBgmPath)) {
			realPath += dubbing.mBgmPath;
		}

		String md5Str = Md5Utils2.getStringMd5(realPath);
		String fullPath = editDir + md5Str + ".aac";
		return fullPath;
	}

	/**
	 * 重录 aac文件，背景音 的混音<br>
	 * 1、需要重录; -> 对片段重录, 混音重录声音和背景音<br>
	 * 2、不需要重录; -> 混音重录声音和背景音<br>
	 * 3、重录和配音都不存在; -> 原文件<br>
	 * 
	 * @param cacheDir
	 *            静音处理后配音文件的目录
	 * @param editDir
	 *            作品工作目录
	 */
	public String mixAudio(Dubbing dubbing, String cacheDir, String editDir) {
		if (dubbing == null) {
			return null;
		}

		int clipSize = dubbing.clipSize();
		int result = 0;
		String oldPath = dubbing.mBgmPath;
		String newPath = dubbing.mVoicePath;
		long l1 = System.currentTimeMillis();
		if (dubbing.hasModify()) {
			result = 0;
			// The assignment inside this condition runs only when the voice path is non-blank and
			// clips exist, so newPath points at the cached muted copy whether or not it is rebuilt
			// below.
			if (StringUtils2.isNotBlank(dubbing.mVoicePath) && clipSize > 0
					&& !FileUtils.isFileExist(newPath = cacheDir + Md5Utils2.getStringMd5(dubbing.mVoicePath) + ".aac")) {
				StringBuilder sb = new StringBuilder();
				sb.append("ffmpeg -i");
				sb.append(" ");
				sb.append(dubbing.mVoicePath);

				sb.append(" ");
				sb.append("-af");
				sb.append(" ");
				for (Dubbing.Clip clip : dubbing.clips) {
					// Clip times are milliseconds and ffmpeg's t is seconds, so begin 10000 and
					// end 30000 become between(t,10.0,30.0), muting that span.
					float begin = clip.begin / 1000F;
					float end = clip.end / 1000F;
					// 修改音频
					// ffmpeg -i 111-passthrough.wav -af
					// "volume=enable='between(t,10,30)':volume=0.1,volume=enable='between(t,40,55)':volume=0"
					// -y 2.wav
					String cmd = String.format("volume=enable='between(t,%1$s,%2$s)':volume=0,", begin, end);
					sb.append(cmd);
				}
				// Drops the comma left after the last volume filter.
				sb.deleteCharAt(sb.length() - 1);

				sb.append(" ");
				sb.append(newPath);

				result = runFfmpeg(sb.toString());
			}
			// A failed muting run aborts the whole mix; when muting was skipped, result is still
			// 0.
			if (result != 0) {// 重录，但是没有ACC文件
				return null;
			}
		}
		Log.e("", "mix1 = " + (System.currentTimeMillis() - l1));

		// 给用户录音加背景音:用户重录，或者有背景音
		if (StringUtils2.isBlank(newPath) || !FileUtils.isFileExist(newPath)) {// 用户未重录配音，取老配音
			newPath = oldPath;
		} else {
			String voicePath = newPath;
			newPath = buildAacPath(dubbing, voicePath, editDir);
			if (!FileUtils.isFileExist(newPath)) {
				StringBuilder sb = new StringBuilder();
				int inputSize = 0;
				sb.append("ffmpeg");

				if (dubbing.hasModify()) {
					for (int i = 0; i < clipSize; i++) {
						Dubbing.Clip tmp = dubbing.getClip(i);
						sb.append(" -i ");
						sb.append(tmp.mFilePath);
						// Clip inputs take ffmpeg indexes 0 to clipSize-1, ahead of the voice and
						// background inputs; setAdelay receives that index.
						tmp.setAdelay(i);
						inputSize++;
					}
				}

				if (StringUtils2.isNotBlank(voicePath) && FileUtils.isFileExist(voicePath)) {
					sb.append(" -i ");
					sb.append(voicePath);
					inputSize++;
				}

				if (StringUtils2.isNotBlank(dubbing.mBgmPath) && FileUtils.isFileExist(dubbing.mBgmPath)) {// 背景音
					sb.append(" -i ");
					sb.append(dubbing.mBgmPath);
					inputSize++;
				}

				sb.append(" ");
				sb.append("-filter_complex");
				sb.append(" ");

				if (dubbing.hasModify()) {
					for (int i = 0; i < clipSize; i++) {
						Dubbing.Clip tmp = dubbing.getClip(i);
						sb.append(tmp.adelay);
					}
				}

				// Stream labels start after the clip inputs. With 2 clips, a voice and a
				// background, inputSize is 4, the labels [2:a][3:a] are emitted and amix gets
				// inputs=4 with duration=longest.
				int start = (dubbing.hasModify()) ? dubbing.clipSize() : 0;
				for (int i = start; i < inputSize; i++) {
					sb.append("[");
					sb.append(i);
					sb.append(":a]");
				}

				if (dubbing.hasModify()) {
					for (int i = 0; i < clipSize; i++) {
						Dubbing.Clip tmp = dubbing.getClip(i);
						sb.append(tmp.tmpIndex);
					}
				}

				// 主要设置这个
				sb.append(String.format("amix=inputs=%s:duration=longest:dropout_transition=0", inputSize));

				sb.append(" ");
				sb.append(newPath);

				result = runFfmpeg(sb.toString());
			}
		}
		Log.e("", "mix2 = " + (System.currentTimeMillis() - l1));
		// If the mixed file already existed, no command ran and result keeps its earlier 0, so the
		// cached path is returned.
		return (result == 0) ? newPath : null;
	}

	/**
	 * 音视频 混编，背景音视频 混编<br>
	 * 音视频，背景音视频<br>
	 * 1、h264的视频合成h264<br>
	 * 2、不同格式的合成cache下，然后转mp4到作品文件下<br>
	 * 
	 * @param videoCachePath
	 *            视频cache路径
	 * @param aacPath
	 *            音频文件路径
	 * @param cacheDir
	 *            作品cache路径
	 * @param videoFormat
	 *            视频文件格式
	 * @param videoPath
	 *            视频文件路径
	 */
	public int muxVideo(String videoCachePath, String aacPath, String cacheDir, String videoFormat, String videoPath) {
		// Returns -1 unless the commands succeed. Only the video stream is copied, so ffmpeg
		// chooses the audio handling for the output.
		int result = -1;
		if ("h264".equals(videoFormat)) {
			StringBuilder builder = new StringBuilder();
			builder.append("ffmpeg");
			builder.append(" ");

			builder.append("-i");
			builder.append(" ");
			builder.append(videoCachePath);
			builder.append(" ");

			builder.append("-i");
			builder.append(" ");
			builder.append(aacPath);
			builder.append(" ");

			builder.append("-vcodec copy -movflags faststart");
			builder.append(" ");

			builder.append(videoPath);
			result = runFfmpeg(builder.toString());
		} else {
			// Non-h264 video is first muxed into a uniquely named file in cacheDir that keeps the
			// source extension, then copied into an mp4 container at videoPath.
			String tmpPath = cacheDir + UuidUtils.randomUuid() + "." + videoFormat;
			StringBuilder builder = new StringBuilder();
			builder.append("ffmpeg");
			builder.append(" ");

			builder.append("-i");
			builder.append(" ");
			builder.append(videoCachePath);
			builder.append(" ");

			builder.append("-i");
			builder.append(" ");
			builder.append(aacPath);
			builder.append(" ");

			builder.append("-vcodec copy -movflags faststart");
			builder.append(" ");

			builder.append(tmpPath);
			result = runFfmpeg(builder.toString());
			if (result == 0) {
				builder = new StringBuilder();
				builder.append("ffmpeg");
				builder.append(" ");

				builder.append("-i");
				builder.append(" ");
				builder.append(tmpPath);
				builder.append(" ");

				builder.append("-vcodec copy -movflags faststart -f mp4");
				builder.append(" ");

				builder.append(videoPath);
				result = runFfmpeg(builder.toString());
				if (result == 0) {
					// The temporary file is deleted only after both runs succeed; any failure
					// falls through to -1.
					FileUtils.deleteFile(tmpPath);
					return 0;
				}
			}
			result = -1;
		}
		return result;
	}
}

package com.iflytek.audioprocessor;

/**
 * 类说明：基本的音频处理任务类
 */
public class BaseAudioTask implements Runnable {
    /**
     * 音频输入路径
     */
    public String inputPath;
    /**
     * 音频输出路径
     */
    public String outputPath;
    /**
     * 音频处理结果监听器
     */
    public Listener listener;
    /**
     * 音频处理状态的标识
     */
    public int callbackId;
    /**
     * 是否取消处理任务
     */
    public volatile boolean cancelled = false;

    /**
     * 基本的音频处理任务类
     *
     * @param inPath   音频输入路径
     * @param outPath  音频输出路径
     * @param listener 音频处理结果监听器
     */
    public BaseAudioTask(String inPath, String outPath, Listener listener) {
        this.inputPath = inPath;
        this.outputPath = outPath;
        this.listener = listener;
    }


    /**
     * 通知音频处理成功
     */
    public void notifySuccess() {
        // After cancel() no success or error callback is delivered; onProgress is not guarded
        // here.
        if (!cancelled && null != listener) {
            listener.onComplete(outputPath, callbackId);
        }
    }

    /**
     * 通知音频处理失败
     *
     * @param error 错误码
     */
    public void notifyError(int error) {
        if (null != listener && !cancelled) {
            listener.onError(error, callbackId);
        }
    }

    /**
     * Does nothing; subclasses override it with the real work.
     */
    @Override
    public void run() {

    }

    /**
     * 取消音频处理
     */
    public void cancel() {
        // Only sets the flag. A running task stops only where its run() checks cancelled.
        cancelled = true;
    }

    public interface Listener {
        /**
         * 音频处理进度通知
         *
         * @param progress 当前的进度
         * @param all      总进度
         * @param command  处理任务标识，如音频合成为6、MP3编码为8
         */
        void onProgress(int progress, int all, int command);

        /**
         * 音频处理成功回调
         *
         * @param audioFilePath 处理结果文件路径
         * @param command       处理任务标识，如音频合成为6、MP3编码为8
         */
        void onComplete(String audioFilePath, int command);

        /**
         * 音频处理失败回调
         *
         * @param errorCode 错误码
         * @param command   处理任务标识，如音频合成为6、MP3编码为8
         */
        void onError(int errorCode, int command);
    }
}

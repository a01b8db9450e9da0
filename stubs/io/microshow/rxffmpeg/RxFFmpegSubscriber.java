// Stand-in for RxFFmpeg's RxFFmpegSubscriber: hears how an ffmpeg command runs, on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    /** progress: percent of the input's duration written (-1 while unknown); progressTime: µs. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}

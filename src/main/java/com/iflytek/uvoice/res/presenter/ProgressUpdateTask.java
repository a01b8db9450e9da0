/*
 * Runnable posted to the UI thread by SynthesisCallback.onProgress. It maps an upload percentage
 * onto one segment of the presenter's save-progress dialog.
 */
package com.iflytek.uvoice.res.presenter;

// 更新上传作品/背景音频进度
public class ProgressUpdateTask implements Runnable {

    public final SynthesisCallback callback;
    public final int percent;

    public ProgressUpdateTask(SynthesisCallback callback, int percent) {
        this.callback = callback;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Nothing is updated once the dialog is gone.
        if (callback.presenter.saveProgressDialog != null) {
            int progress = 0;
            // Multiplying before dividing keeps integer precision: with start 0, mid 50 and
            // percent 40, the result is 0 + (50*40)/100 = 20. Any mode other than 1 or 2 sets 0.
            if (callback.progressListener == 1) {
                // 创建作品上传过程中，进度从progressStart到progressMid
                progress = callback.presenter.progressStart +
                        ((callback.presenter.progressMid - callback.presenter.progressStart) * percent) / 100;
            } else if (callback.progressListener == 2) {
                // 上传背景音频进度从progressMid到progressEnd
                progress = callback.presenter.progressMid +
                        ((callback.presenter.progressEnd - callback.presenter.progressMid) * percent) / 100;
            }
            callback.presenter.saveProgressDialog.setProgress(progress);
        }
    }
}

/*
 * Runnable posted by SynthesisCallback.onSuccess that continues saving after an upload, branching
 * on the callback's progressListener. After a work upload (1), it stores the URL, removes
 * temporary files, and then either submits the work or starts a background music download. After a
 * background-audio upload (2), it records and caches that URL and submits. Each branch that
 * submits dismisses the save dialog before calling submitCreateWork; any other mode does nothing.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.ys.core.util.system.IflyEnvironment;

// 上传作品完成或上传背景音频完成，根据上传的任务处理相应工作，例如创建作品、处理背景音乐等。
public class UploadResultTask implements Runnable {

    public final SynthesisCallback callback;
    public final String url;

    public UploadResultTask(SynthesisCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        // 上传作品完成
        if (callback.progressListener == 1) {
            LogUtil.info("AdvancedSetupPresenter", "upload work file over SynthInfo.outputUrl=" + url);

            // The uploaded work URL is stored only in encrypted form, through AesUtil with the
            // device's Android ID.
            callback.presenter.synthInfo.outputUrl = AesUtil.encryptString(url, IflyEnvironment.getAndroidId());

            // Both the cached output and the finished synthesis file are deleted, and the path is
            // cleared so the presenter no longer points at a removed file.
            FileUtils.deleteIfExist(callback.presenter.synthInfo.cacheOutPutPath);
            FileUtils.deleteIfExist(callback.onSynthesisFinished);
            callback.presenter.synthInfo.cacheOutPutPath = null;
            callback.presenter.ttsTask = null;

            // 如果选择了背景音乐
            if (callback.presenter.isOnlineBgMusicType()) {
                // A previously cached URL for the online background music lets the work be
                // submitted at once. Otherwise startBgMusicDownloadTask is called with bgMMp3Path
                // and 2, and the dialog is neither closed nor the work submitted here.
                String bgUrl = callback.presenter.queryBgMusicCache();
                if (StringUtils2.isNotBlank(bgUrl)) {
                    callback.presenter.synthInfo.bgMusicOutputUrl = bgUrl;
                    callback.presenter.dismissSaveDialog();
                    callback.presenter.submitCreateWork();
                } else {
                    callback.presenter.startBgMusicDownloadTask(callback.presenter.synthInfo.bgMMp3Path, 2);
                }
            } else {
                callback.presenter.dismissSaveDialog();
                callback.presenter.submitCreateWork();
            }
        } else if (callback.progressListener == 2) {    // 上传背景音频完成
            // 上传背景音频到服务器成功
            callback.presenter.synthInfo.bgMusicOutputUrl = url;
            // The cache key is the MD5 of the local source path joined with the singer, so the
            // same file and singer map to the same saved URL.
            String key = Md5Utils2.getStringMd5(callback.presenter.bgMusic.mLocalSrcPath + callback.presenter.bgMusic.mSinger);
            CacheForEverHelper.saveLocalBgMusicUploadUrl(url, key);
            callback.presenter.ttsTask = null;
            callback.presenter.dismissSaveDialog();
            // 具备了上传作品到服务器准备工作
            callback.presenter.submitCreateWork();
        }
    }
}

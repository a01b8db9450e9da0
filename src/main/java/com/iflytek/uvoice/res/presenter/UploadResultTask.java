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

    /**
     * Runs on the UI thread, posted by SynthesisCallback.onSuccess. progressListener 1 means the
     * work file was uploaded and 2 the background audio; any other value does nothing.
     */
    @Override
    public void run() {
        // 上传作品完成
        if (callback.progressListener == 1) {
            LogUtil.info("AdvancedSetupPresenter", "upload work file over SynthInfo.outputUrl=" + url);

            // The stored outputUrl is the AesUtil.encryptString result keyed with the Android ID,
            // not the plain URL logged above.
            AdvancedSetupPresenter.getSynthInfo(callback.presenter).outputUrl = AesUtil.encryptString(url, IflyEnvironment.getAndroidId());

            // Both local files are deleted before cacheOutPutPath is cleared, because the delete
            // needs that path.
            FileUtils.deleteIfExist(AdvancedSetupPresenter.getSynthInfo(callback.presenter).cacheOutPutPath);
            FileUtils.deleteIfExist(callback.onSynthesisFinished);
            AdvancedSetupPresenter.getSynthInfo(callback.presenter).cacheOutPutPath = null;
            AdvancedSetupPresenter.setTtsTask(callback.presenter, null);

            // 如果选择了背景音乐
            if (AdvancedSetupPresenter.isOnlineBgMusic(callback.presenter)) {
                // A cached background-music URL lets createWork start at once. Without one the
                // download is started instead and no work is created here.
                String bgUrl = AdvancedSetupPresenter.getBgMusicCache(callback.presenter);
                if (StringUtils2.isNotBlank(bgUrl)) {
                    AdvancedSetupPresenter.getSynthInfo(callback.presenter).bgMusicOutputUrl = bgUrl;
                    AdvancedSetupPresenter.dismissPayDialog(callback.presenter);
                    AdvancedSetupPresenter.createWork(callback.presenter);
                } else {
                    AdvancedSetupPresenter.startBgMusicDownload(callback.presenter, AdvancedSetupPresenter.getSynthInfo(callback.presenter).bgMMp3Path, 2);
                }
            } else {
                AdvancedSetupPresenter.dismissPayDialog(callback.presenter);
                AdvancedSetupPresenter.createWork(callback.presenter);
            }
        } else if (callback.progressListener == 2) {    // 上传背景音频完成
            // 上传背景音频到服务器成功
            AdvancedSetupPresenter.getSynthInfo(callback.presenter).bgMusicOutputUrl = url;
            // The cache key is the MD5 of the local source path plus the singer, so the same file
            // with another singer gets its own entry.
            String key = Md5Utils2.getStringMd5(AdvancedSetupPresenter.getBgMusic(callback.presenter).mLocalSrcPath + AdvancedSetupPresenter.getBgMusic(callback.presenter).mSinger);
            CacheForEverHelper.saveLocalBgMusicUploadUrl(url, key);
            AdvancedSetupPresenter.setTtsTask(callback.presenter, null);
            AdvancedSetupPresenter.dismissPayDialog(callback.presenter);
            // 具备了上传作品到服务器准备工作
            AdvancedSetupPresenter.createWork(callback.presenter);
        }
    }
}

/*
 * Backs the DIY H5 creation screen: it reports events, opens a help web page, sends an audio
 * preview either to a contact-website dialog or to the synthesis screen, and uploads a list of
 * images one at a time. The upload is a chain driven by shared fields. uploadImages resets
 * uploadIndex, uploadCancelled and resultJson, and the subscriber's emitter is stored.
 * finishUpload and the uploader's success callback then alternate until no path remains, an upload
 * fails or the user cancels. Starting a second sequence resets the fields the first one is using.
 * Clearing disposables also deletes the screen's temporary directories.
 */
package com.iflytek.uvoice.create.diyh5;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.UploadFileHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DiyH5Presenter extends BasePresenter<DiyH5CreateFragment> {
    /**
     * Supplies the event data map for reporting and the max_words limit passed to synthesis.
     */
    public H5TemplateInfo        templateInfo;
    /**
     * Created lazily on the first upload and reused afterwards, so its single listener always
     * works on the current values of the fields below.
     */
    public UploadFileHelper      imageUploader;
    /**
     * Position in imagePaths of the image being uploaded; it advances only on a successful upload.
     */
    public int                   uploadIndex;
    /**
     * Uploaded URLs, in the same order as their paths.
     */
    public JSONArray             resultJson;
    /**
     * Emitter of the current upload subscriber; every result or error of the chain goes through
     * it.
     */
    public ObservableEmitter<String> emitter;
    public ArrayList<String>     imagePaths;
    /**
     * Set by cancelling the progress dialog; it is checked both before each upload and when each
     * upload finishes.
     */
    public boolean               uploadCancelled;

    public DiyH5Presenter(Context context, DiyH5CreateFragment view, H5TemplateInfo templateInfo) {
        super(context, view);
        this.templateInfo = templateInfo;
    }

    /**
     * Besides releasing subscriptions, removes the DIY H5 work folder, the cached works info and
     * audio folders, and the crop temp folder, so their files do not outlive the screen.
     */
    @Override
    public void clearDisposables() {
        super.clearDisposables();
        FileUtils.deleteDir(FolderMgr.getInstance().getDiyH5Dir());
        FolderMgr folderMgr = FolderMgr.getInstance();
        folderMgr.deleteFile(new File(folderMgr.getCacheWorksInfoDir()));
        folderMgr.deleteFile(new File(folderMgr.getCacheWorksAudioDir()));
        FileUtils.deleteDir(FolderMgr.getInstance().getCropImgTempDir());
    }

    public void openHelpPage() {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        intent.putExtra("key_webview_url", "http://docs.example/static/h5-help/");
        intent.putExtra("key_webview_title", "");
        view.startActivity(intent);
        DataCollector.reportEvent("", templateInfo.getIDataMap());
    }

    /**
     * Uses the work from audioParams when it is given, otherwise the template's own audio work. A
     * multi-speaker work only gets an informational dialog. A single-speaker work goes to
     * synthesis only when its text is not blank, and blank text does nothing.
     */
    public void previewAudio(DiyH5AudioParams audioParams) {
        DataCollector.reportEvent("", templateInfo.getIDataMap());
        Works audioWork = null;
        if (audioParams != null) {
            System.out.println("---==--=-=-1");
            audioWork = audioParams.getAudioWork();
        } else {
            audioWork = templateInfo.getAudioWork();
            System.out.println("---==--=-=-2" + templateInfo.getAudioWork().toString());
        }
        if (audioWork.hasMultiSpeaker()) {
            System.out.println("---==--=-=-3");
            AskDialog dialog = new AskDialog(context, context.getString(R.string.dialog_enterprise_function_alert), null, context.getString(R.string.confirm), null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    // The website comes from the cached app config when that has a non-blank
                    // value, and from the contact_website string resource otherwise.
                    AppBaseConfigResult result = CacheForEverHelper.getAppBaseConfig();
                    String website = null;
                    if (result != null && StringUtils2.isNotBlank(result.website)) {
                        website = result.website;
                    }
                    if (StringUtils2.isBlank(website)) {
                        website = context.getString(R.string.contact_website);
                    }
                    UrlOpener.openUrl(context, website);
                }

                @Override
                public void onCancelled() {

                }
            });
            dialog.showSingleButton();
            dialog.show();
        } else if (StringUtils2.isNotBlank(audioWork.getWorksText())) {
            System.out.println("---==--=-=-4");
            startSynthesis(audioWork);
        }
    }

    /**
     * Advances the upload chain. Example with two paths: index 0 is uploaded, onSuccess adds the
     * first URL and sets the index to 1, index 1 is uploaded, and the index becomes 2. The lookup
     * at 2 then yields no non-blank path, so the two-URL array is emitted. A blank entry in the
     * middle also ends the chain early and emits only the URLs gathered so far.
     */
    private void finishUpload() {
        // An upload already in flight still runs to onSuccess, which calls back here and turns the
        // cancellation into an error.
        if (uploadCancelled) {
            RxUtils.emitError(emitter, new IllegalArgumentException("图片上传已取消"));
            return;
        }
        String imagePath = CollectionUtils.get(imagePaths, uploadIndex);
        if (StringUtils2.isNotBlank(imagePath)) {
            uploadImage(imagePath);
            return;
        }
        if (resultJson != null) {
            RxUtils.emitNext(emitter, resultJson.toJSONString());
        }
    }

    /**
     * Copies speaker, background music, rate and text from the work into the synthesis request and
     * opens the create-work screen for a result.
     */
    private void startSynthesis(BaseWorks works) {
        SynthInfo synthInfo = new SynthInfo();
        synthInfo.speaker_no = works.getSpeakerNo();
        synthInfo.bgmusic_no = works.getBgMusicNo();
        synthInfo.speaking_rate = String.valueOf(works.getSpeakerRate());
        String text = works.getWorksText();
        // The text passes through the two LyricUtils steps before synthesis, so the synthesis
        // screen does not receive the raw works text.
        text = LyricUtils.stripMatches(text, "");
        text = LyricUtils.roundTimestamps(text);
        synthInfo.speaking_text = text;

        Speaker speaker = new Speaker();
        speaker.speaker_no = works.getSpeakerNo();
        speaker.speaker_name = works.getSpeakerName();
        speaker.img_url = works.getSpeakerImgUrl();
        speaker.is_vip = works.getSpeakerVip();

        BgMusic bgMusic = null;
        // Background music is passed only when both its number and its audio URL are present;
        // otherwise null is passed.
        if (StringUtils2.isNotBlank(works.getBgMusicNo()) && StringUtils2.isNotBlank(works.getBgMusicAudioUrl())) {
            bgMusic = new BgMusic();
            bgMusic.music_id = works.getBgMusicNo();
            bgMusic.music_name = works.getBgMusicName();
            bgMusic.audio_url = works.getBgMusicAudioUrl();
        }
        Intent intent = CreateWorkPresenter.createWorkIntent(context, synthInfo, speaker, bgMusic, works.getSpeakerRate(), works.getWorksId(), works.getWorksName(), null, null, null, 6);
        intent.putExtra("fromtype", 8);
        intent.putExtra("synth_max_num", templateInfo.max_words);
        // SINGLE_TOP makes an existing instance at the top of the stack receive the intent instead
        // of a new copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        view.startActivityForResult(intent, 20);
    }

    /**
     * State is reset when this method is called, but uploading starts only when the returned
     * Observable is subscribed. Cancelling the dialog only raises the flag and leaves the chain to
     * stop itself.
     */
    public Observable<String> uploadImages(final ArrayList<String> paths) {
        view.showProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                uploadCancelled = true;
            }
        });
        uploadIndex = 0;
        uploadCancelled = false;
        resultJson = new JSONArray();

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                DiyH5Presenter.this.emitter = emitter;
                // Null or empty input emits an empty string instead of a JSON array, and the
                // uploader is never touched.
                if (CollectionUtils.isNotEmpty(paths)) {
                    DiyH5Presenter.this.imagePaths = paths;
                    finishUpload();
                } else {
                    RxUtils.emitNext(emitter, "");
                }
            }
        }).compose(RxUtils.ioToMain());
    }

    /**
     * Uploads go to the works_offline/diyh5_img location. The result reaches the lazily created
     * listener, which either continues the chain or ends it with an error.
     */
    private void uploadImage(String filePath) {
        if (uploadCancelled) {
            return;
        }
        if (imageUploader == null) {
            imageUploader = new UploadFileHelper(new UploadFileHelper.UploadListener() {
                @Override
                public void onProgress(int percent) {
                    LogUtil.debug("DiyH5Presenter", "" + uploadIndex + "" + percent);
                }

                @Override
                public void onFailure() {
                    LogUtil.debug("DiyH5Presenter", "" + uploadIndex + "");
                    // One failed image ends the whole sequence: the remaining paths are not
                    // uploaded, and the URLs already collected are not emitted.
                    RxUtils.emitError(emitter, new IllegalArgumentException(context.getString(R.string.upload_image_failure)));
                }

                @Override
                public void onSuccess(String url) {
                    LogUtil.debug("DiyH5Presenter", "" + uploadIndex + "" + url);
                    resultJson.add(url);
                    uploadIndex++;
                    finishUpload();
                }
            });
        }
        imageUploader.uploadFile(filePath, "works_offline/diyh5_img");
    }
}

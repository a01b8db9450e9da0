/*
 * Drives the steps that turn a previewed DIY H5 template into a paid order: the last-page choice,
 * name and description entry, the first-page screenshot upload, work synthesis, order creation and
 * the jump to PayOrderActivity. Dialog callbacks and network callbacks chain the private step
 * methods, and each step returns early once the cancelled flag is set. The steps raise the loading
 * dialog's progress through 10, 30, 50, 70 and 90 as they go. The firstPageImage, synthResult and
 * payOrderResult fields are reused on a later run until a changed option, name or description sets
 * needRebuild again. The screenshot file is keyed by cacheKey and is deleted in clearDisposables.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.CodecUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.controlview.dialog.rxdialog.RxDialogListener;
import com.iflytek.controlview.dialog.rxdialog.RxDialogs;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.DiyH5AudioParams;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.create.LoadingProgressDialog;
import com.iflytek.uvoice.create.diyh5.previewdiy.reuqest.WorksSaveRequest;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.UploadFileHelper;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.Works_synth_addResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * DIY H5生成流程
 */
public class DiyH5PreviewPresenter extends BasePresenter<PreviewDiyFragment> implements LastPageChoiceDialog.LastPageChoiceListener,
        WorkInfoDialog.WorkInfoListener {

    private H5TemplateInfo templateInfo;//模板数据

    private String cacheKey;//作品缓存key

    private DiyH5AudioParams audioParams;

    private String previewSource;
    private String workName;//作品名称
    private String workDesc;//作品描述
    /**
     * -1 matches neither dialog choice (1 or 0), so the first choice always counts as a change.
     */
    private int lastPageOption = -1;//尾页选项
    private String firstPageImage;//第一页图片Url
    /**
     * Kept after a successful run and reused by requestWorksSynth when needRebuild is false.
     */
    private Works_synth_addResult synthResult;//合成结果
    /**
     * Kept after a successful order request and reused by requestPayOrder when needRebuild is
     * false.
     */
    private Pay_order_genResult payOrderResult;//订单结果
    /**
     * Set to null by dismissLoadingDialog and by a confirmed cancel, after which
     * updateLoadingProgress and dismissLoadingDialog do nothing.
     */
    private LoadingProgressDialog loadingDialog;//加载进度弹窗

    private WorksSaveRequest previewRequest;//预览请求
    private PayOrderGenRequest payOrderRequest;//订单请求
    /**
     * Checked at the start of each step method; set only by the cancel confirmation and cleared by
     * showLastPageDialog.
     */
    private boolean cancelled = false;//是否取消生成

    /**
     * Starts true so the first run always sends both requests; gotoPayOrder clears it, and a
     * changed option, name or description sets it again.
     */
    private boolean needRebuild = true;//是否需要重新生成

    public DiyH5PreviewPresenter(Context context, PreviewDiyFragment view, H5TemplateInfo templateInfo, String previewSource,
                                 DiyH5AudioParams audioParams) {
        super(context, view);
        this.templateInfo = templateInfo;
        this.previewSource = previewSource;
        this.audioParams = audioParams;
        // The template id followed by the creation time in milliseconds, so each presenter
        // instance writes its own first-page image file.
        this.cacheKey = templateInfo.template_id + System.currentTimeMillis();
    }

    /**
     * 更新音频参数的背景音乐缓存到背景音乐列表中
     */
    private void updateBgmusicCache() {
        // Moves the current background music to the end of the list cached under "-1" without
        // duplicating it: for a cached [A, B, C] with current B, the saved list is [A, C, B].
        if (audioParams != null && audioParams.mCurBgMusic != null) {
            Bgmusics_qry_by_categResult result = CacheForEverHelper.getBgMusicResult("-1");
            BgMusic cachedBgMusic = null;
            if (result != null && result.size() > 0) {
                int count = result.size();
                // count is read before the loop, and the loop breaks right after the remove, so
                // the shifted indices are never visited.
                for (int i = 0; i < count; i++) {
                    cachedBgMusic = result.bgmusics.get(i);
                    if (cachedBgMusic != null && cachedBgMusic.music_id.equals(audioParams.mCurBgMusic.music_id)) {
                        result.bgmusics.remove(i);
                        break;
                    }
                }

                // cachedBgMusic still holds the last item examined even when no id matched, so the
                // id is compared again before its audio_url is borrowed.
                if (cachedBgMusic != null && cachedBgMusic.music_id.equals(audioParams.mCurBgMusic.music_id)) {
                    if (StringUtils2.isBlank(audioParams.mCurBgMusic.audio_url))
                        audioParams.mCurBgMusic.audio_url = cachedBgMusic.audio_url;
                }
                result.add(audioParams.mCurBgMusic);
            } else {
                // A missing or empty cache is replaced by a new result that holds only the current
                // music.
                result = new Bgmusics_qry_by_categResult();
                result.status = "0";
                result.add(audioParams.mCurBgMusic);
            }
            CacheForEverHelper.saveBgMusicResult(result, "-1");
        }
    }

    /**
     * 取消预览合成请求
     */
    private void cancelPreviewRequest() {
        if (previewRequest != null) {
            previewRequest.cancel();
            previewRequest = null;
        }
    }

    /**
     * 取消订单请求
     */
    private void cancelPayRequest() {
        if (payOrderRequest != null) {
            payOrderRequest.cancel();
            payOrderRequest = null;
        }
    }

    /**
     * 显示最后一页选项提示弹窗
     */
    public void showLastPageDialog() {
        // Reset here so that a run started after an earlier cancel can proceed.
        cancelled = false;
        LastPageChoiceDialog choiceDialog = LastPageChoiceDialog.newInstance(this);
        choiceDialog.show(view.getFragmentManager(), "");
    }

    /**
     * 关闭进度弹窗
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 跳转到订单页面
     */
    private void gotoPayOrder() {
        // Order of steps: dismiss the progress dialog, refresh the music cache, then start
        // PayOrderActivity with the order and work data.
        if (cancelled) return;
        updateLoadingProgress(90);
        dismissLoadingDialog();

        updateBgmusicCache();

        Intent orderIntent = new Intent(context, PayOrderActivity.class);
        orderIntent.putExtra("payorder_result", payOrderResult);
        orderIntent.putExtra("sampleid", templateInfo.works_id);
        orderIntent.putExtra("samplename", templateInfo.works_name);
        orderIntent.putExtra("pre_login", "1");
        orderIntent.putExtra("fromtype", 8);
        // synthResult is set at this point, because requestPayOrder is reached only after a
        // synthesis result has been stored.
        orderIntent.putExtra("workid", synthResult.temp_works_id);

        // The synthesis, music, anchor and scene extras are added only when a current background
        // music is set.
        if (audioParams != null && audioParams.mCurBgMusic != null) {
            orderIntent.putExtra("synthinfo", audioParams.mSynthInfo);
            orderIntent.putExtra("bgmusic", audioParams.mCurBgMusic);
            orderIntent.putExtra("anchor", audioParams.mAnchor);
            orderIntent.putExtra(Scene.KEY, audioParams.scene);
        }

        view.startActivity(orderIntent);

        // Clearing the flag lets a later run reuse synthResult and payOrderResult when nothing has
        // changed.
        needRebuild = false;
    }

    /**
     * 请求生成订单
     */
    private void requestPayOrder() {
        if (cancelled) return;
        updateLoadingProgress(70);

        // When nothing has changed since the last order, the stored order is reused and no request
        // is sent.
        if(!needRebuild && payOrderResult!=null){
            gotoPayOrder();
        }else{
            // Any order request still in flight is cancelled, so only one callback can advance the
            // flow.
            cancelPayRequest();
            payOrderRequest = new PayOrderGenRequest(workName, synthResult.temp_works_id, audioParams, lastPageOption,
                    new ResultCallback() {
                        @Override
                        public void onResult(BaseHttpResult result, int error) {
                            // Error 1 and error 2 each end the run with a message; any other code
                            // is treated as a response and cast to the order result.
                            if (error == 1) {
                                dismissLoadingDialog();
                                view.showToast(R.string.request_paramerr);
                            } else if (error == 2) {
                                dismissLoadingDialog();
                                view.showToast(R.string.request_jsonerr);
                            } else {
                                Pay_order_genResult payOrderGenResult = (Pay_order_genResult) result;
                                if (payOrderGenResult.requestSuccess()) {
                                    payOrderResult = payOrderGenResult;
                                    gotoPayOrder();
                                } else {
                                    dismissLoadingDialog();
                                    view.showToastText(payOrderGenResult.getMessage());
                                }
                            }
                        }
                    });
            payOrderRequest.start(context);
        }

    }

    /**
     * 保存第一页截图
     */
    public void savePageOneImage(final String imageData) {
        // The base64 image is decoded and written to the cache file inside the Observable, and the
        // subscriber continues to the upload only when the write reported success. The
        // subscription is added to the disposables, so clearDisposables disposes it.
        if (cancelled) return;
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean success = CodecUtils.saveBase64ToFile(imageData, FolderMgr.getInstance().getDiyH5File(cacheKey).getAbsolutePath());
                LogUtil.debug("DiyH5PreviewPresenter", "第一页图片保存到本地是否成功：" + success);
                RxUtils.emitNext(e, success);
            }
        }).compose(RxUtils.ioToMain()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Exception {
                if (isSuccess) {
                    uploadFirstPage();
                } else {
                    dismissLoadingDialog();
                    view.showToast(R.string.generate_work_img_fail);
                }
            }
        }));
    }

    /**
     * 更新加载进度
     */
    private void updateLoadingProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setProgress(progress);
        }
    }

    /**
     * 上传第一页截图
     */
    private void uploadFirstPage() {
        if (cancelled) return;
        updateLoadingProgress(30);
        // Once a URL is stored the upload is skipped, and the field is never reset, so later runs
        // reuse the same uploaded image.
        if (StringUtils2.isNotBlank(firstPageImage)) {
            requestWorksSynth();
        } else {
            UploadFileHelper uploadFileHelper = new UploadFileHelper(new UploadFileHelper.UploadListener() {
                @Override
                public void onProgress(int progress) {
                    LogUtil.debug("DiyH5PreviewPresenter", "第一页图片上传进度：" + progress);
                }

                @Override
                public void onSuccess(final String remoteUrl) {
                    LogUtil.debug("DiyH5PreviewPresenter", "第一页图片上传成功：" + remoteUrl);
                    // Both outcomes are posted through view.runOnMainThread before they touch
                    // presenter fields or the UI.
                    view.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            firstPageImage = remoteUrl;
                            //上传第一页截图成功，开始合成作品
                            requestWorksSynth();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    LogUtil.debug("DiyH5PreviewPresenter", "第一页图片上传失败");
                    view.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            view.showToast(R.string.generate_work_img_fail);
                        }
                    });
                }
            });
            // Uploads the same cache file that savePageOneImage writes and that
            // onNameAndDescConfirmed checks.
            uploadFileHelper.uploadFile(FolderMgr.getInstance().getDiyH5File(cacheKey).getAbsolutePath(), "works_offline/diyh5_img");
        }

    }

    /**
     * 请求合成作品
     */
    private void requestWorksSynth() {
        if (cancelled) return;

        // Reuses the stored synthesis when nothing has changed, going straight to the order step.
        if(!needRebuild && synthResult!=null){
            requestPayOrder();
        }else{
            updateLoadingProgress(50);
            // Cancels any earlier synthesis request before the field is replaced.
            cancelPreviewRequest();

            // Without audio parameters, an empty temp works id is sent.
            previewRequest = new WorksSaveRequest(templateInfo.template_id, previewSource, audioParams != null ? audioParams.temp_works_id : "",
                    firstPageImage, workName, workDesc, lastPageOption, new ResultCallback() {
                @Override
                public void onResult(BaseHttpResult result, int error) {
                    if (error == 1) {
                        dismissLoadingDialog();
                        view.showToast(R.string.request_paramerr);
                    } else if (error == 2) {
                        dismissLoadingDialog();
                        view.showToast(R.string.request_jsonerr);
                    } else {
                        Works_synth_addResult synthResultBean = (Works_synth_addResult) result;
                        // A success status alone is not enough: the result must also carry a
                        // non-blank temp_works_id, which the order request and PayOrderActivity
                        // both use.
                        if (synthResultBean.requestSuccess() && StringUtils2.isNotBlank(synthResultBean.temp_works_id)) {
                            synthResult = synthResultBean;
                            requestPayOrder();
                        } else {
                            dismissLoadingDialog();
                            view.showToastText(synthResultBean.getMessage());
                        }
                    }

                }
            });
            previewRequest.start(context);
        }

    }

    @Override
    public void onLastPageChosen(int option) {
        // Only a different choice invalidates the stored results; picking the same option again
        // keeps them.
        if (lastPageOption != option) {
            lastPageOption = option;
            needRebuild = true;
        }
        // The work info dialog is prefilled with the current name and description, and with the
        // synthesis info when audio parameters exist.
        WorkInfoDialog workInfoDialog = WorkInfoDialog.newInstance(this, audioParams != null ? audioParams.mSynthInfo : null, workName, workDesc);
        workInfoDialog.show(view.getFragmentManager(), "h5_work_name");

        // Reports the chosen option under delete_last_page, together with the template's data map.
        Map<String, String> idataMap = templateInfo.getIDataMap();
        idataMap.put("delete_last_page", String.valueOf(option));
        DataCollector.reportEvent("", idataMap);
    }

    @Override
    public void onNameAndDescConfirmed(String name, String desc) {
        // Name and description are compared separately; a difference in either sets needRebuild.
        if (!StringUtils2.isSameText(workName, name)) {
            workName = name;
            needRebuild = true;
        }
        if (!StringUtils2.isSameText(workDesc, desc)) {
            workDesc = desc;
            needRebuild = true;
        }

        loadingDialog = new LoadingProgressDialog(context, "");
        // Cancelling the progress dialog asks for confirmation: confirm shows the dialog again and
        // the run continues, while cancel sets cancelled and drops the dialog reference so that
        // later progress and dismiss calls do nothing.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RxDialogs.confirm(context, "", "").subscribe(new RxDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        cancelled = true;
                        if (loadingDialog != null) {
                            loadingDialog = null;
                        }
                    }
                });
            }
        });
        loadingDialog.show();

        updateLoadingProgress(10);
        //保存第一页截图到本地
        String imageFilepath = FolderMgr.getInstance().getDiyH5File(cacheKey).getAbsolutePath();
        // A non-empty screenshot already saved by this presenter is uploaded directly; otherwise
        // the view is asked to load the first page image.
        if (FileUtils.isFileNotEmpty(imageFilepath)) {
            uploadFirstPage();
        } else {
            view.loadFirstPageImage();
        }
    }

    @Override
    public void clearDisposables() {
        super.clearDisposables();
        // Cancels both in-flight requests and deletes the screenshot file tied to cacheKey.
        cancelPreviewRequest();
        cancelPayRequest();

        //清除第一页缓存截图
        String imageFilepath = FolderMgr.getInstance().getDiyH5File(cacheKey).getAbsolutePath();
        FileUtils.deleteFile(imageFilepath);
    }
}

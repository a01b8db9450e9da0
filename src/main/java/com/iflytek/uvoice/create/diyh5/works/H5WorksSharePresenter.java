/*
 * Backs the H5 work share screen. It turns the view's poster and QR-code views into bitmaps, saves
 * them as gallery files, and sends the work's link, poster or QR code through ShareController or
 * an ACTION_SEND intent. Each shareViaChannel method first calls ensureLoggedIn, which opens an
 * SMS login screen when no phone is bound and stops the share. Bitmaps are captured on the calling
 * thread and cached in fields, while file writing runs inside Observables composed with
 * RxUtils.ioToMain and tracked through addDisposable. Outcomes arrive through the ShareCallback
 * methods and are reported as events chosen by the view's current page.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.iflytek.common.util.FileUriUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.IntentUtils;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.share.ShareController;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.user.SmsLoginFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import com.iflytek.uvoice.R;

public class H5WorksSharePresenter
        extends BasePresenter<H5WorkShareFragment>
        implements ShareController.ShareCallback {

    private ShareController shareHelper;
    private H5Works works;
    /**
     * Both bitmaps are cached and reused until they are recycled, so later changes to the source
     * views are not picked up.
     */
    private Bitmap posterBitmap;
    private Bitmap qrCodeBitmap;

    public H5WorksSharePresenter(Context context, H5WorkShareFragment view, H5Works works) {
        super(context, view);
        this.works = works;

        // The constructor reads works.thumb_url, so a null work throws here.
        shareHelper = new ShareController(context, works.thumb_url);
    }

    @Override
    public void onShareSuccess(int shareTarget) {
        view.showToast(R.string.h5_share_cancelled);
        reportShareResult(shareTarget, true);
    }

    @Override
    public void onShareFailed(int shareTarget) {
        view.showToast(R.string.h5_share_success);
        reportShareResult(shareTarget, false);
    }

    /**
     * The outcome is sent with shareType and result "1" or "0". The event name depends on the
     * current page: 0, 1 or 2 each have their own event, and any other page reports nothing.
     * Example: target 3 failing on page 1 sends shareType "3" and result "0" under the second
     * event.
     */
    private void reportShareResult(int shareTarget, boolean result) {
        int currentPosition = view.getCurrentPage();

        Map<String, String> params = new HashMap<>();
        params.put("shareType", String.valueOf(shareTarget));
        params.put("result", result ? "1" : "0");

        if (currentPosition == 0) {
            DataCollector.reportEvent("e_00008007", params);
        } else if (currentPosition == 1) {
            DataCollector.reportEvent("e_00008008", params);
        } else if (currentPosition == 2) {
            DataCollector.reportEvent("e_00008009", params);
        }
    }

    /**
     * The capture happens when the Observable is built, not when it is subscribed, so the view is
     * read before the ioToMain composition takes effect.
     */
    private Observable<Boolean> savePosterToGallery() {
        // Fills posterBitmap on the calling thread, which compress below reads. A capture error is
        // passed to the emitter so it still reaches the error callback.
        RuntimeException captureError = null;
        try {
            capturePosterBitmap();
        } catch (RuntimeException e) {
            captureError = e;
        }
        final RuntimeException pendingError = captureError;
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // A null work emits false instead of an error, so subscribers take their result
                // branch and show the failure text.
                if (works == null) {
                    RxUtils.emitNext(emitter, false);
                    return;
                }

                if (pendingError != null) {
                    // Throwing inside subscribe lets Observable.create deliver the capture error
                    // to the subscriber's error consumer.
                    throw pendingError;
                }

                File posterFile = works.getGallerySavePosterFile();
                FileOutputStream fos = new FileOutputStream(posterFile);
                // The poster is written as JPEG at quality 100, overwriting any file at that path.
                posterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The media scanner is notified so the new file appears in the gallery.
                FileUtils.notifyMediaScanner(context, posterFile.getAbsolutePath());

                RxUtils.emitNext(emitter, true);
            }
        });
    }

    /**
     * This follows the same order as savePosterToGallery but uses the QR-code bitmap and the
     * QR-code file path.
     */
    private Observable<Boolean> saveQrCodeToGallery() {
        RuntimeException captureError = null;
        try {
            captureQrBitmap();
        } catch (RuntimeException e) {
            captureError = e;
        }
        final RuntimeException pendingError = captureError;
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (works == null) {
                    RxUtils.emitNext(emitter, false);
                    return;
                }

                if (pendingError != null) {
                    throw pendingError;
                }

                /* 保存二维码图片到相册*/
                File codeFile = works.getGallerySaveQRCodeFile();
                FileOutputStream fos = new FileOutputStream(codeFile);
                qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                FileUtils.notifyMediaScanner(context, codeFile.getAbsolutePath());

                RxUtils.emitNext(emitter, true);
            }
        });
    }

    /**
     * The drawing cache is switched on only long enough to build and copy it. The capture is
     * skipped while an unrecycled bitmap is cached.
     */
    public void captureQrBitmap() {
        if (qrCodeBitmap == null || qrCodeBitmap.isRecycled()) {
            View viewContainer = view.getQrView();
            viewContainer.setDrawingCacheEnabled(true);
            viewContainer.buildDrawingCache();
            qrCodeBitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
            viewContainer.setDrawingCacheEnabled(false);
        }
    }

    private void capturePosterBitmap() {
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            // 把一个View转换成图片
            View viewContainer = view.getPosterView();
            viewContainer.setDrawingCacheEnabled(true);
            viewContainer.buildDrawingCache();
            posterBitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
            viewContainer.setDrawingCacheEnabled(false);
        }
    }

    /**
     * If the poster file does not exist yet, it is saved first and sharePoster runs again on
     * success. That second pass finds the file and takes the intent branch, so the recursion ends
     * after one round.
     */
    private void sharePoster() {
        if (works == null) {
            return;
        }

        File poster = works.getGallerySavePosterFile();
        if (!FileUtils.isFileExist(poster.getAbsolutePath())) {
            addDisposable(savePosterToGallery()
                    .compose(RxUtils.ioToMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (result) {
                                sharePoster();
                            } else {
                                view.showToastText("分享失败，请稍后重试");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showToastText("分享失败，请稍后重试");
                        }
                    }));
        } else {
            // The intent targets one fixed package and activity. It is started only when
            // IntentUtils.isActivityExported accepts it, and otherwise a failure toast is shown.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");

            Uri fileUri = FileUriUtils.getFileUri(context, works.getGallerySavePosterFile());
            i.putExtra(Intent.EXTRA_STREAM, fileUri);

            /*选择QQ分享界面*/
            i.setPackage("com.tencent.mobileqq");
            i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

            if (IntentUtils.isActivityExported(context, i)) {
                view.startActivity(i);
            } else {
                view.showToast(R.string.h5_share_failed);
            }
        }
    }

    /**
     * This mirrors sharePoster for the QR-code file, with a login check on each pass, including
     * the pass that follows a successful save.
     */
    private void shareQrCode() {
        if (works == null) {
            return;
        }

        if (!ensureLoggedIn()) return;

        File poster = works.getGallerySaveQRCodeFile();
        if (!FileUtils.isFileExist(poster.getAbsolutePath())) {
            addDisposable(saveQrCodeToGallery()
                    .compose(RxUtils.ioToMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (result) {
                                shareQrCode();
                            } else {
                                view.showToastText("分享失败，请稍后重试");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showToastText("分享失败，请稍后重试");
                        }
                    }));
        } else {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");

            Uri fileUri = FileUriUtils.getFileUri(context, works.getGallerySaveQRCodeFile());
            i.putExtra(Intent.EXTRA_STREAM, fileUri);

            /*选择QQ分享界面*/
            i.setPackage("com.tencent.mobileqq");
            i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

            if (IntentUtils.isActivityExported(context, i)) {
                view.startActivity(i);
            } else {
                view.showToast(R.string.h5_share_failed);
            }
        }
    }

    /**
     * shareType 0 sends text and link, 1 sends the poster bitmap and 2 sends the QR-code bitmap.
     * Any other value does nothing.
     */
    public void shareViaChannelOne(int shareType) {
        if (!ensureLoggedIn()) return;

        if (shareType == 0) {
            if (shareHelper != null && works != null) {
                shareHelper.shareWeiboTextOnly(works.works_name, works.subtitle, works.share_url, this);
            }
        } else if (shareType == 1) {
            if (shareHelper != null && works != null) {
                // The capture runs first so that posterBitmap is filled before it is passed to the
                // share helper.
                capturePosterBitmap();
                shareHelper.shareBitmapWeibo(works.works_name, works.subtitle, posterBitmap, this);
            }
        } else if (shareType == 2) {
            if (shareHelper != null && works != null) {
                captureQrBitmap();
                shareHelper.shareBitmapWeibo(works.works_name, works.subtitle, qrCodeBitmap, this);
            }
        }
    }

    /**
     * Type 0 shares a web page through the helper. Types 1 and 2 go through the file-based intent
     * paths, which may save the image to the gallery first.
     */
    public void shareViaChannelTwo(int shareType) {
        if (!ensureLoggedIn()) return;

        if (shareType == 0) {
            if (shareHelper != null && works != null) {
                shareHelper.shareWebPage(works.works_name, works.thumb_url, works.share_url, works.subtitle, this);
            }
        } else if (shareType == 1) {
            sharePoster();
        } else if (shareType == 2) {
            shareQrCode();
        }
    }

    /**
     * Only shareType 0 is handled here. Other values pass the login check and then do nothing.
     */
    public void shareViaChannelThree(int shareType) {
        if (!ensureLoggedIn()) return;

        if (shareType == 0) {
            if (shareHelper != null && works != null) {
                shareHelper.shareWebPageToWeibo(works.works_name, works.thumb_url, works.share_url, works.subtitle, this);
            }
        }
    }

    /**
     * Only shareType 0 is handled here, passing the work's subtitle in two argument positions.
     */
    public void shareViaChannelFour(int shareType) {
        if (!ensureLoggedIn()) return;

        if (shareType == 0) {
            if (shareHelper != null && works != null) {
                shareHelper.shareWeiboLink(works.works_name, works.subtitle, works.subtitle, works.share_url, this);
            }
        }
    }

    /**
     * The structure matches shareViaChannelOne, but the bitmap types use shareBitmapWeixin and
     * type 0 uses shareWeiboWithTitle.
     */
    public void shareViaChannelFive(int shareType) {
        if (!ensureLoggedIn()) return;

        if (shareType == 0) {
            if (shareHelper != null && works != null) {
                shareHelper.shareWeiboWithTitle(works.works_name, works.subtitle, works.share_url, this);
            }
        } else if (shareType == 1) {
            if (shareHelper != null && works != null) {
                capturePosterBitmap();
                shareHelper.shareBitmapWeixin(works.works_name, works.subtitle, posterBitmap, this);
            }
        } else if (shareType == 2) {
            if (shareHelper != null && works != null) {
                captureQrBitmap();
                shareHelper.shareBitmapWeixin(works.works_name, works.subtitle, qrCodeBitmap, this);
            }
        }
    }

    /**
     * Type 1 saves the poster and type 2 saves the QR code, and other values are ignored. There is
     * no login check here. A false result and an error both show the same failure text.
     */
    public void saveToGallery(int type) {
        if (type == 1) {
            addDisposable(savePosterToGallery()
                    .compose(RxUtils.ioToMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (result) {
                                view.showToastText("保存成功，请到相册查看");
                            } else {
                                view.showToastText("保存失败，请稍后重试");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showToastText("保存失败，请稍后重试");
                        }
                    }));
        } else if (type == 2) {
            addDisposable(saveQrCodeToGallery()
                    .compose(RxUtils.ioToMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (result) {
                                view.showToastText("保存成功，请到相册查看");
                            } else {
                                view.showToastText("保存失败，请稍后重试");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showToastText("保存失败，请稍后重试");
                        }
                    }));
        }
    }

    /**
     * Returns true when a phone is bound. Otherwise it opens BaseTitleFragmentActivity hosting
     * SmsLoginFragment with fromtype 10 and returns false, so the calling share method stops
     * without sharing.
     */
    private boolean ensureLoggedIn() {
        if (UserAccountManager.getInstance().isPhoneBound()) {
            return true;
        }

        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", SmsLoginFragment.class.getName());
        intent.putExtra("fromtype", 10);
        view.startActivity(intent);

        return false;
    }
}

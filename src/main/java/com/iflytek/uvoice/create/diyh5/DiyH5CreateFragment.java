/*
 * Hosts a web page for editing and previewing a custom H5 template, passing data between the page
 * and native screens. The template comes from the fragment arguments and feeds the presenter. The
 * JS bridge calls onWebAction to pick photos and onWebEvent to open the final preview, and native
 * code answers by loading JavaScript calls into the WebView. Picked photos return through
 * onActivityResult with request code 10, where the presenter uploads them and the URLs go back to
 * the page, while request code 20 replaces the audio parameters. The confirm button feeds a
 * throttled stream that asks the presenter to preview the audio.
 */
package com.iflytek.uvoice.create.diyh5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonbiz.webview.WebViewHelper;
import com.iflytek.commonbiz.webview.WebViewJsBridge;
import com.iflytek.controlview.dialog.rxdialog.RxDialogListener;
import com.iflytek.controlview.dialog.rxdialog.RxDialogs;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.previewdiy.PreviewDiyFragment;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.photo.LocalPhotoFragment;
import com.iflytek.uvoice.photo.SelectPhotoParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class DiyH5CreateFragment extends WebViewFragment<DiyH5Presenter> implements View.OnClickListener, DiyH5View {
    public Button confirmButton;
    public TextView actionTextView;

    public H5TemplateInfo templateInfo;
    /**
     * May be null, in which case initData sends an empty audio URL; it is read again by the
     * confirm stream and onWebEvent.
     */
    public DiyH5AudioParams audioParams;

    @Override
    public DiyH5Presenter createPresenter() {
        // Passes templateInfo as it stands, which is null unless initArguments has already read
        // it.
        return new DiyH5Presenter(getContext(), this, templateInfo);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.diyh5_create_fragment_layout;
    }

    @Override
    public void initArguments(Bundle argument) {
        if (argument != null) {
            templateInfo = (H5TemplateInfo) argument.getSerializable("h5_template_info");
        }
    }

    @Override
    public void finishHostActivity() {
        // Only the confirm branch closes the host Activity; cancelling leaves the page as it is.
        RxDialogs.confirm(getContext(), "退出制作进度无法保存", "是否确认退出？").subscribe(new RxDialogListener() {
            @Override
            public void onConfirm() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void initData() {
        // Stays empty when there are no audio params or no synthesis result, so previewDiy then
        // gets an empty URL.
        String audioUrl = "";
        if (audioParams != null && audioParams.mSynthInfo != null) {
            audioUrl = audioParams.mSynthInfo.getOutputUrl();
        }

        String url = WebViewHelper.buildJsCall("previewDiy", audioUrl, "");
        LogUtil.debug(LogUtil.defaultTag, "previewDiy: url = " + url);
        webView.loadUrl(url);

        // Needs templateInfo to be set from the arguments.
        DataCollector.reportEvent("e_00003007", templateInfo.getIDataMap());
    }

    @Override
    public String getFragmentTitle() {
        return "p_00003001";
    }

    @Override
    public String getDefaultTag() {
        return "预览";
    }

    @Override
    public String getPageName() {
        return "H5制作";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);


        if (getActivity() != null) {
            actionTextView = ((BaseTitleFragmentActivity) getActivity()).getTitleView();
            actionTextView.setOnClickListener(this);
            actionTextView.setCompoundDrawablePadding(DensityUtils.dpToPx(3.0f, getContext()));
            actionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.diy_h5_help, 0);
        }

        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, and the listener below
        // detects this through the change of the bottom edge.
        if(getActivity()!=null) getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 软键盘弹出时隐藏确认按钮，收起时恢复并通知页面失焦
        webviewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // For example, a bottom moving from 1800 to 1000 hides the button, and moving back
                // to 1800 shows it and sends pageBlur; changes that leave the bottom alone are
                // ignored.
                if (oldBottom == bottom) {
                    return;
                }

                if (oldBottom > bottom) {
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);

                    String url = WebViewHelper.buildJsCall("pageBlur");
                    webView.loadUrl(url);
                }
            }
        });

        // Confirm clicks are pushed into progressEmitter, and throttleFirst passes only the first
        // click in each two-second window, so three taps within two seconds preview the audio
        // once; the subscription is registered with the presenter's disposables.
        presenter.addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
                progressEmitter = emitter;
            }
        }).throttleFirst(2L, TimeUnit.SECONDS).compose(RxUtils.ioToMain()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                presenter.previewAudio(audioParams);
            }
        }));
    }

    @Override
    public WebViewJsBridge getWebClient() {
        return new DiyH5JsBridge(getContext(), this);
    }

    /**
     * Reports the raw strings, then opens the photo picker with the parsed count and size; request
     * code 10 must match the branch in onActivityResult that uploads the picks.
     */
    @Override
    public void onWebAction(String picCount, String picWidth, String picHeight, String param) {
        Map<String, String> map = new HashMap<>();
        map.put("count", picCount);
        map.put("width", picWidth);
        map.put("height", picHeight);
        DataCollector.reportEvent("e_00003002", map);

        SelectPhotoParams params = new SelectPhotoParams(NumberUtils.parseInt(picCount),
                NumberUtils.parseInt(picWidth), NumberUtils.parseInt(picHeight));
        Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", LocalPhotoFragment.class.getName());
        intent.putExtra("select_photo_params", params);
        startActivityForResult(intent, 10);
    }

    /**
     * Opens the final preview with the page's JSON, the template, its URL and the current audio
     * params; param is not used and no result is awaited.
     */
    @Override
    public void onWebEvent(String jsonString, String param) {
        Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", PreviewDiyFragment.class.getName());
        intent.putExtra("diy_h5_json_string", jsonString);
        intent.putExtra("h5_template_info", templateInfo);
        intent.putExtra("key_webview_url", templateInfo.template_url);
        intent.putExtra("diy_h5_create_audio_result", audioParams);
        startActivity(intent);
    }

    @Override
    public void onPageReady() {
        String url = WebViewHelper.buildJsCall("loadTemplate", "1", "", "");
        LogUtil.debug(LogUtil.defaultTag, "loadTemplate: url = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void initWebView(RelativeLayout webviewLayout) {
        super.initWebView(webviewLayout);

        // Color 0 plus a zero-alpha background make the WebView transparent, so the layout behind
        // it shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.setHorizontalScrollBarEnabled(false);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_h5));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 10 carries the picked photo paths; a null or empty list stops here without
            // uploading.
            if (requestCode == 10 && data != null) {
                final ArrayList<String> photoList = data.getStringArrayListExtra("select_photo_result");
                if (CollectionUtils.isEmpty(photoList)) return;

                // Both outcomes dismiss the progress dialog: on success the uploaded URLs string
                // goes to the page through setPhotos, and on failure the error message is shown.
                presenter.addDisposable(presenter.uploadImages(photoList).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String urls) throws Exception {
                        String url = WebViewHelper.buildJsCall("setPhotos", urls, "");
                        LogUtil.debug(LogUtil.defaultTag, "setPhotos: url = " + url);
                        webView.loadUrl(url);
                        dismissProgressDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        dismissProgressDialog();
                        showToastText(t.getMessage());
                    }
                }));
            } else if (requestCode == 20 && data != null) {
                // A missing params object keeps the previous audioParams and shows a retry
                // message.
                DiyH5AudioParams diyParams = (DiyH5AudioParams) data.getSerializableExtra("diy_h5_create_audio_result");
                if (diyParams != null) {
                    this.audioParams = diyParams;
                    LogUtil.debug(LogUtil.defaultTag, "mDiyH5AudioParams = " + audioParams);
                } else {
                    showToast(R.string.diy_video_make_failed_retry);
                }
            }
        }
    }

    /**
     * Set when the stream in initViews is subscribed; onClick needs it to be set before the
     * confirm button is tapped.
     */
    public io.reactivex.Emitter<Integer> progressEmitter;

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            progressEmitter.onNext(0);
        } else if (view == actionTextView) {
            presenter.openHelpPage();
        }
    }
}

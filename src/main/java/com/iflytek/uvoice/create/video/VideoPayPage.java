/*
 * Lets the user pick a price level for a video template and then create the works, paying first if
 * needed. setupPriceList fills a button list and a description list from the same videoPrices. A
 * tap in onItemClick stores selectedPrice and either submits at once or uses PriceOptionDialog to
 * ask whether to pay now or create in idle time. submitCreate hands the choice to
 * VideoWorksCreator, whose callbacks store the works id and upload location. onPayOrderGenerated
 * then opens the works page for a zero amount, or PayTypeDialog, whose selected order goes to
 * PayManager.
 */
package com.iflytek.uvoice.create.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.helper.pay.PayManager;
import com.iflytek.uvoice.http.result.Video_price_listResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.PayDialog;

public class VideoPayPage extends ActivityViewDelegate implements AdapterView.OnItemClickListener,
        PriceOptionDialog.PayChoiceListener, PayDialog.PayDialogListener,
        VideoWorksCreator.WorksCreateCallback, PayManager.PayListener {

    public VideoTemplate template;
    public ListView priceListView;
    public ListView descListView;
    public PriceButtonAdapter priceAdapter;
    public PriceDescAdapter descAdapter;
    /**
     * True when template_type is "1"; it decides between uploading the local file and
     * startPaymentOrSave, and which page openWorksPage opens.
     */
    public boolean isTemplateVideo;

    /**
     * Stays true until onUploadFinished; after that, submitCreate passes the stored uploadUrl
     * instead of an empty one.
     */
    public boolean useLocalFile = true;
    public String localPath;
    public String uploadUrl;

    public Video_price_listResult priceList;
    public String worksId;


    public PayManager payHelper;
    public PayTypeDialog payDialog;
    public Pay_order_genResult payOrder;

    public boolean idleMode = false;
    public VideoPrice selectedPrice;
    public ImageView iconView;
    public View containerView;

    public String orderNo;

    public VideoPayPage(AnimationActivity _activity, VideoTemplate template, Tag tag,
                        Video_price_listResult price, String _localPath, boolean show_all) {
        super(_activity);
        this.template = template;
        this.priceList = price;
        // template is dereferenced here, so a null template throws in the constructor; the tag and
        // show_all arguments are not kept.
        this.isTemplateVideo = "1".equals(template.template_type);
        this.localPath = _localPath;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (payDialog != null) {
            payDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentReady() {
        setupPriceList();
    }

    @Override
    public void onPayProcessing() {
        dismissDialog();
    }

    @Override
    public View createView() {
        View v = LayoutInflater.from(activity).inflate(R.layout.video_pay_page, null);

        containerView = v.findViewById(R.id.container_layout);
        iconView = (ImageView) v.findViewById(R.id.icon_view);
        priceListView = (ListView) v.findViewById(R.id.price_list);
        descListView = (ListView) v.findViewById(R.id.price_desc_list);
        priceListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onShow() {
        super.onShow();
        payHelper = new PayManager(activity, this);
        payHelper.registerPayReceiver();
        // The event logged here is passed again as the start event when the session ends in
        // onHide.
        SunflowerHelper.logEvent(activity, "0604000_06");
    }

    @Override
    public void onHide() {
        super.onHide();
        if (payHelper != null) {
            payHelper.unregisterPayReceiver();
        }
        SunflowerHelper.endSession(activity, "0604000_07", "0604000_06");
    }

    @Override
    public void onUploadFinished(String localPath, String remotePath) {
        useLocalFile = false;
        this.localPath = localPath;
        this.uploadUrl = remotePath;
        showDialog(-1, false, 1);
    }

    @Override
    public void onWorksCreated(String workId) {
        this.worksId = workId;
    }

    @Override
    public void onClose() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }


    @Override
    public void onResume2() {
        super.onResume2();

        if (payHelper != null) {
            payHelper.setWxPayActions();
        }

    }

    @Override
    public void onPayOrderGenerated(Pay_order_genResult result) {

        dismissDialog();
        this.payOrder = result;

        if (selectedPrice != null) {
            // The amount that counts depends on the mode: idle checks discount_amount, immediate
            // checks real_amount. For example, idle with discount_amount 0 and real_amount 500
            // opens the works page with no payment, while immediate with real_amount 500 shows the
            // pay dialog.
            if (((idleMode && selectedPrice.discount_amount == 0)
                    || (!idleMode && selectedPrice.real_amount == 0))) {
                openWorksPage();
            } else {
                showPayOrderDialog();
            }
        }

    }

    @Override
    public void onPayDismissed() {
        dismissDialog();
    }

    @Override
    public void onTypeSelected(String orderNo) {

        // The chosen order number is kept for startPayment and for any later VideoWorksCreator
        // built in submitCreate.
        this.orderNo = orderNo;
        startPayment();
    }

    @Override
    public void onPayOrderPaid(PayOrder order) {

    }

    @Override
    public void onWeixinPayReady() {
        dismissDialog();
    }

    @Override
    public void onPayCompleted(String orderNo) {
        openWorksPage();
    }

    @Override
    public void onWorksFailed() {
        dismissDialog();
    }

    @Override
    public void onUploadFailed() {
        showToastText(activity.getResources().getString(R.string.tips_upload_failed));
    }

    @Override
    public void onDismissed(LoadingDialog d, int key) {

    }

    @Override
    public void onCancel(DialogInterface d) {

    }

    @Override
    public void onIdlePay() {
        // Setting idleMode before submitting makes submitCreate request an idle-time creation and
        // makes onPayOrderGenerated test discount_amount.
        idleMode = true;
        if (selectedPrice.discount_amount == 0) {
            submitCreate();
        } else {
            submitCreate();
        }
        onEvent("video_template_create_pay_selidle");
    }

    @Override
    public void onPayNow() {
        idleMode = false;
        submitCreate();
        onEvent("video_template_create_pay_selnow");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A missing list or a position outside priceList.size() is ignored, so a stale tap does
        // nothing.
        if (priceList == null || position < 0 || position >= priceList.size()) {
            return;
        }

        //选择相应的等级
        selectedPrice = priceList.videoPrices.get(position);

        // A zero or negative real_amount, or a negative discount_amount, submits at once with idle
        // off, and so does any paid level of a template video. Only a paid level of a non-template
        // video, for example real_amount 500 with discount_amount 300, opens PriceOptionDialog to
        // choose the mode.
        if (selectedPrice.real_amount <= 0 || selectedPrice.discount_amount < 0) {
            if (selectedPrice.real_amount <= 0) {
                //免费的则直接提交上传视频
                idleMode = false;
                submitCreate();
            } else {
                idleMode = false;
                submitCreate();
            }
        } else {
            if (isTemplateVideo) {
                idleMode = false;
                submitCreate();
            } else {
                //付费的则需要弹出支付对话框
                new PriceOptionDialog(activity, selectedPrice, this).show();
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.title_select_level);
    }


    public final void setupPriceList() {
        if (priceList != null) {
            // Both adapters get the same videoPrices list, so description row i belongs to button
            // i.
            priceAdapter = new PriceButtonAdapter(activity, priceList.videoPrices);
            priceListView.setAdapter(priceAdapter);

            // Three or more levels shrink the icon to 185 by 200 pixels (set without dp
            // conversion) and set 25dp top and bottom margins; more than three also fix the button
            // list at 185dp tall. For example, three levels change only the icon and margins,
            // while four change all three.
            if (priceList.size() >= 3) {
                //重置ListView的高度
                if (priceList.size() > 3) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceListView.getLayoutParams();
                    params.height = DensityUtils.dpToPx(185.0F, activity);
                    priceListView.setLayoutParams(params);
                }

                //缩小图标大小和间距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                params.width = 185;
                params.height = 200;
                iconView.setLayoutParams(params);

                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                topParams.bottomMargin = topParams.topMargin = DensityUtils.dpToPx(25.0F, activity);
                containerView.setLayoutParams(topParams);
            }

            descAdapter = new PriceDescAdapter(activity, priceList.videoPrices);
            descListView.setAdapter(descAdapter);
        }
    }

    public final void openWorksPage() {
        Intent intent;
        // Non-template videos first open the home screen with the mine tab flag, then the works
        // list with loc_video 1 on top; template videos open the detail page for worksId with the
        // template's name and thumbnail.
        if (!isTemplateVideo) {
            Intent sintent = new Intent(this.activity, HometabActivity.class);
            sintent.putExtra("key_switch_tab_mine", true);
            this.activity.startActivity(sintent);

            intent = new Intent(this.activity, MyWorksActivity.class);
            intent.putExtra("loc_video", 1);
        } else {
            intent = new Intent(this.activity, VideoWorksDetailActivity.class);
            VideoWorks works = new VideoWorks();
            works.id = worksId;

            //封面显示模板的，这个本地视频的
            if (template != null) {
                works.name = template.name;
                works.thumb_url = template.thumb_url;
                works.mLocalPath = localPath;
            }

            intent.putExtra("vodeo_works_detail", works);
        }
        activity.startActivityWithPushAnim(intent);

        // In both cases this page's activity finishes after the new page is started.
        activity.finish();
    }

    public final void submitCreate() {
        if (!isTemplateVideo) {
            // Only this path passes idleMode, and it calls startPaymentOrSave with no upload; the
            // template path below always uses idle off.
            VideoWorksCreator creator = new VideoWorksCreator(activity, template, selectedPrice, idleMode, orderNo, -1, this);
            creator.startPaymentOrSave(worksId);
            showDialog(-1, false, 1);
        } else {
            VideoWorksCreator creator = new VideoWorksCreator(activity, template, selectedPrice, false, orderNo, -1, this);
            //这里需要进行上传视频到服务器
            if (useLocalFile) {
                creator.startUpload(worksId, localPath, "");
            } else {
                creator.startUpload(worksId, localPath, uploadUrl);
                showDialog(-1, false, 1);
            }
        }
    }


    public final void showPayOrderDialog() {
        payDialog = new PayTypeDialog(activity, payOrder, this);
        payDialog.show();
    }

    public final void startPayment() {
        // Nothing happens before onShow has built payHelper.
        if (payHelper != null) {
            payHelper.startPayByType(orderNo, payOrder, false);
        }
    }

    private void onEvent(String event) {
    }
}

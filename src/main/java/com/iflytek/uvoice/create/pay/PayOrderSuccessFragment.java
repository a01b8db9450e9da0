/*
 * After a paid order succeeds, shows the order name and first speaker from the order result in the
 * arguments. It also polls the server for the work with the given id, driving a progress bar, a
 * percentage and an estimated time. A successful poll stores the audio URL, fills the bar to 100%
 * and enables the output button; exhaustion or a failed request just stops polling. The three
 * buttons export or share the audio through OutputWorksHelper, open the mine tab with My Works
 * over it, or finish with RESULT_OK. Polling and the share helper are released in onDestroy.
 */
package com.iflytek.uvoice.create.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.output.OutputWorksHelper;
import com.iflytek.uvoice.create.output.UserWorksPollTask;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.user.MyWorksActivity;

/**
 * 付费下单成功
 */
public class PayOrderSuccessFragment extends BaseFragment implements View.OnClickListener {

    private Pay_order_genResult payOrderResult; // 下单返回
    private String workId;   // 作品Id

    /**
     * Null whenever no polling runs; startOutputTask builds a new task only when this is null.
     */
    private UserWorksPollTask outputTask;
    private View outputWorksView, goMyWorksView, createContinueView;
    private TextView orderNameView;
    private SimpleDraweeView anchorHeaderView;
    private TextView anchorNameView, wordsNumberView, outputPercentView, outputTotalTimeView, outputTipView;
    private ProgressBar outputProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the order stays null, the views keep their layout
        // text, and polling is started with a null work id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            payOrderResult = (Pay_order_genResult) arguments.getSerializable("payorder_result");
            workId = arguments.getString("workid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payorder_success_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        outputWorksView = view.findViewById(R.id.outputworks);
        goMyWorksView = view.findViewById(R.id.go_mywork);
        createContinueView = view.findViewById(R.id.create_continue);

        orderNameView = (TextView) view.findViewById(R.id.order_name);
        anchorHeaderView = (SimpleDraweeView) view.findViewById(R.id.anchor_header);
        anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
        wordsNumberView = (TextView) view.findViewById(R.id.words_number);
        outputProgressBar = (ProgressBar) view.findViewById(R.id.output_progressbar);
        outputPercentView = (TextView) view.findViewById(R.id.output_percent);
        outputTotalTimeView = (TextView) view.findViewById(R.id.output_total_time);
        outputTipView = (TextView) view.findViewById(R.id.output_tip);


        // The order details are filled in before polling starts, so they are visible while
        // progress updates arrive.
        tryLazyLoad();
        startOutputTask();

        outputWorksView.setOnClickListener(this);
        goMyWorksView.setOnClickListener(this);
        createContinueView.setOnClickListener(this);

        RecordingStateHolder.getInstance().isActivity = true;
    }

    /* 数据填充 */
    private void tryLazyLoad() {
        // Each part is null-guarded, and a missing part leaves its view untouched.
        if (payOrderResult != null && payOrderResult.payOrder != null && payOrderResult.payOrder.order_name != null) {
            orderNameView.setText(payOrderResult.payOrder.order_name);
        }

        if (payOrderResult != null && payOrderResult.payOrderSpeakers != null && payOrderResult.speakersSize() > 0) {
            // Only the first speaker is shown, even when the order has several.
            PayOrderSpeaker payOrderSpeaker = payOrderResult.getSpeaker(0);
            anchorNameView.setText(payOrderSpeaker.speaker_name);
            wordsNumberView.setText(String.format("", payOrderSpeaker.total_words));

            // The poster is loaded only when it is a non-empty string.
            if (StringUtils.isNotEmpty(payOrderSpeaker.speaker_poster)) {
                FrescoHelper.loadImage((DraweeView) anchorHeaderView, payOrderSpeaker.speaker_poster);
            }
        }
    }

    /* 取消输出轮询 */
    private void cancelOutputTask() {
        if (outputTask != null) {
            outputTask.stopPolling();
            // Nulling the field makes a second call do nothing and lets startOutputTask build a
            // fresh task.
            outputTask = null;
        }
    }

    /**
     * Set by a successful poll and replaced by any path the share helper resolves; it is null
     * until one of these happens.
     */
    private String audioUrl;
    private void startOutputTask() {
        if (outputTask == null) {
            outputTask = new UserWorksPollTask(workId, 1);
        }
        outputTask.startPolling(activity, new PollingHelper.PollingListener() {

            @Override
            public void onPollSuccess(BaseResult result, PollingHelper resultHelper) {
                // Polling is stopped first so no later progress callback overwrites the 100%
                // state.
                cancelOutputTask();
                User_works_qry_singleResult uwResult = (User_works_qry_singleResult) result;

                audioUrl = uwResult.user_works.getAudioUrl();
                outputProgressBar.setProgress(100);
                outputTipView.setText(R.string.output_complete_tip);
                outputPercentView.setText("100%");
                // The output button is enabled here, once the audio URL is known.
                outputWorksView.setEnabled(true);
                outputTotalTimeView.setText("");
            }

            @Override
            public void onPollExhausted(BaseResult result, PollingHelper resultHelper) {
                // Exhaustion, like a failed request, stops polling and leaves the progress at its
                // last reported value with no message.
                cancelOutputTask();
            }

            @Override
            public void onTick(int index, long timeCost, PollingHelper resultHelper) {}

            @Override
            public void onProgressCount(int progress, int estimateTime, PollingHelper resultHelper) {
                outputProgressBar.setProgress(progress);
                outputPercentView.setText("" + progress + "%");
                // An estimate of zero or less hides the remaining-time text instead of showing a
                // zero.
                if (estimateTime <= 0) {
                    outputTotalTimeView.setVisibility(View.GONE);
                } else {
                    outputTotalTimeView.setVisibility(View.VISIBLE);
                    outputTotalTimeView.setText(String.format("", User_works_qry_singleResult.getTimeStr(estimateTime)));
                }
            }

            @Override
            public void onRequestFailed(PollingHelper resultHelper) {
                cancelOutputTask();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the poll here keeps its callbacks from touching this fragment's views after it
        // is destroyed.
        cancelOutputTask();
        dismissShareDialog();
    }

    @Override
    public void onClick(View v) {
        if (outputWorksView == v) {
            showShareDialog();
        } else if (goMyWorksView == v) {
            goToMyWorks();
        } else if (createContinueView == v) {
            finishWithSuccess();
        }
    }

    /*分享 */
    private OutputWorksHelper shareDialog;
    private void showShareDialog() {
        // Any previous helper is dismissed and released first, so only one helper exists at a
        // time.
        dismissShareDialog();
        shareDialog = new OutputWorksHelper(activity, 0);

        if (payOrderResult != null) {
            shareDialog.title = payOrderResult.payOrder.order_name;
            // The title comes from the order, and the summary and image come from the first
            // speaker when getSpeaker(0) returns one.
            PayOrderSpeaker orderSpeaker = payOrderResult.getSpeaker(0);
            if (orderSpeaker != null) {
                shareDialog.summary = orderSpeaker.speaker_name;
                shareDialog.imageUrl = orderSpeaker.speaker_poster;
            }
        }

        // The path the helper resolves is stored in audioUrl, so the next export is given that
        // path.
        shareDialog.pathListener = new OutputWorksHelper.PathListener() {
            @Override
            public void onPathResolved(String url) {
                audioUrl = url;
            }
        };

        shareDialog.startExport(audioUrl, workId);
    }

    private void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismissShareDialogs();
            shareDialog.release();
            shareDialog = null;
        }
    }

    /* 我的作品页 */
    private void goToMyWorks() {
        // Starts the home screen and asks it to switch to the mine tab. It then opens
        // MyWorksActivity over it and closes this activity.
        Intent mIntent = new Intent(activity, HometabActivity.class);
        mIntent.putExtra("key_switch_tab_mine", true);
        startActivity(mIntent);

        Intent intent = new Intent(activity, MyWorksActivity.class);
        intent.putExtra("loc_video", 0);
        startActivityWithDefaultAnim(intent);

        activity.finish();
    }

    /* 继续制作：返回成功结果并关闭 */
    private void finishWithSuccess() {
        // RESULT_OK tells the activity that started this one for a result that the user chose to
        // continue creating.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}

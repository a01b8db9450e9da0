/*
 * Shows a list of speakers the user can pick from, with a confirm button. onCreate first sets up
 * the views, the title and the click handlers, then creates a SpeakerSelector presenter that
 * receives this activity as all three of its collaborators. The presenter reports back through the
 * MusicView callbacks: setAdapter puts the list adapter into the recycler, the playback-related
 * callbacks redraw every row, showMessage fills the info line, and onDataChanged closes the
 * screen. The confirm click hands the decision to the presenter, and onDestroy releases it.
 */
package com.iflytek.uvoice.create;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.helper.SpeakerSelector;
import com.iflytek.uvoice.create.presenter.MusicView;
import com.iflytek.uvoice.user.helper.VipCallback;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class SpeakCheckedActivity extends AnimationActivity implements View.OnClickListener, MusicView ,VipCallback {
    public boolean isActive=true;
    /**
     * Stays null until the presenter calls setAdapter, which is why each refresh callback checks
     * for null before notifying.
     */
    public BaseQuickAdapter adapter;
    public SpeakerSelector presenter;
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public TextView titleText;
    public ImageView gotoTopButton;

    public LinearLayout bottomLayout;
    public TextView infoText;
    public XRecyclerView recyclerView;
    public View headerView;

    public int listHeight;
    public TextView confirmButton;

    /**
     * MusicView's value callback: the presenter hands itself over.
     */
    @Override
    public void onResult(Object result) {
        // Only a SpeakerSelector result replaces the presenter; any other object passed here is
        // ignored.
        if (result instanceof SpeakerSelector) {
            presenter = (SpeakerSelector) result;
        }
    }

    @Override
    public void onPlayerPause() {
        Log.d(TAG, "onPlayerPause: ");
        // Redrawing every row makes each row's bind code run again, so play indicators can pick up
        // the new player state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        // The adapter is stored before it is attached so that later callbacks can refresh the same
        // instance the list is showing.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        showDialog(-1, false, 3);
    }

    @Override
    public LinearLayout getFooterLayout() {
        // The presenter uses the bottom bar as its footer container.
        return bottomLayout;
    }

    @Override
    public void hideLoading() {
        dismissDialog2();
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this,getString(R.string.save_success));
    }

    public final void initTitle() {
        titleText.setText("选择合成主播");
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this);
        gotoTopButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onFailure() {
        Log.d(TAG, "onPlayerStop: ");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void initViews() {
        // Inflated without a parent, so it has no layout params from a root; onCreate later hands
        // it to the presenter as the empty view.
        headerView= LayoutInflater.from(this).inflate(R.layout.header_speaker_a,null);
        confirmButton=findViewById(R.id.tv_sure);
        titleText=findViewById(R.id.tv_title);
        backButton=findViewById(R.id.iv_back);
        gotoTopButton=findViewById(R.id.iv_goto_top);
        infoText=findViewById(R.id.tv_list_info);
        rootLayout=findViewById(R.id.rl_layout);
        bottomLayout=findViewById(R.id.ll_bottom_layout);
        recyclerView=findViewById(R.id.xrv_list);
        // A one-column grid with load-more turned on; nested scrolling is off so the list handles
        // its own scrolling.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setNestedScrollingEnabled(false);
        // Runs after layout: listHeight is first read from the bottom bar's measured height and
        // then set to 300, so 300 is the value left in the field.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                infoText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                listHeight = bottomLayout.getHeight();
                listHeight = 300;
            }
        });
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确认筛选");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onPlayerBuffering: ");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onDataChanged() {
        // The presenter raises this when it has finished with the data, and the screen closes in
        // response.
        finish();
    }


    @Override
    public void onClick(View v) {
        // Only the three views registered in bindClickListeners reach this switch; any other id
        // falls through and nothing happens.
        switch (v.getId()) {
            case R.id.iv_back:
                DataCollector.reportEvent("A1210001", null);
                finish();
                break;
            case R.id.iv_goto_top:
                LogUtil.info(TAG,"click iv_goto_top ");
                DataCollector.reportEvent("A1210009", null);
                break;
            case R.id.tv_sure:
                DataCollector.reportEvent("A1210002", null);
                // presenter is set in onCreate before any click can arrive, so it is not null
                // here.
                presenter.confirmSelection();
                break;
        }
    }


    private static final String TAG = "SpeakCheckedActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_check);
        DataCollector.reportEvent("A1210000",null);
        // The views must exist before the presenter is built, because its setAdapter callback uses
        // recyclerView straight away.
        initViews();
        initTitle();
        bindClickListeners();

        presenter=new SpeakerSelector(this,this,this);

        // The saved state is passed on so the presenter can restore its speakers after the
        // activity is recreated.
        presenter.initSpeakers(savedInstanceState);

        presenter.setEmptyView(headerView);
        presenter.startReceiving();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown; it was created in onCreate, so it is
        // present here.
        presenter.release();
    }

    @Override
    public void onRetry() {
        Log.d(TAG, "onPlayerStart: ");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages overwrite the info line; they are not appended.
        infoText.setText(message);

    }


}

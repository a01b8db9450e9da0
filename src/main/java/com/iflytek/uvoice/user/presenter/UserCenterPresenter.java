/*
 * Drives the membership center screen through VipCenterModel, which reports back to the
 * VipCenterView. The constructor fires loads of speakers, VIP prices, the user's VIP info when
 * logged in, VIP rights and downloadable counts, then registers a local receiver for player
 * events. The purchase steps are called by the screen in turn: updateVipPrice requests an order,
 * onOrderGenerated, startPay or submitOrder start payment, and onPayResult queries the outcome.
 * Each step only forwards to the model. Trial audio plays through the shared PlayerService, and
 * PlayStateReceiver turns player broadcasts into VipCallback calls.
 */
package com.iflytek.uvoice.user.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.user.helper.VipCallback;
import com.iflytek.uvoice.user.helper.VipCenterModel;

/**
 * 用户中心
 * 处理会员相关的数据请求与支付逻辑
 */

public class UserCenterPresenter {

    /**
     * Performs every request and payment step; it is set once in the constructor and not
     * reassigned by this class.
     */
    private VipCenterModel userHelper;
    private Context context;

    /**
     * Holds the last trial item started by playTrial; stopCurrentPlayback compares it by reference
     * with the player's current item.
     */
    private PlayableItem playingItem;

    /**
     * Created and registered in the constructor, and unregistered in onPageShow.
     */
    private PlayStateReceiver playStateReceiver;

    /**
     * Receives the player events translated by PlayStateReceiver.
     */
    private VipCallback userCallback;

    public UserCenterPresenter(Context context, VipCenterModel.VipCenterView vipView, VipCallback callback) {
        this.context = context;
        this.userCallback = callback;
        // The model must exist before the loads below, which all go through it.
        this.userHelper = new VipCenterModel(vipView, context);
        // 请求合成歌手列表 --> 会员说明卡歌手
        this.userHelper.loadSpeakers();
        // 请求可用会员产品列表 --> 重置会员产品卡
        this.userHelper.loadVipPrices();
        // 当前用已登录 --> 请求用户最新的会员信息
        refreshForConfig();
        // 请求会员权益数据
        this.userHelper.loadVipRights();
        // 无论登录与否 --> 请求可下载作品数
        this.userHelper.loadContentRights();
        // Registered last; by then the receiver's userCallback has already been assigned above.
        registerPlayReceiver();
    }

    /**
     * 刷新可下载作品数
     */
    public void refresh() {
        if (userHelper != null) {
            // 请求可下载作品数
            userHelper.loadContentRights();
        }
    }

    /**
     * 当用户选择不同的产品时刷新会员购买信息
     */
    public void updateVipPrice(VipPrice price) {
        if (userHelper != null) {
            userHelper.requestPayOrder(price);
        }
    }

    /**
     * 用户登录成功时调用 --> 请求用户会员信息
     */
    public void refreshForConfig() {
        // Nothing is requested for a guest, so the VIP info already shown stays as it is.
        boolean isLoggedIn = UserAccountManager.getInstance().isLoggedIn();
        if (isLoggedIn) {
            if (userHelper != null) {
                // 请求用户最新会员信息
                userHelper.loadUserVipInfo();
            }
        }
    }

    /**
     * Cancels all pending model requests, detaches the player receiver and stops any trial this
     * presenter started. Nothing in this class registers the receiver again afterwards.
     */
    public void onPageShow() {
        userHelper.cancelAllRequests();
        unregisterPlayReceiver();
        stopCurrentPlayback();
    }

    /**
     * 播放和暂停当前的试听音乐
     */
    public void togglePlayback() {
        // Does nothing when no player service is available.
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps != null) {
            MusicPlayer.PlayState ps2 = ps.getPlayState();
            if (ps2 == MusicPlayer.PlayState.PLAYING) {
                ps.resume();
            } else if (ps2 == MusicPlayer.PlayState.OPENING
                    || ps2 == MusicPlayer.PlayState.PREPARE) {
                ps.stopPlayback();
            }
        }
    }

    /**
     * 播放试听音乐
     * @param playLayout 播放按钮图标
     * @param playIcon 播放按钮文字
     * @param audioUrl 音乐地址
     * @param speaker 歌手
     */
    public void playTrial(ImageView playLayout, TextView playIcon, String audioUrl, Speaker speaker) {
        try {
            // 试听音乐
            NormalPlayItem newItem = new NormalPlayItem(audioUrl);
            PlayerService ps = PlayerHolder.getPlayerService();
            // 点击若为播放中 --> 停止播放
            if (MusicPlayer.PlayState.PLAYING == ps.getPlayState()) {
                ps.stopPlayback();
                playIcon.setText("试听");
                playLayout.setImageResource(R.drawable.vip_card_play_button);
            }else {
                playingItem = newItem;
                ps.playItem(newItem);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param result 支付信息
     */
    public void onPayResult(int payResult, Pay_order_genResult result) {
        if (userHelper != null) {
            userHelper.queryPayResult(payResult, result);
        }
    }

    /**
     * Runs after an order has been generated: the model starts its pay task.
     */
    public void onOrderGenerated(Pay_order_genResult result) {
        if (userHelper != null) {
            userHelper.startPayTask(result);
        }
    }

    private void registerPlayReceiver() {
        playStateReceiver = new PlayStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        intentFilter.addAction("com.iflytek.somusicbeta.volchenged");
        intentFilter.addAction("com.iflytek.somusicbeta.buffering");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        // Configuration changes and "com.iflytek.woting.phone" are subscribed as well, but both
        // pass through the receiver with no effect.
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("com.iflytek.woting.phone");
        // This is a local registration, so only broadcasts sent through LocalBroadcastManager in
        // this process are delivered.
        LocalBroadcastManager.getInstance(context).registerReceiver(playStateReceiver, intentFilter);
    }

    /**
     * 真正调取支付
     * @param activity 页面
     * @param orderResult 支付信息
     */
    public void startPay(Activity activity, Pay_order_genResult orderResult) {
        // Passes the activity that hosts the payment UI on to the model.
        if (userHelper != null) {
            userHelper.startPay(activity, orderResult);
        }
    }

    /**
     * 调取微信支付
     * @param orderResult 微信支付所需参数
     */
    public void submitOrder(final Pay_order_genResult orderResult, int payMethod) {
        if (userHelper != null)
            userHelper.startWeixinPay(orderResult, payMethod);
    }


    /** 停止当前的试听音乐播放 */
    public void stopCurrentPlayback() {
        // Stops playback only when the player's current item is the same object this presenter
        // started and the player is opening, preparing, playing or paused. Playback started
        // elsewhere is left alone.
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps != null) {
            PlayableItem playingItem = ps.getPlayableItem();
            MusicPlayer.PlayState ps2 = ps.getPlayState();
            if (playingItem == this.playingItem) {
                // 播放相关的状态
                boolean playState = (ps2 == MusicPlayer.PlayState.OPENING
                        || ps2 == MusicPlayer.PlayState.PLAYING
                        || ps2 == MusicPlayer.PlayState.PREPARE
                        || ps2 == MusicPlayer.PlayState.PAUSED);
                if (playState)
                    ps.stopPlayback();
            }
        }
    }

    private void unregisterPlayReceiver() {
        if (playStateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(playStateReceiver);
        }
    }

    public void onPositionChanged(int position) {
        if (this.userHelper != null) {
            // Passes position unchanged to reportCompleteOrder.
            userHelper.reportCompleteOrder(position);
        }
    }

    private class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events with no action, or that arrive while there is no player service, are dropped.
            String action = intent.getAction();
            PlayerService ps = PlayerHolder.getPlayerService();

            if (action == null || ps == null) {
                return;
            } else {
                if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                    String ps2Str = intent.getStringExtra("playstate");
                    // The state name in the "playstate" extra is turned back into a PlayState
                    // constant by name.
                    MusicPlayer.PlayState ps2 = MusicPlayer.PlayState.valueOf(MusicPlayer.PlayState.class,ps2Str);
                    if (ps2 == null) {
                        userCallback.onFailure();
                        return;
                    }
                    // Only PAUSED, OPENING and PLAYING lead to a callback; every other state makes
                    // no call.
                    switch (ps2) {
                        case PAUSED: {
                            userCallback.onPlayerPause();
                            break;
                        }
                        case OPENING: {
                            userCallback.onFinish();
                            break;
                        }
                        case PLAYING:{
                            userCallback.onRetry();
                            break;
                        }
                    }
                } else if ("com.iflytek.somusicbeta.buffering".equals(action)) {
                } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                    userCallback.onFailure();
                } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                    userCallback.onSuccess();
                } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                    // The volume is read but not used.
                    int volumevalue = intent.getIntExtra("volumevalue", 0);
                }
                else if("com.iflytek.somusicbeta.playbackprepare".equals(action)){

                }
                else if("com.iflytek.woting.phone".equals(action)){

                }
            }
        }
    }
}

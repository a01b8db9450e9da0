/*
 * Runs the player screen for one work: it builds and binds the screen, drives playback, and
 * handles favoriting, export, sharing, ring pages and re-synthesis. The constructor stores the
 * work and keyFrom, and createView inflates the layout and wires listeners. onContentReady swaps
 * in a cached copy on a background executor, then message 1504 on timerHandler rebinds the screen,
 * plays the work if it has text, and requests fresh detail. Every HTTP result enters onResult,
 * which routes it by comparing the originating request with the held request fields. The field
 * works is replaced by cached and fetched copies, favoriteState is set optimistically and
 * corrected by results, and a new ProgressTimer is created on each player start.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Prog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.output.OutputWorksHelper;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.EmotionValueHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.http.request.FreeWorksQueryRequest;
import com.iflytek.uvoice.http.request.RingH5UrlGenRequest;
import com.iflytek.uvoice.http.request.RingH5UrlGenRequest2;
import com.iflytek.uvoice.http.request.RingH5UrlGetRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.WorksQryRequest;
import com.iflytek.uvoice.http.request.user.UserFavoriteQueryRequest;
import com.iflytek.uvoice.http.request.user.UserFavoriteSaveRequest;
import com.iflytek.uvoice.http.request.user.UserFavoritesRemoveRequest;
import com.iflytek.uvoice.http.request.user.UserWorksQrySingleRequest;
import com.iflytek.uvoice.http.result.RingH5UrlGenResult;
import com.iflytek.uvoice.http.result.RingH5UrlGetResult;
import com.iflytek.uvoice.http.result.SceneQry2Result;
import com.iflytek.uvoice.http.result.WorksQryResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.user.User_favorite_qryResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.share.WorksShareDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.SmsLoginFragment;
import com.iflytek.widget.FeeNoticeDialog;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import com.iflytek.assistsdk.utils.System.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 公共组件—播放器组件
 */
public class WorksPlayEntity extends PlaybackPresenter implements SeekBar.OnSeekBarChangeListener,
        ResultCallback, LoginLauncher.LoginCallback {

    /**
     * Click handler that carries a link and passes it to requestLink, which starts ring H5 URL
     * generation; showRemoveDialog builds it with the works id as the link.
     */
    public class LinkClickListener implements View.OnClickListener {
        public final String link;

        public LinkClickListener(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View view) {
            requestLink(link);
        }
    }

    /**
     * Handles one poll for a generated ring page id. On success it opens the page; otherwise it
     * schedules the next poll with one less retry, delayed by the remaining count in seconds.
     * Starting from 5, failures schedule retry 4 after 4 s, 3 after 3 s, 2 after 2 s and 1 after 1
     * s. When the poll with retry 1 fails, cnt - 1 is 0, so the dialog is dismissed and a toast
     * ends the sequence after five requests in all.
     */
    public class RingUrlCallback implements ResultCallback {
        public final int retry;
        public final String genId;

        public RingUrlCallback(String gen_id, int retry) {
            this.genId = gen_id;
            this.retry = retry;
        }

        @Override
        public void onResult(BaseHttpResult result, int status) {
            RingH5UrlGetResult urlget_result = (RingH5UrlGetResult) result;
            // Both a zero status and requestSuccess are required; a network failure therefore
            // counts as a failed attempt and uses up one retry.
            if (status == 0 && urlget_result.requestSuccess()) {
                //生成成功
                dismissDialog();
                // The H5 page is opened with the returned URL; the loading dialog from requestLink
                // was dismissed just above.
                Intent intent = new Intent(activity, CommonH5Activity.class);
                intent.putExtra("link_url", urlget_result.url);
                intent.putExtra("informThirdExitOpenability", true);
                intent.putExtra("title", "");
                activity.startActivityWithPushAnim(intent);
            } else {
                int cnt = retry;
                if (cnt - 1 > 0) {
                    timerHandler.postDelayed(new GenIdPollTask(genId, cnt - 1), (cnt - 1) * 1000L);
                } else {
                    dismissDialog();
                    ToastUtils.showToast(activity, "");
                }
            }

        }
    }

    /**
     * 进度轮询器
     */
    public class ProgressTimer {
        /**
         * Refreshes the progress display from a java.util.Timer thread. Each tick subtracts
         * interval from totalTime and ends the task once totalTime reaches position. With
         * onPlayerStart's call (500, 3000, 0), ticks leave 2500, 2000, 1500, 1000 and 500 and
         * refresh each time; the sixth tick reaches 0 and cancels, so the countdown depends on
         * duration rather than on the player's real position.
         */
        public Timer timer;

        public TimerTask timerTask;
        public int totalTime = 0;
        public int interval = 1000;// 时间间隔
        /**
         * Set by startTimer and cleared only by stopTimer; a task that cancels itself leaves it
         * true, so the instance is not restarted, and onPlayerStart builds a new ProgressTimer
         * each time.
         */
        public boolean isRunning = false;// 是否已经启动过
        public int position = 0;

        public void stopTimer() {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isRunning = false;
        }

        public void startTimer(int timeInterval, int time, int pos) {
            // The timer only starts from position 0, once per instance, and never for a finishing
            // or missing activity.
            if (pos > 0 || isRunning || activity == null || activity.isFinishing()) {
                return;
            }
            isRunning = true;
            position = pos;
            interval = timeInterval;
            totalTime = time;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; updatePlayProgressView switches to the UI thread
                    // itself before touching views.
                    totalTime -= interval;
                    if (totalTime <= position) {
                        // Cancels only this task; the Timer and its thread remain until stopTimer
                        // cancels them.
                        this.cancel();
                        return;
                    }

                    // 刷新播放进度
                    updatePlayProgressView();
                }
            };
            // The period comes from the argument, which equals the interval field just assigned;
            // the first tick runs immediately.
            timer.schedule(timerTask, 0, timeInterval);
        }
    }

    /**
     * Hides the tip that toggleRepeat shows. toggleRepeat removes any pending copy before
     * reposting it, so repeated taps restart the 1 s delay.
     */
    public Runnable hideTipTask = new Runnable() {
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };
    public TextView currentTimeView;
    public TextView totalTimeView;
    public TextView moreButton;

    public TextView actionButton;
    public TextView tipView;
    public RelativeLayout panelContainer;
    public TextView worksNameView;
    public TextView bgMusicView;
    public SeekBar progressBar;
    public View playContainer;
    public ImageView repeatIcon;
    public TextView repeatText;
    public ImageView playIcon;
    public ProgressBar loadingBar;
    public ProgressTimer progressTimer;
    /**
     * Playback length in milliseconds, read in onPlayerStart and on each progress refresh;
     * onProgressChanged uses it to turn a seek bar percentage into a time.
     */
    public int duration;
    public String timeText;
    /**
     * Seek target in milliseconds, computed while dragging and applied in onStopTrackingTouch.
     */
    public int seekPosition;
    public BaseWorks works;
    public UserWorks userWorks;
    /**
     * A value of 0 means the constructor also stored the work as userWorks; bindInfoPanel and
     * showMoreDialog then read its has_multi_speaker string instead of hasMultiSpeaker().
     */
    public int keyFrom = -1;
    /**
     * Remembers why login was requested so onLoginResult can replay it: 8 adds a favorite and 9
     * exports.
     */
    public int loginFromType;
    public View ringContainer;
    public ImageView ringIcon;
    public TextView ringText;
    public UserVipInfoRequest checkRequest;
    public FreeWorksQueryRequest queryRequest;
    public UserFavoriteQueryRequest favoriteRequest;
    public UserFavoriteSaveRequest storeRequest;
    public UserFavoritesRemoveRequest unstoreRequest;
    public HttpRequest worksRequest;
    /**
     * -1 is set after a failed add or an optimistic removal, 0 means not stored as reported by the
     * query or a removal, and 1 means stored; isFavorite tests only for 1, and getResultIntent
     * returns the value under "stored".
     */
    public int favoriteState = -1;
    public SensitiveChecker sensitiveChecker;
    public UserWorks checkedWorks;
    public TextView sensitiveTipView;
    /**
     * When true, onPlayerStop restarts playback; toggleRepeat allows it only for paid works or VIP
     * users.
     */
    public boolean repeatEnabled = false;
    /**
     * Set true in onPause2 and false in onResume2; onPlayerStop does not replay a repeated work
     * while it is true.
     */
    public boolean resumed = false;
    public OutputWorksHelper exportTask;
    /**
     * Text panel created lazily by bindInfoPanel the first time info is available, then rebound on
     * later updates; it follows playback events and is released on stop and hide.
     */
    public WorksViewHolder worksViewHolder;
    /**
     * 播放控制
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playOrStop();
        }
    };
    /**
     * Branches on getWorksType(), which is separate from getType() used elsewhere; value 3 shows a
     * contact dialog instead of the synthesize or notice dialogs.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (works.getWorksType() != 3) {
                showMoreDialog();
            } else {
                new ContactDialog(activity, "").show();
            }

        }
    };
    /**
     * Type 1 works go to export; other types open FeeNoticeDialog, whose link handler starts ring
     * page generation for this works id.
     */
    public View.OnClickListener ringClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (works != null) {
                if (works.getType() == 1) {
                    exportOrShare();
                } else {
                    showRemoveDialog(works.getWorksId(), false);
                }

            }
        }
    };
    /**
     * 重复播放/进出库
     */
    public View.OnClickListener playToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (works.getType() == 1) {
                onPlayToggle();
            } else {

                toggleRepeat();

            }
        }
    };

    /**
     * The action button runs the export audit (action 0) before exporting.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkSensitiveAndAct(0);
        }
    };

    /**
     * A successful generation yields gen_id; polling starts after 5 s with 5 retries through
     * GenIdPollTask and RingUrlCallback. On failure the loading dialog opened by requestLink is
     * dismissed.
     */
    public ResultCallback ringGenCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int errorCode) {
            RingH5UrlGenResult gen_result = (RingH5UrlGenResult) result;
            if (errorCode == 0 && gen_result.requestSuccess()) {
                // 获取到了gen_id，延时5s后开始轮询
                timerHandler.postDelayed(new GenIdPollTask(gen_result.gen_id, 5), 5000);
            } else {
                ToastUtils.showToast(activity, "");
                dismissDialog();
            }
        }
    };

    /**
     * When from is 0 the work must be a UserWorks, or the cast throws ClassCastException;
     * userWorks stays null for other values.
     */
    public WorksPlayEntity(AnimationActivity activity, BaseWorks work,
                           Prog prog, int from) {
        super(activity);
        works = work;
        keyFrom = from;
        if (from == 0) {
            userWorks = (UserWorks) work;
        }
        LogUtil.info("WorksPlayViewEntity", "come WorksPlayViewEntity KeyFrom= " + keyFrom);
    }

    /**
     * 1504 is posted by onContentReady after the cache lookup: it rebinds, plays if the work
     * already has text, and refreshes from the server. 1505 is posted 100 ms after a server
     * response first made the work playable.
     */
    @Override
    public void onTimerMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 1505: {
                if (works != null) {
                    playWorks(works, 0, 0);
                }
                break;
            }
            case 1504: {
                bindWorksInfo();
                bindInfoPanel();
                if (isWorksValid()) {
                    playWorks(works, 0, 0);
                }
                loadWorksDetail();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A work without playable text cannot be handed to the player, so its detail is fetched
     * instead; when that detail makes it valid, onResult schedules message 1505 to start playback.
     */
    public final void playOrStop() {
        if (isWorksValid()) {
            playWorks(works, 0, 0);
        } else {
            loadWorksDetail();
        }
    }

    /**
     * Optimistic: the favorite is shown as stored before the server answers, and
     * handleFavoriteResult resets it to -1 on failure.
     */
    public final void addFavorite() {
        if (works == null) {
            return;
        }
        cancelStoreRequest();
        // 提交请求
        storeRequest = new UserFavoriteSaveRequest(this, works.getWorksId());
        storeRequest.start(activity);
        favoriteState = 1;
        updateFavoriteView();
    }


    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean back = data.getBooleanExtra("gohomepage",false);
                if(back){
                    activity.setResult(Activity.RESULT_OK , data);
                    activity.finish();
                }
            }


        } else if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
            onLoginResult();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToastResId(R.string.setting_succ);
                }
            } , 200);

            notifyExport();
        }
    }


    public final boolean isFavorite() {
        return favoriteState == 1;
    }


    /**
     * The cache is read off the main thread. A cached WorksQryResult replaces type 1 works and a
     * cached single user works result replaces type 2 works, so the screen can play before the
     * network answers. Message 1504 then returns control to timerHandler, and the favorite query
     * starts at once without waiting for it.
     */
    @Override
    public void onContentReady() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // 从缓存读取
                if (works != null) {
                    if (works.getType() == 1) {
                        WorksQryResult result =
                                CacheForEverHelper.getWorks(works.getWorksId());
                        if (result != null && result.works != null) {
                            works = result.works;
                        }
                    } else if (works.getType() == 2) {
                        User_works_qry_singleResult userWorksResult =
                                CacheForEverHelper.getUserWorks(works.getWorksId());
                        if (userWorksResult != null && userWorksResult.user_works != null) {
                            works = userWorksResult.user_works;
                        }
                    }
                }


                timerHandler.sendEmptyMessage(1504);
            }
        });

        // 收藏状态
        queryWorksInfo();
    }

    /**
     * Optimistic: the view shows not stored right away, and handleRemoveResult sets 0 on success
     * or restores 1 on failure.
     */
    public final void removeFavorite() {
        if (works == null) {
            return;
        }
        cancelUnstoreRequest();
        // 提交请求
        ArrayList<String> workslist = new ArrayList<String>();
        workslist.add(works.getWorksId());
        unstoreRequest = new UserFavoritesRemoveRequest(this, workslist);
        unstoreRequest.start(activity);
        favoriteState = -1;
        updateFavoriteView();
    }

    public void notifyProgress(int curPosition, int max) {
        if (worksViewHolder != null) {
            worksViewHolder.updateProgress(curPosition, max);
        }
    }

    /**
     * Cancels the held HTTP requests, the export helper, the timer and the panel, so late
     * callbacks do not update a hidden screen.
     */
    @Override
    public void onHide() {
        super.onHide();
        cancelWorksRequest();
        cancelFavoriteRequest();
        cancelStoreRequest();
        cancelUnstoreRequest();
        releaseExport();
        cancelCheckRequest();
        cancelQueryRequest();
        if (progressTimer != null) {
            progressTimer.stopTimer();
        }
        if (worksViewHolder != null) {
            worksViewHolder.release();
        }
    }

    /**
     * Runs on the UI thread and also refreshes the duration field. For example, position 75,500 ms
     * gives 75 s, which is minute 1 and second 15, shown as "01:15"; with duration 150,000 ms the
     * bar gets 75,500 * 100 / 150,000 = 50. A position of 0 or less shows 00:00 and leaves the bar
     * alone, and minutes above 99 print with three digits.
     */
    public final void updatePlayProgressView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int position = getPlayer().getPosition();
                int duration = WorksPlayEntity.this.duration = getPlayer().getDuration();

                if (position <= 0) {
                    currentTimeView.setText("00:00");
                    return;
                }
                int second = position / 1000;
                int minute = second / 60;
                second = second % 60;
                String innerTimeText =
                        (minute > 9 ? String.valueOf(minute) : "0" + minute)
                                + ":"
                                + (second > 9 ? String.valueOf(second) : "0"
                                + second);
                currentTimeView.setText(innerTimeText);

                if (duration != 0) {
                    // Integer math truncates, and position * 100 stays within int range for
                    // positions below about 21,474,836 ms.
                    int innerProgressRate = position * 100 / duration;
                    progressBar.setProgress(innerProgressRate);
                }
                notifyProgress(position, duration);
            }
        });
    }

    /**
     * Repeat is allowed only for works with a positive pay amount or for VIP users; otherwise the
     * tip is shown for 1 s and the state is left unchanged.
     */
    public final void toggleRepeat() {
        // Reads getPayAmount without a null check, so works must already be set when the toggle is
        // clicked.
        BaseWorks user_works = works;
        if (user_works.getPayAmount() <= 0 && !VipUserManager.getInstance().isVip()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("仅付费作品支持循环播放功能");
            timerHandler.removeCallbacks(hideTipTask);
            timerHandler.postDelayed(hideTipTask, 1000);

            return;
        }
        repeatEnabled = !repeatEnabled;
        updateRepeatView(repeatEnabled);
        Toast.makeText(activity.getApplicationContext(),
                repeatEnabled ? "已打开重复播放" : "已关闭重复播放", Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeat on shows the repeat icon in orange, and repeat off shows the single-play icon in
     * grey.
     */
    public final void updateRepeatView(boolean repeat) {
        if (repeat) {
            repeatIcon.setImageResource(R.drawable.icon_repeat_play);
            repeatText.setTextColor(activity.getResources().getColor(R.color.app_orange));
            repeatText.setText("");
        } else {
            repeatIcon.setImageResource(R.drawable.icon_single_play);
            repeatText.setTextColor(activity.getResources().getColor(R.color.app_grey));
            repeatText.setText("");
        }
    }

    /**
     * resumed is set before togglePlayback, so a stop reported while the screen is paused does not
     * trigger the repeat replay in onPlayerStop.
     */
    @Override
    public void onPause2() {
        super.onPause2();
        resumed = true;
        togglePlayback();
    }

    /**
     * Draws into the same repeatIcon and repeatText views that updateRepeatView uses, since type 1
     * works reuse that control for favoriting.
     */
    public final void updateFavoriteView() {
        if (isFavorite()) {
            repeatIcon.setImageResource(R.drawable.ic_favorite);
            repeatText.setText("");
        } else {
            repeatIcon.setImageResource(R.drawable.unfavorite);
            repeatText.setText("");
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        resumed = false;
    }

    /**
     * Fills the panel container between the title bar and the play progress container with the
     * info panel from bindInfoPanel.
     */
    public final void addPanel(View panelView) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.play_progress_container);
        params.addRule(RelativeLayout.BELOW, R.id.titlebar);
        panelContainer.addView(panelView, params);
    }

    public final void cancelQueryRequest() {
        if (queryRequest != null) {
            queryRequest.cancel();
        }
    }

    public final void cancelFavoriteRequest() {
        if (favoriteRequest != null) {
            favoriteRequest.cancel();
            favoriteRequest = null;
        }
    }

    public final void cancelWorksRequest() {
        if (worksRequest != null) {
            worksRequest.cancel();
            worksRequest = null;
        }
    }

    public final void cancelStoreRequest() {
        if (storeRequest != null) {
            storeRequest.cancel();
            storeRequest = null;
        }
    }

    public final void cancelUnstoreRequest() {
        if (unstoreRequest != null) {
            unstoreRequest.cancel();
            unstoreRequest = null;
        }
    }


    /**
     * Buffering shows the pause icon together with the spinner, so the user can still stop a
     * loading stream.
     */
    @Override
    public void onPlayerBuffering() {
        playIcon.setImageResource(R.drawable.pause_selector);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public final void cancelCheckRequest() {
        if (checkRequest != null) {
            checkRequest.cancel();
        }
    }


    /**
     * Resets the time, bar and icons just as a stop does, but calls play() on the panel where
     * onPlayerStop calls release().
     */
    @Override
    public void showPlaybackError() {
        if (progressTimer != null) {
            progressTimer.stopTimer();
            progressTimer = null;
        }
        playIcon.setImageResource(R.drawable.play_selector);
        loadingBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        currentTimeView.setText("00:00");
        if (worksViewHolder != null) {
            worksViewHolder.play();
        }

    }

    /**
     * Action 1 audits the text for sharing and then calls shareWork; any other value audits it for
     * export and then calls exportOrShare. A failed audit shows a toast. works is cast to
     * UserWorks, so for other work types the ClassCastException is printed by the catch and
     * nothing else happens.
     */
    public final void checkSensitiveAndAct(int action) {

        try {
            if (sensitiveChecker == null) {
                sensitiveChecker = new SensitiveChecker(activity, null);
            }
            checkedWorks = (UserWorks) works;
            if (action == 1) {
                // 检查分享内容是否含有敏感词
                sensitiveChecker.handleAuditResult("", "", checkedWorks.getWorksText(), checkedWorks.sensitive_level, checkedWorks.sensitive_words, 1, new SensitiveChecker.AuditCallback() {
                    @Override
                    public void onAuditResult(boolean success, String message) {
                        if (!success) {
                            showToastText("");
                        } else {
                            shareWork();
                        }
                    }
                });
            } else {
                // 检查导出内容是否含有敏感词
                sensitiveChecker.handleAuditResult("", "", checkedWorks.getWorksText(), checkedWorks.sensitive_level, checkedWorks.sensitive_words, 0, new SensitiveChecker.AuditCallback() {
                    @Override
                    public void onAuditResult(boolean success, String message) {
                        if (!success) {
                            showToastText("");
                        } else {
                            exportOrShare();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is discarded rather than paused; the next onPlayerStart creates a new one that
     * counts from the full duration.
     */
    @Override
    public void onPlayerPause() {
        if (progressTimer != null) {
            progressTimer.stopTimer();
            progressTimer = null;
        }
        playIcon.setImageResource(R.drawable.play_selector);
        loadingBar.setVisibility(View.GONE);
    }



    public final void releaseExport() {
        if (exportTask != null) {
            exportTask.release();
            exportTask = null;
        }
    }

    /**
     * The total time is computed only while timeText is blank or "00:00". A duration of 95,000 ms
     * gives 95 s, which is split into minute 1 and second 35 for the label.
     */
    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        playIcon.setImageResource(R.drawable.pause_selector);
        loadingBar.setVisibility(View.GONE);
        duration = getPlayer().getDuration();
        // 总时间
        if (StringUtils2.isBlank(timeText) || "00:00".equals(timeText)) {
            int totalSeconds = duration / 1000;
            int totalMinute = totalSeconds / 60;
            int totalSecond = totalSeconds % 60;

            totalTimeView.setText(String.format("", totalMinute, totalSecond));
        }

        progressTimer = new ProgressTimer();
        // Ticks every 500 ms and counts down from the duration, starting at position 0.
        progressTimer.startTimer(500, duration, 0);
        if (worksViewHolder != null) {
            worksViewHolder.pause();
        }
    }

    public void notifyExport() {
        if (exportTask != null) {
            exportTask.dismissShareDialogs();
        }
    }

    /**
     * After the UI is reset, a repeated work replays through playOrStop, unless onPause2 marked
     * the screen as paused.
     */
    @Override
    public void onPlayerStop() {
        if (progressTimer != null) {
            progressTimer.stopTimer();
            progressTimer = null;
        }
        playIcon.setImageResource(R.drawable.play_selector);
        loadingBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        currentTimeView.setText("00:00");
        if (worksViewHolder != null) {
            worksViewHolder.release();
        }
        if (repeatEnabled && !resumed) {
            playOrStop();
        }
    }

    /**
     * Share requires a bound phone number, not just a login. When it is missing, the SMS login
     * screen opens with fromtype 10, started without a result request, so the original action is
     * not replayed afterwards.
     */
    public final boolean checkLogin() {
        //判断登录
        if (UserAccountManager.getInstance().isPhoneBound()) {
            //判断绑定有效手机号
            return true;
        }
        Intent intent = new Intent(activity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name",
                SmsLoginFragment.class.getName());
        intent.putExtra("fromtype", 10);
        activity.startActivity(intent);
        return false;
    }

    public final void exportOrShare() {
        exportWork();
    }

    /**
     * Builds the local output path from the public works directory, the work name and a key taken
     * from the audio URL; playSource checks this path before streaming.
     */
    public final String buildFilePath(String workName, String audioUrl) {
        return FolderMgr.getInstance().getPublicOutputWorksDir()
                + workName
                + UrlUtils.getFileKey(audioUrl);
    }

    public final PlayerService getPlayer() {
        return PlayerHolder.getPlayerService();
    }

    /**
     * Types 2 and 4 use the author header layout and all others use the works header. createView
     * looks up the same view ids in either layout, so both must provide them.
     */
    public final View inflateLayout() {
        if (works.getType() == 2 || works.getType() == 4) {
            return LayoutInflater.from(activity).inflate(
                    R.layout.author_header_view, null);
        } else {
            return LayoutInflater.from(activity).inflate(
                    R.layout.work_play_header_view, null);
        }

    }

    /**
     * An expired user work (type 2 with isOutOfDate) loses the seek thumb and gets a disabled
     * action button; playWorks also refuses to play it.
     */
    public final void bindWorksInfo() {
        if (works != null) {
            worksNameView.setText(works.getWorksName());
            if (StringUtils2.isNotBlank(works.getBgMusicName())) {
                bgMusicView.setVisibility(View.VISIBLE);
                bgMusicView.setText(works.getBgMusicName());
            } else {
                bgMusicView.setVisibility(View.GONE);
            }

        }
        if (progressBar != null) {

            if (isOutOfDate2()) {
                progressBar.setThumb(null);
                if (actionButton != null) {//过期
                    actionButton.setClickable(false);
                    actionButton.setBackground(activity.getDrawable(R.drawable.button_out_selector));
                }
            } else {
                progressBar.setThumb(activity.getDrawable(R.drawable.seek_progress_thumb));
                if (actionButton != null) {//没过期
                    actionButton.setClickable(true);
                    actionButton.setBackground(activity.getDrawable(R.drawable.button_selector));
                }
            }
        }

    }

    /**
     * Both paths need mHasInfo before building the panel, and the panel type is chosen only once.
     * With keyFrom 0, userWorks.has_multi_speaker "0" selects the single-anchor controller;
     * otherwise works.hasMultiSpeaker() decides. userWorks is never reassigned after the
     * constructor, while works is replaced by cached and fetched copies.
     */
    public final void bindInfoPanel() {
        if (keyFrom == 0) {
            if (works != null && userWorks != null) {
                if (userWorks.mHasInfo && works.mHasInfo) {
                    if (worksViewHolder == null) {
                        if ("0".equals(userWorks.has_multi_speaker)) {
                            worksViewHolder = new WorksPlayOneAnchorController(activity);
                        } else {
                            worksViewHolder = new WorksTextController(activity);
                        }
                        addPanel(worksViewHolder.createView());
                    }
                    worksViewHolder.bindWorks(works);
                }
            }

        } else {
            if (works != null && works.mHasInfo) {
                if (worksViewHolder == null) {
                    if (works.hasMultiSpeaker()) {
                        worksViewHolder = new WorksTextController(activity);
                    } else {
                        worksViewHolder = new WorksPlayOneAnchorController(activity);
                    }
                    addPanel(worksViewHolder.createView());
                }
                worksViewHolder.bindWorks(works);
            }
        }

    }


    /**
     * The ring container is visible only when isRing is 1.
     */
    public final void bindRingState() {
        if (works.getIsRing() == 1) {
            ringIcon.setImageResource(R.drawable.icon_phonering);
            ringText.setText("");
            ringContainer.setVisibility(View.VISIBLE);
        } else {
            ringContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Only type 2 works are cast to UserWorks and checked for expiry; any other type counts as not
     * expired.
     */
    public final boolean isOutOfDate2() {
        return works != null && works.getType() == 2 && ((UserWorks) works).isOutOfDate();
    }

    /**
     * Playable means a single-speaker work has non-blank text, or a multi-speaker work has at
     * least one text portion. playOrStop and onResult use this to choose between playing and
     * fetching detail.
     */
    public final boolean isWorksValid() {
        return works != null
                && ((!works.hasMultiSpeaker() && StringUtils2.isNotBlank(works
                .getWorksText())) || (works.hasMultiSpeaker() && works
                .textPortionSize() > 0));
    }

    /**
     * The one-key login flag is stored as the string "true" or "false". One-key login reports back
     * through this object as the callback, while LoginActivity returns through request code 51 to
     * onActivityResult2 and then onLoginResult.
     */
    public final void requestLogin(int fromType) {
        loginFromType = fromType;
        //是否支持一键登录
        String oneKeyLogin = (String) SharedPrefsHelper.get(activity, "onekeylogin.key", "false");
        if (oneKeyLogin.equals("true")) {
            LoginLauncher.startLogin(activity, loginFromType, this);

        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromtype", loginFromType);
            activity.startActivityForResultWithAnim(intent, 51,
                    R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        }


    }

    /**
     * Only origins 8 and 9 are replayed; other values, such as 12 from onRingAction, do nothing
     * after login.
     */
    public final void onLoginResult() {
        switch (loginFromType) {
            case 8:
                addFavorite();
                break;
            case 9:
                exportWork();
                break;
            default:
                break;
        }
    }

    /**
     * A positive scene number first fetches the scene behind a loading dialog, and sceneCallback
     * then opens synthesis; otherwise synthesis opens at once without a scene. togglePlayback is
     * called right after starting either path.
     */
    public final void synthesizeWorks(BaseWorks work) {
        if (work.getSceneNo() > 0) {
            showDialog(-1, false, 0);
            RingH5UrlGenRequest2 request = new RingH5UrlGenRequest2(sceneCallback, work.getSceneNo());
            request.start(activity);
        } else {
            openSynthesis(work, null);
        }
        togglePlayback();
    }

    /**
     * With keyFrom 0, a single-speaker work with text is re-synthesized, one with empty text shows
     * an under-review notice, and a whitespace-only or multi-speaker work shows the dialog that
     * opens the website. Otherwise a multi-speaker work shows that dialog, a single-speaker work
     * with text is re-synthesized, and one without text does nothing.
     */
    public final void showMoreDialog() {
        if (keyFrom == 0) {
            if (works != null && userWorks != null) {
                if ("0".equals(userWorks.has_multi_speaker) && StringUtils2.isNotBlank(works.getWorksText())) {
                    //合成
                    synthesizeWorks(works);

                } else if ("0".equals(userWorks.has_multi_speaker) && TextUtils.isEmpty(works.getWorksText())) {
                    // 通知用户作品需要审核
                    AskDialog askDialog = new AskDialog(activity, "作品正在审核中，请稍后", null, "", null, false);
                    askDialog.setListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void onConfirmed() {
                            askDialog.dismiss();

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    askDialog.showSingleButton();
                    askDialog.show();
                } else {
                    AskDialog dialog = new AskDialog(activity, activity.getString(R.string.remove_weike_tips), null, activity.getString(R.string.cancel_weike), null, false);
                    dialog.setListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void onConfirmed() {
                            // The website comes from cached app config and falls back to a string
                            // resource when config or its website is blank.
                            AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
                            String url = null;
                            if (configResult != null && StringUtils2.isNotBlank(configResult.website)) {
                                url = configResult.website;
                            }

                            if (StringUtils2.isBlank(url)) {
                                url = activity.getString(R.string.remove_jiantie_url);
                            }
                            togglePlayback();
                            UrlOpener.openUrl(activity, url);
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialog.showSingleButton();
                    dialog.show();

                }
            }

        } else {

            if (works != null) {
                if (works.hasMultiSpeaker()) {
                    AskDialog dialog = new AskDialog(activity, activity.getString(R.string.remove_weike_tips), null, activity.getString(R.string.cancel_weike), null, false);
                    dialog.setListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void onConfirmed() {
                            AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
                            String url = null;
                            if (configResult != null && StringUtils2.isNotBlank(configResult.website)) {
                                url = configResult.website;
                            }

                            if (StringUtils2.isBlank(url)) {
                                url = activity.getString(R.string.remove_jiantie_url);
                            }
                            togglePlayback();
                            UrlOpener.openUrl(activity, url);
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialog.showSingleButton();
                    dialog.show();
                } else if (StringUtils2.isNotBlank(works.getWorksText())) {
                    synthesizeWorks(works);
                }
            }

        }

    }

    /**
     * Type 2 works pass the share audit first. Other types need a login; the login is started with
     * origin 12, which onLoginResult does not replay, and a logged-in user goes to shareWork,
     * which also requires a bound phone.
     */
    public void onRingAction() {
        if (works != null) {
            if (works.getType() == 2) {
                checkSensitiveAndAct(1);
            } else {
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    //判断是否支持一键登录
                    String oneKeyLogin = (String) SharedPrefsHelper.get(activity, "onekeylogin.key", "false");
                    if (oneKeyLogin.equals("true")) {
                        LoginLauncher.startLogin(activity, 12, null);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("fromtype", 12);
                        activity.startActivity(intent);
                    }

                } else {
                    shareWork();
                }

            }
        }
    }

    /**
     * The pending favorite query is cancelled first, so its late answer cannot overwrite the state
     * this toggle sets. A logged-out user is sent to login with origin 8, and onLoginResult then
     * adds the favorite.
     */
    public void onPlayToggle() {
        cancelFavoriteRequest();
        if (isFavorite()) {
            removeFavorite();
        } else {
            if (UserAccountManager.getInstance().isLoggedIn()) {
                addFavorite();
            } else {
                requestLogin(8);
            }
        }

    }

    /**
     * Cancelling a loading dialog with request code 0 aborts the detail request, and code 10
     * aborts the sensitive-word check; other codes only close the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        LoadingDialog loading = (LoadingDialog) dialog;
        int requestCode = loading.getRequestCode();
        if (requestCode == 0) {
            cancelWorksRequest();
        } else if (requestCode == 10) {
            if (sensitiveChecker != null) {
                sensitiveChecker.cancelRequest();
            }
        }
    }

    /**
     * Converts a percentage to milliseconds: progress 40 with duration 200,000 gives 80,000. It
     * also fires for programmatic setProgress calls, but the value is applied only when a drag
     * ends. progress * duration exceeds int range for durations above about 21,474,836 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekPosition = progress * duration / 100;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only while playing or paused, so a drag during opening or after a stop changes
     * nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            MusicPlayer.PlayState state = player.getPlayState();
            if (state == MusicPlayer.PlayState.PLAYING
                    || state == MusicPlayer.PlayState.PAUSED) {
                seekTo(seekPosition);
            }
        }

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int flag) {

    }

    /**
     * Routes by identity against the held request fields; a result whose request was cancelled and
     * cleared matches no field and is ignored. Error code 1 is shown as a timeout and 2 as a load
     * failure. Failure toasts appear only when no playable text exists yet, so a failed refresh
     * stays silent while the cached content is usable.
     */
    @Override
    public void onResult(BaseHttpResult baseResult, int errorCode) {
        if (baseResult.getHttpRequest() == worksRequest) {
            dismissDialog();
            if (errorCode == 1) {
                if (!isWorksValid()) {
                    showToastResId(R.string.timeout_for_refresh);
                }
            } else if (errorCode == 2) {
                if (!isWorksValid()) {
                    showToastResId(R.string.load_failed_for_refresh);
                }
            } else {
                // Captured before works is replaced, so 1505 is posted only when this response
                // first makes the work playable; otherwise message 1504 has already started
                // playback.
                boolean wasValid = isWorksValid();
                if (works.getType() == 1) {
                    WorksQryResult worksresult = (WorksQryResult) baseResult;
                    if (worksresult.requestSuccess() && worksresult.works != null) {
                        works = worksresult.works;
                        bindWorksInfo();
                        bindInfoPanel();
                        if (!wasValid && isWorksValid()) {
                            timerHandler.sendEmptyMessageDelayed(1505, 100);
                        }
                        // The fresh result is cached so the next onContentReady can bind it
                        // without waiting for the network.
                        CacheForEverHelper.saveWorks(worksresult, works.getWorksId());
                    } else {
                        if (!isWorksValid()) {
                            showToastText(worksresult.getMessage());
                        }
                    }
                } else if (works.getType() == 2) {
                    User_works_qry_singleResult worksresult = (User_works_qry_singleResult) baseResult;
                    if (worksresult.requestSuccess() && worksresult.user_works != null) {
                        LogUtil.info("WorksPlayViewEntity", " isWorksValid=" + isWorksValid());
                        LogUtil.info("WorksPlayViewEntity", " mWorks getImgUrl=" + works.getImgUrl());

                        works = worksresult.user_works;
                        bindWorksInfo();
                        bindInfoPanel();
                        if (!wasValid && isWorksValid()) {
                            timerHandler.sendEmptyMessageDelayed(1505, 100);
                        }
                        // With no audio URL yet, synth status -1 or 2 means synthesis is in
                        // progress and 0 means it failed; other values show no toast.
                        if (StringUtils2.isBlank(worksresult.user_works.getAudioUrl())) {
                            switch (worksresult.user_works.synth_stauts) {
                                case -1:
                                case 2:
                                    showToastText("作品正在合成中，请稍等...");
                                    break;
                                case 0:
                                    showToastText("很抱歉，作品合成失败");
                                    break;
                            }
                        }
                        CacheForEverHelper.saveUserWorks(worksresult, works.getWorksId());
                    } else {
                        if (!isWorksValid()) {
                            showToastText(worksresult.getMessage());
                        }
                    }
                }

            }

        } else if (baseResult.getHttpRequest() == favoriteRequest) {
            // Clears the request reference. The state moves to 1 or 0 only on success, and a
            // failed query leaves the previous state in place.
            cancelFavoriteRequest();
            if (errorCode == 0) {
                // 请求完成
                User_favorite_qryResult result = (User_favorite_qryResult) baseResult;
                if (result != null && result.requestSuccess()) {
                    boolean stored = result.isStored();
                    favoriteState = stored ? 1 : 0;
                    updateFavoriteView();
                }
            }
        } else if (baseResult.getHttpRequest() == storeRequest) {
            handleFavoriteResult((BaseResult) baseResult, errorCode);
        } else if (baseResult.getHttpRequest() == unstoreRequest) {
            handleRemoveResult((BaseResult) baseResult, errorCode);
        }
    }

    /**
     * Timeouts and failures reset the optimistic 1 to -1. The first successful store ever shows an
     * explanatory dialog and records first_store false in "common_sp_name"; later successes show a
     * toast. Each success also increments the shared record count.
     */
    public final void handleFavoriteResult(BaseResult result, int status) {
        dismissDialog();
        if (status == 1) {
            showToastText(activity.getString(R.string.timeout_for_refresh));
            favoriteState = -1;
        } else if (status == 2) {
            showToastText(activity.getString(R.string.load_failed_for_refresh));
            favoriteState = -1;
        } else if (result.requestSuccess()) {
            favoriteState = 1;
            SharedPreferences sharedPreferences = SharedPrefsUtil.getPrefs(activity, "common_sp_name");
            boolean first_store = sharedPreferences.getBoolean("first_store", true);
            if (first_store) {
                AskDialog dialog = new AskDialog(activity, activity.getString(R.string.store_succ_tips), activity.getString(R.string.store_succ_tip_details), "", "", false);
                dialog.showSingleButton();
                dialog.show();
                SharedPreferences configPreference = SharedPrefsUtil.getPrefs(activity, "common_sp_name");
                configPreference.edit().putBoolean("first_store", false).apply();
            } else {
                showToastResId(R.string.store_succ_tips);
            }
            RecordingStateHolder.getInstance().record_count++;
        } else {
            favoriteState = -1;
            showToastText(result.getMessage());
        }
        updateFavoriteView();
    }

    /**
     * Failures restore the stored state 1 that removeFavorite cleared optimistically, and a
     * success sets 0 and decrements the shared record count.
     */
    public final void handleRemoveResult(BaseResult result, int status) {
        dismissDialog();
        if (status == 1) {
            showToastText(activity.getString(R.string.timeout_for_refresh));
            favoriteState = 1;
        } else if (status == 2) {
            showToastText(activity.getString(R.string.load_failed_for_refresh));
            favoriteState = 1;
        } else if (result.requestSuccess()) {
            favoriteState = 0;
            RecordingStateHolder.getInstance().decrementCount();
            showToastResId(R.string.remove_succ_tips);
        } else {
            showToastText(result.getMessage());
            favoriteState = 1;
        }
        updateFavoriteView();
    }

    /**
     * Only types 1 and 2 have a detail request; for other types worksRequest stays null after the
     * cancel and nothing starts. The blocking loading dialog appears only when no playable text
     * exists yet, so a refresh over cached content runs silently.
     */
    public final void loadWorksDetail() {
        if (works != null) {
            cancelWorksRequest();
            if (works.getType() == 1) {
                worksRequest = new WorksQryRequest(this, works.getWorksId());
            } else if (works.getType() == 2) {
                worksRequest = new UserWorksQrySingleRequest(this, works.getWorksId());
            }
            if (worksRequest != null) {
                worksRequest.start(activity);
            }
            if (!isWorksValid()) {
                showDialog(-1, true, 0);
            }
        }
    }


    /**
     * The loading dialog stays up across generation and all polls, and is dismissed by
     * ringGenCallback or RingUrlCallback.
     */
    public final void requestLink(String link) {
        showDialog(-1, false, 0);
        RingH5UrlGenRequest request = new RingH5UrlGenRequest(ringGenCallback, link);
        request.start(activity);
    }


    /**
     * Sharing goes through checkLogin, so a user without a bound phone is sent to SMS login and
     * sees no share dialog.
     */
    public final void shareWork() {
        if (!checkLogin()) {
            return;
        }
        WorksShareDialog dialog = new WorksShareDialog(activity, works);
        dialog.show();
    }

    /**
     * Does nothing without an activity; the dialog's link click generates the ring page for this
     * works id.
     */
    public final void showRemoveDialog(String worksId, boolean isShareRing) {
        if (activity == null) {
            return;
        }
        FeeNoticeDialog dialog =
                new FeeNoticeDialog(
                        activity,
                        new LinkClickListener(worksId),
                        isShareRing);
        dialog.show();
    }

    /**
     * Nothing happens when the audio URL is blank. Type 4 maps to export type 3, type 2 to 0, and
     * any other type to 2, which is refused with a toast. Logged-out users are sent to login with
     * origin 9, and onLoginResult calls exportWork again afterwards. Any earlier export helper is
     * released before a new one is configured.
     */
    public final void exportWork() {
        if (StringUtils2.isNotBlank(works.getAudioUrl())) {
            if (UserAccountManager.getInstance().isLoggedIn()) {
                releaseExport();
                int type = 0;
                if (4 == works.getType()) {
                    type = 3;
                } else if (2 == works.getType()) {
                    type = 0;
                } else {
                    type = 2;
                }

                if (type == 2) {
                    showToastText("试听案例暂不支持导出");
                } else {
                    exportTask = new OutputWorksHelper(activity, type);
                    exportTask.title = works.getWorksName();
                    exportTask.summary = works.getSpeakerName();
                    exportTask.imageUrl = works.getSpeakerImgUrl();
                    exportTask.setWorks(works);
                }

            } else {
                requestLogin(9);
            }
        }
    }

    /**
     * Returns -1 for a null, expired or paused work or when no player exists, 1 after starting
     * this source, 0 after stopping an opening or preparing stream, and 2 after calling resume()
     * while playing. Another item in the shared player, or a changed page or position, always
     * starts this work's source first. With the (0, 0) arguments used here, the state checks apply
     * only when the player already holds currentItem.
     */
    public final int playWorks(BaseWorks works, int pos, int top) {
        if (works == null) {
            return -1;
        }
        if (isOutOfDate2()) {
            LogUtil.error("WorksPlayViewEntity", "play user works, but out of date, return");
            return -1;
        }
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            MusicPlayer.PlayState state = player.getPlayState();
            if (player.getPlayableItem() != currentItem
                    || top != page
                    || pos != position) {
                playSource(player);
                position = pos;
                page = top;
                return 1;
            }
            if (state == MusicPlayer.PlayState.OPENING
                    || state == MusicPlayer.PlayState.PREPARE) {
                player.stopPlayback();
                return 0;
            }
            if (state == MusicPlayer.PlayState.PLAYING) {
                player.resume();
                return 2;
            }
            if (state == MusicPlayer.PlayState.PAUSED) {
                player.resumePaused();
                return -1;
            }

            playSource(player);
            return 1;
        }
        return -1;

    }


    /**
     * A local copy is used only when data collection is enabled, the file exists and is non-empty,
     * and read storage permission is granted; otherwise the audio URL is streamed. currentItem is
     * set in both cases so the next playWorks call treats the player's item as this work.
     */
    public final void playSource(PlayerService player) {
        boolean userFlag = IflyEnvironment.isDataCollectionEnabled();
        if (userFlag) {
            String path = buildFilePath(works.getWorksName(), works.getAudioUrl());
            File file = new File(path);
            if (file.exists() && file.length() > 0
                    && PermissionUtils.checkPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                LogUtil.info("WorksPlayViewEntity", "playWork use file path= " + path);
                player.playItem(currentItem = new NormalPlayItem(path));
                return;
            }
        }
        LogUtil.info("WorksPlayViewEntity", "playWork use url = " + works.getAudioUrl());
        player.playItem(currentItem = new NormalPlayItem(works.getAudioUrl()));

    }

    /**
     * Only type 1 works with a non-blank id have a favorite state to query. Its result reaches
     * onResult through the favoriteRequest match and sets favoriteState to 1 or 0.
     */
    public final void queryWorksInfo() {
        if (works != null && works.getType() == 1
                && StringUtils2.isNotBlank(works.getWorksId())) {
            cancelWorksRequest();
            favoriteRequest = new UserFavoriteQueryRequest(
                    this, works.getWorksId(), 0);
            favoriteRequest.start(activity);
        }
    }

    @Override
    public CharSequence getTitle() {
        return works != null && works.getType() == 1 ? "" : "";
    }

    /**
     * The caller receives favoriteState (-1, 0 or 1) under "stored" to update its own list.
     */
    @Override
    public Intent getResultIntent() {
        Intent data = new Intent();
        data.putExtra("stored", favoriteState);
        return data;
    }

    /**
     * Type 1 works get the favorite control on the shared icon. Other works get the repeat
     * control, the ring state and the action listener, and user works also get an audit tip:
     * sensitive_checked 0 means under review and 2 means rejected. The action button has no
     * listener for type 1 works.
     */
    @Override
    public View createView() {
        View root = inflateLayout();
        panelContainer = (RelativeLayout) root.findViewById(R.id.panel_container);
        worksNameView = (TextView) root.findViewById(R.id.works_name);
        bgMusicView = (TextView) root.findViewById(R.id.music_name);
        playContainer = root.findViewById(R.id.play_container);
        playContainer.setOnClickListener(playToggleListener);

        repeatIcon = (ImageView) root.findViewById(R.id.repeat_play_icon);
        repeatText = (TextView) root.findViewById(R.id.repeat_play_text);
        playIcon = (ImageView) root.findViewById(R.id.play_icon);
        playIcon.setOnClickListener(playClickListener);
        loadingBar = (ProgressBar) root.findViewById(R.id.play_progress);

        ringContainer = root.findViewById(R.id.ring_container);
        ringContainer.setOnClickListener(ringClickListener);
        ringIcon = (ImageView) root.findViewById(R.id.ring_icon);
        ringText = (TextView) root.findViewById(R.id.ring_text);

        progressBar = (SeekBar) root.findViewById(R.id.seek_bar);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = (TextView) root.findViewById(R.id.current_time);
        totalTimeView = (TextView) root.findViewById(R.id.total_time);
        moreButton = (TextView) root.findViewById(R.id.more_button);
        moreButton.setOnClickListener(moreClickListener);
        actionButton = (TextView) root.findViewById(R.id.action_button);
        tipView = (TextView) root.findViewById(R.id.tipview);
        bindWorksInfo();
        bindInfoPanel();
        if (works != null && works.getType() == 1) {
            updateFavoriteView();
        } else {
            if (works instanceof UserWorks) {
                sensitiveTipView = (TextView) root.findViewById(R.id.sensitive_tip_text);
                int sensitive_checked = ((UserWorks) works).sensitive_checked;
                if (sensitive_checked == 0) {
                    sensitiveTipView.setVisibility(View.VISIBLE);
                    sensitiveTipView.setText("作品包含敏感词，正在审核中。如有问题，请联系客服处理。");
                } else if (sensitive_checked == 2) {
                    sensitiveTipView.setVisibility(View.VISIBLE);
                    sensitiveTipView.setText("作品审核未通过。如有问题，请联系客服处理。");
                }
            }
            updateRepeatView(repeatEnabled);

            bindRingState();

            if (actionButton != null) {
                actionButton.setOnClickListener(actionClickListener);
            }
        }

        return root;
    }


    /**
     * Performs one poll for the ring page of a generated id; RingUrlCallback decides whether
     * another poll follows.
     */
    public class GenIdPollTask implements Runnable {
        public final String genId;
        public final int retry;

        public GenIdPollTask(String genId, int retry) {
            this.genId = genId;
            this.retry = retry;
        }

        @Override
        public void run() {
            //请求播放铃声的h5
            RingH5UrlGetRequest urlrequest = new RingH5UrlGetRequest(new RingUrlCallback(genId, retry), genId);
            urlrequest.start(activity);
        }
    }


    /**
     * Dismisses the loading dialog from synthesizeWorks, then opens synthesis with the fetched
     * scene; any failure, including a result of another class, only shows a toast or is printed.
     */
    public ResultCallback sceneCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int errorCode) {
            //关闭合成dialog
            dismissDialog();

            try {
                SceneQry2Result result = (SceneQry2Result) baseResult;
                if (errorCode == 0 && result.requestSuccess()) {
                    Scene scene = result.scene;
                    openSynthesis(works, scene);
                } else {
                    ToastUtils.showToast(activity, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies speaker, rate, text and background music from the work into the synthesis editor,
     * which is opened for result code 10. Background music is added only when both its number and
     * audio URL are present. Text type 6 applies to types 2 and 4 and 5 to the rest. The fromtype
     * extra is 1 for type 1 and 3 for type 2.
     */
    public final void openSynthesis(BaseWorks work, Scene scene) {
        SynthInfo synthInfo = new SynthInfo();
        synthInfo.speaker_no = work.getSpeakerNo();
        synthInfo.bgmusic_no = work.getBgMusicNo();
        synthInfo.speaking_rate = String.valueOf(work.getSpeakerRate());
        // The text passes through LyricUtils stripMatches and roundTimestamps before it is handed
        // to synthesis.
        synthInfo.speaking_text = LyricUtils.roundTimestamps(
                LyricUtils.stripMatches(
                        work.getWorksText(),
                        ""
                )
        );
        Speaker speaker = new Speaker();
        speaker.speaker_no = work.getSpeakerNo();
        speaker.speaker_name = work.getSpeakerName();
        speaker.img_url = work.getSpeakerImgUrl();
        speaker.is_vip = work.getSpeakerVip();
        BgMusic music = null;
        if (StringUtils2.isNotBlank(work.getBgMusicNo()) && StringUtils2.isNotBlank(work.getBgMusicAudioUrl())) {
            music = new BgMusic();
            music.music_id = work.getBgMusicNo();
            music.music_name = work.getBgMusicName();
            music.audio_url = work.getBgMusicAudioUrl();
        }
        int textType = 5;
        if (work.getType() == 2 || work.getType() == 4) {
            textType = 6;
        }
        // A speaker with an emotion value has that value converted to a level and stored under its
        // number in EmotionValueHelper, and is marked as supporting emotion volume with emotion
        // type 2.
        if (StringUtils2.isNotBlank(work.getSpeakerNo()) && work.getSpeakerEmoValue() != null) {
            EmotionValueHelper.putSpeakerEmotion(work.getSpeakerNo(), (EmotionValueHelper.valueToLevel(work.getSpeakerEmoValue())));
            speaker.supportEmotVol = 1;
            speaker.emot_type = 2;
        }
        Intent workIntent = CreateWorkPresenter.createWorkIntent(activity, synthInfo, speaker, music, work.getSpeakerRate(), work.getWorksId(),
                work.getWorksName(), null, null, scene, textType);
        if (work.getType() == 1) {
            workIntent.putExtra("fromtype", 1);
        } else if (work.getType() == 2) {
            workIntent.putExtra("fromtype", 3);
        }
        activity.startActivityForResultWithAnim(workIntent, 10, R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
}

/*
 * A FrameLayout that inflates a speaker-choosing layout holding two horizontal RecyclerViews, one
 * for common speakers and one for emotion speakers, plus a confirm button. Data and selection
 * logic are delegated to a SpeakerChoosePresenter built in initData, which is handed this view so
 * it can drive it through the SpeakerChooseApi methods. Until initData or initWithSpeaker has run,
 * the getters return -1 or null and most other calls do nothing. The one exception is
 * scrollToSelected, which needs the presenter to exist.
 */
package com.iflytek.uvoice.create.speaker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.CreateWorkEmoSpeakAdapter;
import com.iflytek.uvoice.create.CreateWorkSpeakAdapter;

import java.util.List;

/**
 * 发音人Layout
 */

public class SpeakerChooseView extends FrameLayout implements SpeakerChooseApi {

    public RecyclerView commonRecyclerView;
    public RecyclerView emoRecyclerView;
    public View confirmButton;
    public SpeakerChoosePresenter presenter;

    /**
     * 首次滑动上报的标识
     */
    public boolean firstScroll = true;

    public SpeakerChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating into this view must come before initView, because initView looks up the children
     * by id and would get null without them.
     */
    public SpeakerChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.uvoice_speaker_choose,this);
        initView();
    }

    /**
     * Each call attaches one more scroll listener to each list. Both listeners share the single
     * firstScroll flag.
     */
    @Override
    public void setSpeakerAdapters(CreateWorkSpeakAdapter spkAdapter, CreateWorkEmoSpeakAdapter emoAdapter) {
        LogUtil.info("SpeakerChooseView", "setSpeakerDataView ");
        commonRecyclerView.setAdapter(spkAdapter);
        commonRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is shared by both lists, so the first scroll of either one sends the
                // event. Once the flag is cleared, later scrolls of either list report nothing.
                if (firstScroll) {
                    DataCollector.reportEvent("A1200017", null);
                    firstScroll = false;
                }
            }
        });
        emoRecyclerView.setAdapter(emoAdapter);
        emoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstScroll) {
                    DataCollector.reportEvent("A1200017", null);
                    firstScroll = false;
                }
            }
        });
    }

    /**
     * 展示情感发音人
     */
    @Override
    public void setEmoView(int visibility) {
        emoRecyclerView.setVisibility(visibility);
    }

    @Override
    public void refreshCheckedPosition(int commonPosition, int emotionPosition) {
        LogUtil.info("SpeakerChooseView", "refreshCheckedSpeakerPosition commonPosition=" + commonPosition + " emoPosition=" + emotionPosition);

        // A position of -1 or lower means no checked item, so that list is not scrolled. For
        // example, (3, -1) scrolls only the common list, to item 3.
        if (commonPosition > -1) {
            commonRecyclerView.smoothScrollToPosition(commonPosition);
        }
        if (emotionPosition > -1) {
            // The emotion scroll is posted with a 600 ms delay, so it starts after the common
            // list's scroll has already begun.
            emoRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoRecyclerView.smoothScrollToPosition(emotionPosition);
                }
            },600L);
        }
    }

    /**
     * Does nothing if no presenter has been created yet.
     */
    public void stopSampleVoice() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * This getter and the three below answer -1 or null before initData has created a presenter.
     */
    public int getCommonSelectedSpeakerPosition() {
        if (presenter != null) {
            return presenter.findCommonIndex();
        }
        return -1;
    }

    public List<CommonSpeaker> getCommonSpeakList() {
        if (presenter != null) {
            return presenter.getCommonSpeakList();
        }
        return null;
    }

    public int getEmoSelectedSpeakerPosition() {
        if (presenter != null) {
            return presenter.findEmoIndex();
        }
        return -1;
    }

    public List<Speaker> getEmoSpeakList() {
        if (presenter != null) {
            return presenter.getEmoSpeakList();
        }
        return null;
    }

    /**
     * Same as initData, but with the audio player left uninitialised (false).
     */
    public void initWithSpeaker(Speaker speaker, int fontId, SpeakerChoosePresenter.SpeakerSelectListener speakerSelectListener) {
        initData(speaker, fontId, speakerSelectListener, false);
    }

    /**
     * Each call builds a fresh presenter that replaces any earlier one. The presenter gets this
     * view, the listener via setView, and then builds its adapters from the given speaker and
     * fontId.
     */
    public void initData(Speaker speaker, int fontId, SpeakerChoosePresenter.SpeakerSelectListener speakerSelectListener, boolean initAudioPlayer) {
        LogUtil.info("SpeakerChooseView", "initData");
        presenter = new SpeakerChoosePresenter(getContext(), this);
        presenter.setView(speakerSelectListener);
        presenter.initAdapters(speaker, fontId, initAudioPlayer);
    }

    /**
     * Both lists use a horizontal, non-reversed LinearLayoutManager.
     */
    public final void initView(){
        LogUtil.info("SpeakerChooseView", "initView");
        commonRecyclerView = (RecyclerView) findViewById(R.id.common_recycler_view);
        emoRecyclerView = (RecyclerView) findViewById(R.id.emo_recycler_view);
        confirmButton = findViewById(R.id.confirm_button);
        commonRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        emoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // A click before initData has created a presenter is ignored.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.hideLoading();
                }
            }
        });

        // This logs "true" if the common list id was not found in the inflated layout.
        LogUtil.info("SpeakerChooseView", "initView over " + (commonRecyclerView == null));
    }



    public void reset() {
        if (presenter != null) {
            presenter.notifyAdapters();
        }
    }

    /**
     * The new pair of common and emotion lists is ignored when no presenter exists yet.
     */
    public void updateSpeakList(Pair<List<CommonSpeaker>, List<Speaker>> pair, int fontId) {
        if (presenter != null) {
            presenter.showSpeakList(pair,fontId);
        }
    }

    /**
     * Unlike the other delegating methods, this has no null check, so initData or initWithSpeaker
     * must have run first.
     */
    public void scrollToSelected() {
        int position = presenter.findCommonIndex();
        if (position > -1) {
            commonRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * The enable flag is passed to the emotion adapter's enabled state through the presenter.
     */
    public void setPlaySampleVoice(boolean enable) {
        if (presenter != null) {
            presenter.setEmoAdapterEnabled(enable);
        }
    }
}

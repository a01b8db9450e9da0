package com.iflytek.uvoice.create.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.create.SpeakCheckedAdapter;
import com.iflytek.uvoice.helper.PlayerHolder;

/**
 * SpeakCheckedPresenter's answer to its list rows: the play button starts a speaker's sample or
 * stops it when it is the one playing, and a row click makes that speaker the checked one.
 */
final class SpeakCheckedListener implements SpeakCheckedAdapter.OnSpeakerActionListener {

    private final SpeakCheckedPresenter presenter;

    SpeakCheckedListener(SpeakCheckedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemPlay(ImageView playIcon, TextView playText, Speaker speaker) {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player == null || speaker == null || speaker.audio_url == null) {
            return;
        }
        if (player.getPlayableItem() != null && speaker.audio_url.equals(player.getPlayableItem().getName())) {
            player.stopPlayback();
        } else {
            player.playItem(new NormalPlayItem(speaker.audio_url));
        }
        if (presenter.adapter != null) {
            presenter.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(Speaker speaker) {
        for (Speaker s : presenter.speakers) {
            s.isChecked = s == speaker;
        }
        if (presenter.adapter != null) {
            presenter.adapter.notifyDataSetChanged();
        }
    }
}

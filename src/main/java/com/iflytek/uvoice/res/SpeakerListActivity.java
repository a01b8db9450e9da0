/*
 * Shows the speakers for one tag, read from the "speaker_tag" extra, in a list where each row can
 * preview the speaker's audio or open a detail screen. createDelegate builds the adapter,
 * registers the play-state receiver and starts the request before SpeakerListPage inflates the
 * views and stores them in this activity's public fields, so any code that touches those views
 * needs createView to have run first. Playback goes through the shared PlayerService from
 * PlayerHolder: togglePlay starts or stops an item, and each local player broadcast re-binds all
 * rows so updatePlayButton can redraw every button from the player's current item and state.
 * Pausing the screen stops only the item this activity started.
 */
package com.iflytek.uvoice.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.http.request.SpeakerListRequest2;
import com.iflytek.uvoice.http.result.SpeakersRequestResult;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListActivity extends BaseTitleActivity implements PtrHandler {

    /**
     * Created in createDelegate and attached to the list by SpeakerListPage; notifyDataSetChanged
     * on it re-binds every row after a non-empty load and on each play-state broadcast.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public PtrClassicFrameLayout refreshLayout;
    public XRecyclerView recyclerView;
    /**
     * emptyView, loadingView and loadingAnimation stay null until SpeakerListPage.createView
     * assigns them, which is why loadSpeakers checks emptyView before using them.
     */
    public View emptyView;
    public View loadingView;
    public AnimationDrawable loadingAnimation;
    /**
     * Replaced as a whole by each successful response and may be null, which getItemCount treats
     * as zero rows.
     */
    public List<Speaker> speakers;
    /**
     * Speaker of the row whose play button was tapped last; updatePlayButton shows progress only
     * on the button tagged with this same object.
     */
    public Speaker selectedSpeaker;
    /**
     * The item this activity last handed to the player; pausePlayback compares it by identity, so
     * audio started by another screen is left alone.
     */
    public PlayableItem currentItem;
    /**
     * Its tag name is both the page title and the argument of the list request, so a missing extra
     * would fail in loadSpeakers and getTitle.
     */
    public Tag tag;

    @Override
    public ActivityViewDelegate createDelegate() {
        // Order matters: loadSpeakers needs the tag, and the adapter must exist before the page
        // attaches it to the list.
        tag = (Tag) getIntent().getSerializableExtra("speaker_tag");
        adapter = new SpeakerAdapter();
        registerPlayStateReceiver();
        // This first load runs before the page exists, so its loading UI is skipped here and
        // createView starts the animation instead.
        loadSpeakers();
        return new SpeakerListPage(this, this);
    }

    public final void loadSpeakers() {
        // The first argument "2" is passed as given; the callback hides the loading indicator for
        // every outcome and expects createView to have assigned the views by then.
        new SpeakerListRequest2("2", tag.getTagName(), new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int ret) {
                loadingView.setVisibility(View.GONE);
                loadingAnimation.stop();
                // ret 0 means success; any other value, like a null or empty list, shows the empty
                // holder, whose error layout reloads the list on tap.
                if (ret == 0) {
                    SpeakersRequestResult result = (SpeakersRequestResult) baseHttpResult;
                    speakers = result.speakers;
                    if(speakers == null || speakers.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }).send(this);
        // On the call from createDelegate this is still null; later reloads from the error layout
        // hide the empty holder and show the spinner while the request runs.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in createDelegate so LocalBroadcastManager no longer
        // keeps this receiver.
        unregisterPlayStateReceiver();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    public void pausePlayback() {
        PlayerService mPlayerService = PlayerHolder.getPlayerService();
        if (mPlayerService != null) {
            PlayableItem nowItem = mPlayerService.getPlayableItem();
            MusicPlayer.PlayState nowState = mPlayerService.getPlayState();
            // Identity check against currentItem, so another screen's item with the same url is
            // not stopped; PAUSED counts too, so a paused preview is stopped as well.
            if (nowItem == currentItem &&
                    (nowState == MusicPlayer.PlayState.OPENING || nowState == MusicPlayer.PlayState.PLAYING
                            || nowState == MusicPlayer.PlayState.PREPARE || nowState == MusicPlayer.PlayState.PAUSED)) {
                mPlayerService.stopPlayback();
            }
        }
    }

    // Returns 1 when playback of the url starts, 0 when it is stopped, -1 when nothing can be played.
    public int togglePlay(String url) {
        // A blank url, or no player service, returns -1 without changing currentItem.
        if (StringUtils2.isBlank(url))
            return -1;
        PlayerService mPlayerService = PlayerHolder.getPlayerService();
        if (mPlayerService != null) {
            MusicPlayer.PlayState nowState = mPlayerService.getPlayState();
            PlayableItem nowItem = mPlayerService.getPlayableItem();
            // Items are matched by url name here, not by identity. Example: tap A while idle gives
            // a new item and 1; tap A while PLAYING stops it and gives 0; tap A again replays it
            // and gives 1; tap B while A plays switches to B and gives 1.
            if (nowItem == null || !url.equals(nowItem.getName())) {
                NormalPlayItem item = new NormalPlayItem(url);
                currentItem = item;
                mPlayerService.playItem(item);
                return 1;
            } else {
                // Any other state, such as PAUSED, restarts the same url from a fresh item instead
                // of resuming.
                if (nowState == MusicPlayer.PlayState.OPENING || nowState == MusicPlayer.PlayState.PREPARE
                        || nowState == MusicPlayer.PlayState.PLAYING) {
                    mPlayerService.stopPlayback();
                    return 0;
                } else {
                    NormalPlayItem item = new NormalPlayItem(url);
                    currentItem = item;
                    mPlayerService.playItem(item);
                    return 1;
                }
            }
        }
        return -1;
    }

    public final void updatePlayButton(PlayButton playButton) {
        // The play icon is the default; loading or progress appears only when this row's speaker
        // is the selected one and its audio is the player's current item.
        boolean showProgress = false;
        boolean showLoading = false;
        playButton.setPauseBgImg(R.drawable.works_play_pause_bg);
        PlayableItem nowItem;
        if (currentItem != null) {
            PlayerService mPlayerService = PlayerHolder.getPlayerService();
            if (mPlayerService != null) {
                nowItem = mPlayerService.getPlayableItem();
                MusicPlayer.PlayState nowState = mPlayerService.getPlayState();
                // getTag holds the Speaker set in onBindViewHolder and is compared by identity
                // with selectedSpeaker; the url check catches a player that has moved on to
                // another item.
                if (nowItem != null && selectedSpeaker != null && selectedSpeaker == playButton.getTag()
                        && nowItem.getName().equals(selectedSpeaker.audio_url)) {
                    if (nowState == MusicPlayer.PlayState.OPENING || nowState == MusicPlayer.PlayState.PREPARE) {
                        showLoading = true;
                    } else if (nowState == MusicPlayer.PlayState.PLAYING) {
                        showProgress = true;
                    }
                }
            }
        }

        if (showProgress) {
            // showProgress is only true when the service was found above; its duration is passed
            // to the button.
            playButton.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else if (showLoading) {
            playButton.showLoading();
        } else {
            playButton.setPlayStatusIcon(R.drawable.speaker_work_play_icon);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false keeps the pull gesture from starting a refresh, so onRefreshBegin is not
        // reached that way; reloads go through the error layout.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onRightNavClick() {

    }

    /**
     * Binds each Speaker in the outer speakers list to an item_speaker_list row; it reads the
     * activity's fields directly, so a new list shows only after notifyDataSetChanged.
     */
    public class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return speakers == null ? 0 : speakers.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            Speaker speaker = speakers.get(position);
            SpeakerViewHolder h = (SpeakerViewHolder) holder;
            if (StringUtils2.isNotBlank(speaker.img_url))
                FrescoHelper.loadImage(h.coverView, speaker.img_url);
            h.nameView.setText(speaker.speaker_name);
            h.specialtyView.setText(speaker.speaker_specialty);
            // Hidden first because holders are recycled; only the first label, and only if
            // non-null, is shown.
            h.labelView.setVisibility(View.GONE);
            if (speaker.labels != null && !speaker.labels.isEmpty()) {
                Label label = speaker.labels.get(0);
                if (label != null) {
                    h.labelView.setVisibility(View.VISIBLE);
                    bindLabel(new TagStyler(SpeakerListActivity.this), label, h.labelView);
                }
            }
            h.playButton.setPlayStatusIcon(R.drawable.speaker_work_play_icon);
            // The listener reads speakers at click time with the bound position and does not
            // redraw the button itself; the button changes when a play-state broadcast re-binds
            // the rows.
            h.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSpeaker = speakers.get(position);
                    togglePlay(selectedSpeaker.audio_url);
                }
            });
            h.playButton.setContentSize(DensityUtils.dpToPx(42.0F, SpeakerListActivity.this));
            // Must be set before updatePlayButton, which identifies this row by its tag.
            h.playButton.setTag(speaker);
            updatePlayButton(h.playButton);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpeakerListActivity.this, VirtualAnchorDetailActivity.class);
                    // A copy of the whole list goes into the extra together with the tapped
                    // position under "index".
                    intent.putExtra("speakers", new ArrayList(speakers));
                    intent.putExtra("index", position);
                    startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_speaker_list, parent, false);
            return new SpeakerViewHolder(view);
        }

        public class SpeakerViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView coverView;
            public TextView nameView;
            public TextView specialtyView;
            public TextView labelView;
            public PlayButton playButton;

            /**
             * Looks up the row's child views once per holder, so binding does not search the view
             * tree again.
             */
            public SpeakerViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.cover_view);
                nameView = itemView.findViewById(R.id.speaker_name);
                specialtyView = itemView.findViewById(R.id.speaker_specialty);
                labelView = itemView.findViewById(R.id.speaker_label);
                playButton = itemView.findViewById(R.id.play_button);
            }
        }
    }

    public static void bindLabel(TagStyler tagStyler, Label label, TextView textView) {
        // View.setBackground exists only from API 16, so older systems get the default colour
        // instead of the drawable built from label.rgb.
        if(IflyEnvironment.getOsSdkVersion() >= 16) {
            textView.setBackground(tagStyler.createDrawable(label.rgb));
        } else {
            textView.setBackgroundColor(Color.parseColor(tagStyler.getDefaultColor()));
        }
        // A blank text leaves whatever text the TextView already shows.
        if(StringUtils2.isNotBlank(label.text))
            textView.setText(label.text);
    }

    /**
     * Every registered action is handled the same way: with a player service and an adapter
     * present, all rows are re-bound so each play button picks up the new state. Being a field
     * initializer, it exists before createDelegate registers it.
     */
    public BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService mPlayerService = PlayerHolder.getPlayerService();
            if (action != null && mPlayerService != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public final void registerPlayStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        intentFilter.addAction("com.iflytek.somusicbeta.volchenged");
        intentFilter.addAction("com.iflytek.somusicbeta.buffering");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        // Registration goes through LocalBroadcastManager, so this action, like the others,
        // arrives only if it is sent through that manager in this process.
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("com.iflytek.woting.phone");
        LocalBroadcastManager.getInstance(SpeakerListActivity.this).registerReceiver(playStateReceiver, intentFilter);
    }

    public final void unregisterPlayStateReceiver() {
        if (playStateReceiver != null) {
            LocalBroadcastManager.getInstance(SpeakerListActivity.this).unregisterReceiver(playStateReceiver);
        }
    }
}

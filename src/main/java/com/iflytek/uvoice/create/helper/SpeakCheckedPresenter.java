/*
 * Drives a speaker-picking screen. The constructors build a model and start a tag request.
 * onTagsSelected turns the TagBean values in tagMap into a comma-joined ID string and a dot-joined
 * name string. These set the view's title, start a new speaker request and save the IDs through
 * CacheForEverHelper. A nested broadcast receiver maps player-state, completion and error intents
 * onto the PlayerControl given to the constructor.
 */
package com.iflytek.uvoice.create.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.SpeakCheckedAdapter;
import com.iflytek.uvoice.create.presenter.contract.SpeakCheckedView;
import com.iflytek.uvoice.create.presenter.contract.SpeakPresenter;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.SpeakRequest;
import com.iflytek.uvoice.http.request.TagRequest;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;
import com.iflytek.uvoice.user.helper.PlayerControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SpeakCheckedPresenter implements
        SpeakPresenter {
    /**
     * Selected tags keyed per tag. onTagsSelected reads only the values, in the map's iteration
     * order, which HashMap leaves unspecified.
     */
    Map tagMap = new HashMap<>();
    public BaseQuickAdapter adapter;

    public List<Speaker> speakers = new ArrayList<>();
    List<TagCategoryBean> tagCategories = new ArrayList<>();

    //选中的标签ID，以","号隔开
    public String speakerIds = "";
    /**
     * Dot-separated tag names, rebuilt alongside speakerIds; the trailing dot is cut off before
     * display.
     */
    String tagNames = "";

    SpeakModel.Callback listener = new SpeakCallback(this);

    public SpeakCheckedAdapter.OnSpeakerActionListener adapterListener = new SpeakCheckedListener(this);

    public SpeakCheckedView view;

    public SpeakModel model;

    public Context context;

    PlayerControl playerControl;

    /**
     * Builds only a model with no callback, leaving view and playerControl null until they are set
     * elsewhere.
     */
    public SpeakCheckedPresenter(Context context) {
        this.context = context;
        model = new SpeakModel(context);
    }

    public SpeakCheckedPresenter(Context context, SpeakCheckedView view,
                                 PlayerControl playerControl) {
        this.context = context;
        this.playerControl = playerControl;
        this.view = view;
        model = new SpeakModel(context, listener);
        // The model is reset before the null check, so the tag request is posted only when reset
        // leaves tagRequest null.
        model.reset();
        if (model.tagRequest == null) {
            model.tagRequest = new TagRequest(model);
            model.tagRequest.postRequest(model.context);
        }
    }

    public final void loadSpeakers(String url, SpeakModel.Callback callback) {
        if (model != null) {
            model.loadSpeakers(url, callback);
        }
    }

    /**
     * Earlier requests are cleared first. A new speaker request is posted only if speakerRequest
     * is still null after that, so a pending one is not replaced.
     */
    final void loadTagSpeakers(String tagId, int reqType) {
        if (model != null) {
            model.clearRequests();
            if (model.speakerRequest == null) {
                model.speakerRequest = new SpeakRequest(model, tagId, reqType);
                model.speakerRequest.postRequest(model.context);
            }
        }
    }

    // 根据选中的标签刷新标题并重新加载发音人，未选标签时显示全部
    static void onTagsSelected(SpeakCheckedPresenter presenter) {
        // For example, tags with ids 3 and 7 and names A and B build "3,7," and "A.B.". Dropping
        // the last character gives "3,7" and "A.B".
        Iterator iterator = presenter.tagMap.values().iterator();
        presenter.speakerIds = "";
        presenter.tagNames = "";
        while (iterator.hasNext()) {
            TagBean bean = (TagBean) iterator.next();
            presenter.speakerIds = presenter.speakerIds + bean.id + ",";
            presenter.tagNames = presenter.tagNames + bean.tagName + ".";
        }
        // tagNames is non-empty exactly when at least one tag was iterated, because each tag
        // appends at least a dot.
        if (presenter.tagNames != null && presenter.tagNames.length() > 0) {
            presenter.view.showSelectedTags(presenter.tagNames.substring(0, presenter.tagNames.length() - 1));
            presenter.loadTagSpeakers(presenter.speakerIds.substring(0, presenter.speakerIds.length() - 1), 0);
            CacheForEverHelper.saveSpeakerTag(presenter.speakerIds.substring(0, presenter.speakerIds.length() - 1));
            return;
        }
        // With no tags selected, a fixed label is shown and speakers are loaded with a null tag
        // ID; nothing is saved to the cache on this path.
        presenter.view.showSelectedTags("\u5168\u90e8");
        presenter.loadTagSpeakers(null, 0);
    }

    public PlayerBroadcastReceiver playerReceiver;

    public final class PlayerBroadcastReceiver extends BroadcastReceiver {

        private PlayerBroadcastReceiver() {
        }

        /**
         * Public constructor whose byte argument is ignored; it only delegates to the private
         * constructor.
         */
        public PlayerBroadcastReceiver(byte unused) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The player service is looked up on every broadcast rather than kept in a field.
            PlayerService service = UVoiceApplication.getInstance().getPlayerService();
            if (action == null || service == null) {
                return;
            }
            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                MusicPlayer.PlayState status = Enum.valueOf(MusicPlayer.PlayState.class,
                        intent.getStringExtra("playstate"));
                if (status == null) {
                    playerControl.onStop();
                    return;
                }
                // OPENING, PLAYING and PAUSED map to the matching PlayerControl callbacks; any
                // other state does nothing.
                switch (status) {
                    case OPENING:
                        playerControl.onOpening();
                        break;
                    case PLAYING:
                        playerControl.onPlaying();
                        break;
                    case PAUSED:
                        playerControl.onPause();
                        break;
                    default:
                        break;
                }
                return;
            }
            if ("com.iflytek.somusicbeta.buffering".equals(action)) {
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                // Completion and error each go to their own callback. The buffering, prepare and
                // last actions are received but ignored, and the volume value is read but not
                // used.
                playerControl.onStop();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                playerControl.onError();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {

            } else if ("com.iflytek.woting.phone".equals(action)) {
            }
        }
    }
}

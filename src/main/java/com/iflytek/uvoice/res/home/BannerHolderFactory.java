/*
 * Builds the home banner holders. The five listeners are given once to the constructor and kept.
 * Each createViewHolder call makes a new BannerHolder for the parent with those same listeners, so
 * every holder shares them.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

/**
 * Builds the home header holder, handing it the banner listener and the four shortcut listeners
 * in the order BannerHolder takes them.
 */
public class BannerHolderFactory implements RecyclerViewHolderFactory<HomeFragmentBannerModel> {

    public final View.OnClickListener bannerClickListener;
    public final View.OnClickListener feedsClickListener;
    public final View.OnClickListener audioSimpleClickListener;
    public final View.OnClickListener speakerClickListener;
    public final View.OnClickListener termClickListener;

    /**
     * All five parameters have the same type, so swapped arguments still compile but wire a tap to
     * the wrong action; pass them in the order of the fields.
     */
    public BannerHolderFactory(View.OnClickListener bannerClickListener, View.OnClickListener feedsClickListener,
                               View.OnClickListener audioSimpleClickListener, View.OnClickListener speakerClickListener,
                               View.OnClickListener termClickListener) {
        this.bannerClickListener = bannerClickListener;
        this.feedsClickListener = feedsClickListener;
        this.audioSimpleClickListener = audioSimpleClickListener;
        this.speakerClickListener = speakerClickListener;
        this.termClickListener = termClickListener;
    }

    @Override
    public RecyclerItemHolder<HomeFragmentBannerModel> createViewHolder(ViewGroup parent) {
        // No listener is checked for null here; each is handed on as it was given.
        return new BannerHolder(parent, bannerClickListener, feedsClickListener, audioSimpleClickListener,
                speakerClickListener, termClickListener);
    }
}

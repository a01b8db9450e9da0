/*
 * Shows speaker intro pages in a ViewPager under a MagicIndicator tab strip. adapter2 draws the
 * titles from the titles field, and IntroPagerAdapter draws the pages from the speakers and labels
 * it is given. Selecting a page updates position, tells titleListener the page's title, reports an
 * analytics event and stops any active playback. setSpeakers must therefore run before the user
 * can change pages. The indicator is bound to the pager but hidden right after inflation.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.PlayerHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.adapter.IntroPagerAdapter;
import com.iflytek.uvoice.res.adapter.VirtualAnchorEmoAdapter;

import java.util.ArrayList;

import com.iflytek.common.util.DensityUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class VirtualAnchorIntroView extends LinearLayout {
    /**
     * Index of the last selected page. It is set only in onPageSelected and starts at 0.
     */
    public int position;

    public MagicIndicator indicator;
    public ViewPager pager;
    public IntroPagerAdapter adapter;
    public CommonNavigator navigator;
    public CommonNavigatorAdapter adapter2;

    /**
     * adapter2 reads this field on every call, so setTitles replacing the list is visible to it
     * after notifyDataSetChanged.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Speaker> speakers = new ArrayList<>();

    public OnTitleSelectListener titleListener;


    public interface OnTitleSelectListener{
         void onTitleSelected(String title);
    }


    public VirtualAnchorIntroView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VirtualAnchorIntroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public final void initViews(Context context){
        // Inflates the layout straight into this LinearLayout, so the found views are children of
        // this view.
        View root = LayoutInflater.from(context).inflate(R.layout.view_virtual_anchor_intro,this);
        indicator = root.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        adapter = new IntroPagerAdapter(context);
        pager = root.findViewById(R.id.intro_pager);

        // create navigator
        adapter2 = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on each navigator refresh, so the tab count follows the current titles
                // list.
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePageIndicator = new LinePagerIndicator(context);
                linePageIndicator.setLineHeight(DensityUtils.dpToPx(1.5f, context));
                linePageIndicator.setColors(VirtualAnchorIntroView.this.getContext().getResources().getColor(R.color.colorAccent));
                linePageIndicator.setMode(1);
                return linePageIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setSelectedBold(true);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(VirtualAnchorIntroView.this.getContext().getResources().getColor(R.color.text_level2));
                titleView.setSelectedColor(VirtualAnchorIntroView.this.getContext().getResources().getColor(R.color.colorAccent));
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the titles are 15sp.
                titleView.setTextSize(2,15.0F);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager fires onPageSelected, so a title tap goes through the
                        // same listener, event and playback stop as a swipe.
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
        navigator = new CommonNavigator(context);
        navigator.setAdapter(adapter2);
        indicator.setNavigator(navigator);

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selectedPosition) {
                LogUtil.info("VirtualAnchorIntroView","onPageSelected i="+selectedPosition);
                position = selectedPosition;
                // Needs a titles entry for every page index and a non-null titleListener. Both
                // come from setTitles and setSpeakers.
                titleListener.onTitleSelected(titles.get(position));
                // 发送埋点
                DataCollector.reportEvent("A1010003",null);
                // Stops whatever the previous page was playing, so audio does not carry over to
                // the new page.
                stopPlayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.info("VirtualAnchorIntroView","onPageScrollStateChanged i="+state);
            }
        });

        // create divider
        LinearLayout titleContainer = navigator.getTitleContainer();
        // Mode 2 is SHOW_DIVIDER_MIDDLE. The transparent 5-by-5 pixel drawable only adds spacing
        // between titles.
        titleContainer.setShowDividers(2);
        titleContainer.setDividerDrawable(new ColorDrawable(0) {
            @Override
            public int getIntrinsicWidth() {
                return 5;
            }

            @Override
            public int getIntrinsicHeight() {
                return 5;
            }
        });
        // Binding makes the indicator follow pager scrolling and selection.
        ViewPagerHelper.bind(indicator,pager);
    }


    /**
     * Stores the list and selection listener, and hands the speakers and their action listener to
     * the page adapter.
     */
    public void setSpeakers(ArrayList<Speaker> speakers, VirtualAnchorEmoAdapter.SpeakerActionListener speakerActionListener,
        OnTitleSelectListener listener) {
        this.speakers = speakers;
        titleListener = listener;
        adapter.setSpeakers(speakers, speakerActionListener);
    }



    /**
     * Builds a fresh one-entry list, gives it to the page adapter as labels, and refreshes the
     * navigator so its count and titles are read again.
     */
    public void setTitles(ArrayList<String> names) {
         titles = new ArrayList<>();
         titles.add("2333");

        adapter.setLabels(titles);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Acts only when the service exists, has a current item, and is opening, preparing, playing or
     * paused. Any other state is left alone.
     */
    public final void stopPlayer() {
        PlayerService playService = PlayerHelper.getPlayerService();
        if (playService == null) return;
        PlayableItem playableItem = playService.getPlayableItem();
        MusicPlayer.PlayState mPlayState = playService.getPlayState();
        if (playableItem != null
                && (mPlayState == MusicPlayer.PlayState.OPENING
                    || mPlayState == MusicPlayer.PlayState.PLAYING
                || mPlayState == MusicPlayer.PlayState.PREPARE || mPlayState == MusicPlayer.PlayState.PAUSED)) {
            playService.stopPlayback();
        }
    }
}

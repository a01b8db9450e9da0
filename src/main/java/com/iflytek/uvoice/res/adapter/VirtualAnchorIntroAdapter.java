/*
 * Pages the intro area of the anchor detail screen, one IntroDetailItemView per quality tab.
 * setSpeakers builds the pages by grouping speakers whose audio_quality matches each tab's
 * quality, so tab names must be set first. getCount takes the smaller of the tab and page counts.
 * Returning POSITION_NONE makes every refresh recreate the shown pages, and destroyItem releases
 * each view as it leaves.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.res.IntroDetailItemView;
import com.iflytek.uvoice.res.enums.SpeakerQuality;

import java.util.ArrayList;

public class VirtualAnchorIntroAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> tabNames = new ArrayList<>();
    private ArrayList<Speaker> speakers = new ArrayList<>();
    private ArrayList<IntroDetailItemView> introViews = new ArrayList<>();

    public VirtualAnchorIntroAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Until setSpeakers has built the views the count is zero, and adding tabs later does not
        // add pages until setSpeakers runs again.
        return Math.min(this.tabNames.size(), this.introViews.size());
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(introViews.get(position));
        return introViews.get(position);
    }

    /**
     * The view is released before removal; instantiating the same position again adds the same
     * view object from introViews.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((IntroDetailItemView) object).release();
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public void setTabNames(ArrayList<String> tabs) {
        if (tabNames.size() > 0) {
            tabNames.clear();
        }
        tabNames.addAll(tabs);
        notifyDataSetChanged();
    }

    public void setSpeakers(ArrayList<Speaker> speakerList, VirtualAnchorEmoAdapter.EmoListener emoListener) {
        if (speakers.size() > 0) {
            speakers.clear();
        }
        speakers.addAll(speakerList);
        ArrayList<IntroDetailItemView> views= new ArrayList<IntroDetailItemView>();
        // A page is built for every tab, even one with no matching speakers, which then gets no
        // list and no intro text.
        for(int i=0; i<tabNames.size();i++){
            ArrayList<Speaker>speaks=new ArrayList<Speaker>();
            IntroDetailItemView v=new IntroDetailItemView(context, emoListener);
            for (int j = 0; j < speakers.size(); j++) {
                if(speakers.get(j).audio_quality== SpeakerQuality.parseName(tabNames.get(i)).getAudioQuality()){
                    speaks.add(speakers.get(j));
                }
            }
            if(speaks.size()>0) {
                v.setSpeakerList(speaks);
                // The intro text comes from the first matching speaker.
                v.setTvIntro(speaks.get(0).audio_text);
            }
            views.add(v);
        }
        if(introViews.size()>0){
            introViews.clear();
        }
        introViews.addAll(views);
        notifyDataSetChanged();
    }
}

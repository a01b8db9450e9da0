/*
 * Shows an intro text above a horizontal list of speakers, where tapping a speaker's play control
 * makes it the only checked one and refreshes the list. Only the constructor that takes a listener
 * inflates the layout and builds the adapter; setSpeakerList and setTvIntro rely on the views it
 * creates, and releaseAdapter undoes the adapter registration made during setup.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.res.adapter.VirtualAnchorEmoAdapter;
import com.tencent.bugly.R;

import java.util.ArrayList;

public class IntroDetailItemView extends LinearLayout {
    
    public TextView tvIntro;
    public RecyclerView speakerRecycler;
    
    public ArrayList<Speaker> speakers = new ArrayList<>();
    
    public VirtualAnchorEmoAdapter adapter;
    
    public VirtualAnchorEmoAdapter.SpeakerActionListener itemClickListener;
    
    public VirtualAnchorEmoAdapter.SpeakerActionListener speakerListener;
    
    public IntroDetailItemView(Context context, VirtualAnchorEmoAdapter.SpeakerActionListener speakerListener) {
        this(context, null, 0);
        // Both listeners are assigned before initView because the adapter is built with them
        // there.
        this.speakerListener = speakerListener;
        this.itemClickListener = new VirtualAnchorEmoAdapter.SpeakerActionListener() {
            @Override
            public void onPlayClick(ImageView playView, Speaker speaker) {
                // 刷新列表
                for (Speaker speakerSelf : speakers) {
                    // Single selection by equals: with speakers A, B and C and a click on B, only
                    // B ends up checked and A and C are cleared.
                    if (speakerSelf.equals(speaker)) {
                        speakerSelf.isChecked = true;
                    } else {
                        speakerSelf.isChecked = false;
                    }
                }
                // The whole list is handed back to the adapter so the check marks are redrawn.
                adapter.setNewData(speakers);
            }
            
            @Override
            public void onNameClick(Speaker speaker) {
            
            }
        };
        initView(context);
    }
    
    public IntroDetailItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public IntroDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.intro_to_detail_item, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        speakerRecycler = (RecyclerView) view.findViewById(R.id.tv_recycler);
        speakerRecycler.setLayoutManager(linearLayoutManager);
        // Lets a long intro text scroll inside its text view.
        tvIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
        adapter = new VirtualAnchorEmoAdapter(speakers, speakerListener, itemClickListener);
        // Paired with unregisterReceiver4 in releaseAdapter, which should be called when this view
        // is discarded.
        adapter.registerReceiver4();
        speakerRecycler.setAdapter(adapter);
    }
    
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.unregisterReceiver4();
        }
    }
    
    public void setSpeakerList(ArrayList<Speaker> speakers) {
        // Refills the same list object given to the adapter during setup instead of replacing it,
        // then notifies the adapter; a null argument throws from addAll.
        this.speakers.clear();
        this.speakers.addAll(speakers);
        adapter.notifyDataSetChanged();
    }
    
    public void setTvIntro(String intro) {
        tvIntro.setText(intro);
    }
}

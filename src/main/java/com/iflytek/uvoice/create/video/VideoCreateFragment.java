/*
 * Inflates the video creation screen and sets up its views: a vertical XRecyclerView with
 * load-more turned off, a create button routed to onClick, and a ViewStub for the failed-query
 * view. The list gets a layout manager here but no adapter.
 */
package com.iflytek.uvoice.create.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.uvoice.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class VideoCreateFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayoutManager layoutManager;

    private View contentLayout;
    private TextView createButton;

    private ViewStub queryFailedStub;

    private XRecyclerView listView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videocreate_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.contentlayout);

        createButton = (TextView) view.findViewById(R.id.create_btn);

        listView = (XRecyclerView) view.findViewById(R.id.listview);
        // The activity field is inherited from BaseFragment.
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list's size is not fixed, so it can change with its content.
        listView.setHasFixedSize(false);
        listView.setLayoutManager(layoutManager);

        listView.setLoadingMoreEnabled(false);
        listView.reset();


        createButton.setOnClickListener(this);

        // The stub is kept uninflated; its layout is only created if it is inflated later.
        queryFailedStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);
    }

    @Override
    public void onClick(View view) {
        if (view == createButton) {

        }
    }
}

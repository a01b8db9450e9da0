/*
 * Builds the speaker list view for SpeakerListActivity and stores its pieces in that activity's
 * public fields, which loadSpeakers, the adapter and the receiver then use. It wires the error
 * layout to reload the list, the info view to open a contact dialog, and the pull-to-refresh frame
 * to the activity, whose handler refuses pulls. The title comes from the activity's tag.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SpeakerListPage extends ActivityViewDelegate  {

    public final SpeakerListActivity speakerActivity;

    /**
     * createDelegate passes the same activity for both arguments; speakerActivity gives typed
     * access to its list fields.
     */
    public SpeakerListPage(SpeakerListActivity mActivity, AnimationActivity activity) {
        super(activity);
        this.speakerActivity = mActivity;
    }

    /**
     * Static access to the inherited activity field, used by InfoClickListener to host its dialog.
     */
    public static AnimationActivity getHostActivity(SpeakerListPage page) {
        return page.activity;
    }

    @Override
    public View createView() {
        View view = View.inflate(speakerActivity, R.layout.view_speaker_list_page, null);

        speakerActivity.emptyView = view.findViewById(R.id.empty_holder);
        View errorView = speakerActivity.emptyView.findViewById(R.id.error_layout);
        errorView.setOnClickListener(new RefreshClickListener(this));

        speakerActivity.loadingView = view.findViewById(R.id.loading_holder);
        View loadingView = speakerActivity.loadingView.findViewById(R.id.loading_img);
        // The loading image's background must be an AnimationDrawable or this cast fails; starting
        // it here covers the first load, which began before these views existed.
        speakerActivity.loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        speakerActivity.loadingAnimation.start();

        speakerActivity.recyclerView = (XRecyclerView) view.findViewById(R.id.list_view);
        speakerActivity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        speakerActivity.recyclerView.setHasFixedSize(false);
        // With loading more disabled, the list shows only what one request returns.
        speakerActivity.recyclerView.setLoadingMoreEnabled(false);
        speakerActivity.recyclerView.setAdapter(speakerActivity.adapter);

        speakerActivity.refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        speakerActivity.refreshLayout.disableWhenHorizontalMove(true);
        speakerActivity.refreshLayout.setLastUpdateTimeRelateObject(this);
        speakerActivity.refreshLayout.setKeepHeaderWhenRefresh(true);
        // The activity is the handler, and its checkCanDoRefresh returns false.
        speakerActivity.refreshLayout.setPtrHandler(speakerActivity);

        view.findViewById(R.id.info_view).setOnClickListener(new InfoClickListener(this));

        return view;
    }

    @Override
    public CharSequence getTitle() {
        // Needs the activity's tag, read from the intent in createDelegate.
        return speakerActivity.tag.getTagName();
    }
    @Override
    public void onDismissed(LoadingDialog dialog, int resultType) {
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    @Override
    public void onActivityResult2(int request, int result, Intent data) {
    }
}

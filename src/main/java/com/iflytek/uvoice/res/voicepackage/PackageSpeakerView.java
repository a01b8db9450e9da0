/*
 * Shows the speakers included in a voice package as a horizontal list under a titled header, and
 * opens a speaker detail screen when one is tapped. refreshSpeakers builds a
 * SpeakCheckedAdapterForPackageDetail for each new list. It keeps the last list in shownSpeakers
 * to tell a repeat call from a new list.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.create.SpeakCheckedAdapterForPackageDetail;
import com.iflytek.uvoice.res.VirtualAnchorDetailActivity;

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 * <pre>
 *     desc   : 语音包主播模块
 * </pre>
 */
public class PackageSpeakerView extends LinearLayout {

    private RecyclerView speakerRecycler;
    private ImageView iconView;
    private TextView titleView;

    private SpeakCheckedAdapterForPackageDetail adapter;
    private List<CommonSpeaker> shownSpeakers;

    public PackageSpeakerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageSpeakerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_package_section, this);
        speakerRecycler = view.findViewById(R.id.rv_speaker_package);
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setVisibility(VISIBLE);
        titleView.setText("包含的主播");
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.package_speaker_icon);
        // Scrolls horizontally, with an 8 dp left inset before the first item.
        speakerRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        speakerRecycler.setPadding(DensityUtils.dpToPx(8, getContext()), 0, 0, 0);
    }

    public void refreshSpeakers(List<CommonSpeaker> speakers) {
        LogUtil.info("PackagePricesView", "refresh priceList=" + speakers);
        // A null or empty list is ignored, so the section keeps its previous speakers and
        // visibility.
        if (speakers == null || speakers.isEmpty()) {
            return;
        }
        setVisibility(View.VISIBLE);
        // The adapter keeps the list it is created with. Later calls with the same list only
        // notify it; a different list gets a new adapter.
        if (adapter == null || speakers != shownSpeakers) {
            shownSpeakers = speakers;
            adapter = new SpeakCheckedAdapterForPackageDetail(speakers);
            adapter.setListener(new SpeakCheckedAdapterForPackageDetail.OnSpeakerClickListener() {
                @Override
                public void onSpeakerClick(List<CommonSpeaker> speakers1, int position) {
                    // Reports the tap event before the detail screen is launched.
                    DataCollector.reportEvent("A1050004", null);
                    Intent intent = new Intent(getContext(), VirtualAnchorDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when getContext() is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_from", 1);
                    // The cast throws ClassCastException unless the adapter passes an ArrayList.
                    // The detail screen receives the whole speaker list along with the tapped
                    // position.
                    intent.putExtra("speakers", (ArrayList<CommonSpeaker>) speakers1);
                    intent.putExtra("index", position);
                    getContext().startActivity(intent);
                }
            });
            speakerRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}

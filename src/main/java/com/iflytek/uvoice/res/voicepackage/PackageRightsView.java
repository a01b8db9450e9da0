/*
 * Shows the rights of a single voice package as a vertical list that the user can fold away with a
 * toggle. initView styles the shared section layout and wires the toggle row to flip the expanded
 * flag. updateToggleState turns that flag into the toggle's text, color and icon and the list's
 * visibility. refreshRights supplies PackageRight items to RightAdapter, which shows each key with
 * either an icon or a text value. collapse lets the owner return the toggle to its starting state,
 * with the list showing.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.PackageRight;
import com.iflytek.ys.core.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 * <pre>
 *     desc   : 语音包权益模块
 * </pre>
 */
public class PackageRightsView extends LinearLayout {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView toggleText;
    private ImageView toggleIcon;

    /**
     * Shared with RightAdapter, which reads it on every bind; refreshRights replaces it with the
     * caller's list reference.
     */
    private List<PackageRight> rightList = new ArrayList<>();
    private RightAdapter adapter;

    // when set, the list is hidden and the toggle offers to expand it
    private boolean expanded;

    public PackageRightsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageRightsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_package_section, this);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setVisibility(VISIBLE);
        titleView.setText("单个语音包权益");
        recyclerView = view.findViewById(R.id.rv_speaker_package);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setBackgroundColor(Color.parseColor("#F5F7FA"));
        // The cast to LinearLayout.LayoutParams throws ClassCastException unless the list's parent
        // in view_package_section is a LinearLayout. The changed params are set back so the new 16
        // dp side and 12 dp vertical margins take effect.
        LinearLayout.LayoutParams params1 = (LayoutParams) recyclerView.getLayoutParams();
        params1.leftMargin = DensityUtils.dpToPx(16, getContext());
        params1.topMargin = DensityUtils.dpToPx(12, getContext());
        params1.rightMargin = DensityUtils.dpToPx(16, getContext());
        params1.bottomMargin = DensityUtils.dpToPx(12, getContext());
        recyclerView.setLayoutParams(params1);
        recyclerView.setPadding(0, DensityUtils.dpToPx(6, getContext()), 0, DensityUtils.dpToPx(6, getContext()));

        View toolsView = view.findViewById(R.id.view_package_divider);
        toolsView.setVisibility(VISIBLE);
        toggleText = view.findViewById(R.id.tv_fold);
        toggleIcon = view.findViewById(R.id.iv_fold_icon);
        toggleText.setVisibility(VISIBLE);
        toggleIcon.setVisibility(VISIBLE);
        // The whole toggle row is the tap target; each tap flips expanded and redraws the toggle
        // and list.
        view.findViewById(R.id.ll_package_fold_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateToggleState();
            }
        });
        // Syncs the toggle and list with the initial expanded value of false, so the list starts
        // visible with the 收起 text.
        updateToggleState();

    }

    /**
     * A null or empty list is ignored, which leaves the section as it was. Otherwise the caller's
     * list is kept, and the adapter is created once and only notified after that.
     */
    public void refreshRights(List<PackageRight> rightList) {
        LogUtil.info("PackageRightsView", "refresh rightList =" + rightList);
        if (rightList == null || rightList.isEmpty()) {
            return;
        }
        setVisibility(View.VISIBLE);
        this.rightList = rightList;
        if (adapter == null) {
            adapter = new RightAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class RightAdapter extends RecyclerView.Adapter<RightViewHolder> {

        @NonNull
        @Override
        public RightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RightViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_package_right, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RightViewHolder holder, int position) {
            PackageRight packageRightItem = rightList.get(position);
            LogUtil.info("PackageRightsView", "onBindViewHolder position=" + position + " packageRightItem=" + packageRightItem);
            if (packageRightItem != null) {
                // Each key gets a middle-dot prefix; for example, key "A" shows as "·A".
                holder.getKeyView().setText("·" + packageRightItem.key);
                String value = packageRightItem.value;
                Boolean.parseBoolean(value);
                // An empty value sets neither view. "true" or "false" in any letter case shows the
                // same icon, and any other value, such as "3 times", is shown as text.
                if (StringUtils.isEmpty(value)) {

                } else if (value.equalsIgnoreCase("true")) {
                    holder.getValueIcon().setImageResource(R.drawable.package_right_value_icon);
                    holder.getValueIcon().setVisibility(VISIBLE);
                } else if (value.equalsIgnoreCase("false")) {
                    holder.getValueIcon().setImageResource(R.drawable.package_right_value_icon);
                    holder.getValueIcon().setVisibility(VISIBLE);
                } else {
                    holder.getValueText().setText(packageRightItem.value);
                    holder.getValueText().setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return rightList == null ? 0 : rightList.size();
        }
    }

    private class RightViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueText;
        ImageView valueIcon;

        public RightViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tv_package_right_key);
            valueText = itemView.findViewById(R.id.tv_package_right_value);
            valueIcon = itemView.findViewById(R.id.iv_package_right_value);

        }

        TextView getKeyView() {
            return keyView;
        }

        ImageView getValueIcon() {
            return valueIcon;
        }

        TextView getValueText() {
            return valueText;
        }

    }

    /**
     * Does nothing when expanded is already false; otherwise it clears the flag and redraws, which
     * shows the list again.
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        updateToggleState();
    }

    /**
     * Reads only expanded. true hides the list and shows 展开 with the expand icon; false shows the
     * list with 收起 and the collapse icon.
     */
    private void updateToggleState() {
        if (expanded) {
            toggleText.setText("展开");
            toggleText.setTextColor(Color.parseColor("#0F7EFE"));
            toggleIcon.setImageResource(R.drawable.package_toggle_expand);
            recyclerView.setVisibility(GONE);
        } else {
            toggleText.setText("收起");
            toggleText.setTextColor(Color.parseColor("#1B2337"));
            toggleIcon.setImageResource(R.drawable.package_toggle_collapse);
            recyclerView.setVisibility(VISIBLE);
        }
    }

}

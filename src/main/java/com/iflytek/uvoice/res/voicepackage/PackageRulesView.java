/*
 * Shows a voice package's usage rules as a vertical list of plain strings under a fixed title,
 * with a toggle row that hides or shows the list. It follows the same flow as the rights section.
 * initView styles the shared section layout and wires the toggle, refreshRules hands a list to
 * RuleAdapter, and updateToggleState maps the expanded flag onto the toggle's text, color and icon
 * and the list's visibility. collapse returns the section to its starting state, with the list
 * visible.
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

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 * <pre>
 *     desc   : 语音包使用规则模块
 * </pre>
 */
public class PackageRulesView extends LinearLayout {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView toggleText;
    private ImageView toggleIcon;

    /**
     * Read by RuleAdapter on each bind; refreshRules replaces it with the caller's list reference.
     */
    private List<String> ruleList = new ArrayList<>();
    private RuleAdapter adapter;

    // when set, the list is hidden and the toggle offers to expand it
    private boolean expanded;

    public PackageRulesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageRulesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_package_section, this);

        ImageView iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setVisibility(VISIBLE);
        titleView.setText("语音包使用规则");
        recyclerView = view.findViewById(R.id.rv_speaker_package);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setBackgroundColor(Color.parseColor("#F5F7FA"));
        // The cast throws ClassCastException unless the list's parent in view_package_section is a
        // LinearLayout. The params are set back afterwards so the new margins are applied.
        LinearLayout.LayoutParams params1 = (LayoutParams) recyclerView.getLayoutParams();
        params1.leftMargin = DensityUtils.dpToPx(16, getContext());
        params1.topMargin = DensityUtils.dpToPx(12, getContext());
        params1.rightMargin = DensityUtils.dpToPx(16, getContext());
        params1.bottomMargin = DensityUtils.dpToPx(12, getContext());
        recyclerView.setLayoutParams(params1);
        // Adds 6 dp of vertical padding inside the gray list background, separate from the outer
        // margins set above.
        recyclerView.setPadding(0, DensityUtils.dpToPx(6, getContext()), 0, DensityUtils.dpToPx(6, getContext()));
        View toolsView = view.findViewById(R.id.view_package_divider);
        toolsView.setVisibility(VISIBLE);
        toggleText = view.findViewById(R.id.tv_fold);
        toggleIcon = view.findViewById(R.id.iv_fold_icon);
        toggleText.setVisibility(VISIBLE);
        toggleIcon.setVisibility(VISIBLE);
        // Tapping anywhere on the toggle row flips expanded and redraws the toggle and list.
        view.findViewById(R.id.ll_package_fold_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateToggleState();
            }
        });
        // Applies the initial expanded value of false, so the rules list starts visible with 收起
        // shown.
        updateToggleState();

    }

    /**
     * Logs only the size, which is 0 for null. A null or empty list is ignored and the previous
     * rules stay. Otherwise the list is stored, and the adapter is created on the first call and
     * notified after that.
     */
    public void refreshRules(List<String> packageRules) {
        LogUtil.info("PackageRulesView", "refresh rightList size=" + (packageRules == null ? 0 : packageRules.size()));
        if (packageRules == null || packageRules.isEmpty()) {
            return;
        }
        setVisibility(View.VISIBLE);
        this.ruleList = packageRules;
        if (adapter == null) {
            adapter = new RuleAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class RuleAdapter extends RecyclerView.Adapter<RuleViewHolder> {

        @NonNull
        @Override
        public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RuleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_package_rule, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RuleViewHolder holder, int position) {
            String packageRuleItem = ruleList.get(position);
            LogUtil.info("PackageRulesView", "onBindViewHolder position=" + position + " ruleItem=" + packageRuleItem);
            // A null rule leaves the text view as the layout or an earlier binding left it.
            if (packageRuleItem != null) {
                holder.getRuleView().setText(packageRuleItem);
            }
        }

        @Override
        public int getItemCount() {
            return ruleList == null ? 0 : ruleList.size();
        }
    }

    private class RuleViewHolder extends RecyclerView.ViewHolder {
        TextView ruleView;

        public RuleViewHolder(View itemView) {
            super(itemView);
            ruleView = itemView.findViewById(R.id.tv_package_rule);
        }

        TextView getRuleView() {
            return ruleView;
        }
    }

    /**
     * Does nothing unless expanded is true; clearing it redraws the section with the list visible.
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        updateToggleState();
    }

    /**
     * true hides the list and offers 展开 in the blue color; false shows the list and offers 收起 in
     * the dark color.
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

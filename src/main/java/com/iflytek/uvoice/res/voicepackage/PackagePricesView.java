/*
 * Shows a voice package's price options as a three-column grid and tracks which one is selected.
 * refreshPrices stores the list, keeps the selected index in range and creates or refreshes the
 * adapter. PriceAdapter binds each PackagePrice into a PriceViewHolder and applies the selected
 * look through updateItemState. A tap on a cell moves selectedIndex, redraws the grid and passes
 * getSelectedPrice to the listener set by setOnEventListener. selectedIndex and priceList are
 * shared by the outer view and the adapter, so getSelectedPrice reads the same position that the
 * grid highlights.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.PackagePrice;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.ys.core.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 * <pre>
 *     desc   : 语音包套餐价格模块
 * </pre>
 */
public class PackagePricesView extends LinearLayout {

    /**
     * Callback for taps on a price cell; it receives the price that was just selected.
     */
    public interface PriceSelectListener {
        void onPriceSelected(PackagePrice selectedPrice);
    }

    private RecyclerView priceRecycler;

    private List<PackagePrice> priceList = new ArrayList<>();
    private PriceAdapter adapter;
    /**
     * Position of the highlighted cell; it starts at the third cell (index 2) and is reset to 0
     * when a shorter list arrives.
     */
    private int selectedIndex = 2;
    private PriceSelectListener eventListener;

    public PackagePricesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackagePricesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the shared section layout into this view and hides its title row, so only the
        // grid shows.
        View view = LayoutInflater.from(context).inflate(R.layout.view_package_section, this);
        priceRecycler = view.findViewById(R.id.rv_speaker_package);
        view.findViewById(R.id.ll_title_root).setVisibility(GONE);
        priceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    /**
     * Ignores a null or empty list, which keeps the previous prices and visibility. Otherwise it
     * stores the caller's list reference, so later changes to that list show up after the next
     * rebind.
     */
    public void refreshPrices(List<PackagePrice> priceList) {
        LogUtil.info("PackagePricesView", "refresh priceList=" + priceList);
        if (priceList == null || priceList.isEmpty()) {
            return;
        }
        setVisibility(View.VISIBLE);
        this.priceList = priceList;
        // Keeps selectedIndex valid for the new list. With the default of 2 and a list of 2
        // prices, 2 > 1, so the first cell is selected; with 3 or more prices the index stays 2.
        if (selectedIndex > priceList.size() - 1) {
            selectedIndex = 0;
        }
        // The adapter reads priceList directly, so the first call only needs to attach it and
        // later calls only notify it.
        if (adapter == null) {
            adapter = new PriceAdapter();
            priceRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private class PriceAdapter extends RecyclerView.Adapter<PriceViewHolder> {

        @NonNull
        @Override
        public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PriceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_package_price, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {
            PackagePrice packagePriceItem = priceList.get(position);
            LogUtil.info("PackagePricesView", "onBindViewHolder position=" + position + " packagePriceItem=" + packagePriceItem);
            if (packagePriceItem != null) {
                // An empty labelText hides the label. A color is applied only when labelTextColor
                // is set, and Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse.
                if (StringUtils.isEmpty(packagePriceItem.labelText)) {
                    holder.getLabelView().setVisibility(GONE);
                } else {
                    holder.getLabelView().setVisibility(VISIBLE);
                    holder.getLabelView().setText(packagePriceItem.labelText);
                    if (!StringUtils.isEmpty(packagePriceItem.labelTextColor)) {
                        holder.getLabelView().setTextColor(Color.parseColor(packagePriceItem.labelTextColor));
                    }
                }
                holder.getNameView().setText(packagePriceItem.name);
                holder.getPriceView().setText(packagePriceItem.price);
                // For example, originPrice "30" becomes " 原价30元" and vipPrice "25" becomes " 25元";
                // a null value is formatted as "null".
                holder.getOriginPriceView().setText(String.format(" 原价%s元", packagePriceItem.originPrice));
                holder.getVipPriceView().setText(String.format(" %s元", packagePriceItem.vipPrice));
            }
            // The selection state is applied even when the item is null, so a null entry can still
            // be highlighted.
            updateItemState(holder, position == selectedIndex);
            holder.getItemLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every cell, so the old highlight is cleared and the new one is drawn before
                    // the listener is called.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (eventListener != null) {
                        eventListener.onPriceSelected(getSelectedPrice());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return priceList == null ? 0 : priceList.size();
        }
    }


    /**
     * Marks the cell and its name as selected or not; the label is set selected in both cases.
     */
    public void updateItemState(PriceViewHolder holder, boolean isSelected) {
        holder.getItemLayout().setSelected(isSelected);
        holder.getLabelView().setSelected(true);
        holder.getNameView().setSelected(isSelected);
    }

    private class PriceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView labelView;
        TextView nameView;
        TextView priceView;
        TextView originPriceView;
        TextView vipPriceView;

        public PriceViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_package_prices_item);
            labelView = itemView.findViewById(R.id.tv_package_prices_discount);
            nameView = itemView.findViewById(R.id.tv_package_prices_name);
            priceView = itemView.findViewById(R.id.tv_package_prices_price);
            originPriceView = itemView.findViewById(R.id.tv_package_prices_source_price);
            vipPriceView = itemView.findViewById(R.id.tv_package_price_for_vip);

        }

        TextView getLabelView() {
            return labelView;
        }

        TextView getNameView() {
            return nameView;
        }

        TextView getPriceView() {
            return priceView;
        }

        TextView getOriginPriceView() {
            return originPriceView;
        }

        TextView getVipPriceView() {
            return vipPriceView;
        }

        LinearLayout getItemLayout() {
            return itemLayout;
        }
    }

    public PackagePrice getSelectedPrice() {
        // Returns null before any non-empty list has been shown. Otherwise selectedIndex is in
        // range, because refreshPrices clamps it.
        if (CollectionUtils.isEmpty(priceList)) {
            return null;
        }
        return priceList.get(selectedIndex);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks.
     */
    public void setOnEventListener(PriceSelectListener listener) {
        this.eventListener = listener;
    }

}

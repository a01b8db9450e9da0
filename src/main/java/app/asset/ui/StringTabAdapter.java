/*
 * Shows a horizontal strip of text tabs in which the tab whose text equals selectedItem is drawn
 * in white with its indicator showing, and the other tabs are dimmed. A tap passes the position to
 * the listener and redraws every row, but the highlight moves only when setSelectedItem is called
 * with the new text. setItems also selects the first entry.
 */
package app.asset.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.R;

import java.util.ArrayList;

public class StringTabAdapter extends RecyclerView.Adapter<StringTabAdapter.TabViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private String selectedItem = "";
    private OnTabClickListener listener;

    public StringTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept by reference rather than copied. An empty list leaves the previous
     * selectedItem in place, and no refresh is triggered here.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        if (items.size() != 0) {
            selectedItem = this.items.get(0);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        final String item = items.get(position);
        if (item == null) return;
        // Selection is matched by text, so duplicate strings are all highlighted together.
        final Boolean isSelected = TextUtils.equals(item, selectedItem);

        holder.titleView.setText(item);

        if (isSelected) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_white_a10));
            holder.indicator.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click itself never changes selectedItem, so the redraw that follows shows
                // the new tab only if the listener has called setSelectedItem.
                if (listener != null) {
                    listener.onTabClick(v, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_tab, parent, false);
        return new TabViewHolder(itemView);
    }

    /**
     * Every row is redrawn, because the rows that change can only be found by comparing text.
     */
    public void setSelectedItem(String item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        View indicator;
        TextView titleView;

        TabViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.item_view_indicator);
            titleView = itemView.findViewById(R.id.item_tv_tab_title);
        }
    }
}

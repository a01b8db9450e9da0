/*
 * Shows a list of ColorTypeItem entries, each row with a label, an icon, a number and a tip dot,
 * and keeps a single selection in the items' own selected flags. Binding reads those flags to pick
 * the colour and icon. A row click sets the clicked item's flag, clears all others, redraws every
 * row and only then tells the listener, so the listener sees the new state.
 */
package app.asset.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdatix.clip.bean.ColorTypeItem;

import java.util.ArrayList;
import java.util.List;

public class ColorTypeAdapter extends RecyclerView.Adapter<ColorTypeAdapter.ColorViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list object itself, so the
     * selected flags written by clicks land on the caller's items.
     */
    public List<ColorTypeItem> items = new ArrayList<>();
    /**
     * Used when binding to resolve the label colours and the tip background.
     */
    public Context context;
    public OnColorTypeClickListener listener;

    public void setListener(OnColorTypeClickListener listener)
    {
        this.listener = listener;
    }

    public ColorTypeAdapter(Context con, List<ColorTypeItem> data)
    {
        this.context = con;
        this.items = data;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving it to RecyclerView to attach the view.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_candidate,parent,false);
        return new ColorViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {

        // A null entry returns early, so that holder keeps whatever it showed for its previous
        // item.
        final ColorTypeItem item = items.get(position);
        if(item == null)
            return;

        holder.title.setText(item.getColorAtrubuteText());
        // Each branch sets both the text colour and the icon, so a recycled holder never keeps the
        // previous row's selected look.
        if(item.isSelected())
        {
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.color_E0218A));
            holder.icon.setImageResource(item.getSelectedIcon());
        }else
        {
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.icon.setImageResource(item.getIcon());
        }
        // Any other value is printed as text, so 0 shows "0" and 12 shows "12".
        int value = item.getColorValue();
        // -100 marks an item without a value to show
        if(value != -100)
        {
            holder.value.setText(value+"");
        }else
        {
            holder.value.setText("");
        }
        // Both branches set a background, so a recycled row drops a red dot it showed earlier.
        if(item.isShowTip())
        {
            holder.tip.setBackground(context.getResources().getDrawable(R.drawable.dot_red));
        }else
        {
            holder.tip.setBackground(context.getResources().getDrawable(R.color.transparent));
        }

        // The position is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //激活效果
                for(int i = 0;i < items.size();i++)
                {
                    if(items.get(i) == null)
                        continue;
                    if(i == position)
                    {
                        items.get(i).setSelected(true);
                    }else
                    {
                        items.get(i).setSelected(false);
                    }
                }

                // A full refresh is used because the previously selected row could be anywhere in
                // the list.
                notifyDataSetChanged();

                if(listener != null ) {
                    listener.onItemClick(v, item, position);
                }

            }
        });

    }


    /**
     * Caches the four child views of a row so binding does no view lookups.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public ImageView icon;
        public TextView value;
        public TextView tip;

        public ColorViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_atrribute_des);
            icon = itemView.findViewById(R.id.iv_atrribute_icon);
            value = itemView.findViewById(R.id.tv_atrribute_value);
            tip = itemView.findViewById(R.id.tv_atrribute_tip);

        }
    }

    /**
     * Called after the selection flags have been updated and the list redrawn.
     */
    public interface OnColorTypeClickListener
    {
        void onItemClick(View v, ColorTypeItem item, int position);
    }

}

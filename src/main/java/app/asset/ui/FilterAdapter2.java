/*
 * Shows filter thumbnails with labels and marks one row as selected by its index, held in
 * selectedIndex rather than in the items. The filter list must be supplied with setFilters before
 * the list is laid out, because the row count reads it directly. Tapping the selected row only
 * reports onItemSelected. Tapping another row redraws the old and new rows, then reports the click
 * and the FilterItem at the new index.
 */
package app.asset.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evdatix.clip.bean.FilterItem;

import java.util.List;

public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.FilterViewHolder> {

    public OnFilterListener listener;
    public Context context;
    /**
     * Index of the highlighted row, starting at the first one.
     */
    public int selectedIndex = 0;
    public List<FilterItem> filters;

    public FilterAdapter2(Context con)
    {
        this.context = con;
    }

    public void setListener(OnFilterListener listener)
    {
        this.listener = listener;
    }

    /**
     * Refreshes every row because the previously highlighted row is not tracked separately.
     */
    public void setSelectedIndex(int index){
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * This setter does not notify the adapter, so a list swapped in after display needs a separate
     * refresh call.
     */
    public void setFilters(List<FilterItem> filters)
    {
        this.filters = filters;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vidow_filter2_item,parent,false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {

        final FilterItem item = filters.get(position);

        if(item == null)
            return;

        // A row without a description gets an empty label. A description below replaces it if present.
        if(TextUtils.isEmpty(item.getFilterDesc()))
        {
            holder.label.setText("");
        }

        String name = item.getFilterDesc();
        if(!TextUtils.isEmpty(name))
            holder.label.setText(name);

        int filterMode = item.getFilterMode();
        int assetIndex = item.getImageId();

        // Built-in filters with a nonzero image id are loaded as a GIF, centre-cropped and given
        // corners of radius 2.
        if(filterMode == FilterItem.FILTERMODE_BUILTIN && assetIndex != 0)//icon
        {
            ((RequestBuilder) Glide.with(context).asGif().transform(new CenterCrop(),new RoundedCorners(2)))
                    .load(assetIndex).into(holder.thumbnail);
        }

        // An id of 0 always falls back to the launcher icon. A non-built-in mode with a nonzero id
        // leaves the thumbnail as neither branch sets it.
        if(assetIndex == 0)
        {
            holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
        }


        // The container is the selection highlight and is shown only on the row at selectedIndex.
        if(selectedIndex == position) {
            holder.container.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.container.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //已经被选中
                if(selectedIndex == position)
                {
                    if(listener != null)
                    {
                        listener.onItemSelected(selectedIndex);
                    }
                    return;
                }
                // The old index is refreshed before it is overwritten, and then the new one. For
                // example, with row 0 selected, tapping row 3 redraws rows 0 and 3 and then sends
                // onItemClick(v, 3) and onFilterApplied(filters.get(3)).
                notifyItemChanged(selectedIndex);
                selectedIndex = position;
                //激活效果
                notifyItemChanged(selectedIndex);

                if(listener != null ) {
                    listener.onItemClick(v, selectedIndex);
                    // This item is read again by the new index, which here equals the tapped
                    // position.
                    FilterItem item = filters.get(selectedIndex);
                    listener.onFilterApplied(item);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout container;
        public TextView label;
        public ImageView thumbnail;

        public FilterViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container2);
            label = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumb_nail);

        }
    }

    public interface OnFilterListener
    {
        /**
         * Reports a tap on the row that was already selected.
         */
        void onItemSelected(int index);
        void onItemClick(View v, int index);
        void onFilterApplied(FilterItem item);
    }
}

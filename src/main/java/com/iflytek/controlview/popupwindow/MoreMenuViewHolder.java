/*
 * Shows one album row with a title, a thumbnail that Glide loads centre-cropped, and a count. A
 * tap on the row sends the last bound AlbumItem to the selection listener.
 */
package com.iflytek.controlview.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.controlview.R;

import java.util.Locale;

public class MoreMenuViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * The adapter inflates this layout, and the constructor looks up the title, thumbnail and
     * count views by id.
     */
    public final static int layoutRes = R.layout.more_menu_popup_item;
    private TextView titleView;
    private ImageView thumbView;
    private TextView countView;

    private AlbumItem item;
    private AlbumPopupWindow.OnItemSelectedListener listener;
    private RequestOptions requestOptions;

    public MoreMenuViewHolder(View itemView, AlbumPopupWindow.OnItemSelectedListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        thumbView = itemView.findViewById(R.id.thumb_iv);
        countView = itemView.findViewById(R.id.count_tv);

        this.listener = listener;
        itemView.setOnClickListener(this);
        // One options object is built per holder and reused on every bind.
        requestOptions = new RequestOptions().centerCrop();
    }

    public void bind(AlbumItem item) {
        this.item = item;
        if (this.item != null) {
            titleView.setText(this.item.title);
        }
        Glide.with(thumbView).load(item.thumb).apply(requestOptions).into(thumbView);
        // The count is formatted with the default locale followed by the 张 suffix, so a count of
        // 12 shows as 12张.
        countView.setText(String.format(Locale.getDefault(), "%1$d张", item.count));

    }

    @Override
    public void onClick(View view) {
        // Only itemView gets this click handler, so the check matches row taps. A null listener
        // makes a tap do nothing, and before any bind the listener receives null.
        if (view == itemView && listener != null) {
            listener.onItemSelected(item);
        }
    }

}

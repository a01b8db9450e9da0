/*
 * Renders tags as single-line, centred text cells built in code. The cell at selectedIndex gets
 * orange text and the selected background; every other cell gets white text and the normal
 * background. Padding is converted from dp once in the constructor and applied to each newly
 * created cell.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;

import java.util.List;

public class TagGridAdapter extends BaseAdapter {

    public Context context;
    public List<Tag> tags;
    /**
     * Compared with each position in getView, so a value outside 0..count-1, such as -1,
     * highlights no cell. Changing it affects only cells drawn after the change.
     */
    public int selectedIndex = 0;
    public int verticalPadding;
    public int horizontalPadding;

    public TagGridAdapter(Context context, List<Tag> tags, int selectedIndex) {
        this.context = context;
        this.tags = tags;
        this.selectedIndex = selectedIndex;
        verticalPadding = DensityUtils.dpToPx(6.0F, context);
        horizontalPadding = DensityUtils.dpToPx(10.0F, this.context);
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and every id is 0, so callers must read the tag from the
        // tags list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Gravity, padding, text size and single-line mode are set only on new cells; recycled
        // cells already carry them.
        if (view == null) {
            TextView textView = new TextView(context);
            view = textView;
            textView.setGravity(Gravity.CENTER);
            view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setSingleLine();
        }
        TextView itemView = (TextView) view;
        Tag tag = tags.get(position);
        itemView.setText(tag.getTagName());
        // Colour and background are set on every call because a recycled cell may have been the
        // selected one before.
        if (selectedIndex == position) {
            itemView.setTextColor(context.getResources().getColor(R.color.app_orange));
            view.setBackgroundResource(R.drawable.bg_tag_selected);
        } else {
            itemView.setTextColor(context.getResources().getColor(R.color.app_white));
            view.setBackgroundResource(R.drawable.bg_tag);
        }
        return view;
    }
}

/*
 * Feeds the share options to the chooser grid, reusing row views through a holder kept in the view
 * tag.
 */
package com.iflytek.uvoice.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.List;

public class ShareOptionAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<ShareOption> options;

	public ShareOptionAdapter(List<ShareOption> options) {
		inflater = LayoutInflater.from(UVoiceApplication.getInstance());
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return options != null ? options.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; the dialog reads its own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no view is recycled; the holder caches its two view
			// lookups.
			convertView = inflater.inflate(R.layout.item_share_option, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareOption option = options.get(position);
		// A zero icon id leaves the image unchanged, so a recycled row keeps the previous option's
		// icon.
		if (option.iconRes > 0) {
			holder.icon.setImageResource(option.iconRes);
		}

		holder.title.setText(option.label);

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
	}

}

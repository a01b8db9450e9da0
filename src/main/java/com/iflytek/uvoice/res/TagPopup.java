/*
 * Shows a grid of tags in a drop-down popup under an anchor view and reports either the tapped
 * position or the popup's dismissal to a TagSelectListener. The constructor builds the popup once
 * and showAt displays it. A tap or dismissPopup closes it for good, because the popup reference is
 * then cleared.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.adapter.TagGridAdapter;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.tencent.bugly.R;

import java.util.List;

public class TagPopup implements OnItemClickListener {
	public Context context;

	public TagGridAdapter adapter;
	public GridView gridView;
	public PopupWindow popupWindow;
	public TagSelectListener listener;

	public TagPopup(Context context, List<Tag> tagInfos, int selectedPosition,
			TagSelectListener listener) {
		this.context = context;
		this.listener = listener;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.tag_gridview, null);
		gridView = (GridView) contentView.findViewById(R.id.grid_view);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Setting a background and making the popup outside-touchable and focusable lets a tap
		// outside it, or the back key, dismiss it; the dismissal then reaches the listener through
		// the dismiss listener below.
		popupWindow
				.setBackgroundDrawable(new ColorDrawable(context.getResources()
						.getColor(R.color.iflytek_public_color_transparent)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		adapter = new TagGridAdapter(context, tagInfos, selectedPosition);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (TagPopup.this.listener != null) {
					TagPopup.this.listener.onDismissed();
				}
			}
		});


		popupWindow.setAnimationStyle(R.style.public_custom_popwindow_anim);
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Once the reference is cleared, later showAt and dismissPopup calls do nothing.
			popupWindow = null;
		}
	}

	public void showAt(View parent) {
		if (popupWindow != null) {
			// From SDK 24 the height is set to the space below the anchor's visible bottom edge: a
			// 1920-pixel screen with the anchor ending at 300 gives 1620. Older versions keep
			// WRAP_CONTENT.
			if(IflyEnvironment.getOsSdkVersion() >= 24) {
				// 获取锚点View在屏幕上的可见区域
				Rect rect = new Rect();
				parent.getGlobalVisibleRect(rect);
				// 获取屏幕的高度
				int screenHeight = parent.getResources()
						.getDisplayMetrics().heightPixels;
				// 计算出锚点View下形式弹窗的高度
				int popupHeight = screenHeight - rect.bottom;
				popupWindow.setHeight(popupHeight);
			}


			popupWindow.showAsDropDown(parent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int idx,
			long id) {
		// Closing first also fires onDismissed through the dismiss listener, in addition to
		// onTagSelected with the grid index.
		dismissPopup();
		if (listener != null) {
			listener.onTagSelected(idx);
		}
	}

	public static interface TagSelectListener {
		public void onTagSelected(int position);

		public void onDismissed();
	}
}

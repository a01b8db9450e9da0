/*
 * Binds ContentRightBean rows for a BaseQuickAdapter list: icon, name and description, plus an
 * open action. The action is shown only for names containing a marker text, and its clicks go to
 * ActionListener. When showIcons is on, rows whose names contain either of two other marker texts
 * get a white title with an arrow on the right. The title's layout defaults are cached in a view
 * tag, so these per-row changes are undone when a row is recycled.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.ContentRightBean;
import com.iflytek.uvoice.R;

import java.util.List;

public class ContentRightAdapter extends BaseQuickAdapter<ContentRightBean, BaseViewHolder> {

    /**
     * Every open-action click is forwarded here without a null check, so it must be supplied.
     */
    public ActionListener listener;
    public boolean showIcons = false;

    public ContentRightAdapter(@Nullable List<ContentRightBean> data, ActionListener listener) {
        super(R.layout.item_content_rights, data);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ContentRightBean item) {
        SimpleDraweeView icon = helper.getView(R.id.member_icon);
        TextView title = helper.getView(R.id.title);
        TextView desc = helper.getView(R.id.desc);
        TextView action = helper.getView(R.id.open_action);
        // A blank icon_url skips the load and clears the image the view held before.
        if (StringUtils2.isNotBlank(item.icon_url)){
            FrescoHelper.loadImage(icon, item.icon_url);
        }else{
            icon.setImageURI((String) null);
        }
        title.setText(item.name);
        desc.setText(item.desc);
        // name is read directly, so it must be non-null. Only names containing the marker show the
        // action button.
        if (item.name.contains("优质主播")){
            action.setVisibility(View.VISIBLE);
        }else{
            action.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when the action is hidden, and replaces the one
        // left by the row's previous item.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick();
            }
        });

        // The title's colour and drawables from the layout are kept on first bind and restored on
        // every bind, so a recycled row loses the styling below.
        Object[] titleDefaults = (Object[]) title.getTag(R.id.title);
        if (titleDefaults == null) {
            titleDefaults = new Object[]{title.getTextColors(), title.getCompoundDrawables()};
            title.setTag(R.id.title, titleDefaults);
        }
        // Index 1 holds the four drawables in left, top, right, bottom order, which matches the
        // arguments below.
        Drawable[] defaultDrawables = (Drawable[]) titleDefaults[1];
        title.setTextColor((ColorStateList) titleDefaults[0]);
        title.setCompoundDrawables(defaultDrawables[0], defaultDrawables[1], defaultDrawables[2], defaultDrawables[3]);
        // setShowIcons only changes the field. Rows already on screen keep their look until they
        // are bound again.
        if (showIcons){
            if (item.name.contains("标注教程")){
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.annotation_course_arrow);
                title.setTextColor(mContext.getResources().getColor(R.color.white));
                // With intrinsic bounds the arrow is sized to its own width and height. The left,
                // top and bottom drawables are cleared.
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }else if (item.name.contains("会员服务")){
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.vip_jiantou);
                title.setTextColor(mContext.getResources().getColor(R.color.white));
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    public interface ActionListener{
        void onActionClick();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

}

/*
 * Shows a row of rotating banner images with a dot indicator below them. A factory builds the
 * holder with a shared click listener. bindData hides the row when there are no banners. Otherwise
 * showBanners resizes the flipper's image children to match the list, loads each image and starts
 * flipping, then updateIndicators rebuilds the dots. The inner BannerFlipListener keeps the
 * highlighted dot in step with the shown image. It also forwards taps to the shared listener with
 * the position attached.
 */
package com.iflytek.uvoice.res.scene.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.widget.RatioRelativeLayout;

import java.util.List;

public class CreateSceneBannerViewHolder extends RecyclerItemHolder<CreateSceneBannerModel> {

    public final EnViewFlipper bannerFlipper;
    public final LinearLayout indicatorLayout;
    public final RatioRelativeLayout bannerContainer;

    /**
     * The flipper and indicator are looked up inside bannerContainer, so both go hidden when
     * bindData hides the container.
     */
    public CreateSceneBannerViewHolder(@NonNull ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_create_scene_banner);
        bannerContainer = itemView.findViewById(R.id.banner_view);
        // Fixes the banner area's shape from the given ratio of 2.4.
        bannerContainer.setRatio(2.4f);
        bannerFlipper = bannerContainer.findViewById(R.id.banner_flipper);
        bannerFlipper.setPrimaryAnimations(parent.getContext(), R.anim.exo_controls_repeat_all_button, R.anim.push_right_out);
        bannerFlipper.setSecondaryAnimations(parent.getContext(), R.anim.push_left_in, R.anim.push_right_in);
        // Each banner stays up for this interval of 5000 before the flipper moves on.
        bannerFlipper.setFlipInterval(5000);
        bannerFlipper.setListener(new BannerFlipListener(clickListener));
        indicatorLayout = bannerContainer.findViewById(R.id.banner_indicator_layout);
    }

    @Override
    public void bindData(CreateSceneBannerModel model) {
        if (!CollectionUtils.isEmpty(model.banners)) {
            bannerContainer.setVisibility(View.VISIBLE);
            showBanners(model.banners);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the flipper's existing image views and only adds or removes the difference. For
     * example, 5 old children with 3 banners removes 2 views starting at index 3, and 2 old
     * children with 4 banners inflates 2 more.
     */
    public final void showBanners(List<Banner> banners) {
        LogUtil.log("CreateSceneBannerModelViewHolder", "onBannerResult banners=" + banners);
        if (banners != null && banners.size() > 0) {
            // 调整EnViewFlipper的子VIEW个数，使得与banner的url个数一致
            int oldChildCount = bannerFlipper.getChildCount();
            int newChildCount = banners.size();
            if (oldChildCount > newChildCount) {
                bannerFlipper.removeViews(newChildCount, oldChildCount - newChildCount);
            } else if (oldChildCount < newChildCount) {
                for (int i = oldChildCount; i < newChildCount; i++) {
                    SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_scene_banner, bannerFlipper, false);
                    bannerFlipper.addView(imageView);
                }
            }

            // After the resize the child count equals banners.size(), so get(i) stays in range.
            // Each view is tagged with its Banner so a click handler can read it back from the
            // view.
            for (int i = 0, len = bannerFlipper.getChildCount(); i < len; i++) {
                Banner banner = banners.get(i);
                SimpleDraweeView imageView = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                imageView.setTag(R.id.notify_view_src_posi, banner);
                FrescoHelper.loadImage(imageView, banner.img_url);
            }
            bannerFlipper.startFlipping();
            updateIndicators(banners);
        }
    }

    // 更新banner轮播图对应的点。
    public final void updateIndicators(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int newChildCount = banners.size();
        if (newChildCount <= 1) {
            // 不轮播的时候，不显示indicator
            indicatorLayout.setVisibility(View.GONE);
            indicatorLayout.removeAllViews();
            return;
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        // Each dot is 6dp square with half that as its left and right margin (integer division).
        int width = DensityUtils.dpToPx(6.0f, itemView.getContext());
        // 需要确定子View的个数与实际的顶部banner图一一对应才行。
        for (int i = 0; i < newChildCount; i++) {
            ImageView imageView;
            if (i < indicatorLayout.getChildCount()) {
                imageView = (ImageView) indicatorLayout.getChildAt(i);
            } else {
                imageView = new ImageView(itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(width / 2, 0, width / 2, 0);
                imageView.setLayoutParams(params);
                indicatorLayout.addView(imageView);
            }

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.indicator_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.indicator_unselected);
            }
        }

        // 还有多余则删除
        int oldChildCount = indicatorLayout.getChildCount();
        if (oldChildCount > newChildCount) {
            indicatorLayout.removeViews(newChildCount, oldChildCount - newChildCount);
        }
    }

    /**
     * Inner class, so it reads the outer holder's indicatorLayout on each callback.
     */
    public class BannerFlipListener implements FlipperListener {
        public final View.OnClickListener clickListener;

        public BannerFlipListener(final View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }


        @Override
        public void onChildChanged(int index, boolean fromUser) {
            int count = indicatorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (index == i) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected);
                } else {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.indicator_unselected);
                }
            }
        }

        @Override
        public boolean onChildClicked(View view, int position) {
            view.setTag(R.id.data_tag_position, position);
            clickListener.onClick(view);
            return true;
        }
    }
}

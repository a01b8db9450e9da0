/*
 * Shows a list of banners as an auto-flipping image carousel with a strip of position dots under
 * it. onBind hides the whole layout for an empty list; otherwise showBanners resizes the flipper's
 * children to the list, loads each image, starts flipping and calls updateDots. While the carousel
 * runs, BannerFlipListener highlights the dot for the shown child and forwards taps to the
 * caller's listener with the position stored on the view. Image views and dots are reused across
 * binds: both layouts are trimmed or grown rather than rebuilt.
 */
package com.iflytek.uvoice.res.scene.banner;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.widget.RatioRelativeLayout;

import java.util.List;

public class CreateSceneBannerModelViewHolder extends CommonRecyclerViewHolder<CreateSceneBannerModel> {

    private final RatioRelativeLayout bannerLayout;
    private final EnViewFlipper flipper;
    private final LinearLayout dotLayout;

    /**
     * Connects flipper callbacks to the dot strip and to the click listener passed into the
     * holder's constructor.
     */
    private class BannerFlipListener implements FlipperListener {
        private final View.OnClickListener listener;

        private BannerFlipListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onChildChanged(int position, boolean isFlip) {
            // Walks every dot so only the one at the flipper's position gets the selected
            // drawable; e.g. position 2 of 4 selects dot 2 and resets dots 0, 1 and 3. With no
            // dots, as for a single banner, the loop does nothing.
            int dotCount = dotLayout.getChildCount();
            for (int i = 0; i < dotCount; i++) {
                if (position == i) {
                    dotLayout.getChildAt(i).setBackgroundResource(R.drawable.recm_banner_dot_sel);
                } else {
                    dotLayout.getChildAt(i).setBackgroundResource(R.drawable.recm_banner_dot_nor);
                }
            }
        }

        @Override
        public boolean onChildClicked(View view, int position) {
            // Stores the position under adapter_item_position so the outer listener can tell from
            // the view alone which banner was tapped; true is returned to the flipper after the
            // click is forwarded.
            view.setTag(R.id.adapter_item_position, position);
            this.listener.onClick(view);
            return true;
        }
    }

    public CreateSceneBannerModelViewHolder(@NonNull ViewGroup parent, View.OnClickListener listener) {
        super(parent, R.layout.fragment_home_banner);
        bannerLayout = itemView.findViewById(R.id.banner_layout);
        bannerLayout.setRatio(2.4f);
        flipper = bannerLayout.findViewById(R.id.banner_flipper);
        flipper.setPrimaryAnimations(parent.getContext(), R.anim.push_left_in, R.anim.push_right_in);
        flipper.setSecondaryAnimations(parent.getContext(), R.anim.push_left_out, R.anim.push_right_out);
        // This interval applies once startFlipping is called in showBanners.
        flipper.setFlipInterval(5000);
        flipper.setListener(new BannerFlipListener(listener));
        dotLayout = bannerLayout.findViewById(R.id.banner_dots);
    }

    @Override
    public void onBind(CreateSceneBannerModel data) {
        // When CollectionUtils reports the list empty, GONE collapses the row so it takes no
        // space; the flipper keeps its old children for reuse on a later bind.
        if (!CollectionUtils.isEmpty(data.banners)) {
            bannerLayout.setVisibility(View.VISIBLE);
            showBanners(data.banners);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void showBanners(List<Banner> banners) {
        LogUtil.log("CreateSceneBannerModelViewHolder", "onBannerResult banners=" + banners);
        if (banners != null && banners.size() > 0) {
            // Brings the flipper's child count in line with the list. Extra children are removed
            // from the end, and missing ones are inflated; e.g. 5 old and 3 new removes children 3
            // and 4, while 2 old and 4 new inflates two more.
            int oldChildCount = flipper.getChildCount();
            int newChildCount = banners.size();
            if (oldChildCount > newChildCount) {
                int start = newChildCount;
                int count = oldChildCount - newChildCount;
                flipper.removeViews(start, count);
            } else if (oldChildCount < newChildCount) {
                for (int i = oldChildCount; i < newChildCount; i++) {
                    SimpleDraweeView iv = (SimpleDraweeView) LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.simple_drawee_view, flipper, false);
                    flipper.addView(iv);
                }
            }
            // After resizing this equals banners.size(), so banners.get(i) stays in range for
            // every child.
            newChildCount = flipper.getChildCount();
            for (int i = 0; i < newChildCount; i++) {
                Banner banner = banners.get(i);
                SimpleDraweeView childAt = (SimpleDraweeView) flipper.getChildAt(i);
                // Each image view carries its Banner as a tag under banner_colres_tag, alongside
                // loading that banner's image.
                childAt.setTag(R.id.banner_colres_tag, banner);
                FrescoHelper.loadImage((DraweeView) childAt, banner.img_url);
            }

            flipper.startFlipping();
            updateDots(banners);
        }
    }

    private void updateDots(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        int numDots = banners.size();
        // A single banner shows no dots. The strip is hidden and emptied, so a later multi-banner
        // bind creates its dots afresh.
        if (numDots <= 1) {
            dotLayout.setVisibility(View.GONE);
            dotLayout.removeAllViews();
            return;
        } else {
            dotLayout.setVisibility(View.VISIBLE);
        }

        // Each dot is 6 dp square with half that as a margin on each side; at a density giving 18
        // px per dot, the margins are 9 px each.
        int dotSize = DensityUtils.dpToPx(6.0f, itemView.getContext());
        for (int i = 0; i < numDots; i++) {
            ImageView dot;
            // Existing dots are reused and only missing ones are created. Every dot is reset, so
            // dot 0 starts selected and the rest unselected.
            if (i < dotLayout.getChildCount()) {
                dot = (ImageView) dotLayout.getChildAt(i);
            } else {
                dot = new ImageView(itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                dot.setLayoutParams(params);
                dotLayout.addView(dot);
            }
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.recm_banner_dot_sel);
            } else {
                dot.setBackgroundResource(R.drawable.recm_banner_dot_nor);
            }
        }

        // Drops surplus dots left from a longer earlier list; e.g. 5 dots with 3 banners removes
        // the last two.
        int oldChildCount = dotLayout.getChildCount();
        if (oldChildCount > numDots) {
            int start = numDots;
            int count = oldChildCount - numDots;
            dotLayout.removeViews(start, count);
        }
    }

}

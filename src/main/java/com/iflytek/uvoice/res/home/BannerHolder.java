/*
 * Renders the home header: an auto-flipping banner carousel with dot indicators, plus a row of
 * four entry buttons. The constructor wires one listener per entry button and passes the banner
 * listener to the flipper. On each bind, updateBanners resizes the flipper's image children to
 * match the banner count, loads the images and starts flipping, then updateIndicators rebuilds the
 * dots. BannerFlipperListener moves the selected dot as the flipper changes child and forwards
 * clicks, tagging the clicked view with the banner index.
 */
package com.iflytek.uvoice.res.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class BannerHolder extends RecyclerItemHolder<HomeFragmentBannerModel> {

    public final View container;
    public final EnViewFlipper flipper;
    public final LinearLayout indicatorLayout;
    public final ResizeOptions imageOptions;

    public BannerHolder(@NonNull ViewGroup parent, View.OnClickListener bannerClickListener,
                        View.OnClickListener feedsClickListener,
                        View.OnClickListener audioSimpleClickListener,
                        View.OnClickListener speakerClickListener,
                        View.OnClickListener termClickListener) {
        super(parent, R.layout.item_home_banner);

        this.container = itemView.findViewById(R.id.banner_layout);
        this.flipper = container.findViewById(R.id.banner_flipper);
        // Primary animations push in from the left, secondary ones from the right; the flipper
        // chooses between them.
        flipper.setPrimaryAnimationIds(R.anim.push_left_in, R.anim.push_left_out);
        flipper.setSecondaryAnimationIds(R.anim.push_right_in, R.anim.push_right_out);
        flipper.setFlipInterval(5000);
        // The banner click listener is reached only through BannerFlipperListener, which adds the
        // position tag first.
        flipper.setListener(new BannerFlipperListener(bannerClickListener));
        this.indicatorLayout = this.container.findViewById(R.id.banner_dots);

        View simpleContainer = itemView.findViewById(R.id.audio_type);
        View audioFeed = simpleContainer.findViewById(R.id.item_title);
        ((TextView) audioFeed.findViewById(R.id.title)).setText("我要制作");
        // Each entry button gets its own listener from the constructor; note that
        // feedsClickListener goes to the man_audio_simple button.
        simpleContainer.findViewById(R.id.robot_audio_simple).setOnClickListener(audioSimpleClickListener);
        simpleContainer.findViewById(R.id.man_audio_simple).setOnClickListener(feedsClickListener);
        simpleContainer.findViewById(R.id.video_clip_simple).setOnClickListener(speakerClickListener);
        simpleContainer.findViewById(R.id.avatar_create_simple).setOnClickListener(termClickListener);

        // Decode size for banner images, 0.67 of the screen width at a 1080:556 aspect, scaled
        // again by 0.67. For a 1080 px screen, width = 723 and height = 723 / 1080 × 556 × 0.67 ≈
        // 249.
        int width = (int) ((parent.getContext().getResources().getDisplayMetrics().widthPixels * 0.67f));
        int height = (int) (width / 1080f * 556f * 0.67f);
        imageOptions = new ResizeOptions(width, height);
    }

    @Override
    public void bindData(HomeFragmentBannerModel value) {
        // A null or empty banner list hides the whole banner area and leaves the flipper's
        // existing children untouched.
        if (!CollectionUtils.isEmpty(value.banners)) {
            container.setVisibility(View.VISIBLE);
            updateBanners(value.banners);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public final void updateBanners(List<Banner> banners) {
        if (banners == null || banners.size() <= 0) {
            return;
        }
        final int childCount = flipper.getChildCount();
        final int bannerCount = banners.size();
        // Existing image views are reused: extra children are removed from the end and missing
        // ones are inflated. After this, the child count equals bannerCount, so banners.get(i)
        // below stays in range. For example, 5 children and 3 banners leaves children 0–2.
        if (childCount > bannerCount) {
            flipper.removeViews(bannerCount, childCount - bannerCount);
        } else if (childCount < bannerCount) {
            for (int i = childCount; i < bannerCount; i++) {
                SimpleDraweeView imageView = (SimpleDraweeView)
                        LayoutInflater.from(itemView.getContext())
                                .inflate(R.layout.item_home_banner_image, flipper, false);
                flipper.addView(imageView);
            }
        }
        final int count = flipper.getChildCount();
        for (int i = 0; i < count; i++) {
            Banner banner = banners.get(i);
            SimpleDraweeView imageView = (SimpleDraweeView) flipper.getChildAt(i);
            // The banner is stored on its image view so click handling can read it back.
            imageView.setTag(R.id.banner_colres_tag,banner);
            FrescoHelper.loadImage(imageView, banner.img_url, imageOptions);
        }
        // Flipping restarts on every bind; indicators are refreshed after the children are
        // settled.
        flipper.startFlipping();
        updateIndicators(banners);
    }

    public final void updateIndicators(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int size = banners.size();
        // A single banner needs no dots, so the layout is hidden and cleared.
        if (size <= 1) {
            indicatorLayout.setVisibility(View.GONE);
            indicatorLayout.removeAllViews();
            return;
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // Each dot is 6 dp square, with 3 dp of margin on each side.
        final int cellSize = DensityUtils.dpToPx(6.0f, itemView.getContext());
        for (int i = 0; i < size; i++) {
            ImageView indicator = null;
            // Existing dots are reused by index and new ones are created only past the current
            // child count. Dot 0 is marked selected because binding starts from the first banner.
            if (i < indicatorLayout.getChildCount()) {
                indicator = (ImageView) indicatorLayout.getChildAt(i);
            } else {
                indicator = new ImageView(itemView.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellSize, cellSize);
                lp.setMargins(cellSize / 2, 0, cellSize / 2, 0);
                indicator.setLayoutParams(lp);
                indicatorLayout.addView(indicator);
            }
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.banner_indicator_selected);
            } else {
                indicator.setBackgroundResource(R.drawable.banner_indicator_normal);
            }
        }
        int childCount = indicatorLayout.getChildCount();
        // Extra dots from an earlier, longer list are trimmed; for example, 5 dots with 3 banners
        // removes 2.
        if (childCount > size) {
            indicatorLayout.removeViews(size, childCount - size);
        }
    }

    public class BannerFlipperListener implements FlipperListener {

        public final View.OnClickListener clickListener;

        public BannerFlipperListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onChildChanged(int position, boolean isDisplayed) {
            // Selects the dot whose index equals the flipper position and resets the rest. A
            // position beyond the dot count, as with a single banner whose dots were removed,
            // selects nothing.
            final int size = indicatorLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_indicator_selected);
                } else {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_indicator_normal);
                }
            }
        }

        @Override
        public boolean onChildClicked(View v, int position) {
            // The banner index is stored under adapter_item_position before the shared listener
            // runs, so one listener can serve every banner. Returning true marks the click as
            // handled.
            v.setTag(R.id.adapter_item_position,position);
            clickListener.onClick(v);
            return true;
        }
    }
}

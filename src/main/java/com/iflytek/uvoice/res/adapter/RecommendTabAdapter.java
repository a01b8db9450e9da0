/*
 * Renders a vertical list of recommendation sections, one row per Location, where each row's
 * Location.getType() value picks one of six holder layouts: a rotating image banner, a category
 * grid, or a titled list of works, video templates or speakers. onCreateViewHolder builds the
 * holder for a type, and onBindViewHolder sends the row to a bind method that fills it. Inner list
 * adapters are kept in single fields, one per section kind, and are shared by every row of that
 * kind; each is replaced only when the row's list is a different instance. Taps inside any section
 * reach the outer ItemClickListener with the row position and the index inside the row. The
 * playing state set through setSelection and setPlayingItem is applied only when a row is next
 * bound.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.localring.internal.LocalRingState;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Category;
import com.iflytek.domain.bean.Location;
import com.iflytek.domain.bean.Prog;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.AudioSampleActivity;
import com.iflytek.uvoice.res.VideoTemplateActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per row. getItemViewType dereferences each entry, so every position that gets
     * bound must hold a non-null Location.
     */
    private List<Location> locations;

    private Context context;

    private LayoutInflater inflater;

    private ItemClickListener itemClickListener;

    /**
     * Shared by all branding rows. It is swapped for a new adapter only when a bound row carries a
     * different, non-empty works list.
     */
    private InnerBrandAdapter brandAdapter;

    /**
     * The item handed to the inner adapter of the selected row so that row can show it as playing.
     * Other rows get null.
     */
    private PlayableItem playingItem;

    /**
     * Row index of the current selection. -1 means no row is selected.
     */
    private int selectedPosition = -1;

    /**
     * Index inside the selected row's inner list. It is only used while selectedPosition matches
     * the row being bound.
     */
    private int selectedSubPosition = -1;

    private InnerVideoTemplateAdapter videoTemplateAdapter;

    private InnerSpeakerAdapter speakerAdapter;

    private SampleAdapter sampleAdapter;

    private CategoryAdapter categoryAdapter;

    public RecommendTabAdapter(Context context, List<Location> model, ItemClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.locations = model;
        this.itemClickListener = itemClickListener;
    }

    public void setLocations(List<Location> locations) {
        // The lists are compared by identity. Passing the same list instance after changing its
        // contents does not trigger a refresh.
        if(this.locations != locations) {
            this.locations = locations;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the values. Visible audio-sample and branding rows show the change only after
     * the caller triggers a rebind, for example through a notify call.
     */
    public void setSelection(int position, int sub) {
        selectedPosition = position;
        selectedSubPosition = sub;
    }

    public void setPlayingItem(PlayableItem item) {
        playingItem = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // banner
        if(viewType == 49){
            return new BannerHolder(inflater.inflate(R.layout.rec_banner_layout,parent,false));
        }

        // category
        if(viewType == 81){
            return new CategoryHolder(inflater.inflate(R.layout.category_item_layout, parent, false));
        }

        // audio sample
        if(viewType == 2){
            return new AudioSampleHolder(inflater.inflate(R.layout.audiosample_item_layout, parent, false));
        }

        // branding
        if(viewType == 1) {
            return new BrandingHolder(inflater.inflate(R.layout.item_brandlocation_layout, parent, false));
        }

        // video template
        if(viewType == 17) {
            return new VideoSampleHolder(inflater.inflate(R.layout.item_videotemplate_location_layout, parent, false));
        }

        // speaker
        if(viewType == 65) {
            return new AnchorHolder(inflater.inflate(R.layout.item_speakerlocation_layout, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder is skipped, as is a null Location below, so neither case reaches the
        // casting bind methods.
        if(holder == null) {
            return;
        }

        // The holder cast in each branch relies on this type matching the one passed to
        // onCreateViewHolder for the same row.
        int viewType = getItemViewType(position);
        Location location = locations.get(position);
        if(location == null) {
            return;
        }

        if(viewType == 49){
            bindBanner((BannerHolder) holder,location,position);
        } else if(viewType == 81){
            bindCategory((CategoryHolder)holder,location,position);
        } else if(viewType == 2){
            bindAudioSample((AudioSampleHolder) holder,location,position);
        } else if(viewType == 1) {
            bindBranding((BrandingHolder) holder, location, position);
        } else if(viewType == 17) {
            bindVideoSample((VideoSampleHolder) holder, location, position);
        } else if(viewType == 65) {
            bindAnchor((AnchorHolder) holder, location, position);
        }
    }

    /**
     * 导航区
     */
    private void bindBanner(BannerHolder bannerHolder, Location location, int position) {
        // 位置信息不变时，不更新
        if(location == bannerHolder.getLocation()) {
            return;
        }

        // bind stores data as the holder's location, which the identity check above compares
        // against on the next bind. When data or its banner list is null, bind hides the banner
        // and leaves the stored location unchanged.
        bannerHolder.bind(location, position);
    }

    /**
     * 大分类
     */
    private void bindCategory(CategoryHolder bannerHolder, final Location location, final int position) {
        final View contentView = bannerHolder.contentView;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        // A null or empty category list skips the synthetic entry and the resize, so the content
        // view keeps its current height.
        if(location.mCategorys != null && location.mCategorys.size() > 0) {
            //如果没有“全部分类”则加上
            if(!location.containAllCategory())
            {
                // containAllCategory keeps this from being added again on later binds. The entry
                // is appended to the Location's own list, so it stays there and is counted in the
                // height below.
                Category category = new Category();
                category.category_id = "1";
                category.category_name = "全部分类";
                location.mCategorys.add(category);
            }

            // The categories are laid out five to a grid row. For example, 7 categories plus the
            // added entry gives 8 / 5.0 = 1.6, which rounds up to 2 rows, or 170 dp.
            double count = (location.mCategorys.size() / 5.0d);
            int i = (int)Math.ceil(count);
            // The height is written into the view's existing layout params object. No
            // setLayoutParams call follows.
            params.height = (DensityUtils.dpToPx(85 * i, context));
        }
        // The grid adapter is created once and attached to the first holder's grid. Later binds
        // pass the new list and grid to updateCategories.
        if (categoryAdapter == null){
            categoryAdapter = new CategoryAdapter(context, location.mCategorys);
            bannerHolder.gridView.setAdapter(categoryAdapter);
        } else{
            categoryAdapter.updateCategories(location.mCategorys,bannerHolder.gridView);
        }

        // The listener is replaced on every bind so that it captures the current location and row
        // position. Category clicks never carry a Works, so null is passed.
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(Category category, int subPosition) {
                if(RecommendTabAdapter.this.itemClickListener != null) {
                    RecommendTabAdapter.this.itemClickListener.onCategoryWorksClick(null, category, location, position, subPosition);
                }

            }
        });

        // if is the last item, hide the divider.
        if(position == getItemCount() - 1) {
            bannerHolder.dividerView.setVisibility(View.GONE);
        } else {
            bannerHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 精品推荐
     */
    private void bindAudioSample(AudioSampleHolder sampleH,final Location location, final int position) {
        sampleH.titleView.setText(location.location_name);
        // A new SampleAdapter and new "more" and arrow click listeners are created only when the
        // works list is a different instance or this holder has not been given the current
        // adapter. Otherwise the existing adapter is kept.
        if (sampleAdapter == null || sampleAdapter.getWorks() != location.mWorks
                || sampleH.boundAdapter != sampleAdapter) {
            sampleAdapter = new SampleAdapter(context, location.mWorks);
            sampleAdapter.setHideLastDivider(true);
            sampleH.recyclerView.setAdapter(sampleAdapter);
            sampleH.boundAdapter = sampleAdapter;
            sampleH.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AudioSampleActivity.class);
                    context.startActivity(intent);
                }
            });

            sampleH.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AudioSampleActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        // Only the selected row's adapter gets the sub-position and playing item. Any other row
        // clears them, so a recycled adapter never keeps a stale playing mark.
        if (selectedPosition == position) {
            sampleAdapter.setPlayingPosition(selectedSubPosition);
            sampleAdapter.setPlayingItem(playingItem);
        } else {
            sampleAdapter.setPlayingPosition(-1);
            sampleAdapter.setPlayingItem(null);
        }

        // if is the last item, hide the divider.
        if(position == getItemCount() - 1) {
            sampleH.dividerView.setVisibility(View.GONE);
        } else {
            sampleH.dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 品牌位置
     */
    private void bindBranding(final BrandingHolder holder, final Location location, final int position) {
        // Stored on the holder. The bind logic itself reads the location and position captured by
        // the listeners.
        holder.location = location;
        holder.titleView.setText(location.location_name);

        // When the list is null or empty, brandAdapter and the holder's recycler view are left as
        // they were. When the same list instance is bound again, the existing adapter and its
        // listener are kept.
        if ((brandAdapter == null || brandAdapter.getWorks() != location.mWorks) && location.mWorks != null &&
                !location.mWorks.isEmpty()) {
            // 品牌数据
            brandAdapter = new InnerBrandAdapter(context, location.mWorks);
            holder.recyclerView.setAdapter(brandAdapter);

            // The callbacks capture the location and position of the bind that created this
            // adapter. Later binds that reuse the adapter do not update them.
            brandAdapter.setListener(new InnerBrandAdapter.BrandItemListener() {
                @Override
                public void onWorksClick(Works works, int sub) {
                    if(itemClickListener != null) {
                        itemClickListener.onWorksClick(works, location, position, sub);
                    }
                }

                @Override
                public void onWorksPlay(Works works, int sub) {
                    if(itemClickListener != null) {
                        itemClickListener.onWorksLongClick(works, location, position, sub);
                    }
                }

                @Override
                public void onFirstLayout(final View view) {
                    if(view != null && view.getHeight() > 0) {
                        // Posting defers the resize until after the current layout pass, and the
                        // item height is read again when the runnable runs.
                        holder.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                int height = view.getHeight();
                                // 最小高度 466
                                if(height < 466 && LocalRingState.isEnabled()) {
                                    height = 466;
                                }
                                ViewGroup.LayoutParams params = holder.recyclerView.getLayoutParams();
                                // 10 dp is added to the measured item height. For example, an item
                                // 300 px tall with LocalRingState enabled is first raised to 466
                                // px, and the result is 466 px plus 10 dp in pixels.
                                params.height = height + DensityUtils.dpToPx(10f, context);
                                holder.recyclerView.setLayoutParams(params);
                            }
                        });
                    }
                }
            });
        }

        // 播放信息
        if(brandAdapter != null) {
            if (selectedPosition == position) {
                brandAdapter.setPlayingPosition(selectedSubPosition);
                brandAdapter.setPlayingItem(playingItem);
            } else {
                brandAdapter.setPlayingPosition(-1);
                brandAdapter.setPlayingItem(null);
            }
        }

        // if is the last item, hide the divider.
        if(position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 视频模板
     */
    private void bindVideoSample(final VideoSampleHolder holder, final Location location, final int position) {
        holder.location = location;
        holder.titleView.setText(location.location_name);
        // Follows the branding rule: a null or empty template list keeps the current adapter, and
        // a new one is built only for a different list instance.
        if( (videoTemplateAdapter == null || videoTemplateAdapter.getTemplates() != location.mVideos)
            && location.mVideos != null && location.mVideos.size() > 0) {

            // 视频模板数据
            videoTemplateAdapter = new InnerVideoTemplateAdapter(context, location.mVideos);
            holder.recyclerView.setAdapter(videoTemplateAdapter);

            videoTemplateAdapter.setListener(new InnerVideoTemplateAdapter.VideoTemplateListener() {
                @Override
                public void onTemplateClick(VideoTemplate template, int sub) {
                    if(itemClickListener != null) {
                        itemClickListener.onVideoTemplateClick(template, location, position, sub);
                    }
                }

                @Override
                public void onFirstLayout(final View view) {
                    if(view != null && view.getHeight() > 0) {
                        holder.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = holder.recyclerView.getLayoutParams();
                                // Unlike the branding row, no minimum height applies here. The row
                                // height is the first item's height plus 10 dp.
                                params.height = view.getHeight() + DensityUtils.dpToPx(10f, context);
                                holder.recyclerView.setLayoutParams(params);
                            }
                        });
                    }
                }
            });

            // Both this view and the arrow below open VideoTemplateActivity. They are wired only
            // when a new template adapter is built.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent its = new Intent(context, VideoTemplateActivity.class);
                    context.startActivity(its);

                    HashMap<String, Object> columnMap = new HashMap<String, Object>();
                    if (location.prog != null) {
                        columnMap.put("c_id", location.prog.prog_id);
                        columnMap.put("c_n", location.prog.prog_name);
                        columnMap.put("loc", String.valueOf(location.location_id));
                    }
                }
            });
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent its = new Intent(context, VideoTemplateActivity.class);
                    context.startActivity(its);
                }
            });
        }

        // if is the last item, hide the divider.
        if(position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播音员
     */
    private void bindAnchor(AnchorHolder holder, final Location location, final int position) {
        holder.location = location;
        holder.titleView.setText(location.location_name);

        // Same replacement rule as the other inner lists: a new speaker adapter is built only for
        // a different, non-empty speaker list instance.
        if ((speakerAdapter == null || speakerAdapter.getSpeakers() != location.mSpeakers) && location.mSpeakers != null &&
                !location.mSpeakers.isEmpty()) {
            // 播音员
            speakerAdapter = new InnerSpeakerAdapter(context, location.mSpeakers);
            holder.recyclerView.setAdapter(speakerAdapter);

            speakerAdapter.setListener(new InnerSpeakerAdapter.SpeakerClickListener() {
                @Override
                public void onSpeakerClick(Speaker speaker, int sub) {
                    if(itemClickListener != null) {
                        itemClickListener.onSpeakerClick(speaker, location, position, sub);
                    }
                }
            });
        }

        // if is the last item, hide the divider.
        if(position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind or view-type lookups happen.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires locations to be non-null and to hold a non-null entry at this position. The
        // returned type drives both holder creation and binding.
        Location l = locations.get(position);
        return l.getType();
    }

    /**
     * 分类
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        /**
         * Hidden on the last row by bindCategory.
         */
        private final View dividerView;
        public View contentView;
        public GridView gridView;

        public CategoryHolder(View inflate) {
            super(inflate);
            // The container whose layout params bindCategory resizes to fit the grid rows.
            contentView = inflate.findViewById(R.id.gridview_content);
            gridView = (GridView) inflate.findViewById(R.id.gridview);
            dividerView = inflate.findViewById(R.id.view_devider);
        }
    }


    /**
     * 精品推荐
     */
    public class AudioSampleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public View contentView;

        public XRecyclerView recyclerView;

        private final View moreView;

        private final View arrowView;

        private final View dividerView;

        /**
         * The SampleAdapter this holder currently shows. bindAudioSample compares it with the
         * shared sampleAdapter to decide whether a recycled holder needs the current adapter and
         * click listeners.
         */
        private SampleAdapter boundAdapter;

        public AudioSampleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.location_name);
            contentView = view.findViewById(R.id.recyclerview_content);
            recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
            moreView = view.findViewById(R.id.more);
            arrowView = view.findViewById(R.id.arr);
            dividerView = view.findViewById(R.id.view_devider);

            // The audio-sample list scrolls vertically. The other inner lists use the horizontal
            // setup in setupRecyclerView.
            LinearLayoutManager firstLayoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(firstLayoutManager);
        }
    }

    /**
     * banner
     */
    public class BannerHolder extends RecyclerView.ViewHolder implements FlipperListener {

        /**
         * Adapter row position of the banner row, reported to onBannerClick. It is not the index
         * of the tapped image.
         */
        private int bannerPosition;

        private Location location;

        private View bannerLayout;

        private EnViewFlipper flipper;

        private LinearLayout dotsLayout;

        /**
         * The banner list of the last bound location. onChildChanged uses its size to pick the
         * highlighted dot.
         */
        private ArrayList<Banner> banners;

        /**
         * One dot per banner, capped at 8. It is null when one banner or fewer was shown.
         */
        private ImageView[] dotViews;

        public BannerHolder(View inflate) {
            super(inflate);
            // 高宽比 45:108
            int bannerHeight = ScreenUtils.getScreenWidth(context) * 45 / 108;
            inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));

            bannerLayout = inflate.findViewById(R.id.banner_layout);

            flipper = (EnViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);
            // The holder receives the flipper's page-change and click callbacks through the
            // FlipperListener methods below.
            flipper.setListener(this);
            flipper.setPrimaryAnimations(context, R.anim.push_left_in, R.anim.push_right_in);
            flipper.setSecondaryAnimations(context, R.anim.push_left_out, R.anim.push_right_out);

            dotsLayout = (LinearLayout) bannerLayout.findViewById(R.id.banner_dots);
        }

        public Location getLocation() {
            return location;
        }

        @Override
        public void onChildChanged(int position, boolean fromUser) {
            // No dots exist for zero or one banner, so there is nothing to highlight.
            if(dotViews == null || dotsLayout == null || dotViews.length == 0) {
                return;
            }

            int count = banners == null ? 0 : banners.size();
            if(count <= 0) {
                dotsLayout.setVisibility(View.GONE);
                return;
            }

            // Positions wrap over at most 8 dots. With 10 banners, position 9 highlights dot 9 % 8
            // = 1. With 3 banners, position 4 highlights dot 1.
            int p = position % (count > 8 ? 8 : count);
            // The dot array may have been built for a different banner count than the current one.
            // This check skips highlighting when p falls outside it.
            if(p < dotViews.length) {
                for(int i = 0; i < dotViews.length; i++) {
                    if(i == p) {
                        dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                    } else {
                        dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                    }
                }
            }

            if(location != null) {
                Prog prog = location.prog;
            }
        }

        @Override
        public boolean onChildClicked(View view, int position) {
            if(view != null) {
                // The banner is stored as the tag when data is bound
                Object tag = view.getTag(R.id.banner_colres_tag);
                // The instanceof test is also false for a null tag. Returning true reports the tap
                // as handled, and false lets it go unhandled.
                if(tag != null && tag instanceof Banner) {
                    if(itemClickListener != null) {
                        itemClickListener.onBannerClick((Banner)tag, location, bannerPosition);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * 绑定数据
         */
        public void bind(Location data, int pos) {
            // Early return hides the whole banner area. The previous location, banners and flipper
            // children are kept.
            if(data == null || data.mBanners == null) {
                bannerLayout.setVisibility(View.GONE);
                return;
            }

            this.bannerPosition = pos;
            location = data;
            banners = data.mBanners;

            bannerLayout.setVisibility(View.VISIBLE);

            int size = banners.size();
            int childViews = flipper.getChildCount();
            // Trailing children are removed by deleting at index size again and again. With 5
            // children and 3 banners, index 3 is removed twice, which leaves 3 children.
            if(childViews > size) {
                for(int i = childViews - 1; i >= size; i--) {
                    flipper.removeViewAt(size);
                }
            } else if(childViews < size) {
                for(int i = childViews; i < size; i++) {
                    // Inflated without a parent, so the flipper's addView supplies the layout
                    // params.
                    flipper.addView((SimpleDraweeView)LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null));
                }
            }

            // bind each banner
            int vc = flipper.getChildCount();
            for(int i = 0; i < vc; i++) {
                Banner banner = banners.get(i);
                SimpleDraweeView imgView = (SimpleDraweeView) flipper.getChildAt(i);
                // The banner is stored on the view under banner_colres_tag so onChildClicked can
                // find it.
                imgView.setTag(R.id.banner_colres_tag, banner);
                FrescoHelper.loadImage((DraweeView) imgView, banner.img_url);
            }

            // flipper config
            flipper.setFlipInterval(5000);

            updateDots(banners);
            if(banners.size() > 1) {
                // A single banner never auto-flips. Otherwise, message 1 starts flipping 5 seconds
                // later through flipHandler.
                flipHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }

        /**
         * 更新Dot的显示
         */
        private void updateDots(ArrayList<Banner> banners) {
            // An empty list returns without changing the dots' visibility, although bind reaches
            // this point only with a non-null list.
            if(banners == null || banners.isEmpty()) {
                return;
            }
            int size = banners.size();
            // A single banner needs no indicator, so the dots are hidden and the array is dropped.
            // onChildChanged then returns early.
            if(size <= 1) {
                dotsLayout.setVisibility(View.GONE);

                if(dotViews != null) {
                    dotsLayout.removeAllViews();
                    dotViews = null;
                }

                return;
            } else if(size > 8) {
                size = 8;
            }

            dotsLayout.setVisibility(View.VISIBLE);
            // The dot views are rebuilt only when the needed count changes. Otherwise the existing
            // dots keep whatever selection they last had.
            if(dotViews == null || dotViews.length != size) {
                dotsLayout.removeAllViews();

                dotViews = new ImageView[size];
                // Each dot is 6 dp square, with half that size as margin on each side. This spaces
                // dots 6 dp apart.
                int itemSize = DensityUtils.dpToPx(6f, context);
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(context);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
                    lp.setMargins(itemSize / 2, 0, itemSize / 2, 0);
                    imageView.setLayoutParams(lp);

                    dotViews[i] = imageView;
                    dotsLayout.addView(imageView);

                    // A freshly built row highlights the first dot until the flipper reports a
                    // change.
                    if (i == 0) {
                        dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                    } else {
                        dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                    }
                }
            }
        }

        private void startAutoFlip() {
            // The isStarted check keeps delayed messages from repeated binds from restarting a
            // flipper that is already running.
            if(flipper != null && !flipper.isStarted()) {
                flipper.startFlipping();
            }
        }

        /**
         * The no-argument Handler uses the looper of the thread that constructs the holder. The
         * only message it handles is what == 1, which starts auto-flipping.
         */
        private Handler flipHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        startAutoFlip();
                        break;
                }
            }
        };
    }

    /**
     * 品牌
     */
    public class BrandingHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        private final XRecyclerView recyclerView;

        private final View dividerView;

        private Location location;

        public BrandingHolder(View inflate) {
            super(inflate);

            titleView = (TextView) inflate.findViewById(R.id.tv_location_name);
            recyclerView = (XRecyclerView) inflate.findViewById(R.id.brand_recyclerview);
            dividerView = inflate.findViewById(R.id.view_devider);

            // Horizontal layout with load-more turned off. VideoSampleHolder and AnchorHolder use
            // the same setup.
            setupRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    /**
     * 视频模板
     */
    public class VideoSampleHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        private final View moreView;

        private final View arrowView;

        private final XRecyclerView recyclerView;

        private final View dividerView;

        private Location location;

        public VideoSampleHolder(View inflate) {
            super(inflate);

            titleView = (TextView) inflate.findViewById(R.id.tv_location_name);
            moreView = inflate.findViewById(R.id.tv_more_videotemplate);
            recyclerView = (XRecyclerView) inflate.findViewById(R.id.videotemplate_recyclerview);
            arrowView = inflate.findViewById(R.id.arr);
            // This layout's divider uses the deviderView id, while the branding and category
            // layouts use view_devider.
            dividerView = inflate.findViewById(R.id.deviderView);

            setupRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    /**
     * 播音员
     */
    public class AnchorHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        private final XRecyclerView recyclerView;

        private final View dividerView;

        private Location location;

        public AnchorHolder(View inflate) {
            super(inflate);

            titleView = (TextView) inflate.findViewById(R.id.tv_location_name);
            recyclerView = (XRecyclerView) inflate.findViewById(R.id.speaker_recyclerview);
            dividerView = inflate.findViewById(R.id.deviderView);
            setupRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    public interface ItemClickListener {

        /**
         * pos is the banner row's adapter position.
         */
        public void onBannerClick(Banner banner, Location location, int pos);

        /**
         * In this callback and the ones below, pos is the outer row position and subPos is the
         * index inside that row's inner list.
         */
        public void onSpeakerClick(Speaker speaker, Location location, int pos, int subPos);

        /**
         * Video Template Click
         */
        public void onVideoTemplateClick(VideoTemplate template, Location location, int pos, int subPos);

        /**
         * Categorys Item Click
         */
        public void onCategoryWorksClick(Works works,Category category, Location location, int pos, int subPos);

        /**
         * Branded Item Click
         */
        public void onWorksClick(Works works, Location location, int pos, int subPos);

        /**
         * Branded Item Play
         */
        public void onWorksLongClick(Works works, Location location, int pos, int subPos);
    }

    /**
     * Shared setup for the branding, video template and speaker rows: a horizontal linear layout,
     * no fixed size because the row height is adjusted after the first layout, and load-more
     * paging disabled.
     */
    private void setupRecyclerView(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setLoadingMoreEnabled(false);
    }
}

/*
 * Builds the share screen for one H5 work: a ViewPager with three previews (link, poster, QR code)
 * above a grid of share options. onCreateView inflates four bindings, sets up the options and
 * pager, and binds the link preview. After a 300 ms timer it reads the pager's measured size into
 * previewWidth and previewHeight, which the poster and QR layouts depend on. Each page change
 * edits the shared shareItems list, so the QQ options appear only on the link page and the
 * download option only on the poster and QR pages; each QR bitmap is built once. Grid clicks go to
 * the presenter by option type together with the current page.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.ViewPagerAdapter;
import com.iflytek.commonbiz.cropimage.BitmapUtil;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.BannerRowBinding;
import com.iflytek.uvoice.databinding.ItemCardBinding;
import com.iflytek.uvoice.databinding.LabelIconBinding;
import com.iflytek.uvoice.databinding.TabGridBinding;
import com.iflytek.uvoice.share.ShareOption;
import com.iflytek.uvoice.share.ShareOptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.zxing.client.android.QRCodeUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

/**
 * 作品分享
 *
 */
public class H5WorkShareFragment extends BaseMvpFragment<H5WorksSharePresenter> implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    public TabGridBinding rootBinding;
    public LabelIconBinding h5PreviewBinding;
    public ItemCardBinding posterBinding;
    public BannerRowBinding qrBinding;

    public H5Works works;
    /**
     * Measured pager size in pixels; both stay 0 until the timer in onCreateView fills them in.
     */
    public int previewWidth;
    public int previewHeight;

    public ShareOptionAdapter shareAdapter;
    /**
     * The list the grid adapter displays; onPageSelected adds and removes the option fields below
     * from it by identity.
     */
    public List<ShareOption> shareItems;
    public ShareOption h5ShareItem;
    // 下载到手机的选项
    public ShareOption downloadItem;
    public ShareOption posterOnlyItem;
    // 二维码bitmap
    public Bitmap qrBitmap;
    // 海报bitmap
    public Bitmap posterBitmap;


    @Override
    public String getPageName() {
        return getString(R.string.h5_works_share_title_new);
    }


    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            works = (H5Works) bundle.getSerializable("h5_work_detail_fragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bindings are inflated without a parent; only rootBinding's root is returned, and the
        // three preview roots become ViewPager pages in setupShareItems.
        h5PreviewBinding = DataBindingUtil.inflate(inflater, R.layout.h5_share_preview_default_layout, null, false);
        posterBinding = DataBindingUtil.inflate(inflater, R.layout.h5_share_preview_action_icon_layout, null, false);
        qrBinding = DataBindingUtil.inflate(inflater, R.layout.h5_share_preview_primary_text_secondary_text_image_layout, null, false);
        rootBinding = DataBindingUtil.inflate(inflater, R.layout.h5_share_option_share_fragment, null, false);

        // setupShareItems must run after all four inflations, because it uses each preview root
        // and calls onPageSelected(0), which touches rootBinding and the list.
        setupShareItems();

        // 绑定H5预览
        bindH5Preview();

        // 添加定时器,然后开始计算
        presenter.addDisposable(Observable.timer(300L, TimeUnit.MILLISECONDS).compose(RxUtils.ioToMain()).subscribe(new Consumer<Long>() {

            @Override
            public void accept(Long aLong) throws Exception {
                previewWidth = rootBinding.viewPager.getMeasuredWidth();
                previewHeight = rootBinding.viewPager.getMeasuredHeight();
                // 开始绑定海报预览
                bindPosterPreview();
                layoutQrPreview();
            }
        }));

        return rootBinding.getRoot();
    }

    // 二维码预览
    public final void layoutQrPreview() {
        qrBinding.secondaryText.setText(works.works_name);
        qrBinding.primaryText.setText(works.subtitle);
        int imageViewLayoutSize = previewWidth - DensityUtils.dpToPx(40.0F, getContext());

        // 计算二维码控件大小
        ViewGroup.LayoutParams layoutParams = qrBinding.icon.getLayoutParams();
        int heightSize = (previewHeight - DensityUtils.dpToPx(60.0F, getContext()));
        // Example with previewWidth 1000, previewHeight 900, and 40 dp = 120 px, 60 dp = 180 px at
        // 3x density: the width bound is 880, the height bound is 720, and size becomes 720.
        int size = Math.min(heightSize, imageViewLayoutSize);
        LogUtil.debug(LogUtil.defaultTag, "计算二维码控件的宽高：" + imageViewLayoutSize + " " + heightSize);
        layoutParams.width = size;
    }

    // h5的预览
    public final void bindH5Preview() {
        h5PreviewBinding.subtitleText.setText(works.works_name);
        h5PreviewBinding.titleText.setText(works.subtitle);
        // The placeholder is shown while the thumbnail loads.
        RequestBuilder drawableGlideRequest = (RequestBuilder) Glide.with(this).load(works.thumb_url).placeholder(R.drawable.default_pic_big_h5);
        drawableGlideRequest.into(h5PreviewBinding.icon);
    }

    /**
     * 海报预览
     */
    public final void bindPosterPreview() {
        posterBinding.actionText.setText(works.works_name);
        posterBinding.titleText.setText(works.subtitle);
        //计算海报显示
        ViewGroup.LayoutParams layoutParams = posterBinding.actionIcon.getLayoutParams();
        // Example with previewHeight 900 and 60 dp = 180 px: the image view's height becomes 720,
        // and Glide is asked for 720 * 9 / 16 = 405 by 720 pixels, a 9:16 portrait crop using
        // integer division.
        int imageViewLayoutWidth = previewHeight - DensityUtils.dpToPx(60.0F, getContext());
        // 实际显示高度
        int imageViewActualHeight = imageViewLayoutWidth;
        // 改变高度
        layoutParams.height = imageViewLayoutWidth;
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(works.thumb_url).override(imageViewActualHeight * 9 / 16, imageViewActualHeight)).placeholder(R.drawable.default_pic_big_h5)).centerCrop()).into(posterBinding.actionIcon);
    }

    public final void setupShareItems() {
        shareItems = new ArrayList<>();
        // 微信好友
        shareItems.add(new ShareOption(2, R.drawable.h5share_on_wechat, "微信好友"));
        // 朋友圈
        shareItems.add(new ShareOption(3, R.drawable.h5share_wechatfriends, "朋友圈"));
        // onPageSelected edits this list in place and then calls notifyDataSetChanged on this
        // adapter.
        shareAdapter = new ShareOptionAdapter(shareItems);
        // 下载到手机
        downloadItem = new ShareOption(6, R.drawable.ic_h5_share_option_download, "下载到手机");
        // QQ好友与QQ空间，只在H5分享页显示
        h5ShareItem = new ShareOption(ShareOption.QQ, R.drawable.dd_circle_share, "QQ好友");
        posterOnlyItem = new ShareOption(ShareOption.QZONE, R.drawable.dd_circle_share, "QQ空间");
        // 绑定adapter
        rootBinding.gridView.setAdapter(shareAdapter);
        rootBinding.gridView.setOnItemClickListener(this);

        List<String> strings = new ArrayList<>();
        strings.add("H5分享");
        strings.add("海报分享");
        strings.add("二维码分享");
        List<View> views = new ArrayList<>();
        views.add(h5PreviewBinding.getRoot());
        views.add(posterBinding.getRoot());
        views.add(qrBinding.getRoot());
        // A limit of 3 covers all three pages, so no preview view is detached when the user swipes
        // away.
        rootBinding.viewPager.setOffscreenPageLimit(3);
        rootBinding.viewPager.setAdapter(new ViewPagerAdapter(views, strings));

        rootBinding.tabLayout.setupWithViewPager(rootBinding.viewPager);
        rootBinding.viewPager.addOnPageChangeListener(this);
        // ViewPager does not report the initial page to a newly added listener, so page 0 is
        // applied by hand to set the title and insert the QQ options.
        onPageSelected(0);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Starting from the two initial options, the link page gives h5ShareItem, the two options,
        // then posterOnlyItem; the other pages give the two options then downloadItem. The
        // contains checks keep repeated selections from adding duplicates, and remove does nothing
        // when the item is absent.
        if (position == 0) {
            rootBinding.titleText.setText("分享链接预览");
            if (h5ShareItem != null) {
                if (!shareItems.contains(h5ShareItem)) {
                    shareItems.add(0, h5ShareItem);
                }
            }
            if (!shareItems.contains(posterOnlyItem)) {
                shareItems.add(posterOnlyItem);
            }
            // 移除下载操作
            shareItems.remove(downloadItem);
            shareAdapter.notifyDataSetChanged();
            DataCollector.reportEvent("p_00008001", null);
        } else if (position == 1) {
            rootBinding.titleText.setText("海报预览");
            if (h5ShareItem != null) {
                shareItems.remove(h5ShareItem);
            }
            shareItems.remove(posterOnlyItem);
            if (!shareItems.contains(downloadItem)) {
                shareItems.add(downloadItem);
            }
            shareAdapter.notifyDataSetChanged();
            // The bitmap is built once, and only while a Context is available: it encodes
            // works.share_url with a resource logo, sized to the icon view's current measured
            // width and height.
            if (posterBitmap == null) {
                if (getContext() != null) {
                    Bitmap logoBitmap = BitmapUtil.decodeResource(getContext(), R.drawable.vpic_icon_share_huiben);
                    posterBitmap = QRCodeUtils.createQRCode(works.share_url,
                            posterBinding.icon.getMeasuredWidth(),
                            posterBinding.icon.getMeasuredHeight(),
                            logoBitmap);
                }
            }

            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(posterBitmap).centerCrop()).placeholder(R.drawable.default_pic_big_h5)).into(posterBinding.icon);
            DataCollector.reportEvent("P_00008002", null);
        } else if (position == 2) {
            rootBinding.titleText.setText("二维码预览");
            if (h5ShareItem != null) {
                shareItems.remove(h5ShareItem);
            }
            shareItems.remove(posterOnlyItem);
            if (!shareItems.contains(downloadItem)) {
                shareItems.add(downloadItem);
            }
            shareAdapter.notifyDataSetChanged();
            // 设置二维码
            if (qrBitmap == null) {
                if (getContext() != null) {
                    Bitmap logoBitmap = BitmapUtil.decodeResource(getContext(), R.drawable.vpic_icon_share_huiben);
                    qrBitmap = QRCodeUtils.createQRCode(works.share_url,
                            qrBinding.icon.getMeasuredWidth(),
                            qrBinding.icon.getMeasuredHeight(),
                            logoBitmap);
                }
            }

            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(qrBitmap).centerCrop()).placeholder(R.drawable.default_pic_big_h5)).into(qrBinding.icon);
            DataCollector.reportEvent("P_00008003", null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public H5WorksSharePresenter createPresenter() {
        // The presenter receives the work read in initArguments.
        return new H5WorksSharePresenter(getContext(), this, works);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes shareItems in its current page-dependent order; item.type selects
        // the presenter method, and the current page tells the presenter which preview to share.
        ShareOption item = CollectionUtils.get(shareItems, position);
        int currentPage = rootBinding.viewPager.getCurrentItem();
        switch (item.type) {
            case ShareOption.MOMENT:
                presenter.shareViaChannelOne(currentPage);
                break;
            case ShareOption.QQ:
                presenter.shareViaChannelTwo(currentPage);
                break;
            case ShareOption.QZONE:
                presenter.shareViaChannelThree(currentPage);
                break;
            case ShareOption.WEIBO:
                presenter.shareViaChannelFour(currentPage);
                break;
            case ShareOption.WECHAT:
                presenter.shareViaChannelFive(currentPage);
                break;
            // Type 6 is the download option, which is in the list only on pages 1 and 2.
            case 6:
                presenter.saveToGallery(currentPage);
                break;
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("shareType", String.valueOf(item.type));
        // The click event id depends on the page, and the option type is attached as a string.
        if (currentPage == 0) {
            DataCollector.reportEvent("e_00008004", dataMap);
        } else if (currentPage == 1) {
            DataCollector.reportEvent("e_00008005", dataMap);
        } else if (currentPage == 2) {
            DataCollector.reportEvent("e_00008006", dataMap);
        }
    }

    // 当前第几页
    public int getCurrentPage() {
        return rootBinding.viewPager.getCurrentItem();
    }

    // 获得海报预览的View
    public View getPosterView() {
        // Returns the root of the poster page, whose image views this class fills with the
        // thumbnail and QR code.
        return posterBinding.rootLayout;
    }

    // 获得二维码预览的View
    public View getQrView() {
        return qrBinding.contentLayout;
    }
}

/*
 * Shares the app itself through the base dialog's config flow by filling in the per-channel
 * content hooks. Each hook takes the description given at construction, or else the config's text,
 * and appends the base query to the config link. It then hands the content to the share
 * controller. createDefaultContent supplies the single entry used when the server returns no
 * usable config.
 */
package com.iflytek.uvoice.share;

import android.content.Context;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.SharingContent;
import com.iflytek.uvoice.R;

/**
 * APP分享
 *
 */
public class AppShareDialog extends BaseShareDialog {

    public String imageUrl;//奖励图片链接
    public String shareText;//描述


    /**
     * shareText is passed up as the base description and also kept here, because the hooks below
     * read this field rather than customText.
     */
    public AppShareDialog(Context context, String shareKey, String title,
                          String shareText, String id, String imageUrl, int idType, int contentType) {
        super(context, shareKey, title, shareText, id, idType, contentType);
        this.imageUrl = imageUrl;
        this.shareText = shareText;
        if (shareHelper != null) {
            shareHelper.setSampleSize(5);
        }
    }

    @Override
    public SharingContent createDefaultContent() {
        SharingContent config = new SharingContent();
        config.text = String.format(getContext().getString(R.string.share_home_desc), getContext().getString(R.string.app_name));
        config.link_url = getContext().getString(R.string.share_default_url);
        return config;
    }

    //文本+链接到朋友圈
    @Override
    public void shareWebLink(SharingContent config) {
        // The first fallback overwrites shareText, so every later share from this dialog reuses
        // that config text even when another channel's content has different text.
        if (StringUtils.isEmpty(shareText)) {
            shareText = config.text;
        }
        shareHelper.shareWeixinImageLink(getShareTitle(config), shareText, config.link_url + query, this);
    }

    //文本+图片到微博
    @Override
    public void shareWebLinkWithImage(SharingContent config) {
        if (StringUtils.isEmpty(shareText)) {
            shareText = config.text;
        }
        shareHelper.shareReward(getShareTitle(config), shareText, config.text, imageUrl, config.link_url + query, this);
    }

    //文本到微信
    @Override
    public void shareAudio(SharingContent config) {
        if (StringUtils.isEmpty(shareText)) {
            shareText = config.text;
        }
        shareHelper.shareWeixinText(getShareTitle(config), shareText, config.link_url + query, this);
    }

}

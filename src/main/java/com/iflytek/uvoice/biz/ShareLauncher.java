/*
 * A share chooser dialog that sends the fields of one ShareInfo to the shareHelper call for the
 * target the user picks, and passes itself as the callback. The parent dialog receives only the
 * image. The Qzone and QQ targets ignore the type. For Weibo, WeChat and Moments, the type picks
 * the call: "1" and "2" each have their own call, and any other value, null included, falls to a
 * third. On success the dialog hides and shows a toast. On failure it only shows a toast and stays
 * open.
 */
package com.iflytek.uvoice.biz;

import android.content.Context;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.share.ShareChooserDialog;

public class ShareLauncher extends ShareChooserDialog {

	public ShareInfo shareInfo;

	public ShareLauncher(Context context, ShareInfo shareInfo) {
		// shareInfo must not be null, because its img field is read here before the assignment
		// below.
		super(context, shareInfo.img);
		this.shareInfo = shareInfo;
	}

	@Override
	public void shareToWeibo() {
		// Type "1" and "2" carry extra data, any other type shares a plain link
		if("1".equals(shareInfo.type)) {
			shareHelper.shareWebPageWithThumb(shareInfo.title, shareInfo.desc, shareInfo.desc,
					shareInfo.data, shareInfo.link, this);
		}else if("2".equals(shareInfo.type)) {
			shareHelper.shareReward(shareInfo.title, shareInfo.desc, shareInfo.desc,
					shareInfo.data, shareInfo.link, this);		
		}else{
			shareHelper.shareWeiboLink(shareInfo.title, shareInfo.desc, shareInfo.desc,
					shareInfo.link, this);
		}
	}

	@Override
	public void shareToQzone() {
		shareHelper.shareWebPage(shareInfo.title, shareInfo.img, shareInfo.link,
				shareInfo.desc, this);
	}

	@Override
	public void shareToQq() {
		shareHelper.shareWebPageToWeibo(shareInfo.title, shareInfo.img, shareInfo.link,
				shareInfo.desc, this);
	}

	@Override
	public void shareToWechat() {
		// Same three-way split as Weibo, but only type "1" passes data here; type "2" sends just
		// title, description and link.
		if("1".equals(shareInfo.type)) {
			shareHelper.shareWeixinThumb(shareInfo.title, shareInfo.desc, shareInfo.data,
					shareInfo.link, this);
		} else if ("2".equals(shareInfo.type)) {
			shareHelper.shareWeixinText(shareInfo.title, shareInfo.desc, shareInfo.link, this);
		} else {
			shareHelper.shareWeiboWithTitle(shareInfo.title, shareInfo.desc, shareInfo.link, this);
		}
	}

	@Override
	public void shareToMoments() {
		// Only type "1" passes data; type "2" and every other value share title, description and
		// link.
		if("1".equals(shareInfo.type)) {
			shareHelper.shareWeixinCircleThumb(shareInfo.title,	shareInfo.desc, shareInfo.data,
					shareInfo.link, this);
		} else if ("2".equals(shareInfo.type)) {
			shareHelper.shareWeixinImageLink(shareInfo.title, shareInfo.desc, shareInfo.link, this);
		} else {
			shareHelper.shareWeiboTextOnly(shareInfo.title, shareInfo.desc, shareInfo.link, this);
		}			
	}

	@Override
	public void onShareSuccess(int which) {
		// Hiding happens only on success, so after a failure the chooser remains for another
		// target.
		hide();
		showToast(R.string.share_success);
	}

	@Override
	public void onShareFailed(int which) {
		showToast(R.string.share_failed);
	}
}

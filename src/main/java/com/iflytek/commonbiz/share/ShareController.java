/*
 * Sends share requests to outside apps through ShareManager and reports each result to a
 * ShareCallback. The constructor registers a local broadcast receiver and starts an async logo
 * load through Fresco, with a 15 s timeout message. Each public share method first stores its
 * arguments, shareType and shareMode in fields. It shares at once if imageReady is true; otherwise
 * it shows a loading dialog. When the load finishes or fails, or the dialog is dismissed,
 * dispatchShare replays the stored request. release() unregisters the receiver and recycles the
 * cached logo.
 */
package com.iflytek.commonbiz.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.commonbiz.R;
import com.iflytek.commonbiz.cropimage.BitmapUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.ShareManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareController implements ShareManager.ShareErrorListener, DialogInterface.OnCancelListener, LoadingDialog.LoadingDialogListener
{

	public interface ShareCallback
	{
		void onShareSuccess(int shareType);

		void onShareFailed(int shareType);
	}

	/**
	 * Selects which public share method dispatchShare replays; values 0 to 8 are set by the
	 * methods that can wait on the logo.
	 */
	public int shareType; // 图片加载完成后需要重新执行的分享方法
	public String title, content, description, url, thumbUrl, subtitle;
	/**
	 * Becomes true once the logo load succeeds, fails or times out, or when no logo URL was given;
	 * while false, share methods wait behind the dialog.
	 */
	public boolean imageReady = false;
	/**
	 * True only while a share is waiting behind the progress dialog; the image callbacks replay
	 * the share only when this is set.
	 */
	public boolean loading = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the controller, so
	 * construction must happen on a looper thread, normally the main thread.
	 */
	public Handler timeoutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 10 only flips the flag; it neither dismisses the dialog nor replays a
			// waiting share, which is left to onDismissed or the image callbacks.
			if (msg.what == 10)
			{
				imageReady = true;
			}
		}
	};
	public ShareManager shareApi;
	/**
	 * Used as inSampleSize in compressBitmap; 4 decodes at a quarter of the width and height, so a
	 * 400x400 logo becomes 100x100.
	 */
	public int sampleSize = 4;

	public LoadingDialog progressDialog = null;
	public Context context;
	public Bitmap logoBitmap = null;
	public ShareCallback listener;
	public ShareResultReceiver resultReceiver;
	/**
	 * Picks the type code the receiver reports: for "weixin_circle" broadcasts, 1 reports 1 and
	 * any other value reports 0. "sina_weibo" broadcasts always report 2. Values 3 and 4 are
	 * reported by the inline callbacks of the two page-share methods.
	 */
	public int shareMode; // 回调给监听者的分享类型

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param logoUrl
	 *            分享图标地址
	 */
	public ShareController(Context context, String logoUrl)
	{
		this.context = context;
		// create result receiver
		this.resultReceiver = new ShareResultReceiver();
		// "sharewxcancel" is registered, but onReceive has no branch for it, so a cancel reports
		// nothing to the listener and still unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter("sharewxsuccess");
		intentFilter.addAction("sharewxcancel");
		intentFilter.addAction("sharewxerror");
		LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, intentFilter);
		loading = false;
		// With a logo URL, imageReady stays false until the Fresco subscriber or the timeout
		// message sets it.
		if (StringUtils2.isNotBlank(logoUrl))
		{
			imageReady = false;
			loadImage(logoUrl);
			// 15 * 1000 = 15000 ms; loadImage removes this message on success or failure.
			timeoutHandler.sendEmptyMessageDelayed(10, 15 * 1000);
		} else
		{
			// logoUrl为空，则直接走分享流程
			imageReady = true;
		}
	}

	/**
	 * Maps the KEY_SHARE_ID extra and the action onto listener callbacks; unknown share ids report
	 * nothing.
	 */
	public class ShareResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String shareId = intent.getStringExtra("KEY_SHARE_ID");
			if ("sina_weibo".equals(shareId))
			{
				if ("sharewxsuccess".equals(intent.getAction()))
				{
					if (listener != null)
						listener.onShareSuccess(2);
				} else if ("sharewxerror".equals(intent.getAction()))
				{
					if (listener != null)
						listener.onShareFailed(2);
				}
			} else if ("weixin_circle".equals(shareId))
			{
				if (shareMode == 1)
				{
					if ("sharewxsuccess".equals(intent.getAction()))
					{
						if (listener != null)
						{
							listener.onShareSuccess(1);
						}
					} else if ("sharewxerror".equals(intent.getAction()))
					{
						if (listener != null)
							listener.onShareFailed(1);
					}
				} else
				{
					if ("sharewxsuccess".equals(intent.getAction()))
					{
						if (listener != null)
							listener.onShareSuccess(0);
					} else if ("sharewxerror".equals(intent.getAction()))
					{
						if (listener != null)
							listener.onShareFailed(0);
					}
				}
			}
			// Unregisters after the first broadcast of any registered action, so only one
			// broadcast result reaches the listener per controller.
			if (resultReceiver != null)
			{
				LocalBroadcastManager.getInstance(ShareController.this.context).unregisterReceiver(resultReceiver);
				resultReceiver = null;
			}
		}
	}

	/**
	 * 分享微博网页（带缩略图）
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param description
	 *            描述
	 * @param thumb
	 *            缩略图
	 * @param target
	 * @param listener
	 */
	public void shareWebPageWithThumb(String title, String content, String description, String thumb, String target, ShareCallback listener)
	{
		// Stores every argument so that dispatchShare case 5 can replay this call with the same
		// values once the logo is ready.
		this.shareMode = 2;
		this.shareType = 5;
		this.title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.content = content;
		this.description = description;
		this.url = target;
		this.thumbUrl = thumb;
		this.listener = listener;
		loading = false;
		if (imageReady)
		{
			// Uses configureWeibo, unlike the link and thumb paths that call configure.
			ShareConfig.configureWeibo(context);
			if (shareApi == null)
				shareApi = new ShareManager(context);
			boolean releaseBitmap = false;
			Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
			if (shareBitmap == null)
			{
				shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
				releaseBitmap = true;
			}
			shareApi.shareMiniProgram(this.title, this.content, this.description, thumb, target, shareBitmap);
			if (releaseBitmap && shareBitmap != null)
				shareBitmap.recycle();

		} else
		{
			loading = true;
			// Timeout 15000 ms, cancelable, request code 101; the dialog reports back through
			// onCancel and onDismissed.
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * 分享微信网页分享
	 * 
	 * @param mode
	 *            1>微信好友， 2>微信朋友圈
	 * @param title
	 * @param content
	 * @param target
	 * @param listener
	 */
	public final void shareWeixinLink(int mode, String title, String content, String target, ShareCallback listener)
	{
		// A blank target returns silently, with no dialog and no callback.
		if (StringUtils2.isBlank(target))
		{
			return;
		}
		ShareConfig.configure(context);
		if (shareApi == null)
			shareApi = new ShareManager(context);
		boolean releaseBitmap = false;
		Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
		if (shareBitmap == null || shareBitmap.isRecycled())
		{
			shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
			releaseBitmap = true;
		}
		// Passes this as the error listener, so ShareManager failures arrive in onShareError.
		shareApi.shareWebpageToWeChat(title, content, target, shareBitmap, mode, this);
		if (releaseBitmap && shareBitmap != null)
			shareBitmap.recycle();
	}

	/**
	 * 分享微信朋友圈链接
	 * 
	 * @param title
	 * @param content
	 * @param target
	 * @param listener
	 */
	public void shareWeixinImageLink(String title, String content, String target, ShareCallback listener)
	{
		this.shareType = 7;
		this.shareMode = 1;
		// A blank title falls back to content, not to the app name as in shareWeixinText.
		title = StringUtils2.isBlank(title) ? content : title;
		this.title = title;
		this.content = content;
		this.url = target;
		this.listener = listener;

		loading = false;
		if (imageReady)
		{
			// Passes mode 2, while shareMode 1 makes the receiver report code 1.
			shareWeixinLink(2, title, content, target, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * 分享微信链接
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param target
	 * @param listener
	 */
	public void shareWeixinText(String title, String content, String target, ShareCallback listener)
	{
		this.shareMode = 0;
		this.shareType = 6;
		title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.title = title;
		this.content = content;
		this.url = target;
		this.listener = listener;

		loading = false;
		if (imageReady)
		{
			shareWeixinLink(1, title, content, target, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * 分享微博带标题内容和链接
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param iconUrl
	 *            描述
	 * @param target
	 * @param listener
	 */
	public void shareWeiboLink(String title, String content, String iconUrl, String target, ShareCallback listener)
	{
		this.shareMode = 2;
		this.shareType = 4;
		this.title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.content = content;
		this.description = iconUrl;

		// desc is local, and this.description keeps the raw iconUrl, so a replay through case 4
		// computes the same fallback again.
		String desc = StringUtils2.isBlank(iconUrl) ? context.getString(R.string.app_name) : iconUrl;
		this.url = target;
		this.listener = listener;
		loading = false;
		if (imageReady)
		{
			ShareConfig.configureWeibo(context);
			if (shareApi == null)
				shareApi = new ShareManager(context);
			boolean releaseBitmap = false;
			Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
			if (shareBitmap == null)
			{
				shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
				releaseBitmap = true;
			}
			shareApi.shareNoOpWithImage(this.title, this.content, desc, this.url, shareBitmap);
			if (releaseBitmap && shareBitmap != null)
				shareBitmap.recycle();
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * 分享微信朋友圈消息
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param iconUrl
	 *            图标
	 * @param listener
	 */
	public void shareWeiboTextOnly(String title, String content, String iconUrl, ShareCallback listener)
	{
		this.shareMode = 1;
		this.shareType = 3;
		title = StringUtils2.isBlank(title) ? content : title;
		this.title = title;
		this.content = content;
		// The iconUrl argument is stored in url, and dispatchShare case 3 passes url back as
		// iconUrl, so the value round-trips unchanged.
		this.url = iconUrl;
		this.listener = listener;
		loading = false;
		if (imageReady)
		{
			shareWeiboMessage(2, title, content, iconUrl, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	public final void shareWeiboMessage(int mode, String title, String content, String iconUrl, ShareCallback listener)
	{
		// Returns silently when iconUrl is null or whitespace; iconUrl is then sent as the link
		// target of shareWebpageToWeChat.
		if (iconUrl == null || "".equals(iconUrl.trim()))
			return;
		ShareConfig.configure(context);
		if (shareApi == null)
			shareApi = new ShareManager(context);
		boolean releaseBitmap = false;
		Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
		if (shareBitmap == null || shareBitmap.isRecycled())
		{
			shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
			releaseBitmap = true;
		}
		shareApi.shareWebpageToWeChat(title, content, iconUrl, shareBitmap, mode, this);
		if (releaseBitmap && shareBitmap != null)
			shareBitmap.recycle();
	}

	/**
	 * 分享微信带标题的分享
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param iconUrl
	 *            图标
	 * @param listener
	 */
	public void shareWeiboWithTitle(String title, String content, String iconUrl, ShareCallback listener)
	{
		this.shareMode = 0;
		this.shareType = 1;
		title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.title = title;
		this.content = content;
		// text replaces only the argument passed on; this.content keeps the raw content for a
		// replay.
		String text = StringUtils2.isBlank(content) ? context.getString(R.string.app_name) : content;
		this.url = iconUrl;
		this.listener = listener;
		loading = false;
		if (imageReady)
		{
			shareWeiboMessage(1, title, text, iconUrl, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * Returns silently on a null or blank thumb; otherwise the thumb URL and target both go to
	 * shareMusicToWeChat along with the logo or fallback bitmap.
	 */
	public final void shareImageWithThumb(int mode, String title, String content, String thumb, String target, ShareCallback listener)
	{
		if (thumb == null || "".equals(thumb.trim()))
			return;
		ShareConfig.configure(context);
		if (shareApi == null)
			shareApi = new ShareManager(context);
		boolean releaseBitmap = false;
		Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
		if (shareBitmap == null || shareBitmap.isRecycled())
		{
			shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
			releaseBitmap = true;
		}
		shareApi.shareMusicToWeChat(title, content, thumb, target, shareBitmap, mode, this);
		if (releaseBitmap && shareBitmap != null)
			shareBitmap.recycle();
	}

	/**
	 * 分享微信带缩略图的分享
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param thumb
	 *            缩略图
	 * @param target
	 * @param listener
	 */
	public void shareWeixinThumb(String title, String content, String thumb, String target, ShareCallback listener)
	{
		this.shareMode = 0;
		this.shareType = 0;
		// A blank title is replaced by the app name before it is stored, so a replay through case
		// 0 sees the replaced title.
		title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.title = title;
		this.content = content;
		this.url = target;
		this.thumbUrl = thumb;
		this.listener = listener;
		loading = false;
		if (imageReady)
		{
			shareImageWithThumb(1, title, content, thumb, target, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * 分享微信朋友圈带缩略图的分享
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param thumb
	 *            缩略图
	 * @param target
	 * @param listener
	 */
	public void shareWeixinCircleThumb(String title, String content, String thumb, String target, ShareCallback listener)
	{
		this.shareMode = 1;
		this.shareType = 2;
		title = StringUtils2.isBlank(title) ? content : title;
		this.title = title;
		this.content = content;
		this.url = target;
		this.thumbUrl = thumb;
		this.listener = listener;

		loading = false;
		if (imageReady)
		{
			shareImageWithThumb(2, title, content, thumb, target, listener);
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * Does not check imageReady or use logoBitmap; the caller's bitmap is passed as is and is not
	 * recycled here.
	 */
	public final void shareBitmapMessage(int mode, String title, String content, Bitmap bitmap)
	{
		ShareConfig.configure(context);
		if (shareApi == null)
			shareApi = new ShareManager(context);
		shareApi.shareImageToWeChat(title, content, bitmap, mode, this);
	}

	/**
	 * 分享图片到微信
	 * @param title
	 * @param content
	 * @param bitmap
	 * @param listener
	 */
	public void shareBitmapWeixin(String title, String content, Bitmap bitmap, ShareCallback listener)
	{
		this.shareMode = 0;
		// shareType is left unchanged, so this share is never replayed. The raw title argument,
		// not the fallback stored in this.title, is what gets passed on.
		this.title = StringUtils2.isBlank(title) ? content : title;
		this.content = content;
		this.listener = listener;
		loading = false;
		shareBitmapMessage(1, title, content, bitmap);
	}

	/**
	 * 分享图片（模式2）
	 * 
	 * @param title
	 * @param content
	 * @param bitmap
	 * @param listener
	 */
	public void shareBitmapWeibo(String title, String content, Bitmap bitmap, ShareCallback listener)
	{
		this.shareMode = 1;
		this.title = StringUtils2.isBlank(title) ? content : title;
		this.content = content;
		this.listener = listener;
		loading = false;
		shareBitmapMessage(2, title, content, bitmap);
	}

	/**
	 * 分享微博
	 * 
	 * @param title
	 *            标题
	 * @param scaleContent
	 *            内容
	 * @param content
	 *            描述
	 * @param isShengbi
	 * @param target
	 * @param listener
	 */
	public void shareReward(String title, String scaleContent, String content, String isShengbi, String target, ShareCallback listener)
	{
		// The arguments shift between fields: scaleContent goes to content, content to
		// description, and isShengbi to subtitle. dispatchShare case 8 passes them back in the
		// same order.
		this.shareMode = 2;
		this.shareType = 8;
		this.title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		this.content = scaleContent;
		this.description = content;
		this.url = target;
		this.subtitle = isShengbi;
		this.listener = listener;

		loading = false;
		if (imageReady)
		{
			ShareConfig.configureWeibo(context);
			if (shareApi == null)
				shareApi = new ShareManager(context);
			boolean releaseBitmap = false;
			Bitmap shareBitmap = this.logoBitmap; // 这个增加null保护
			if (shareBitmap == null)
			{
				shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shengbi_pay);
				releaseBitmap = true;
			}
			shareApi.shareMiniProgramWithCover(this.title, this.content, this.description, isShengbi, target, shareBitmap);
			if (releaseBitmap && shareBitmap != null)
				shareBitmap.recycle();
		} else
		{
			loading = true;
			showProgressDialog(15 * 1000, true, 101);
		}
	}

	/**
	 * Shares at once without waiting on imageReady; the result comes through the inline callback
	 * as code 3 rather than through the broadcast receiver.
	 */
	public void shareWebPage(String title, String iconUrl, String description, String target, ShareCallback listener)
	{
		this.shareMode = 3;
		this.listener = listener;
		loading = false;
		title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		ShareConfig.configure(context);
		if (shareApi == null)
		{
			shareApi = new ShareManager(context);
		}
		// A null or whitespace iconUrl is replaced by the R.string.logo_url resource.
		iconUrl = (iconUrl == null || "".equalsIgnoreCase(iconUrl.trim())) ? context.getString(R.string.logo_url) : iconUrl;
		shareApi.shareToQQ(title, iconUrl, description, target, context.getString(R.string.app_name) + ShareConstants.APP_NAME_SUFFIX, context.getString(R.string.app_name), new ShareManager.ShareCallback()
		{
			@Override
			public void onShareFail()
			{
				if (ShareController.this.listener != null)
					ShareController.this.listener.onShareFailed(3);
			}

			@Override
			public void onShareSuccess()
			{
				if (ShareController.this.listener != null)
					ShareController.this.listener.onShareSuccess(3);
			}
		});
	}

	/**
	 * Same pattern as shareWebPage, but it calls shareToQzone2 and reports code 4.
	 */
	public void shareWebPageToWeibo(String title, String iconUrl, String description, String target, ShareCallback listener)
	{
		this.shareMode = 4;
		this.listener = listener;
		loading = false;
		title = StringUtils2.isBlank(title) ? context.getString(R.string.app_name) : title;
		ShareConfig.configure(context);
		if (shareApi == null)
		{
			shareApi = new ShareManager(context);
		}
		iconUrl = (iconUrl == null || "".equalsIgnoreCase(iconUrl.trim())) ? context.getString(R.string.logo_url) : iconUrl;
		shareApi.shareToQzone2(title, iconUrl, description, target, new ShareManager.ShareCallback()
		{
			@Override
			public void onShareFail()
			{
				if (ShareController.this.listener != null)
					ShareController.this.listener.onShareFailed(4);
			}

			@Override
			public void onShareSuccess()
			{
				if (ShareController.this.listener != null)
					ShareController.this.listener.onShareSuccess(4);
			}
		});
	}

	/**
	 * Each case calls the public method again with the stored fields, and that method checks
	 * imageReady once more. Callers therefore set imageReady to true first, or the replay would
	 * only show another dialog. shareType starts at 0, so a dispatch before any share runs case 0
	 * with null fields, and shareImageWithThumb then returns on the null thumb.
	 */
	public final void dispatchShare()
	{
		switch (shareType)
		{
			case 0:
				shareWeixinThumb(title, content, thumbUrl, url, listener);
				break;
			case 1:
				shareWeiboWithTitle(title, content, url, listener);
				break;
			case 2:
				shareWeixinCircleThumb(title, content, thumbUrl, url, listener);
				break;
			case 3:
				shareWeiboTextOnly(title, content, url, listener);
				break;
			case 4:
				shareWeiboLink(title, content, description, url, listener);
				break;
			case 5:
				shareWebPageWithThumb(title, content, description, thumbUrl, url, listener);
				break;
			case 6:
				shareWeixinText(title, content, url, listener);
				break;
			case 7:
				shareWeixinImageLink(title, content, url, listener);
				break;
			case 8:
				shareReward(title, content, description, subtitle, url, listener);
				break;
			default:
				break;
		}
	}

	@Override
	public void onShareError(int msgId)
	{
		// Only -6, -4 and -5 are handled; any other code is ignored.
		switch(msgId) {
			case 	-6:
				postToastResource(R.string.sharecontent_empty_tip);
				break;
			case 	-4:
				showWeixinInstallDialog(context.getString(R.string.share_weixin_uninstall));
				break;
			case 	-5:
				showWeixinInstallDialog(context.getString(R.string.share_weixin_version_limit));
				break;
		}
	}
	
	public void setSampleSize(int sampleSize)
	{
		this.sampleSize = sampleSize;
	}

	/**
	 * 显示微信安装提示
	 */
	public final void showWeixinInstallDialog(String msg)
	{
		// The last three arguments give the confirm label, the cancel label and a false flag;
		// cancelling does nothing.
		AskDialog askDialog = new AskDialog(context, msg, "", "安装", "取消", false);
		askDialog.setListener(new AskDialog.AskDialogListener()
		{
			@Override
			public void onConfirmed()
			{
				Intent intent;
				// Opens a fixed web page with ACTION_VIEW; if no activity can handle it, the
				// exception is printed and swallowed.
				try
				{
					String url = "http://weixin.qq.com/";
					intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled()
			{
			}
		});
		askDialog.show();

	}

	public final void postToastResource(final int msgId)
	{
		// A new Handler binds to the calling thread's looper, so the toast appears on that
		// thread's next loop pass and the caller must be a looper thread.
		new Handler().post(new Runnable()
		{
			public void run()
			{
				showToast(msgId);
			}
		});
	}

	/**
	 * show progress dialog
	 */
	public final void showProgressDialog(int timeout, boolean cancelable, int requestCode)
	{
		// A new dialog is made only when none is showing, so repeated share calls while waiting do
		// not stack dialogs; the fields are still overwritten, so the last request is the one
		// replayed.
		if (progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = new LoadingDialog(context, timeout);
			progressDialog.setCancelable(cancelable);
			progressDialog.setRequestCode(requestCode);
			progressDialog.setOnCancelListener(this);
			progressDialog.setListener(this);
			progressDialog.show();
		}
	}

	public final void showToast(int msgId)
	{
		Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Round-trips the image through JPEG at quality 100 and decodes it back as RGB_565 at
	 * 1/sampleSize scale. An 800x600 input with sampleSize 4 gives 200x150, or 60000 bytes at 2
	 * bytes per pixel. It returns null on null input or on any exception, and the input is left
	 * unrecycled.
	 */
	public final Bitmap compressBitmap(Bitmap image, int sampleSize)
	{
		if (image == null)
		{
			return null;
		}
		Bitmap bitmap = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inTempStorage = new byte[16 * 1024];
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		} catch (Exception e)
		{
			return null;
		}
		return bitmap;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Clears only the waiting flag; imageReady is unchanged, so a later share call still waits
		// if the logo has not loaded.
		loading = false;
	}

	public final void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			// Setting the field to null lets the next showProgressDialog build a fresh dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public final void loadImage(String url)
	{
		// A blank URL returns before subscribing; in the constructor, imageReady then becomes true
		// only through the 15 s message.
		if (url == null || StringUtils2.isBlank(url))
			return;
		BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber()
		{

			@Override
			public void onNewResultImpl(@Nullable Bitmap bitmap)
			{
				if (bitmap != null)
				{
					// The pipeline's bitmap is only guaranteed valid during this callback, so a
					// copy is taken before compressing and caching.
					Bitmap b = BitmapUtil.copyBitmap(bitmap);
					imageReady = true;
					// Removes the pending timeout message and any posted runnables, so message 10
					// cannot fire after the load.
					timeoutHandler.removeCallbacksAndMessages(null);
					logoBitmap = compressBitmap(b, sampleSize);
					// With no share waiting, the logo is only cached for the next share call.
					if (loading)
					{
						loading = false;
						dismissProgressDialog();
						// Posting runs dispatchShare on the handler's looper thread, whatever
						// thread delivers this callback.
						timeoutHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								dispatchShare();
							}
						});
					}
				}
			}

			@Override
			public void onFailureImpl(DataSource dataSource)
			{
				// A failed load still marks the image ready, so shares go ahead with the bundled
				// fallback drawable.
				imageReady = true;
				timeoutHandler.removeCallbacksAndMessages(null);
				if (loading)
				{
					loading = false;
					dismissProgressDialog();
					timeoutHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dispatchShare();
						}
					});
				}
			}
		};
		// When the URL is not supported, nothing subscribes, and imageReady stays false until the
		// timeout message.
		if (UrlUtils.isSupportedUrl(url))
		{
			FrescoHelper.subscribeDecodedImage(url, context.getApplicationContext(), dataSubscriber);
		}
	}

	@Override
	public void onDismissed(LoadingDialog loadingDialog, int resultCode)
	{
		loading = false;
		// Forces imageReady to true before replaying, so after a dialog timeout the share
		// proceeds, using the fallback drawable if no logo arrived.
		imageReady = true;
		dispatchShare();
	}

	/**
	 * After release, logoBitmap is null, so any later share decodes the fallback drawable; a
	 * receiver already removed by onReceive is skipped.
	 */
	public void release()
	{
		if (resultReceiver != null)
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		if (logoBitmap != null)
		{
			logoBitmap.recycle();
			logoBitmap = null;
		}
		loading = false;
	}
}

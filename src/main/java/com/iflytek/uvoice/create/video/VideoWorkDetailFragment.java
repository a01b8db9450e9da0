/*
 * Shows one saved video work: it plays the work and lets the user save it to the album, export it,
 * share it or open its template. onContentReady reads a cached detail result through
 * CacheForEverHelper.execute and posts message 1510 to timerHandler. onTimerMessage applies the
 * cached result, starts playback and asks the server for fresh detail, which
 * handleVideoDetailResult stores in works and caches again. Save, export and share all go the same
 * way: showActionDialog records actionType, showActionError runs the sensitive-content audit, and
 * its callback calls performAction. Because works is replaced whenever detail arrives, localPath
 * holds the local file path from construction and is copied back onto each new works object.
 */
package com.iflytek.uvoice.create.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.controlview.dialog.ShareWeixinDialog;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.output.OutputWorksHelper;
import com.iflytek.uvoice.create.output.WorkDownloader;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.HtmlImageHelper;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.VideoTemplateDetailRequest;
import com.iflytek.uvoice.http.request.VideoWorksDetailRequest;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;
import com.iflytek.uvoice.http.result.Video_template_detailResult;
import com.iflytek.uvoice.res.AbstractVideoActivity;
import com.iflytek.uvoice.share.AppShareDialog;
import com.iflytek.uvoice.user.SmsLoginFragment;

import java.io.File;
import java.io.IOException;

public class VideoWorkDetailFragment extends AbstractVideoActivity
		implements WorkDownloader.SaveCallback {
	
	/**
	 * The current work. It starts as the constructor argument and is replaced by the cached or
	 * server detail, so other fields read from it can change after the view is built.
	 */
	public VideoWorks works;
	public AppShareDialog shareDialog;
	public SensitiveChecker sensitiveDialog;
	/**
	 * Taken from the constructor's works. The cache and the server return works objects whose
	 * mLocalPath is overwritten with this value, so a local file stays playable after a refresh.
	 */
	public String localPath;

	//===============================================================
	//视频详细信息，数据获取和刷新
	//===============================================================
	public VideoWorksDetailRequest videoDetailRequest;
	/**
	 * A null result is dropped here, so no handler runs and no loading dialog is dismissed for it.
	 */
	public ResultCallback videoDetailCallback = new ResultCallback() {
		
		@Override
		public void onResult(BaseHttpResult msg, int errorCode) {
			if(msg != null)
				handleVideoDetailResult(msg, errorCode);
		}
	};
	/**
	 * The last detail result. It comes from the cache in onContentReady or from a successful
	 * server reply.
	 */
	public VideoWorksDetailResult detailResult;
	
	public OutputWorksHelper exportTask;
	public VideoTemplateDetailRequest templateRequest;
	public WorkDownloader publishTask;
	
	public ResultCallback templateCallback = new ResultCallback() {
		
		@Override
		public void onResult(BaseHttpResult msg, int errorCode) {
			if(msg != null)
				handleTemplateDetailResult(msg, errorCode);
		}
	};

	//===============================================================
	//视图
	//===============================================================
	public RelativeLayout layoutContainer;
	public TextView tipText;
	
	public View bottomBar;
	public View templateButton;
	public View exportButton;
	public View footerView;
	//===============================================================
	
	private final static int REQUEST_VIDEO_DETAIL = 1;
	/**
	 * The two request codes are passed to showDialog as loading-dialog request codes, and onCancel
	 * matches on them. Both result handlers also compare errorCode against these same values and
	 * treat a match as a failure.
	 */
	private final static int REQUEST_TEMPLATE_DETAIL = 2;

	/**当前待执行的操作
	 * 1--保存到本地
	 * 2--导出
	 * 3--分享*/
	public int actionType = 0;
	
	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The work must not be null, because its mLocalPath is read at once.
	 */
	public VideoWorkDetailFragment(AnimationActivity activity, VideoWorks _works) {
		super(activity);
		works = _works;
		localPath = _works.mLocalPath;
	}
	
	@Override
	public void onTimerMessage(Message msg) {
		super.onTimerMessage(msg);
		
		// 1510 is the message onContentReady posts once the cache lookup has finished.
		if(msg.what == 1510) {
			if (detailResult != null && detailResult.works != null) {
				works = detailResult.works;
				works.mLocalPath = localPath;
				loadCoverUrl(works.thumb_url);
			}
			
			// When something can already play, playback starts at once and the refresh runs
			// without a loading dialog. Otherwise the user waits behind a dialog.
			if(hasPlayableVideo()) {
				// A local file that exists is preferred over streaming video_url.
				playUrl(isLocalFileReady()? works.mLocalPath: works.video_url);
				requestVideoDetail(false);
			}
			else {
				requestVideoDetail(true);
			}
		}
	}

	@Override
	public void requestVideoSource() {
		requestVideoDetail(true);
	}

	@Override
	public void onContentReady() {
		// The cache read runs inside the Runnable. Its result is handed back only through the 1510
		// message, so it is applied in onTimerMessage.
		CacheForEverHelper.execute(new Runnable() {
			
			@Override
			public void run() {
				// With no id, no message is posted, so this path makes no playback and no detail
				// request.
				if(works != null && StringUtils2.isNotBlank(works.id)) {
					detailResult = CacheForEverHelper.getVideoWorksDetail(works.id);
					
					timerHandler.sendEmptyMessage(1510);
				}
			}
		});
	}

	@Override
	public void onHide() {
		super.onHide();
		
		if(shareDialog != null)
		{
			// The dialog's own onDismiss is called with itself before the reference is dropped.
			shareDialog.onDismiss(shareDialog);
			shareDialog = null;
		}

		SunflowerHelper.endSession(activity, "0811002_07", "0811002_06");
	}

	public final void cancelVideoDetailRequest() {
		if(videoDetailRequest != null) {
			videoDetailRequest.cancel();
			videoDetailRequest = null;
		}
	}
	
	public final void cancelTemplateRequest() {
		if(templateRequest != null) {
			templateRequest.cancel();
			templateRequest = null;
		}
	}

	public final void setupTipText() {
		// Builds the tip from HTML. The image tag's src is the numeric resource id of
		// R.drawable.ic_download.
		HtmlImageHelper builder = new HtmlImageHelper(activity);
		
		float offset = activity.getResources().getDimension(R.dimen.emoji_downgrade_offset_value);
		builder.setOffset(offset);
		String text = 
				"<font color='#333333'>想直接发小视频到微信群或朋友圈？</font><Br/>" +
				"<font color='#999999'>第一步，</font>点此处保存到相册。" +
				"<font color='#999999'>" +
				"<Br/>第二步，<Br/>" +
				"发送给好友：<Br/>打开微信-&gt;选择微信好友-&gt;点击“+”号-&gt;“相册”-&gt;勾选发送刚才保存的小视频即可。<Br/>" +
				"发送到朋友圈（仅10秒以下的视频支持）：<Br/>打开微信-&gt;打开朋友圈-&gt;点击“&nbsp" +
				"<img src='" + R.drawable.ic_download + "'/>" +
				"&nbsp”-&gt;“从相册选择”-&gt;勾选发送刚才保存的小视频即可。" +
				"</font>";
		SpannableStringBuilder span = (SpannableStringBuilder) builder.fromHtml(text);
		// "点此处保存到相册" 可点击，触发保存操作
		span.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				showActionDialog(1);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#57a4f2"));
				ds.setUnderlineText(false);
			}
        }, 21, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The highlight is transparent, so tapping the link shows no pressed background.
		tipText.setHighlightColor(Color.parseColor("#00000000"));
		tipText.setText(span);
		tipText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        View rootView = inflater.inflate(R.layout.video_work_detail_view, null);
        
        templateButton = rootView.findViewById(R.id.template_button);
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        layoutContainer = (RelativeLayout)rootView.findViewById(R.id.layout_container);
        
        tipText = (TextView) rootView.findViewById(R.id.tip);
        
        // The superclass's createView(inflater) supplies the player view, which goes inside
        // layout_container.
        View view = createView(inflater);
        layoutContainer.addView(view);
        
        hideHint();
        setupTipText();
        
        exportButton = rootView.findViewById(R.id.export_button);
        exportButton.setOnClickListener(this);
        templateButton.setOnClickListener(this);
        
        footerView = rootView.findViewById(R.id.footer_view);
        
        // Built from the constructor-time work. It is rebuilt whenever detail arrives or a share
        // starts.
        prepareShareDialog();
        
        SunflowerHelper.logEvent(activity, "0811002_06");
        
        return rootView;
	}
	
	/**
	 * Each user action goes through the audit first. The checker is created once and reused.
	 */
	public void showActionDialog(int type) {
		if (sensitiveDialog == null) {
			sensitiveDialog = new SensitiveChecker(activity, null);
		}
		
		actionType = type;
		showActionError();
	}
	
	@Override
	public void onSavedToAlbum() {
		new ShareWeixinDialog(activity).show();
	}
	
	/**
	 * Copies the existing local file into the album folder and tells the media scanner, returning
	 * the destination path. Callers check isLocalFileReady first. The file name is the work name
	 * plus the key of video_url, or the name plus .mp4 when there is no URL.
	 */
	public final String saveToGallery() {
		String albumDir = FolderMgr.getInstance().getAlbumDir2();
		String fileName;
		if (StringUtils2.isNotBlank(works.video_url))
			fileName = works.name + UrlUtils.getFileKey(works.video_url);
		else
			fileName = works.name + ".mp4";
		
		String destPath = albumDir + fileName;
		// If the name resolves outside the album folder, for example a name containing "../",
		// every slash and backslash becomes "_" and the result is prefixed with "_".
		if (!isInsideDir(new File(albumDir), new File(destPath)))
			destPath = albumDir + "_" + fileName.replace('/', '_').replace('\\', '_');
		
		FileUtils.copyFile(new File(works.mLocalPath), new File(destPath));
		FileUtils.notifyMediaScanner(activity, destPath);
		
		return destPath;
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The separator is appended so that a sibling such as /album2 does not count as inside
			// /album.
			return file.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// When the canonical path cannot be resolved, the file is treated as outside, so the
			// name gets flattened.
			return false;
		}
	}
	
	public final void dismissExportTask() {
		if (exportTask != null) {
			exportTask.release();
			exportTask = null;
		}
	}
	
	public final void performAction() {
		// Only runs from the audit callback. An actionType other than 1, 2 or 3 does nothing.
		switch (actionType) {
		case 1:
			publishWorks();
			break;
		case 2:
			exportVideo();
			break;
		case 3:
			shareVideo();
			break;
		}
	}
	
	public final void publishWorks() {
		if (hasPlayableVideo())	{
			if (isLocalFileReady()) {
				saveToGallery();
				
				new ShareWeixinDialog(activity).show();
			}
			else {
				// No local file, so WorkDownloader fetches video_url. When it finishes it reports
				// through onSavedToAlbum or onDownloadFailed on this object.
				publishTask = new WorkDownloader(activity, this);
				publishTask.startSave(works.name, works.video_url, 1);
			}
		}
		else
			showToastResId(R.string.cannot_export_video);		
	}
	
	public final boolean ensureLogin() {
		// Returns true when a phone is bound. Otherwise it opens the SMS login screen and returns
		// false, and the caller drops the action, so the user has to try again after logging in.
		if (UserAccountManager.getInstance().isPhoneBound())
			return true;
		
        // 跳转登录界面
        Intent intent = new Intent(activity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", SmsLoginFragment.class.getName());
        intent.putExtra("fromtype", 10);
        activity.startActivity(intent);
        
        return false;
	}

	public final void openTemplateDetail(VideoTemplate videoTemplate) {
		if(activity != null) {
			Intent intent = new Intent(activity, VideoDetailActivity.class);
			intent.putExtra("video_template", videoTemplate);
			
			activity.startActivityWithPushAnim(intent);
		}
	}

	public final boolean isLocalFileReady() {
		return StringUtils2.isNotBlank(works.mLocalPath) &&
				FileUtils.isFileExist(works.mLocalPath);
	}

	public final void prepareShareDialog() {
		if(shareDialog != null)
		{
			shareDialog.onDismiss(shareDialog);
			shareDialog = null;
		}
		
		shareDialog = new AppShareDialog(activity, works.thumb_url, works.name, works.description, works.id,
				works.video_url, 7, 7);
	}

	public void onOrientationChanged(Configuration newConfig, View rootView) {
		// Landscape hides the bars, the template button and the given view, giving the screen to
		// the player. Portrait shows them again.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomBar.setVisibility(View.GONE);
			templateButton.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		}
		else {
			bottomBar.setVisibility(View.VISIBLE);
			templateButton.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
		super.handleConfigurationChanged(newConfig);
	}

	public final void handleVideoDetailResult(BaseHttpResult baseResult, int errorCode) {
		dismissDialog();
		
		// A failure only gets a toast when nothing can play, so a background refresh that fails
		// does not bother a user who is already watching.
		if(errorCode == REQUEST_VIDEO_DETAIL) {
			if (!hasPlayableVideo())
				showToastResId(R.string.video_request_failed);
		}
		else if(errorCode == REQUEST_TEMPLATE_DETAIL) {
			if (!hasPlayableVideo())
				showToastResId(R.string.video_template_request_failed);
		}
		else {
			VideoWorksDetailResult result = (VideoWorksDetailResult)baseResult;
			if(result.requestSuccess()){
				if(null != result.works) {
					detailResult = result;
					works = result.works;
					// The server's works object does not get the local path back on its own, so it
					// is restored here.
					works.mLocalPath = localPath;
					
					if (activity instanceof BaseTitleActivity)
						((BaseTitleActivity)activity).updateTitleText();
					loadCoverUrl(works.thumb_url);
					
					// A playing local file is kept. Only without one does playback switch to the
					// server URL.
					if (!isLocalFileReady())
						playUrl(works.video_url);
					
					prepareShareDialog();
					// Cached under the work id, so the next onContentReady can play without
					// waiting for the network.
					CacheForEverHelper.saveVideoWorksDetail(result, works.id);
				}
			}
			else {
				if (!hasPlayableVideo())
					showToastText(result.getMessage());
			}
		}
	}

	public final void handleTemplateDetailResult(BaseHttpResult baseResult, int errorCode) {
		dismissDialog();
		
		// Unlike the video detail handler, template failures always show a toast, because the user
		// asked for them with the template button.
		if(errorCode == REQUEST_VIDEO_DETAIL) {
			showToastResId(R.string.video_request_failed);
		}
		else if(errorCode == REQUEST_TEMPLATE_DETAIL) {
			showToastResId(R.string.video_template_request_failed);
		}
		else {
			Video_template_detailResult result = (Video_template_detailResult)baseResult;
			if(result != null && result.requestSuccess()){
				if(result.template != null) {
					openTemplateDetail(result.template);
				}
			}
		}
	}
	
	public final void exportVideo() {
		if(hasPlayableVideo())	{
			if (isLocalFileReady()) {
				// With a local file, the copy in the album is what gets shared. Otherwise an
				// OutputWorksHelper exports from video_url, and any earlier export task is
				// released first.
				String filename = saveToGallery();
				OutputWorksHelper.shareFile(activity, filename);
			}
			else {
				dismissExportTask();
				exportTask = new OutputWorksHelper(activity, 1);
				exportTask.title = works.name;
				exportTask.summary = works.description;
				exportTask.imageUrl = works.thumb_url;
				
				exportTask.startExport(works.video_url, null);
			}
		}
		else
			showToastResId(R.string.cannot_export_video);
	}
	
	public final void requestTemplate() {
		// Nothing happens without a template id. A pending template request is cancelled so that
		// only one result can open a detail screen.
		if(works == null || TextUtils.isEmpty(works.template_id))
			return;
		
		cancelTemplateRequest();
		
		templateRequest = new VideoTemplateDetailRequest(templateCallback, works.template_id);
		templateRequest.start(activity);
		showDialog(-1, true, REQUEST_TEMPLATE_DETAIL);
	}
	
	public final void requestVideoDetail(boolean showLoadingDialog) {
		if(works == null)
			return;
		
		cancelVideoDetailRequest();
		
		videoDetailRequest = new VideoWorksDetailRequest(videoDetailCallback, works.id);
		videoDetailRequest.start(activity);
		// Request code 1 matches REQUEST_VIDEO_DETAIL, so cancelling this dialog cancels the
		// request through onCancel.
		if (showLoadingDialog)
			showDialog(-1, true, 1);
	}
	
	public void shareVideo() {
		dismissExportTask();

		if(hasPlayableVideo()) {

			// The share dialog is rebuilt from the latest works before the login check. If the
			// login check fails, it is built but not shown.
			prepareShareDialog();
			
			if (!ensureLogin())
				return;

			shareDialog.show();
		}
		else
			showToastResId(R.string.cannot_export_video);
	}
	
	// 弹出审核对话框
    public final void showActionError() {
    	// Chooses the failure text for the audit dialog from actionType. Only sharing (3) passes
    	// requestStatus 1.
    	String failTip = null;
    	int requestStatus = 0;
    	
    	switch (actionType) {
		case 1:
			failTip = "保存失败";
			break;
		case 2:
			failTip = "导出失败";
			break;
		case 3:
			requestStatus = 1;
			failTip = "分享失败";
			break;
		default:
			failTip = "失败";
			break;
		}
    	
		if(sensitiveDialog != null) {
			// The audit gets the work's material text and its stored sensitive level and words. A
			// passed audit runs performAction. A failed one shows a generic toast.
			sensitiveDialog.handleAuditResult("", failTip, works.getMaterialText(),
					works.sensitive_level, works.sensitive_words, requestStatus,
					new SensitiveChecker.AuditCallback() {
						@Override
						public void onAuditResult(boolean yes, String desc) {
							if (!yes)
								ToastUtils.showBottomToast(activity, "操作失败", 1);
							else
								performAction();
						}
					});
		}
	}

	@Override
	public void onDownloadFailed() {
		// WorkDownloader has already told the user.
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Every loading dialog here is shown through showDialog with a request code. Cancelling
		// the template dialog also cancels any pending audit request.
		LoadingDialog loading = (LoadingDialog)dialog;
		switch (loading.getRequestCode()) {
		case REQUEST_VIDEO_DETAIL:
			cancelVideoDetailRequest();
			break;
		case REQUEST_TEMPLATE_DETAIL:
			cancelTemplateRequest();
			if (sensitiveDialog != null)
				sensitiveDialog.cancelRequest();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Export goes through the audit as action 2. The template button opens the template
		// without an audit.
		if(v == exportButton) {
			showActionDialog(2);
		}
		else if(v == templateButton) {
			requestTemplate();
		}
	}
	
	public final boolean hasPlayableVideo() {
		// Playable means either a remote URL is set or the local file exists.
		return works != null &&
				(StringUtils2.isNotBlank(works.video_url) || isLocalFileReady());
	}

	@Override
	public CharSequence getTitle() {
		// Falls back to a fixed title while the work or its name is missing.
		if (works != null && StringUtils2.isNotBlank(works.name))
			return works.name;
		return "视频作品详情";
	}
}

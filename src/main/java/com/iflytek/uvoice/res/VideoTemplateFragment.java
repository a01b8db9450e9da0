/*
 * Shows a two-column grid of video templates under a rotating banner header for one tag, and opens
 * a detail screen or a link when an item is tapped. Data arrives from three sources: a cached copy
 * read on lazy load, instance state restored in onCreate, and network requests started by
 * pull-to-refresh or load-more. Cached and restored data reach the views through MSG_REFRESH_VIEW,
 * and network replies reach them through onResult. onResult tells replies apart by comparing each
 * reply's request object with the three request fields. Because the cancel helpers clear those
 * fields and new requests replace them, a late reply from an older request matches none of them
 * and is dropped. templateResult, bannerResult and pageIndex are the shared state that is
 * rendered, cached and saved.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.VideoTemplatesRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;
import com.iflytek.uvoice.res.adapter.VideoTemplateAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoTemplateFragment extends BaseMvpFragment implements View.OnClickListener,VideoTemplateAdapter.OnTemplateClickListener,ResultCallback,PtrHandler,FlipperListener,
        XRecyclerView.LoadingListener
{
	/**
	 * Handler message codes: MSG_REFRESH_VIEW renders the held results, and MSG_FLIP starts banner
	 * rotation.
	 */
	private static final int MSG_REFRESH_VIEW=100010;
	private static final int MSG_FLIP=100020;

	/**
	 * Inflated once in onViewCreated, and attached to the recycler as a header only while the last
	 * applied banner result has items.
	 */
	private View bannerHeaderView;

	/**
	 * Cleared after the first inflate, so inflateEmptyView inflates the stub at most once.
	 */
	private ViewStub emptyStub;
	private View emptyView;
	private TextView emptyText;

	private XRecyclerView recyclerView;
	private PtrClassicFrameLayout ptrLayout;
	private VideoTemplateAdapter adapter;

	private View bannerContainer;
	private EnViewFlipper bannerFlipper;
	private ImageView[] indicatorViews;//indicator, 限制个数
	private LinearLayout indicatorContainer;
	/**
	 * Last successful banner reply; showEmptyState and updateBannerIndicator read its size.
	 */
	private Banners_qryResult bannerResult;

	private VideoTemplatesRequest templateRequest;
	private VideoTemplatesRequest more_templateRequest;
	/**
	 * Every template loaded so far: a refresh replaces it, and each load-more page is appended to
	 * it.
	 */
	private VideoTemplatesRequestResult templateResult;
	private BannersRequest bannerRequest;

	private Tag tag;
	private int tabPosition;

	/**
	 * True unless onCreate restored a banner or template result; it gates lazy loading and the
	 * automatic refresh in MSG_REFRESH_VIEW.
	 */
	private boolean firstLoad=true;

	private int pageIndex=0;
	private int pageSize=20;


    /**
     * Set in initBannerView to 0.67 of the flipper's size, and passed to every banner image load.
     */
    private ResizeOptions imageResizeOptions;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Bundle bundle=getArguments();
		if(bundle!=null){
			tag=(Tag)bundle.getSerializable("tag");
			tabPosition=bundle.getInt("position");
		}

		// If either result was restored, firstLoad becomes false, so the restored data is shown
		// without an automatic network refresh.
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey("video_banner")){
				bannerResult=(Banners_qryResult)savedInstanceState.getSerializable("video_banner");
			}
			if(savedInstanceState.containsKey("video_result")){
				templateResult=(VideoTemplatesRequestResult)savedInstanceState.getSerializable("video_result");
			}

			pageIndex=savedInstanceState.getInt("page_index",pageIndex);
			firstLoad=bannerResult==null && templateResult==null;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_video_template_list,container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);

		recyclerView=(XRecyclerView)view.findViewById(R.id.recycler_view);
		GridLayoutManager layoutManager=new GridLayoutManager(hostActivity,2,GridLayoutManager.VERTICAL,false);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(layoutManager);

		//other settings
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.setLoadingListener(this);

		ptrLayout=(PtrClassicFrameLayout)view.findViewById(R.id.ptr_recycler_view_frame);
		ptrLayout.disableWhenHorizontalMove(true);
		ptrLayout.setLastUpdateTimeRelateObject(this);
		ptrLayout.setKeepHeaderWhenRefresh(true);
		ptrLayout.setPtrHandler(this);

		emptyStub=(ViewStub)view.findViewById(R.id.error_layout_stub);

		bannerHeaderView=LayoutInflater.from(getContext()).inflate(R.layout.view_video_template_banner_header,null);
		bannerHeaderView.setTag(R.id.header_view_tag,"video_banner_view_tag");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Restored data is drawn through the handler; on a first load, nothing is drawn until
		// onLazyLoad.
		if(!firstLoad){
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	}

	@Override
	public void onHandleMessage(Message msg){
		super.onHandleMessage(msg);

		switch(msg.what){
			case MSG_REFRESH_VIEW:
				if(templateResult!=null && !templateResult.isEmpty()){
					applyTemplates(templateResult);
				}
				if(bannerResult!=null && bannerResult.size()>0){
					applyBanners(bannerResult);
				}
				// Only on a first load does rendering the cached data also schedule a network
				// refresh.
				if(firstLoad){
					reloadData();
				}
				break;
			// Posted 5000 ms after showBanners displays more than one banner.
			case MSG_FLIP:{
				startBannerFlip();
			}
			break;
			default:
				break;
		}
	}

	@Override
	public boolean canLazyLoad(){
		return firstLoad;
	}

	@Override
	public void onLazyLoad(){
		super.onLazyLoad();

		// Reads the cached templates and banners for this tag, then posts MSG_REFRESH_VIEW. Since
		// firstLoad is true here, that message also calls reloadData. With a null tag, nothing is
		// posted and no refresh starts.
		CacheForEverHelper.execute(new Runnable(){
			@Override
			public void run(){
				if(tag!=null){
					templateResult=CacheForEverHelper.getVideoSample(tag.getTagName());
					bannerResult=CacheForEverHelper.getBannersByKey(tag.getTagName());
					handler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
			}
		});

		refreshView();
        SunflowerHelper.logEvent(hostActivity, "0601000_06");
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		if(bannerResult!=null){
			outState.putSerializable("video_banner",bannerResult);
		}

		if(templateResult!=null){
			outState.putSerializable("video_result",templateResult);
		}

		outState.putInt("page_index",pageIndex);
	}

	@Override
	public void onUserVisibleChanged(boolean isVisibleToUser){
		super.onUserVisibleChanged(isVisibleToUser);

		if(isVisibleToUser){
			refreshView();
            //log
            SunflowerHelper.logEvent(hostActivity, "0601000_06");
		}else{
			loadDataOnShow();

            HashMap<String, String> eventValues = new HashMap<>();
            if (tag != null) {
                eventValues.put("c_n", tag.getTagName());
            }
            SunflowerHelper.endSessionWithParams(hostActivity, "0601000_07", "0601000_06", eventValues);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		// Cancels all three requests so that no reply reaches this fragment after it is destroyed.
		cancelBannerRequest();
		cancelTemplateRequest();
		cancelMoreRequest();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();

		// Stops a pending delayed autoRefresh from running against a destroyed view.
		handler.removeCallbacks(refreshDoneTask);
	}

    @Override
    public void onPause() {
        super.onPause();

        // Rotation resumes only when another MSG_FLIP is posted, which happens when showBanners
        // runs again with two or more banners.
        stopBannerFlip();
    }

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame,View content,View header){
		// Uses the recycler instead of the given content view, so a pull starts a refresh only
		// when the grid is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame,recyclerView,header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame){
		// Both requests run at once, but only the template reply calls refreshComplete to end the
		// pull-to-refresh animation.
		loadBanners();
		refreshTemplates();
	}

	@Override
	public void onResult(BaseHttpResult baseResult,int requstTag){
		// requstTag 1 and 2 mean a server failure and no network, as the toasts in the handlers
		// show; any other value goes on to the result's own success check.
		if(baseResult!=null){
			if(baseResult.getHttpRequest()==templateRequest){
				onTemplatesLoaded((VideoTemplatesRequestResult)baseResult,requstTag);
			} else if(baseResult.getHttpRequest()==more_templateRequest){
				onMoreTemplatesLoaded((VideoTemplatesRequestResult)baseResult,requstTag);
			} else if(baseResult.getHttpRequest()==bannerRequest){
				onBannersLoaded((Banners_qryResult)baseResult,requstTag);
			}
		}
	}

	@Override
	public void onLoadMore(){
		// When no further page can be requested, recyclerView.setNoMore(true) is called at once.
		if(!loadMoreTemplates()){
			recyclerView.setNoMore(true);
		}
	}

	private boolean loadMoreTemplates(){
		VideoTemplatesRequest request;
		// Load-more needs a first page already held. Without one, this returns false and
		// onLoadMore marks the list as having no more.
		if(tag != null && templateResult!=null && templateResult.hasMore()){
			cancelMoreRequest();
			String type=tabPosition==0?"1":"2";//0个人、1企业
			// pageIndex advances only when the next page arrives with templates. refreshTemplates
			// resets it to 0, and it survives in saved state.
			request=new VideoTemplatesRequest(type,null,pageIndex+1,pageSize,this);
			more_templateRequest=request;
			more_templateRequest.start(hostActivity);

			return true;
		}
		return false;
	}

	private void refreshTemplates(){
		// The ptrLayout check skips calls made before onViewCreated.
		if(tag==null || ptrLayout==null){
			return;
		}

		cancelTemplateRequest();
		VideoTemplatesRequest request;
		String type=tabPosition==0?"1":"2";
		// A refresh always restarts at page 0, and only this first-page request asks for the total
		// count.
		pageIndex=0;
		request=new VideoTemplatesRequest(type,null,pageIndex,pageSize,this);
		request.setNeedTotalCount(true);
		templateRequest=request;
		templateRequest.start(hostActivity);
	}

	private void onMoreTemplatesLoaded(VideoTemplatesRequestResult requestResult,int requstTag){
		// Failures pass -1 to loadMoreComplete, and a reply whose own status is failed passes 0.
		// Only a non-empty successful page advances pageIndex; for example, with pageIndex 0 the
		// request asked for page 1, and after it arrives the next request asks for page 2.
		if(requstTag==1){
			showToast(R.string.request_server_failed);
			recyclerView.loadMoreComplete(-1);
		}else if(requstTag==2){
			showToast(R.string.vv_no_network);
			recyclerView.loadMoreComplete(-1);
		}else{
			if(requestResult.requestSuccess()){
				if(requestResult.templateSize()>0){
					pageIndex++;
					templateResult.addWorksList(requestResult.videoTemplates);
					adapter.notifyDataSetChanged();
					if(!templateResult.hasMore()){
						recyclerView.setNoMore(true);
					}else{
						recyclerView.loadMoreComplete(1);
					}
				}else{
					// A successful but empty page ends paging without advancing pageIndex.
					recyclerView.setNoMore(true);
				}
			}else{
				showToastText(requestResult.getMessage());
				recyclerView.loadMoreComplete(0);
			}
		}
	}

	private void onBannersLoaded(Banners_qryResult requestResult,int requstTag){
		// This is stored only after the status check, so a failed response keeps what
		// showEmptyState and the indicators read.
		if(requstTag==0 && requestResult.requestSuccess()){
			bannerResult=requestResult;
			applyBanners(requestResult);
			CacheForEverHelper.saveBannersByKey(requestResult,tag.getTagName());
		}
	}

	@Override
	public boolean onChildClicked(View view,int position){
		if(view!=null){
			// Banner images carry their Banner under video_temp_data_tag, set in showBanners.
			// Other children return false and are left to the flipper.
			Object data=view.getTag(R.id.video_temp_data_tag);
			if(data!=null && data instanceof Banner){
				onBannerClick((Banner)data,position);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onChildChanged(int position,boolean isFirst){
		// The flipper reports the shown child's position, which moves the highlighted indicator
		// dot.
		updateBannerIndicator(position);
	}

	@Override
	public void onClick(View v){//refresh
		// Tapping the inflated empty or error view retries the whole load.
		if(v==emptyView){
			reloadData();
		}
	}

	private Runnable refreshDoneTask=new Runnable(){
		@Override
		public void run(){
			// autoRefresh drives the pull-to-refresh layout, which calls back into onRefreshBegin
			// and starts both requests.
			ptrLayout.autoRefresh();
		}
	};

	private void reloadData(){
		// Hides the empty view first so the grid is visible while the delayed refresh runs.
		if(ptrLayout!=null){
			showEmptyState(false,false);
			// ptrLayout.autoRefresh() runs 600 ms later through refreshDoneTask.
			handler.postDelayed(refreshDoneTask,600);
		}
	}

	/**
	 * show asks for the empty view, and isError picks the network-error text over the empty-result
	 * text. Either way, the request is overridden whenever banners are held.
	 */
	private void showEmptyState(boolean show,boolean isError){
		if(hostActivity==null){
			return;
		}

		boolean shouldShowEmptyView=show;
		if(shouldShowEmptyView && bannerResult!=null && bannerResult.size()>0){
			shouldShowEmptyView=false;//banner显示时，不显示empty view
		}

		if(shouldShowEmptyView){
			inflateEmptyView();

			// If the stub has already been consumed without producing views, nothing is shown.
			if(emptyText==null || emptyView == null){
				return;
			}
			if(isError){
				emptyText.setText(R.string.request_network_error);
			}else{
				emptyText.setText(R.string.request_server_empty);
			}

			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			recyclerView.setVisibility(View.VISIBLE);
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private void inflateEmptyView(){
		if(emptyView==null && emptyStub!=null){
			emptyView=emptyStub.inflate();
			emptyText=(TextView)emptyView.findViewById(R.id.empty_text);
			emptyView.setOnClickListener(this);
			emptyStub=null;
		}
	}

	private void loadBanners(){
		if(tag == null){
			return;
		}
		cancelBannerRequest();
		// Tabs 0 and 1 query banners by fixed keys; any other tab uses the tag name.
		bannerRequest=new BannersRequest(tabPosition==0? "个人视频":(tabPosition==1? "企业视频":tag.getTagName()),this);
		bannerRequest.start(hostActivity);
	}

	private void cancelBannerRequest(){
		if(bannerRequest!=null){
			bannerRequest.cancel();
			bannerRequest=null;
		}
	}

	private void cancelTemplateRequest(){
		if(templateRequest!=null){
			templateRequest.cancel();
			templateRequest=null;
		}
	}

	private void cancelMoreRequest(){
		if(more_templateRequest!=null){
			more_templateRequest.cancel();
			more_templateRequest=null;
		}
	}

	private void onTemplatesLoaded(VideoTemplatesRequestResult requestResult,int requstTag){
		// Called first so that the refresh animation ends whatever the outcome.
		ptrLayout.refreshComplete();

		// On failure, the error view appears only when no templates are held; an existing list
		// stays on screen unchanged.
		if(requstTag==1){
			if(templateResult==null || templateResult.isEmpty()){
				showEmptyState(true,true);
			}
		}else if(requstTag==2){
			if(templateResult==null || templateResult.isEmpty()){
				showEmptyState(true,true);
			}
		}else{
			if(requestResult.requestSuccess()){
				templateResult=requestResult;
				// A successful but empty reply still replaces templateResult, then shows the empty
				// text unless banners are present.
				if(!requestResult.isEmpty()){
					showEmptyState(false,true);
					// The recycler's load-more state is reset before the new first page is bound,
					// so a previous no-more state does not carry over.
					recyclerView.reset();
					applyTemplates(requestResult);

					if(!templateResult.hasMore()){
						recyclerView.setNoMore(true);
					}else{
						recyclerView.loadMoreComplete(1);
					}
				}else{
					showEmptyState(true,false);
				}

				//datas cache
				CacheForEverHelper.saveVideoSample(requestResult,tag.getTagName());
			}else{
				if(templateResult==null || templateResult.isEmpty()){
					showEmptyState(true,true);
				}
			}
		}

	}

	private void applyTemplates(VideoTemplatesRequestResult requestResult){
		setAdapterData(requestResult.videoTemplates);
	}

	private void applyBanners(Banners_qryResult requestResult){
		initBannerView();

		if(requestResult.size()>0){
			showBanners(requestResult.banners);
			// Checked first so that repeated refreshes do not stack copies of the header.
			if(!recyclerView.hasHeaderView(bannerHeaderView)){
				recyclerView.addHeaderView(bannerHeaderView);
			}
			ArrayList<VideoTemplate> topList = templateResult !=null ? templateResult.videoTemplates : null;
			// Rebinds the held templates after the header changes, or passes null when no
			// templates are held yet.
			setAdapterData(topList);
		}else{
			recyclerView.removeHeaderView(bannerHeaderView);
		}
	}

	private void setAdapterData(ArrayList<VideoTemplate> topList){
		// The adapter is created on the first call and reused after that, so this is the only
		// place setAdapter is called.
		if(adapter==null){
			adapter=new VideoTemplateAdapter(hostActivity,topList,this);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.setTemplates(topList);
		}
	}

	private void initBannerView(){
		if(hostActivity==null){
			return;
		}

		// Runs its setup once, on the first banner result; later calls reuse the found views and
		// sizes.
		if(bannerContainer==null){
			bannerContainer=bannerHeaderView.findViewById(R.id.banner_container);
			bannerFlipper=(EnViewFlipper)bannerContainer.findViewById(R.id.view_flipper);
			bannerFlipper.setListener(this);
			bannerFlipper.setPrimaryAnimations(hostActivity,R.anim.in_right,R.anim.out_left);
			bannerFlipper.setSecondaryAnimations(hostActivity,R.anim.in_left,R.anim.out_right);

			int screenWidth=ScreenUtils.getScreenWidth(hostActivity);
			ViewGroup.LayoutParams layoutParams=bannerFlipper.getLayoutParams();
			layoutParams.width=screenWidth;
			// The height keeps a 108:45 ratio to the screen width; for example, a width of 1080
			// gives a height of 450.
			layoutParams.height=(int)(screenWidth*1f / 108 * 45);
			bannerFlipper.setLayoutParams(layoutParams);

			indicatorContainer=(LinearLayout)bannerContainer.findViewById(R.id.indicator_container);

            // For a 1080 by 450 flipper, images are decoded at 723 by 301.
            imageResizeOptions = new ResizeOptions((int)(layoutParams.width * 0.67f), (int)(layoutParams.height * 0.67f));
		}
	}

	private void showBanners(ArrayList<Banner> banners){
		if(banners!=null){
			bannerContainer.setVisibility(View.VISIBLE);
			int size=banners.size();

			// Makes the flipper's child count equal to the banner count. For example, with 5
			// children and 3 banners, removeViewAt(3) runs twice, because the views after index 3
			// shift down after each removal.
			int childCount=bannerFlipper.getChildCount();
			if(childCount>size){
				for(int index=childCount-1; index>=size; index--){
					bannerFlipper.removeViewAt(size);
				}
			}else if(childCount<size){
				ViewGroup.LayoutParams fLayoutParams=bannerFlipper.getLayoutParams();
				for(; childCount<size; childCount++){
					// Inflated without attaching so that the view can be added to the flipper and
					// then sized to match it.
					SimpleDraweeView simpleDraweeView=(SimpleDraweeView)LayoutInflater.from(hostActivity).inflate(R.layout.view_frame_simple_drawee,bannerFlipper,false);
					bannerFlipper.addView(simpleDraweeView);

					ViewGroup.LayoutParams layoutParams= simpleDraweeView.getLayoutParams();
					layoutParams.width=fLayoutParams.width;
					layoutParams.height=fLayoutParams.height;
					simpleDraweeView.setLayoutParams(layoutParams);
				}
			}

			childCount=bannerFlipper.getChildCount();
			for(int index=0; index<childCount; index++){
				// After the reconciling above, the child count equals the list size, so each child
				// gets the banner at its index.
				Banner banner=banners.get(index);
				SimpleDraweeView simpleDraweeView=(SimpleDraweeView)bannerFlipper.getChildAt(index);
				simpleDraweeView.setTag(R.id.video_temp_data_tag,banner);
				FrescoHelper.loadImage(simpleDraweeView,banner.img_url,imageResizeOptions);
			}

			bannerFlipper.setFlipInterval(5000);
			setupBannerIndicators(banners);
            if(banners.size()>1){
                handler.sendEmptyMessageDelayed(MSG_FLIP, 5000);
            }
		}else {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	private void onBannerClick(Banner banner,int position){
		if(banner!=null && StringUtils2.isNotBlank(banner.link_url)){
			// Web links open in the in-app H5 screen; any other non-blank link is parsed as a URI
			// and passed to the transit activity.
			if(banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")){
				Intent intent=new Intent(hostActivity,CommonH5Activity.class);
				intent.putExtra("link_url",banner.link_url);
				intent.putExtra("title",banner.banner_title);
				startActivityWithDefaultAnim(intent);

			}else {//应用内内容
				Intent intent=new Intent(hostActivity,StartUpClientTransitActivity.class);
				intent.setData(Uri.parse(banner.link_url));
				startActivityWithDefaultAnim(intent);
			}
		}
	}

	private void setupBannerIndicators(ArrayList<Banner> list){
		if(list!=null && !list.isEmpty()){
			int length=list.size();
			// With one banner, the dots are hidden and removed, and onChildChanged then returns
			// early because indicatorViews is null.
			if(length<=1){
				indicatorContainer.setVisibility(View.GONE);
				if(indicatorViews!=null){
					indicatorContainer.removeAllViews();
					indicatorViews=null;
				}
				return;
			}
			// The code shows at most 10 dots however many banners there are.
			length= length>10? 10:length;

			indicatorContainer.setVisibility(View.VISIBLE);

			// Dots are rebuilt only when the capped count changes. Rebuilt dots highlight index 0,
			// and kept dots keep their current highlight.
			if(indicatorViews==null || indicatorViews.length!=length){
				indicatorContainer.removeAllViews();
				indicatorViews=new ImageView[length];
				int width= DensityUtils.dpToPx(6f,hostActivity);
				int margins=width/2;
				for(int index=0; index<length; index++){
					ImageView imageView=new ImageView(hostActivity);
					LinearLayout.LayoutParams layoutParams;
					layoutParams=new LinearLayout.LayoutParams(width,width);
					layoutParams.setMargins(margins,0,margins,0);

					imageView.setLayoutParams(layoutParams);
					indicatorViews[index]=imageView;
					indicatorContainer.addView(imageView);

					if(index==0){
						indicatorViews[index].setBackgroundResource(R.drawable.media_control_light);
					}else{
						indicatorViews[index].setBackgroundResource(R.drawable.media_control_gray);
					}
				}
			}
		}
	}

	private void updateBannerIndicator(int curIndex){
		if(indicatorViews==null || indicatorContainer==null || indicatorViews.length==0){
			return;
		}

		int size=bannerResult ==null? 0:bannerResult.size();
		if(size<=0){
			indicatorContainer.setVisibility(View.GONE);
			return;
		}
		// The position wraps at the same cap of 10; for example, with 12 banners, position 11
		// gives 11 % 10 = 1 and highlights the second dot.
		int indexMod=size>10? 10:size;
		curIndex=curIndex % indexMod;
		if(curIndex<indicatorViews.length){
			for(int index=0; index<indicatorViews.length; index++){
				if(index==curIndex){
					indicatorViews[index].setBackgroundResource(R.drawable.media_control_light);
				}else{
					indicatorViews[index].setBackgroundResource(R.drawable.media_control_gray);
				}
			}
		}
	}

	private void startBannerFlip(){
		// The isStarted check keeps a second MSG_FLIP from restarting rotation that is already
		// running.
		if(bannerFlipper!=null && !bannerFlipper.isStarted()){
			bannerFlipper.startFlipping();
		}
	}

	private void stopBannerFlip(){
		if(bannerFlipper!=null && bannerFlipper.isStarted()){
			bannerFlipper.stopFlipping();
		}
	}

	@Override
	public void onTemplateClick(VideoTemplate template,int position){
		if(template!=null){
			// The detail screen receives the tapped template, plus this fragment's tag when one
			// was passed in the arguments.
			Intent intent=new Intent(hostActivity,VideoDetailActivity.class);
			intent.putExtra("video_template",template);
            if (tag != null) {
                intent.putExtra("video_prog", tag);
            }
			startActivityWithDefaultAnim(intent);

            HashMap<String, String> eventValues = new HashMap<>();
            if (tag != null) {
                eventValues.put("c_n", tag.getTagName());
            }
		}
	}
}

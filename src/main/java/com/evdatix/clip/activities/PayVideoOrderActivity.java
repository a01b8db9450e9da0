/*
 * Shows a payment order screen whose content view is built in createDelegate from intent extras.
 * The extras are either an unfinished order detail, or a freshly generated order result together
 * with its work, speaker, price, synthesis, advanced-parameter and music extras. onCreate then
 * labels the right title action by whether a detail was found, and onRightNavClick acts on that
 * label: it either opens a support web page or shows a bottom dialog of cancel reasons. A chosen
 * reason is sent with the order in a cancel request, and the activity finishes when the request
 * answers. A query started in onCreate is cancelled in onDestroy.
 */
package com.evdatix.clip.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.legacy.v4.R;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.create.pay.AbsPayOrderViewEntity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.QueryActivityModel;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.request.pay.PayOrderCancelRequest;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;

import app.pay.video.order.PayVideoOrderView;

/**
 *  支付订单页面
 */
public class PayVideoOrderActivity extends BaseTitleActivity {
	/**
	 * Set by createDelegate to the view built from whichever intent extra was present. It stays
	 * null when neither 'payorder_detail' nor a 'payorder_result' with a payOrder was passed.
	 */
	public PayVideoOrderView orderPresenter;
	/**
	 * Non-null only when an unfinished order was passed in. onCreate uses it to choose the
	 * right-hand label, and the cancel request sends its payOrder.
	 */
	public Pay_order_Detail_Unfinished_Request.Result orderDetail;
	public QueryActivityModel orderHelper;
	public int fromType;


	@Override
	public String getPageName() {
		// fromType is read only in the new-order branch of createDelegate. For an unfinished order
		// it keeps its default 0, so the inherited page name is returned.
		if(fromType == 8){
			return "p_00005001";
		}
		return super.getPageName();
	}

	@Override
	public int getLayoutId() {
		return 2;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		// An unfinished order takes precedence: when 'payorder_detail' is present, none of the
		// other extras are read.
		Pay_order_Detail_Unfinished_Request.Result detail = (Pay_order_Detail_Unfinished_Request.Result) getIntent().getSerializableExtra("payorder_detail");
		orderDetail = detail;
		if(detail!=null){
			orderPresenter = new PayVideoOrderView(this,detail);
			return orderPresenter;
		}else{
			Pay_order_genResult res = (Pay_order_genResult) getIntent().getSerializableExtra("payorder_result");
			// A result without a payOrder is treated like no result, and the method falls through
			// to return null.
			if(res!=null 
					&& res.payOrder!=null){
				String workid = getIntent().getStringExtra("workid");
				String samplename = getIntent().getStringExtra("samplename");
				Tag	tag  = (Tag) getIntent().getSerializableExtra("tag");
				String pretext = getIntent().getStringExtra("pre_login");
				fromType = getIntent().getIntExtra("fromtype", 0);
				orderPresenter = new PayVideoOrderView(this,res,workid,(Label)getIntent().getSerializableExtra("speakerlabel"),(CommonSpeaker_price_listResult) this.getIntent().getSerializableExtra("price"),(SynthInfo)getIntent().getSerializableExtra("synthinfo"),(AdvancedParams)getIntent().getSerializableExtra("advanced_setup_params"),(BgMusic)getIntent().getSerializableExtra("bgmusic"),fromType);
				return orderPresenter;
			}
		}
		return null;
	}
	

	@Override
	public void onLeftNavClick() {
		// The order view gets the first chance at the back action; default navigation runs only
		// when handleBackPress returns false.
		if(!orderPresenter.handleBackPress()){
			super.onLeftNavClick();
		}
	}

	@Override
	public void onRightNavClick() {
		// Branches on the label text that onCreate set, so the action follows whether an order
		// detail was supplied.
		CharSequence title = rightNavLabel.getText();
		if("联系客服".equals(title)){
			AppBaseConfigResult res = CacheForEverHelper.getAppBaseConfig();
			String url = getString(R.string.customer_service_url);
			// The cached base config's contact_url replaces the bundled URL only when it is
			// non-blank. Version parameters are appended in both cases.
			if(res!=null && StringUtils2.isNotBlank(res.contact_url)){
				url = res.contact_url;
			}
			Intent intent2 = new Intent(this,CommonH5Activity.class);
			
			intent2.putExtra("link_url", UrlHelper.appendVersionParams(url,this));
			intent2.putExtra("title", getString(R.string.customer_service_title) );
			intent2.putExtra("right_action", 3);
			intent2.putExtra("righttv_text", "留言");
			startActivityWithPushAnim(intent2);
			// The order view is told only after the support page has been started. The null check
			// covers a delegate that was never created.
			AbsPayOrderViewEntity presenter = orderPresenter;
			if(presenter!=null){
				presenter.onContactService();
			}
		}else if("取消订单".equals(title)){
			//取消订单
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_order_cancel, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.custom_alert_dialog).setView(view).create();
			alertDialog.show();
			alertDialog.getWindow().setGravity(Gravity.BOTTOM);//底部
			// Shared by the four reason buttons. The tapped button's own text becomes the cancel
			// reason, which requires each of them to be a TextView.
			View.OnClickListener listener = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.action0:
					case R.id.action1:
					case R.id.action2:
					case R.id.action3:
						
						//取消订单
						PayOrderCancelRequest cancelRequest = new PayOrderCancelRequest(new ResultCallback(){

							@Override
							public void onResult(BaseHttpResult httpResult,
									int statusCode) {
								// The activity closes on any response, whatever httpResult or
								// statusCode report.
								PayVideoOrderActivity.this.finish();
								
							}}, orderDetail.payOrder,((TextView)v).getText().toString());
						cancelRequest.start(PayVideoOrderActivity.this);
						break;
					default:
						break;
					}
					// The dialog closes after every click this listener handles, whichever reason
					// was tapped.
					alertDialog.dismiss();
				}
				
			};
			view.findViewById(R.id.action0).setOnClickListener(listener);
			view.findViewById(R.id.action1).setOnClickListener(listener);
			view.findViewById(R.id.action2).setOnClickListener(listener);
			view.findViewById(R.id.action3).setOnClickListener(listener);
			// The fifth button only closes the dialog and sends nothing.
			view.findViewById(R.id.action4).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
				
			});
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads orderDetail, which only createDelegate assigns. With a detail the right action
		// becomes cancelling the order; otherwise it becomes contacting support.
		rightNavLabel.setText(orderDetail==null ? "联系客服":"取消订单");
		orderHelper = new QueryActivityModel(this);
		orderHelper.requestDialog(3);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(orderHelper!=null){
			// Cancels the query started in onCreate, so it is not left pending once the activity
			// is destroyed.
			orderHelper.cancelRequest();
		}
	}
	
}

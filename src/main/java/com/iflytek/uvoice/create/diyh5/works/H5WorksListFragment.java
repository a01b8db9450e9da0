/*
 * Shows the signed-in user's H5 works as a paged, pull-to-refresh list with 20 items per page,
 * cached per user id through CacheForEverHelper. Taking a single work offline goes through a
 * confirm dialog and an update request. Batch deletion goes through another confirm dialog and a
 * delete request. onResult matches each response to its request by identity, then patches
 * pageResult, refreshes the adapter and rewrites the cache. A manage mode, mirrored into
 * MyWorksActivity, lets the user tick works for batch deletion. The loading dialog's request code
 * 1 stands for the batch request and 2 for the single one.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.user.H5WorksDeleteRequest;
import com.iflytek.uvoice.http.request.user.H5WorksListRequest;
import com.iflytek.uvoice.http.request.user.H5WorksUpdateRequest;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;
import com.iflytek.uvoice.res.BaseRefreshListFragment;
import com.iflytek.uvoice.user.MyWorksActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * H5作品列表界面
 * 
 */
public class H5WorksListFragment extends BaseRefreshListFragment {
	
	/**
	 * The batch delete currently in flight; onResult and onCancel compare against this exact
	 * instance.
	 */
	public H5WorksDeleteRequest batchDeleteRequest;
	public H5WorksUpdateRequest singleDeleteRequest;
	/**
	 * Set only when the user confirms a single offline; markWorkOffline finds the list entry by
	 * this work's id.
	 */
	public H5Works selectedWork;
	/**
	 * Ids stored by confirmBatchDelete so removeDeletedWorks can later filter the list after the
	 * server succeeds.
	 */
	public List<String> selectedWorkIds;
	public boolean manageMode;
	
	@Override
	public void bindData(BasePagePostResult postResult) {
		// Every page result bound here is cached under the current user id, so loadFromCache can
		// restore it later.
		if (postResult instanceof H5WorksListResult) {
			CacheForEverHelper.saveH5WorksResult((H5WorksListResult) postResult,
					UserAccountManager.getInstance().getUserId());
		}
	}

	/**
	 * The first onResume is skipped so that only returns to this screen trigger retryLoad.
	 */
	public boolean firstResume = true;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		LoadingDialog loadingDialog = (LoadingDialog) dialog;
		// Code 1 is the batch request and code 2 the single offline request, matching the last
		// argument given to onStateChanged below.
		switch (loadingDialog.getRequestCode()) {
			case 1:
				cancelHttpRequest(batchDeleteRequest);
				break;
			case 2:
				cancelHttpRequest(singleDeleteRequest);
				break;
			default:
				break;
		}
	}
	
	public final void cancelHttpRequest(HttpRequest batchDeleteRequest2) {
		if (batchDeleteRequest2 != null) {
			batchDeleteRequest2.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(firstResume){
			firstResume = false;
			return;
		}
		retryLoad();
	}

	@Override
	public void onResult(BaseHttpResult result, int reqCode) {
		super.onResult(result, reqCode);
		// Responses to list requests are left to the superclass; only the two delete requests are
		// handled here.
		if (result.getHttpRequest() == singleDeleteRequest
				|| result.getHttpRequest() == batchDeleteRequest) {
			dismissLoading();
			// In this branch reqCode 1 is shown as a failure and 2 as a cancellation; any other
			// code means a response whose success flag decides the outcome.
			if (reqCode == 1) {
				showToast(R.string.delete_failed);
			} else if (reqCode == 2) {
				showToast(R.string.delete_cancel);
			} else {
				BaseResult baseResult = (BaseResult) result;
				if (baseResult.requestSuccess()) {
					if (result.getHttpRequest() == singleDeleteRequest) {
						markWorkOffline();
					}
					if (result.getHttpRequest() == batchDeleteRequest) {
						removeDeletedWorks();
					}
				} else {
					showToastText(baseResult.getMessage());
				}
			}
		}
	}


	public final void removeDeletedWorks() {
		H5WorksListResult result = (H5WorksListResult) pageResult;
		// After a removal the later items shift down, so i-- revisits the same slot. For ids [a,
		// b] and list [a, b, c]: a is removed and i returns to 0, then b is removed there, and c
		// is kept.
		for (int i = 0; i < result.size(); i++) {
			H5Works h5Works = result.workses.get(i);
			if (selectedWorkIds.contains(h5Works.getWorksId())) {
				result.workses.remove(h5Works);
				i--;
			}
		}
		
		// When every loaded work was deleted, the list is reloaded from the server instead of
		// being left empty.
		if (result.size() <= 0) {
			retryLoad();
		}
		adapter.notifyDataSetChanged();
		CacheForEverHelper.saveH5WorksResult(result,UserAccountManager.getInstance().getUserId());
	}

	public final void markWorkOffline() {
		H5WorksListResult h5WorksListResult = (H5WorksListResult) pageResult;
		for (int i = 0; i < h5WorksListResult.size(); i++) {
			H5Works h5Works = h5WorksListResult.workses.get(i);
			// status_at 3 marks a work offline; onItemClick and confirmDeleteWork both refuse
			// works in that state.
			if (h5Works.getWorksId().equals(selectedWork.getWorksId())) {
				h5Works.status_at =3;
			}
		}
		adapter.notifyDataSetChanged();
		CacheForEverHelper.saveH5WorksResult(h5WorksListResult,UserAccountManager.getInstance().getUserId());
	}

	@Override
	public ProtocolPageRequest createLoadMoreRequest() {
		H5WorksListResult result = (H5WorksListResult) pageResult;
		// Loads the page after the last one appended, e.g. mCurIndex 2 requests page 3, with 20
		// items per page.
		return new H5WorksListRequest(H5WorksListFragment.this, result.mCurIndex + 1,
				20);
	}

	@Override
	public String getErrorText() {
		return getString(R.string.no_works);
	}

	@Override
	public ProtocolPageRequest  createRefreshRequest() {
		// A refresh always restarts from page 0.
		return new H5WorksListRequest(H5WorksListFragment.this, 0, 20);
	}

	@Override
	public void showLoading(boolean isRet) {
		// With nothing loaded the list is left untouched; otherwise the adapter is created once
		// and then only fed new data.
		if (pageResult == null || ((H5WorksListResult) pageResult).workses.isEmpty()) {
			return;
		}

		List<H5Works> listData = ((H5WorksListResult) pageResult).workses;
		if (adapter == null) {
			adapter = new H5WorksAdapter(hostActivity, listData, itemListener);
			recyclerView.setAdapter(adapter);
		} else {
			((H5WorksAdapter) adapter).setWorks(listData);
		}
	}

	@Override
	public void loadFromCache() {
		pageResult = CacheForEverHelper.getH5WorksResult(UserAccountManager.getInstance()
				.getUserId());
	}

	@Override
	public void appendData(BasePagePostResult postResult) {
		if (postResult == null || !(postResult instanceof H5WorksListResult)) {
			return;
		}
		H5WorksListResult result = (H5WorksListResult) postResult;
		((H5WorksListResult) pageResult).addList(result.workses);
		((H5WorksListResult) pageResult).mCurIndex = loadMoreRequest!=null?loadMoreRequest.pageIndex:0;
	}

	public H5WorksAdapter.WorksItemListener itemListener = new H5WorksAdapter.WorksItemListener() {

		@Override
		public void deleteWorks(List<String> worksIds) {
			// Shows the confirm dialog first; the event is reported with the first id even if the
			// user then cancels.
			confirmBatchDelete(worksIds);
			String workId = CollectionUtils.get(worksIds,0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id",workId);
			DataCollector.reportEvent("e_00006006",map);
		}

		@Override
		public void offlineWorks(H5Works works) {
			confirmDeleteWork(works);
			if(works != null){
				DataCollector.reportEvent("e_00006004",works.getIDataMap());
			}
		}

		@Override
		public void onItemClick(H5Works works) {
			// Offline works only show a toast; all other works open a detail page with the work's
			// URL and the work itself as extras.
			if (works.status_at==3) {
				showToastText("该作品已下线");
			} else {
				Intent toPlayerIntent = new Intent(getContext(),BaseTitleFragmentActivity.class);
				toPlayerIntent.putExtra("fragment_class_name",H5WorkDetailFragment.class.getName());
				toPlayerIntent.putExtra("key_webview_url",works.works_url);
				toPlayerIntent.putExtra("h5_work_detail_fragment",works);
				startActivity(toPlayerIntent);
			}
		}

		@Override
		public void onItemOperate(H5Works works) {
			DataCollector.reportEvent("A4100003",works.getIDataMap());
			// Only works whose status_at is 1 or 2 open the share page.
			if (works.status_at == 2 || works.status_at == 1) {
				Intent toPlayerIntent = new Intent(getContext(),BaseTitleFragmentActivity.class);
				toPlayerIntent.putExtra("fragment_class_name",H5WorkShareFragment.class.getName());
				toPlayerIntent.putExtra("h5_work_detail_fragment",works);
				startActivity(toPlayerIntent);
			} else {
				showToastText("当前作品不支持分享");
			}
		}


		@Override
		public boolean canSelectItem(H5Works works) {
			DataCollector.reportEvent("e_00006002",works.getIDataMap());
			// Every item can be selected; the call only reports an event.
			return true;
		}
	};
	

	public final void confirmDeleteWork(final H5Works work) {
		// A null work is ignored, and an already offline work gets a toast instead of a dialog.
		if (work == null) {
			return;
		}
		if (work.status_at==3) {
			showToastText("当前作品已是下线状态");
			return;
		}
		AskDialog dialog = new AskDialog(hostActivity, getString(R.string.message_confirm_delete_h5_work),
				null, false);
		dialog.setListener(new AskDialog.AskDialogListener() {
			
			@Override
			public void onConfirmed() {
				// Stored only on confirmation, so a dismissed dialog leaves the previous selection
				// in place.
				selectedWork = work;
				
				// Cancelling the old request before replacing it keeps onResult's identity check
				// pointing at the latest one.
				cancelHttpRequest(singleDeleteRequest);
				singleDeleteRequest = new H5WorksUpdateRequest(H5WorksListFragment.this,  work.getWorksId(), "0","");
				singleDeleteRequest.start(hostActivity);
				onStateChanged(true,-1, 2);
				DataCollector.reportEvent("e_00006005",work.getIDataMap());
			}
			
			@Override
			public void onCancelled() {
			}
		});
		dialog.show();
	}
	
	public final void confirmBatchDelete(final List<String> workIds) {
		// A null or empty selection only prompts the user to pick works.
		if (null == workIds || workIds.size() <= 0) {
			showToast(R.string.please_select_works);
			return;
		}
		
		// Stored before the dialog so the ids are ready when the delete response arrives.
		selectedWorkIds = workIds;
		AskDialog dialog = new AskDialog(hostActivity, getString(R.string.message_confirm_delete),
				null, false);
		dialog.setListener(new AskDialog.AskDialogListener() {
			
			@Override
			public void onConfirmed() {
				cancelHttpRequest(batchDeleteRequest);
				batchDeleteRequest = new H5WorksDeleteRequest(H5WorksListFragment.this, workIds);
				batchDeleteRequest.start(hostActivity);
				onStateChanged(true,-1,1);
				String workId = CollectionUtils.get(workIds,0);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",workId);
				DataCollector.reportEvent("e_00006007",map);
			}
			
			@Override
			public void onCancelled() {
			}
		});
		dialog.show();
	}

	/**
	 * 点击管理按钮：进入编辑模式，编辑模式下删除已选作品
	 */
	public void onManageClicked() {
		// Does nothing without loaded works. The first click enters manage mode; a click while in
		// manage mode gathers the ticked works and asks to delete them.
		if (pageResult != null && pageResult.size() > 0) {
			if (manageMode) {
				List<String> workIds = new ArrayList<String>();
				for (H5Works h5Works : ((H5WorksListResult) pageResult).workses) {
					if (h5Works.mSelectDelete) {
						workIds.add(h5Works.getWorksId());
					}
				}

				confirmBatchDelete(workIds);
			} else {
				manageMode = true;
				if (adapter != null) {
					((H5WorksAdapter) adapter).setManageMode(true);
				}
				setManageMode(true);

			}
		}
	}


	/**
	 * @description:手机返回键 响应退出编辑界面
	 * @return 是否退出了编辑模式
	 */
	public boolean handleBackPressed() {
		// Leaving manage mode also clears every tick mark; returning true tells the caller the
		// back press was consumed.
		if (manageMode) {
			manageMode = false;
			if (adapter != null) {
				((H5WorksAdapter) adapter).setManageMode(false);
				List<H5Works> works = ((H5WorksAdapter) adapter).getWorks();
				if (works != null) {
					for (H5Works h5Works : works) {
						h5Works.mSelectDelete = false;
					}
				}
			}
			setManageMode(false);
			return true;
		}
		return false;
	}
	
	/**
	 * @description:取消编辑模式
	 */
	public void cancelManageMode() {
		// Unlike handleBackPressed, this leaves the works' mSelectDelete flags as they are.
		if (manageMode) {
			manageMode = false;
			if (adapter != null) {
				((H5WorksAdapter) adapter).setManageMode(false);
			}
			setManageMode(false);
		}
	}
	
	public void setManageMode(boolean flag) {
		((MyWorksActivity) hostActivity).setEditMode(flag);
	}

	public boolean hasWorks() {
		if (pageResult == null || pageResult.size() == 0) {
			return false;
		}
		return true;
	}

}

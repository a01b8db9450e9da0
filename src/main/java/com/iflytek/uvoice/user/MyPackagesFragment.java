/*
 * Shows the user's voice packages in a single-column list. loadPackages runs on bind and on each
 * resume: it shows the cached list at once when there is one, then always requests fresh data. The
 * fragment is the request callback, and onResult handles only the current packageListRequest. A
 * good response refills the shared packages list in place, updates the empty hint and re-caches
 * the result. Failures hide the content behind an error view that is inflated on first use and
 * retries when tapped.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.PackageUserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.MyPackagesAdapter;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.UserPackagesRequest;
import com.iflytek.uvoice.http.result.UserPackageResult;
import com.iflytek.uvoice.res.voicepackage.PackageDetailActivity;
import com.iflytek.uvoice.user.settings.SpeakerPackageListActivity;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的语音包
 */
public class MyPackagesFragment extends ActivityViewDelegate implements View.OnClickListener, ResultCallback {

    /**
     * The single list the adapter is built from; it is cleared and refilled in place rather than
     * replaced.
     */
    public ArrayList<PackageUserInfo> packages = new ArrayList<>();
    public UserPackagesRequest packageListRequest;
    public RecyclerView packageList;
    public View errorView;
    public View emptyHint;
    public TextView createPackageButton;
    public View emptyView;
    public TextView errorText;
    public NestedScrollView contentScroll;
    public ViewStub errorStub;

    /**
     * Static, so every instance shares it; it is passed to showDialog as the loading style.
     */
    public static int loadingStyle = 1;

    public MyPackagesAdapter adapter;

    public MyPackagesFragment(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View packageView = LayoutInflater.from(activity).inflate(R.layout.fragment_my_packages_layout, null);
        // A page-view event is reported each time the view is created.
        DataCollector.reportEvent("P1020001", null);
        bindViews(packageView);
        return packageView;
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // bindViews already loads once, so a fresh view may load twice; cancelRequest at the start
        // of loadPackages keeps only the newest request.
        resetView();
    }

    @Override
    public CharSequence getTitle() {
        return "我的语音包";
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    public final void cancelRequest() {
        if (packageListRequest != null) {
            packageListRequest.j();
            // Clearing the field makes any late result fail the identity check in onResult.
            packageListRequest = null;
        }
    }

    public final void ensureErrorView() {
        // A ViewStub can be inflated only once, so the stub is dropped after inflation and later
        // calls reuse errorView.
        if (errorView == null && errorStub != null) {
            errorView = errorStub.inflate();
            errorText = errorView.findViewById(R.id.protocolRetryTextView);
            errorView.setOnClickListener(this);
            errorStub = null;
        }
    }

    public final void bindViews(View view) {
        contentScroll = view.findViewById(R.id.content_scroll);
        TextView title = view.findViewById(R.id.page_title);
        emptyView = view.findViewById(R.id.empty_view);
        packageList =  view.findViewById(R.id.package_list);
        errorStub = view.findViewById(R.id.errorStub);
        emptyHint =  view.findViewById(R.id.empty_hint);
        createPackageButton =  view.findViewById(R.id.create_button);
        // A grid with span count 1 lays packages out in one column.
        packageList.setLayoutManager(new GridLayoutManager(activity, 1));
        resetView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestId) {

    }

    @Override
    public void onClick(View v) {
        if(v == errorView){
            loadPackages();
        }

    }

    @Override
    public void onResult(BaseHttpResult result, int state) {
        if (result.getHttpRequest() == packageListRequest) {
            dismissDialog();
            handleResult(result, state);
        }
    }

    public final void handleResult(BaseHttpResult result, int state) {
        // States 1 and 2 both show the network-error text; only a result the server rejects shows
        // the refresh message.
        if (state == 1) {
            showError(true, true);
        } else if (state == 2) {
            showError(true, true);
        } else {
            UserPackageResult packageData = (UserPackageResult) result;
            if (packageData.requestSuccess()) {
                showError(false, false);
                // A null package list counts as empty and leaves the cache and adapter untouched.
                if (packageData.userPackages != null) {
                    packages.clear();
                    packages.addAll(packageData.userPackages);
                    setEmptyState(packages.size() == 0);
                    CacheForEverHelper.saveUserPackages(packageData);
                    updateList(packages);
                }else {
                    setEmptyState(true);
                }
            } else {
                showError(true, false);
            }
        }
    }

    public final void resetView() {
        emptyView.setVisibility(View.GONE);
        loadPackages();
    }

    public final void loadPackages() {
        cancelRequest();
        // When cached data exists the dialog is closed again at once, so the fresh request runs
        // behind the cached list.
        showDialog(-1, false, loadingStyle);
        UserPackageResult cachedPackageList = CacheForEverHelper.getUserPackages(UserAccountManager.getInstance().getUserId());
        if(cachedPackageList != null && cachedPackageList.userPackages != null){
            dismissDialog();
            packages.clear();
            packages.addAll(cachedPackageList.userPackages);
            setEmptyState(packages.size() == 0);
            updateList(packages);
        }
        // The request is sent even on a cache hit, so the cached list is always refreshed.
        packageListRequest = new UserPackagesRequest(this);
        packageListRequest.start(activity);
    }

    public final void showError(boolean show, boolean newworkError) {
        if (show) {
            ensureErrorView();
            if (errorText == null || errorView == null) {
                return;
            }
            if (newworkError) {
                errorText.setText(R.string.msg_network_error);
            } else {
                errorText.setText(R.string.msg_error__refresh);
            }

            // An error hides the whole content scroll, not only the list.
            contentScroll.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    public final void setEmptyState(boolean show){
        emptyHint.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is set whether or not the list is empty, so the create button works in both
        // states.
        createPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SpeakerPackageListActivity.class);
                activity.startActivityWithAnim(intent, R.anim.slide_right_in, R.anim.slide_left_out);
                // This screen is finished, so back from the speaker package list does not return
                // here.
                activity.finish();
            }
        });
    }

    public final void updateList(List<PackageUserInfo> packages) {
        if(adapter == null){
            adapter = new MyPackagesAdapter(packages);
            adapter.setListener(new MyPackagesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(List<PackageUserInfo> list, int position) {
                    Intent intent = new Intent(activity, PackageDetailActivity.class);
                    // An empty list or an out-of-range position sends -1 as the id; for example,
                    // size 3 with position 3 gives -1.
                    intent.putExtra("id", (CollectionUtils.isEmpty(list) || position >= list.size()
                            || position < 0) ? -1 : list.get(position).id);
                    activity.startActivityWithAnim(intent, R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
            packageList.setAdapter(adapter);
        }else {
            // The adapter is created only once; later updates hand it the new data.
            adapter.setNewData(packages);
        }
    }
}

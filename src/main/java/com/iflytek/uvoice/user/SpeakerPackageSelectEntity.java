/*
 * Shows the speaker package list and lets the user pick one. Each load cancels the previous
 * PackageListRequest, shows a loading dialog and keeps the new request in packageRequest. onResult
 * ignores any result whose request is not that object, so a replaced reply never changes the
 * screen. Loads run from createView and again on each onResume2. Errors show an empty view,
 * inflated on first need, that retries when tapped. Picking a package opens PackageDetailActivity
 * and closes this screen.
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
import com.iflytek.domain.bean.PackageListInfo;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.SpeakerPackagesAdapter;
import com.iflytek.uvoice.http.request.PackageListRequest;
import com.iflytek.uvoice.http.result.PackageListResult;
import com.iflytek.uvoice.res.voicepackage.PackageDetailActivity;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerPackageSelectEntity extends ActivityViewDelegate implements View.OnClickListener, ResultCallback
{
    /**
     * Loading dialog style passed to showDialog for every package request; because it is static,
     * all instances share it.
     */
    private static int loadingStyle = 1;
    /**
     * Backing list for the adapter; handleResult replaces its contents in place, so the adapter
     * created from it keeps seeing the same list object.
     */
    private ArrayList<PackageListInfo> packages = new ArrayList<PackageListInfo>();
    private SpeakerPackagesAdapter adapter;
    /**
     * Read once from the launching intent's from_type extra, with 0 as the default, and forwarded
     * as the from extra to the detail screen.
     */
    private int fromType;

    private TextView emptyHint;
    private NestedScrollView contentScroll;
    private View emptyView;
    private ViewStub emptyStub;
    private View blankTipView;
    private RecyclerView packageList;
    private View progressView;

    private PackageListRequest packageRequest;

    public SpeakerPackageSelectEntity(AnimationActivity activity)
    {
        super(activity);
        fromType  = activity.getIntent().getIntExtra("from_type", 0);
    }

    public static AnimationActivity activityForIntent(SpeakerPackageSelectEntity entity) {
        return entity.activity;
    }

    public static int getFromType(SpeakerPackageSelectEntity entity) {
        return entity.fromType;
    }

    public static AnimationActivity activityForLaunch(SpeakerPackageSelectEntity entity) {
        return entity.activity;
    }

    public static AnimationActivity activityForFinish(SpeakerPackageSelectEntity entity) {
        return entity.activity;
    }

    @Override
    public void onResume2()
    {
        super.onResume2();
        reload();
    }

    @Override
    public CharSequence getTitle() {
        return "合成配音语音包";
    }

    @Override
    public View createView()
    {
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_package_select, null);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {}

    private void cancelPackageRequest()
    {
        // The field is cleared after cancelling so that a late callback for the old request fails
        // the identity check in onResult.
        if (packageRequest != null)
        {
            packageRequest.j();
            packageRequest = null;
        }
    }

    private void ensureEmptyView()
    {
        // The stub is inflated at most once. It is nulled afterwards because an inflated ViewStub
        // is removed from its parent and cannot be inflated again.
        if (emptyView == null && emptyStub != null)
        {
            emptyView = emptyStub.inflate();
            emptyHint = (TextView) emptyView.findViewById(R.id.empty_view_hint);
            // Tapping the error view retries the request through onClick.
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    private void bindViews(View root)
    {
        contentScroll = (NestedScrollView) root.findViewById(R.id.content_scroll_view);
        TextView titleTextView = root.findViewById(R.id.title_text_view);
        progressView = root.findViewById(R.id.progress_view);
        packageList = root.findViewById(R.id.package_list);
        emptyStub = root.findViewById(R.id.layout_empty_view_stub);
        blankTipView = root.findViewById(R.id.blank_tip_view);

        // A grid with one column lays the packages out as a single vertical list.
        packageList.setLayoutManager(new GridLayoutManager(activity, 1));

        // The first load starts as soon as the views exist; progressView must already be assigned
        // because reload hides it.
        reload();
    }


    @Override
    public void onClick(View v) {

        if (v == emptyView)
        {
            requestPackages();
        }
    }

    @Override
    public void onResult(BaseHttpResult obj, int status) {
        // Results are matched by identity against the current request, and the loading dialog is
        // dismissed only for that request.
        if (obj.getHttpRequest() == packageRequest)
        {
            dismissDialog();
            handleResult(obj, status);
        }
    }

    private void handleResult(BaseHttpResult obj, int status)
    {
        // Status 1 and status 2 both show the network error text; any other status is treated as a
        // server reply and cast to PackageListResult.
        if (status == 1)
        {
            showState(true, true);
        }
        else if (status == 2)
        {
            showState(true, true);
        }
        else
        {
            PackageListResult result = (PackageListResult) obj;
            // A successful reply with a null package list counts as a server error, while an empty
            // list shows the content with the blank tip.
            if (result.requestSuccess() && result.speakerPackages != null)
            {
                showState(false, false);
                packages.clear();
                packages.addAll(result.speakerPackages);
                setBlankTipVisible(packages.size() == 0);
                updateAdapter(packages);
            }
            else
            {
                showState(true, false);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {}

    private void reload()
    {
        progressView.setVisibility(View.GONE);
        requestPackages();
    }

    private void requestPackages()
    {
        cancelPackageRequest();

        // The dialog is shown before the request starts.
        showDialog(-1, false, loadingStyle);
        packageRequest = new PackageListRequest(this);
        packageRequest.start(activity);
    }

    private void showState(boolean isError, boolean isNetwork)
    {
        // When no error view can be inflated, because there is no stub and none was inflated
        // earlier, the current views are left as they are.
        if (isError)
        {
            ensureEmptyView();
            if (emptyHint != null && emptyView != null)
            {
                if (isNetwork)
                {
                    emptyHint.setText(R.string.net_error);
                }
                else
                {
                    emptyHint.setText(R.string.str_server_err);
                }
                contentScroll.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            contentScroll.setVisibility(View.VISIBLE);
            if (emptyView != null)
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void setBlankTipVisible(boolean visible)
    {
        blankTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateAdapter(List<PackageListInfo> packages)
    {
        // The adapter and its click listener are built on the first successful load; later loads
        // only pass in the new data.
        if (adapter == null)
        {
            adapter = new SpeakerPackagesAdapter(packages);
            adapter.setListener(new SpeakerPackagesAdapter.OnPackageClickListener() {
                @Override
                public void onPackageClick(List<PackageListInfo> packages, int which)
                {
                    DataCollector.reportEvent("A1060001", null);

                    Intent intent = new Intent(activityForIntent(SpeakerPackageSelectEntity.this), PackageDetailActivity.class);
                    // An empty list or an index outside it gives an id of -1; for example, which 3
                    // with three packages is out of range, so -1 is sent.
                    int id = CollectionUtils.isEmpty(packages) || which >= packages.size() || which < 0 ? -1 : packages.get(which).id;
                    intent.putExtra("id", id);
                    intent.putExtra("from", getFromType(SpeakerPackageSelectEntity.this));
                    activityForLaunch(SpeakerPackageSelectEntity.this).startActivityWithAnim(intent, R.anim.push_to_left, R.anim.push_remain);
                    // This selection screen is finished right after the detail screen is launched.
                    activityForFinish(SpeakerPackageSelectEntity.this).finish();
                }

            });
            packageList.setAdapter(adapter);
        }
        else
        {
            adapter.setNewData(packages);
        }
    }

}

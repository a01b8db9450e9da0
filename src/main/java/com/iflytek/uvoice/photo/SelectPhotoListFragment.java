/*
 * Lists local photos in a three-column grid and lets the user pick some of them. loadData asks for
 * storage permissions. If they are granted, a scanning dialog opens and the presenter scans; the
 * presenter then calls showPhotos. If they are denied, a toast is shown and the activity closes.
 * The host's title view also acts as the album switcher: a tap opens the presenter's popup and
 * flips the arrow, and collapseAlbumArrow flips it back. The confirm button shows the selected
 * count against the maximum and calls confirmSelection. An edit result with request code 10 is
 * applied through the presenter, and the current cell is then redrawn.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.controlview.divider.HorizontalDividerItemDecoration;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.ButtonRecyclerBinding;

import java.util.List;

public class SelectPhotoListFragment extends BaseFragment implements View.OnClickListener {

    private ButtonRecyclerBinding binding;
    private SelectPhotoParams params;
    private TextView albumTitleView;
    private SelectPhotoListAdapter adapter;


    /**
     * The presenter receives the params stored by handleArguments.
     */
    protected SelectPhotoListPresenter tryLazyLoad() {
        return new SelectPhotoListPresenter(getContext(), this, params);
    }

    @Override
    protected BasePresenter createPresenter() {
        return tryLazyLoad();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            params = (SelectPhotoParams) arguments.getSerializable("select_photo_params");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.select_photo_list_fragment, null, false);
        initViews();
        return binding.getRoot();
    }

    private void initViews() {
        binding.button.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.drawable(R.drawable.select_photo_divider);
        binding.recyclerView.addItemDecoration(builder.build());
        // params.maxCount is read here, so "select_photo_params" must be among the arguments
        // before the views are created.
        updateConfirmText(0);
        // albumTitleView is set only when an activity is attached; showPhotos and
        // collapseAlbumArrow use it without a null check.
        if (getActivity() != null) {
            // The hosting activity must be a BaseTitleFragmentActivity for this cast to succeed.
            albumTitleView = ((BaseTitleFragmentActivity) getActivity()).getTitleView();
            albumTitleView.setOnClickListener(this);
            albumTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_open, 0);
        }

    }

    @Override
    protected void loadData() {
        // Scanning waits for the permission callbacks below; it does not start here.
        requestAppPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"});
    }


    public void showScanningDialog() {
        // Cancelling the scanning dialog closes the whole host activity.
        showWaitingDialog("扫描中...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SelectPhotoListFragment.this.activity.finish();
            }
        });
    }


    public void showPhotos(String albumName, List<Photo> allPhotos) {
        albumTitleView.setText(albumName);
        // The first call creates the adapter; later calls reuse it and only swap the list.
        if (adapter == null) {
            adapter = new SelectPhotoListAdapter(getContext(), allPhotos, (SelectPhotoListPresenter) presenter);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.setPhotos(allPhotos);
        }
    }

    @Override
    protected void onPermissionsDenied(List requestedPermissions) {
        showToast(R.string.sd_permission_dlg_tip);
        finishActivity();
    }

    @Override
    protected void onPermissionsGranted(List requestedPermissions) {
        // With no presenter, neither the dialog nor the scan starts.
        if (presenter != null) {
            showScanningDialog();
            ((SelectPhotoListPresenter) presenter).scanPhotos();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == albumTitleView) {
            if (getActivity() != null) {
                ((SelectPhotoListPresenter) presenter).showAlbumPopup(((BaseTitleFragmentActivity) getActivity()).getTitleBar());
                // Swaps to the closed-arrow icon while the popup is open.
                albumTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_close, 0);
            }

        } else if (v == binding.button) {
            ((SelectPhotoListPresenter) presenter).confirmSelection();
        }
    }

    /**
     * Restores the open-arrow icon after the album popup goes away.
     */
    public void collapseAlbumArrow() {
        albumTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_open, 0);
    }

    public void updateConfirmText(int selectedCount) {
        // For example, selectedCount 2 and maxCount 9 fill both placeholders of the confirm
        // string.
        binding.button.setText(String.format(getString(R.string.select_photo_confirm), selectedCount, params.maxCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from request code 10 that end with RESULT_OK are handled; a missing intent
        // skips applying params but still refreshes the cell.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                SelectPhotoParams editParams = (SelectPhotoParams) data.getSerializableExtra("edit_result_params");
                ((SelectPhotoListPresenter) presenter).applyEditResult(editParams);
            }
            // This assumes showPhotos has already created the adapter. The cell to redraw is the
            // position the presenter recorded.
            adapter.notifyItemChanged(((SelectPhotoListPresenter) presenter).getCurrentPosition());
        }
    }

    @Override
    public String getTitleText() {
        return "本地图片";
    }
}

/*
 * Shows the device's photos as a three-column grid to pick from. Storage permission is requested
 * on lazy load. Once it is granted, a scanning dialog appears and SelectPhotoPresenter loads the
 * photos, which come back through showPhotos; if it is denied, the screen closes. The host's title
 * view works as an album switcher, the bottom button confirms the selection and shows the count
 * against maxCount, and crop results are passed to the presenter.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.controlview.divider.GridDividerDecoration;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.ButtonRecyclerBinding;

import java.util.List;

public class LocalPhotoFragment extends BaseMvpFragment<SelectPhotoPresenter> implements  View.OnClickListener {

    /**
     * Read from the arguments bundle; updateSelectedCount takes maxCount from it for the button
     * label.
     */
    public SelectPhotoParams params;

    public ButtonRecyclerBinding binding;
    public PhotoAdapter adapter;
    public TextView titleView;

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            params = (SelectPhotoParams) bundle.getSerializable("select_photo_params");
        }
    }

    @Override
    public void onPermissionsGranted(List<String> grantedPermissions) {
        // If the presenter does not exist yet, nothing loads and no dialog appears.
        if (presenter != null) {
            showScanning();
            presenter.loadPhotos();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> deniedPermissions) {
        showToast(R.string.photo_load_failed);
        finishHostActivity();
    }

    @Override
    public void onLazyLoad() {
        // Photos load only from onPermissionsGranted; a denial shows a toast and closes the
        // screen.
        requestAppPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public SelectPhotoPresenter createPresenter() {
        return new SelectPhotoPresenter(getContext(), this, params);
    }

    /**
     * The host activity is cast to BaseTitleFragmentActivity to borrow its title view, so this
     * fragment expects to run inside one.
     */
    public final void initViews() {
        binding.button.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        GridDividerDecoration.Builder decoration = new GridDividerDecoration.Builder(getContext());
        decoration.setDrawable(R.drawable.grid_divider);
        binding.recyclerView.addItemDecoration(decoration.build());
        // Shows 0 against maxCount before any photo is selected.
        updateSelectedCount(0);
        if (getActivity() != null) {
            titleView = ((BaseTitleFragmentActivity) getActivity()).getTitleView();
            titleView.setOnClickListener(this);
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_open, 0);
        }
    }

    /**
     * Puts the title arrow back to the open icon; onClick switches it to the close icon when it
     * shows the album popup.
     */
    public void refreshTitleIcon() {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_open, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is checked here for results that carry edit_result_params, as
        // CropPhotoPresenter sets after a successful save. The cell at the presenter's current
        // position is redrawn even when no data came back.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                SelectPhotoParams returnParams = (SelectPhotoParams)data.getSerializableExtra("edit_result_params");
                presenter.onCropResult(returnParams);
            }
            adapter.notifyItemChanged(presenter.getPosition());
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the title opens the album popup anchored to the title bar and switches the arrow
        // to the close icon.
        if (v == titleView) {
            if (getActivity() != null) {
                presenter.showAlbumPopup(((BaseTitleFragmentActivity) getActivity()).getTitleBar());
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.select_photo_album_close, 0);
            }
        } else if (v == binding.button) {
            presenter.confirmSelection();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initViews needs binding, so it runs right after this.
        binding = DataBindingUtil.inflate(inflater, R.layout.select_photo_list_fragment, null, false);
        initViews();

        return binding.getRoot();
    }

    /**
     * The first call builds the adapter around the presenter; later calls only swap its list and
     * refresh it.
     */
    public void showPhotos(String bucketName, List<Photo> photos) {
        titleView.setText(bucketName);
        if (adapter == null) {
            adapter = new PhotoAdapter(getContext(), photos, presenter);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(photos);
        }
    }

    public void showScanning() {
        // Cancelling the scanning dialog closes the host activity.
        showProgressDialog("扫描中...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hostActivity.finish();
            }
        });
    }

    public void updateSelectedCount(int count) {
        // Fills the str_photo_ok format with count and then maxCount, for example 3 and 9.
        binding.button.setText(String.format(getString(R.string.str_photo_ok), count, params.maxCount));
    }

    @Override
    public String getPageName() {
        return "本地图片";
    }
}

/*
 * Hosts the crop screen. onCreateView inflates the crop view and a rotate button, and
 * initArguments reads the SelectPhotoParams that createPresenter hands to a CropPhotoPresenter. On
 * lazy load the presenter decodes the picked photo into that crop view, which it reaches through
 * getCropView, so the view has to exist before that point.
 */
package com.iflytek.uvoice.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonbiz.cropimage.ViewCropImage;
import com.iflytek.uvoice.R;

public class CropPhotoFragment extends BaseMvpFragment<CropPhotoPresenter> implements View.OnClickListener {

    public SelectPhotoParams params;

    public ViewCropImage cropView;
    public View rotateButton;

    @Override
    public int getLayoutId() {
        return R.drawable.crop_photo_page;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            // A missing entry under this key leaves params null.
            params = (SelectPhotoParams) bundle.getSerializable("select_photo_params");
        }
    }

    @Override
    public void initView() {
        presenter.cropAndSave();
    }

    @Override
    public void onLazyLoad() {
        presenter.loadOriginalBitmap();
    }

    @Override
    public CropPhotoPresenter createPresenter() {
        return new CropPhotoPresenter(getContext(), this, params);
    }

    @Override
    public String getPageName() {
        return "图片剪裁";
    }

    public ViewCropImage getCropView() {
        return cropView;
    }

    @Override
    public void onClick(View v) {
        if (v == rotateButton) {
            // Each tap asks the crop view to turn the image by a further 90 degrees.
            cropView.rotateImage(90);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the crop view and rotate button are kept in fields that the
        // presenter and onClick use later.
        View fragmentView = inflater.inflate(R.layout.actvitiy_crop_photo, null, false);
        cropView = (ViewCropImage) fragmentView.findViewById(R.id.crop_view);
        rotateButton = fragmentView.findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        return fragmentView;
    }
}

/*
 * Crop screen for one selected photo. handleArguments stores the SelectPhotoParams passed under
 * "select_photo_params", and createPresenter hands whatever params holds at that moment to a new
 * EditPhotoPresenter. onCreateView binds the crop view and the rotate button. The loadData and
 * onReady lifecycle hooks forward to the presenter's loadPhoto and onViewReady. The presenter
 * reaches the crop view through getCropImageView, and taps on the rotate button turn the image.
 */
package com.iflytek.uvoice.photo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.cropimage.ViewCropImage;
import com.iflytek.uvoice.R;

public class EditPhotoFragment extends BaseFragment implements View.OnClickListener {
    private ViewCropImage cropImageView;
    private View rotateView;
    private SelectPhotoParams params;


    /**
     * The presenter captures params here, so arguments must already have been handled for it to
     * see them.
     */
    protected EditPhotoPresenter tryLazyLoad() {
        return new EditPhotoPresenter(getContext(), this, params);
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
        // The layout is inflated with no parent, so the root view is not attached to the
        // container.
        View rootView = inflater.inflate(R.layout.edit_photo_fragment, null, false);
        cropImageView = (ViewCropImage) rootView.findViewById(R.id.crop_image_view);
        rotateView = rootView.findViewById(R.id.rotate_tv);
        rotateView.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void loadData() {
        ((EditPhotoPresenter) presenter).loadPhoto();
    }

    @Override
    public void onReady() {
        ((EditPhotoPresenter) presenter).onViewReady();
    }

    /**
     * The presenter uses this accessor to drive cropping.
     */
    public ViewCropImage getCropImageView() {
        return cropImageView;
    }

    @Override
    public String getTitleText() {
        return "图片剪裁";
    }

    @Override
    public int getPageType() {
        // The page type is a drawable resource id, the right-hook selector, rather than a numeric
        // code.
        return R.drawable.selector_right_hook;
    }

    @Override
    public void onClick(View v) {
        if (v == rotateView) {
            // Each tap requests a further 90-degree turn.
            cropImageView.rotateImage(90);
        }
    }
}

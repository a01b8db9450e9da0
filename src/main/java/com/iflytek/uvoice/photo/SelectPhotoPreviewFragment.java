/*
 * Previews one photo and opens the crop screen for it. The params are read in onCreate, so
 * onCreateView and getTitleText can use them to load the image and show its title. onRefresh
 * enforces the selection limit before starting EditPhotoFragment inside BaseTitleFragmentActivity
 * with request code 20. Whatever that screen returns is passed straight to this host activity,
 * which then closes.
 */
package com.iflytek.uvoice.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.uvoice.R;

public class SelectPhotoPreviewFragment extends BaseFragment {
    private SelectPhotoParams params;
    private ImageView previewImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The params are read here, not in onCreateView, so getTitleText also has them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            params = (SelectPhotoParams) bundle.getSerializable("select_photo_params");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_photo_preview_fragment, null, false);
        previewImage = (ImageView) rootView.findViewById(R.id.preview_iv);
        if (params != null && params.mCurSelectPhoto != null) {
            Glide.with(this).load(params.mCurSelectPhoto.getShowPath()).into(previewImage);
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        //如果不是选中状态, 则判断是否选中图片达到最大数量, 是则提示不能再选
        if (params != null && params.mCurSelectPhoto != null && (!params.mCurSelectPhoto.selected && params.mSelectedCount >= params.maxCount)) {
            showToast(String.format(getString(R.string.select_photo_max_count_tip), params.maxCount));
        } else {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            // Names the fragment class that the host activity should show.
            intent.putExtra("fragment_class_name", EditPhotoFragment.class.getName());
            intent.putExtra("select_photo_params", params);
            // Request code 20 is matched in onActivityResult.
            startActivityForResult(intent, 20);
        }
    }

    @Override
    public String getTitleText() {
        if (params != null && params.mCurSelectPhoto != null) {
            // The title falls back to a fixed text when there is no current photo.
            return params.mCurSelectPhoto.title;
        }
        return "图片预览";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code and data from the edit screen, a cancel included, is forwarded unchanged
        // before the activity finishes.
        if (requestCode == 20 && getActivity() != null) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        return "选择";
    }
}

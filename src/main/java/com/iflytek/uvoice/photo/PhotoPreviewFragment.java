/*
 * Shows one photo from the SelectPhotoParams it receives and hands off to the crop screen, passing
 * the crop screen's result back to whoever opened this page. onCreate reads the params from the
 * fragment arguments before onCreateView uses them to load the image. initData either warns that
 * the selection limit is reached or starts CropPhotoFragment in a BaseTitleFragmentActivity with
 * request code 20. onActivityResult matches that code and copies the crop result onto the hosting
 * activity, then finishes it.
 */
package com.iflytek.uvoice.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.uvoice.R;

public class PhotoPreviewFragment extends BaseMvpFragment {

    public SelectPhotoParams params;
    public ImageView previewImage;


    @Override
    public String getPageName() {
        // Falls back to the fixed title when there are no params or no current photo; otherwise
        // the current photo's title becomes the page name.
        String pageName = "图片预览";
        if (params != null && params.mCurSelectPhoto != null) {
            pageName = params.mCurSelectPhoto.title;
        }
        return pageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, params stays null and the title and image both take their fallback
        // paths.
        if (args != null) {
            params = (SelectPhotoParams) args.getSerializable("select_photo_params");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_select_photo_preview, null, false);
        previewImage = view.findViewById(R.id.preview_iv);
        
        if (params != null && params.mCurSelectPhoto != null) {
            // Binding Glide to this fragment ties the image load to the fragment's lifecycle.
            Glide.with(this).load(params.mCurSelectPhoto.getShowPath()).into(previewImage);
        }
        return view;
    }

    @Override
    public void initData() {
        // The limit applies only to a photo not yet selected, since cropping it would add one
        // more. For example, with maxCount 9 and mSelectedCount 9, an unselected photo shows the
        // toast, while an already selected photo can still be re-cropped.
        if (params != null && !params.mCurSelectPhoto.selected && params.mSelectedCount >= params.maxCount) {
            showToastText(String.format(getString(R.string.sel_phot_max_num_tip), params.maxCount));
        } else {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", CropPhotoFragment.class.getName());
            intent.putExtra("select_photo_params", params);
            startActivityForResult(intent, 20);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, OK or cancelled, is passed through unchanged with its data, so the
        // caller sees the crop screen's outcome as if this page produced it.
        if (requestCode == 20) {
            if (getActivity() != null) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            }
        }
    }

    @Override
    public String getDefaultTag() {
        return "选择";
    }
}

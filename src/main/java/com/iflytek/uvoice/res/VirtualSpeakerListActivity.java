/*
 * Shows a speaker category list for the "tag" query of the launching link. The delegate's view
 * inflates a container and places a SpeakerCategoryFragment in it, with the tag and type 1 as
 * arguments. The title shown is the same tag. Both read getIntent().getData(), so this screen
 * needs link data, which SpeakerListRouter supplies for t=1.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;

public class VirtualSpeakerListActivity extends BaseTitleActivity {

    @Override public ActivityViewDelegate createDelegate() {
        return new ActivityViewDelegate(this) {
            @Override public View createView() {
                View root = LayoutInflater.from(activity).inflate(R.layout.activity_virtual_speaker_list,null);
                Fragment mCusStorageModel = new SpeakerCategoryFragment();
                Bundle bundle=new Bundle();
                Tag tag = new Tag();
                // getQueryParameter returns null when the link has no "tag", so the Tag may carry
                // a null name.
                tag.setTagName(VirtualSpeakerListActivity.this.getIntent().getData().getQueryParameter("tag"));
                bundle.putSerializable("key_tag", tag);
                bundle.putInt("type", 1);// 主播列表分类
                mCusStorageModel.setArguments(bundle);
                // replace removes any fragment already in the container before adding this one.
                // commit applies the change asynchronously.
                VirtualSpeakerListActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        mCusStorageModel).commit();

                return root;
            }

            @Override public CharSequence getTitle() {
                return VirtualSpeakerListActivity.this.getIntent().getData().getQueryParameter("tag");
            }

            @Override public void onDismissed(LoadingDialog loadingDialog, int requestCode) {

            }

            @Override
            public void onActivityResult2(int requestCode, int resultCode, Intent data) {

            }

            @Override public void onCancel(DialogInterface dialog) {

            }
        };
    }

    @Override public void onRightNavClick() {

    }

    @Override public int getLayoutId() {
        return 0;
    }
}

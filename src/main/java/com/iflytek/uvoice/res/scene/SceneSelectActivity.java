/*
 * Title activity that chooses its page delegate from the "scene type" intent extra.
 */
package com.iflytek.uvoice.res.scene;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class SceneSelectActivity extends BaseTitleActivity{
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        // A missing extra defaults to 1, which, like any value other than 2 or 3, opens the draft
        // page.
        int sceneType = getIntent().getIntExtra("scene type",1);
        if(sceneType == 2){
            return new RealPersonScenePage(this);
        }else if(sceneType == 3){
            return new VideoClipScene(this);
        }else{
            return new DraftPage(this);
        }
    }

    @Override
    public void onRightNavClick() {

    }
}

/*
 * Hosts VideoDubbingPage as its delegate, with no right-navigation action and a layout id of 0.
 */
package com.iflytek.uvoice.res;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class VideoTemplateActivity extends BaseTitleActivity{

  @Override public ActivityViewDelegate createDelegate() {
    return new VideoDubbingPage(this);
  }

  @Override public void onRightNavClick() {

  }

  @Override public int getLayoutId() {
    return 0;
  }
}

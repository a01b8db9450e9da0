/*
 * Builds an unstarted ValueAnimator that steps an int from start to end. On every frame,
 * HeightUpdateListener writes the current value into the view's layout-params height and reapplies
 * the params, so the view re-lays out at that height. The caller sets the duration and starts the
 * animator.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightAnimations{

  public static Animator animateHeight(final View view, int start, int end)
  {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.addUpdateListener(new HeightUpdateListener(view));
    return animator;
  }

  public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    public View view;

    public HeightUpdateListener(View view)
    {
      this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
      int h = (Integer) animation.getAnimatedValue();
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // The params are assigned back through setLayoutParams so that the view requests a new
      // layout with the changed height.
      layoutParams.height = h;
      view.setLayoutParams(layoutParams);
    }
  }

}

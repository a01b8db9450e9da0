/*
 * Animates a RecyclerView item from its current height to the height its content needs, using
 * HeightAnimations for the frames. Two listeners guard the animation. RecyclableToggleListener
 * stops the holder being recycled while the animation runs. LayoutRestoreListener resets the item
 * to MATCH_PARENT width and WRAP_CONTENT height once it ends. The caller must start the returned
 * animator.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ItemCollapseAnimations {

  public static Animator animateExpand( RecyclerView.ViewHolder holder) {

    View parent = (View) holder.itemView.getParent();
    if (parent == null) {
      // The parent's measured width bounds the measurement below, so a detached item cannot be
      // animated.
      throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
    }

    // AT_MOST the parent's width with an unspecified height yields the height the content wants at
    // that width.
    final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
    final int heightSpec = View.MeasureSpec.UNSPECIFIED;

    // Read before measure() is called, because measuring overwrites the measured height.
    final int startHeight = holder.itemView.getMeasuredHeight();
    holder.itemView.measure(widthSpec, heightSpec);
    final int endHeight =holder.itemView.getMeasuredHeight();

    Animator animator = HeightAnimations.animateHeight(holder.itemView, startHeight, endHeight);
    animator.addListener(new RecyclableToggleListener( holder));

    // Restoring WRAP_CONTENT at the end lets the item resize with later content changes instead of
    // keeping the last fixed height.
    animator.addListener(new LayoutRestoreListener(holder.itemView, RecyclerView.LayoutParams.MATCH_PARENT,
      RecyclerView.LayoutParams.WRAP_CONTENT));

    return animator;

  }

  public static class RecyclableToggleListener extends AnimatorListenerAdapter{
    public final RecyclerView.ViewHolder holder;
    /**
     * Makes sure setIsRecyclable(true) runs at most once per start. Cancelling also fires
     * onAnimationEnd, and unpaired calls would leave the holder's recyclable count unbalanced.
     */
    private boolean pinned;

    public RecyclableToggleListener( RecyclerView.ViewHolder holder)
    {
      this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
      pinned = true;
      holder.setIsRecyclable(false);
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
      releasePin();
    }

    private void releasePin()
    {
      if (pinned) {
        pinned = false;
        holder.setIsRecyclable(true);
      }
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
      releasePin();
    }
  }

  public static class LayoutRestoreListener extends AnimatorListenerAdapter{
    public final View view;
    public final int targetHeight;
    public final int targetWidth;

    public LayoutRestoreListener(View view, int targetWidth, int targetHeight)
    {
      this.view = view;
      this.targetWidth = targetWidth;
      this.targetHeight = targetHeight;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
      // Runs after cancellation as well, so an interrupted animation still leaves the item at the
      // target layout size.
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.width = targetWidth;
      lp.height = targetHeight;
      view.setLayoutParams(lp);
    }

  }
}

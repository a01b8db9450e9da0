/*
 * Toggles the bottom area of a RecyclerView item between hidden and shown, either instantly or
 * animated. Both animated paths build an Animator with ItemCollapseAnimations.animateExpand for
 * the holder and start it. Hiding forces the view to GONE with alpha 0 once that animation ends or
 * is cancelled. Showing makes the view VISIBLE first and fades its alpha to 1 only after the
 * animation ends. Without animation, visibility and alpha are set directly, so the resting states
 * are GONE with alpha 0 and VISIBLE with alpha 1.
 */
package com.iflytek.uvoice.create.diyh5.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.create.diyh5.works.ItemCollapseAnimations;

public class ItemAnimationUtils {

    /**
     * 隐藏
     * @param vh   对应的ViewHolder
     * @param rlBottom  操作的view
     * @param animated  是否使用动画
     */
    public static void hideItemView(RecyclerView.ViewHolder vh, final View rlBottom, boolean animated) {
        if (animated) {
            // The view is set to GONE before the animator is built and back to VISIBLE right
            // after, so it stays on screen while the animation runs and is hidden only by the
            // listener below.
            rlBottom.setVisibility(View.GONE);
            final Animator animator = ItemCollapseAnimations.animateExpand(vh);
            rlBottom.setVisibility(View.VISIBLE);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rlBottom.setVisibility(View.GONE);
                    rlBottom.setAlpha(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled animation ends in the same hidden state as a normal finish, so
                    // an interruption does not leave the view half shown.
                    rlBottom.setVisibility(View.GONE);
                    rlBottom.setAlpha(0);
                }
            });

            animator.start();
        } else {
            rlBottom.setVisibility(View.GONE);
            rlBottom.setAlpha(0);
        }
    }

    /**
     * 显示
     */
    public static void showItemView(RecyclerView.ViewHolder vh, final View rlBottom, boolean animated) {
        if (animated) {
            rlBottom.setVisibility(View.VISIBLE);
            final Animator animator = ItemCollapseAnimations.animateExpand(vh);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fade to full opacity starts only after the first animation has finished,
                    // and the holder is handed to RecyclableToggleListener for the fade.
                    ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(rlBottom, View.ALPHA, 1);
                    shadeAnimator.addListener(new ItemCollapseAnimations.RecyclableToggleListener(vh));
                    shadeAnimator.start();
                }
            });
            animator.start();
        } else {
            // Instant path: alpha is restored to 1 here because hiding leaves it at 0.
            rlBottom.setVisibility(View.VISIBLE);
            rlBottom.setAlpha(1);
        }
    }
}

/*
 * Wraps an Animator so a caller can point it at a view and start it; each call passes straight
 * through.
 */
package ring.animator.core;

import android.animation.Animator;
import android.view.View;

/**
 * 轮换模式中子项的进入动画：包装一个由动画资源加载的属性动画。
 */
public class RingAnimator {

    private final Animator animator;

    public RingAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setTarget(View target) {
        animator.setTarget(target);
    }

    public void start() {
        animator.start();
    }
}

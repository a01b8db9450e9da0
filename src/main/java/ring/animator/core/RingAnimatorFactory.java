/*
 * Inflates the animator resource with the given id into a new RingAnimator; a null id throws on
 * unboxing.
 */
package ring.animator.core;

import android.animation.AnimatorInflater;
import android.content.Context;

/**
 * 按动画资源 id 创建轮换动画。
 */
public final class RingAnimatorFactory {

    private RingAnimatorFactory() {
    }

    public static RingAnimator create(Context context, Integer animatorId) {
        return new RingAnimator(AnimatorInflater.loadAnimator(context, animatorId));
    }
}

/*
 * Keeps one child of a FrameLayout shown and switches between children in one of two ways: view
 * Animations loaded from stored resource ids, or, in ring mode, one shared out animation plus a
 * rotating list of RingAnimators. setDisplayedChild wraps the index, then showChild and
 * displayChild choose animateToChild or showRingChild. Each of those sets child visibilities,
 * starts animations and reports the new index to the FlipperListener. displayedChild, settled,
 * outgoingView and ringIndex carry state between switches. The add and remove overrides keep
 * displayedChild in step as children change.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iflytek.controlview.R;

import java.util.ArrayList;
import java.util.List;

import ring.animator.core.RingAnimator;
import ring.animator.core.RingAnimatorFactory;

/**
 * <p>基于{@link android.widget.ViewAnimator}思路实现的子项切换容器。</p>
 * <p>支持两种模式：传统的进出动画切换，以及按轮换动画列表依次显示子项的轮换模式。</p>
 */
public class EnViewAnimator extends FrameLayout implements Animation.AnimationListener {

    /**
     * Filled by setInAnimation, one animator per id, and walked in a cycle by
     * getNextRingShowAnimation; when null or empty, ring switches show the incoming view with no
     * in animation.
     */
    public List<RingAnimator> ringAnimations;

    /**
     * 模式，多动画支持
     */
    public static final int ANIMATION_MODE_DEFAULT = 1;
    /**
     * displayChild compares animationMode to this value exactly, so any other value, including the
     * default, takes the animateToChild path.
     */
    public static final int ANIMATION_MODE_RING = 1 << 1;

    /**
     * 变量（统计变量）
     */
    public int displayedChild = 0;
    /**
     * Stays true until a switch reaches animateToChild or showRingChild with more than one child.
     * While true, showChild animates only if animateFirstView is set. Emptying the container sets
     * it back to true.
     */
    public boolean settled = true;
    // 是否第一次初始化位移动画
    public boolean animateFirstView = true;
    public int animationMode = ANIMATION_MODE_DEFAULT;
    /**
     * Index of the last ring animator handed out. It starts at 0 and is advanced before use, so
     * with three animators the first switch gets index 1, then 2, 0, 1. setInAnimation does not
     * reset it.
     */
    public int ringIndex;

    /**
     * 传统切换动画组件
     */
    public Animation outAnimation;
    public Animation[] primaryInAnimations = new Animation[2];
    public Animation[] primaryOutAnimations = new Animation[2];
    /**
     * Slot 0 holds the ids from the primary setters and slot 1 those from the secondary setters;
     * animateToChild loads its animations from these ids, with 0 meaning none.
     */
    public int[] primaryInAnimIds = new int[2];
    public int[] primaryOutAnimIds = new int[2];

    /*
     * 轮换模式中正在移出的子项
     */
    public View outgoingView = null;
    /**
     * Sent as the second argument of onChildChanged on every switch; only showNext changes it, so
     * switches from showPrevious or addView report the last stored value.
     */
    public boolean autoFlip = true;

    public FlipperListener listener;


    public EnViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnViewFlipper, 0, 0);
        if (a != null) {
            this.animationMode = a.getInt(R.styleable.EnViewFlipper_en_animator_mode, EnViewAnimator.ANIMATION_MODE_DEFAULT);
            a.recycle();
        }
        configure(context, attrs);
    }

    public void setListener(FlipperListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The first child added is shown and every later one starts hidden, so only a switch makes
        // another child visible.
        super.addView(child, index, params);
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.INVISIBLE);
        }
        // Inserting at or before the displayed index moves displayedChild up by one so it keeps
        // naming the same view, while an append (index -1) leaves it. Adding the very first child
        // at index 0 calls setDisplayedChild(1), which wraps back to 0 because the count is 1, and
        // no switch runs.
        if (index >= 0 && displayedChild >= index) {
            setDisplayedChild(displayedChild + 1, false);
        }
    }

    /*********************************************************************************************/
    /**********************************  public methods    ****************************************/
    /*********************************************************************************************/

    /**
     * 配置信息
     */
    public final void configure(Context context, AttributeSet attrs) {
        // With null attrs, measuring is left as FrameLayout sets it; otherwise GONE children are
        // measured too, so their size still counts toward the container's.
        if (attrs == null) return;
        setMeasureAllChildren(true);
    }

    public final void notifyChildChanged(int position) {
        if (listener != null) listener.onChildChanged(position, autoFlip);
    }

    /**
     * Out-of-range indexes wrap: with three children, 3 becomes 0 and -1 becomes 2. The second
     * argument reaches showChild as its direct flag, which picks the neighbour and the animation
     * ids in animateToChild; showChild alone decides whether to animate.
     */
    public void setDisplayedChild(int whichChild, boolean animate) {
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        } else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        boolean hasFocus = getFocusedChild() != null;
        showChild(displayedChild, animate);
        if (hasFocus) {
            requestFocus(View.FOCUS_FORWARD);
        }
    }

    /*********************************************************************************************/
    /**********************************  传统动画射配置    ***************************************/
    /*********************************************************************************************/

    public void setPrimaryAnimations(Context context, int inAnimId, int outAnimId) {
        setPrimaryAnimationObjects(AnimationUtils.loadAnimation(context, inAnimId), AnimationUtils.loadAnimation(context, outAnimId));
        setPrimaryAnimationIds(inAnimId, outAnimId);
    }

    public void setPrimaryAnimationObjects(Animation inAnim, Animation outAnim) {
        primaryInAnimations[0] = inAnim;
        primaryOutAnimations[0] = outAnim;
    }

    public void setPrimaryAnimationIds(int inAnimId, int outAnimId) {
        primaryInAnimIds[0] = inAnimId;
        primaryOutAnimIds[0] = outAnimId;
    }

    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    @Override
    public int getBaseline() {
        // returns the baseline of the current child
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    public int getDisplayedChild() {
        return displayedChild;
    }

    public RingAnimator getNextRingShowAnimation() {
        // Returns null when no ring animators are set; otherwise each call advances ringIndex by
        // one and returns that animator.
        if (ringAnimations == null || ringAnimations.isEmpty()) return null;
        ringIndex = (ringIndex + 1) % ringAnimations.size();
        return ringAnimations.get(ringIndex);
    }

    public void setSecondaryAnimations(Context context, int inAnimId, int outAnimId) {
        setSecondaryAnimationObjects(AnimationUtils.loadAnimation(context, inAnimId), AnimationUtils.loadAnimation(context, outAnimId));
        setSecondaryAnimationIds(inAnimId, outAnimId);
    }

    public void setSecondaryAnimationObjects(Animation inAnim, Animation outAnim) {
        primaryInAnimations[1] = inAnim;
        primaryOutAnimations[1] = outAnim;
    }

    public void setSecondaryAnimationIds(int inAnimId, int outAnimId) {
        primaryInAnimIds[1] = inAnimId;
        primaryOutAnimIds[1] = outAnimId;
    }

    /*********************************************************************************************/
    /**********************************  动画射配置 ring**************************************/
    /*********************************************************************************************/

    public void showNext(boolean derect) {
        // autoFlip is set before the switch, so the listener is told the value for this change.
        this.autoFlip = derect;
        // The false argument reaches animateToChild as direct, so the child just before the
        // target, the one that was shown, goes out, using the in ids of both slots.
        setDisplayedChild(displayedChild + 1, false);
    }

    public void showChild(int whichChild, boolean direct) {
        // Animation runs after any earlier switch (settled false) or when animateFirstView is set;
        // with animateFirstView false, only the first switch after construction or emptying is
        // unanimated.
        displayChild(whichChild, !settled || animateFirstView, direct);
    }

    public void displayChild(int whichChild, boolean animate, boolean direct) {
        if (animationMode == ANIMATION_MODE_RING) {
            showRingChild(whichChild, animate);
        } else {
            animateToChild(whichChild, animate, direct);
        }
    }

    public final void animateToChild(final int whichChild, boolean animate, boolean direct) {
        int childCount = getChildCount();
        if (childCount <= 1) return;
        settled = false;
        Animation inAnimation, outAnimation;
        final View outgoingView;
        int nextChildIndex;
        if (direct) {
            // direct takes the next index and otherwise the previous one, wrapping: with three
            // children and target 0, direct gives 1 and not direct gives 2.
            nextChildIndex = whichChild + 1;
            if (nextChildIndex >= childCount) nextChildIndex = 0;
        } else {
            nextChildIndex = whichChild - 1;
            if (nextChildIndex < 0) nextChildIndex = childCount - 1;
        }
        // The outgoing view is picked by index from the target and direct, not by checking which
        // child was visible.
        outgoingView = getChildAt(nextChildIndex);
        // Children other than the target and its neighbour are hidden, so a jump leaves no stale view.
        for (int i = 0; i < childCount; i++) {
            if (i != whichChild && i != nextChildIndex) getChildAt(i).setVisibility(View.INVISIBLE);
        }
        // Animations are loaded anew from the stored ids on every switch, so each view gets its
        // own instance and listener. Out uses slot 1 and in uses slot 0. direct picks the out ids,
        // otherwise the in ids. An id never set (0) gives no animation.
        int outAnimId = direct ? primaryOutAnimIds[1] : primaryInAnimIds[1];
        int inAnimId = direct ? primaryOutAnimIds[0] : primaryInAnimIds[0];
        outAnimation = outAnimId == 0 ? null : AnimationUtils.loadAnimation(getContext(), outAnimId);
        inAnimation = inAnimId == 0 ? null : AnimationUtils.loadAnimation(getContext(), inAnimId);
        if (outgoingView != null) {
            // Only animate the neighboring view if specified
            if (animate && outAnimation != null) {
                // The listener captures this switch's outgoing view and hides it only when its out
                // animation ends, so it stays on screen while moving out.
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        outgoingView.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                outgoingView.startAnimation(outAnimation);
            } else {
                outgoingView.setVisibility(View.INVISIBLE);
            }
        }

        View incomingView = getChildAt(whichChild);
        if (incomingView != null) {
            incomingView.setVisibility(View.VISIBLE);
            if (animate && inAnimation != null) {
                incomingView.startAnimation(inAnimation);
            }
            notifyChildChanged(whichChild);
        }
    }

    /**
     * 按照新的轮单的交替机制，来显示每次的子项.
     */
    public void showRingChild(int whichChild, boolean animate) {
        int childCount = getChildCount();
        if (childCount <= 1) return;
        settled = false;
        // 1. get displayed child
        if (this.outgoingView != null) this.outgoingView.setVisibility(View.INVISIBLE);
        this.outgoingView = null;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                if (whichChild == i) {
                    // If the target is already the visible child, showNext advances displayedChild
                    // by one and re-enters this method through setDisplayedChild; with child 0
                    // visible and target 0, child 1 is shown instead.
                    showNext(true);
                    return;
                }
                this.outgoingView = view;
                break;
            }
        }

        // 2. get out animation and next ring animation
        Animation outAnimation = this.outAnimation;
        // The ring index advances on every switch that gets here, even when animate is false.
        RingAnimator inAnimator = getNextRingShowAnimation();

        if (this.outgoingView != null) {
            if (animate && outAnimation != null) {
                // The container itself is the listener, so onAnimationEnd hides whatever
                // outgoingView holds when the animation ends.
                outAnimation.setAnimationListener(this);
                this.outgoingView.startAnimation(outAnimation);
            } else {
                outgoingView.setVisibility(View.INVISIBLE);
            }
        }

        // 3. performance in animation
        View incomingView = getChildAt(whichChild);
        incomingView.setVisibility(View.VISIBLE);

        if (animate && inAnimator != null) {
            // The same animator object is retargeted each time it comes round, so with fewer
            // animators than children one animator serves several views in turn.
            inAnimator.setTarget(incomingView);
            inAnimator.start();
        }
        notifyChildChanged(whichChild);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.outgoingView != null) this.outgoingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(EnViewAnimator.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(EnViewAnimator.class.getName());
    }

    public void showPrevious() {
        // true reaches animateToChild as direct, so the child after the target, the one that was
        // shown, goes out using the out ids of both slots.
        setDisplayedChild(displayedChild - 1, true);
    }

    /**
     * Removes all views in this container and resets the displayed child to 0.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
        settled = true;
    }

    /**
     * Removes the specified child from this container.
     */
    @Override
    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Removes the child at the specified index from this container. If it was
     * the currently displayed child, the view now at that position is shown.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);

        // With three children showing index 2, removing index 2 leaves two children, so index 1 is
        // shown; removing the last child only resets the counters.
        final int childCount = getChildCount();

        if (childCount == 0) {
            displayedChild = 0;
            settled = true;
        } else if (displayedChild >= childCount) {
            setDisplayedChild(childCount - 1, false);
        } else if (displayedChild == index) {
            // The displayed child was deleted: show the view now at its
            // position, without animation.
            setDisplayedChild(displayedChild, false);
        }
    }

    /**
     * Removes the specified child from this container.
     */
    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    /**
     * Removes the specified range of views from this container. If the
     * currently displayed child is in the range, the view now at its position
     * is shown.
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            settled = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            // The displayed child was deleted: show the view now at its
            // position, without animation.
            setDisplayedChild(displayedChild, false);
        }
    }

    /**
     * Removes the specified range of views from this container.
     */
    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public void setAnimateFirstView(boolean firstAnimation) {
        this.animateFirstView = firstAnimation;
    }

    public void setInAnimation(int... animationIds) {
        // A null array keeps the current list; otherwise the list is reused, cleared and refilled
        // with one animator per id in order, while ringIndex keeps its value.
        if (null == animationIds) return;
        if (null == ringAnimations) {
            ringAnimations = new ArrayList<>();
        } else {
            ringAnimations.clear();
        }
        for (Integer id : animationIds) {
            RingAnimator animator = RingAnimatorFactory.create(getContext(), id);
            ringAnimations.add(animator);
        }
    }

    public void setOutAnimation(int animtionId) {
        // This one loaded animation is shared by every ring switch and gets the container as its
        // listener each time it starts.
        outAnimation = AnimationUtils.loadAnimation(getContext(), animtionId);
    }
}

/*
 * Keeps one process-wide stack of activities, reached through a lazily created singleton. Callers
 * push and remove entries themselves. Every lookup skips activities that are already finishing,
 * and getTopActivity and popTopActivity also discard finishing entries they meet at the top.
 * finishActivity combines findActivity and popTopActivity to finish everything stacked above a
 * target.
 */
package com.iflytek.commonactivity;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    public static ActivityStack instance;

    public Stack<Activity> activityStack = new Stack<Activity>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 查找activity的顺序是由栈底向栈顶
     */
    public Activity findActivity(Class<? extends Activity> clazz) {
        // Iteration runs from bottom to top and matches by class name, so when two live instances
        // of one class are stacked, the older one is returned.
        Activity ret = null;
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity != null
                    && activity.getClass().getName().equals(clazz.getName())
                    && !activity.isFinishing()) {
                ret = activity;
                break;
            }
        }
        return ret;
    }

    /**
     * 关闭目标Activity之上的所有Activity
     *
     * @param includeClazz 是否关闭目标Activity
     */
    public boolean finishActivity(Class<? extends Activity> clazz, boolean includeClazz) {
        Activity target = findActivity(clazz);
        if (target != null && !target.isFinishing()) {
            // Example: the stack is [A, B, C] and the target is B. C is popped and finished, then
            // B is popped and the loop stops. With includeClazz false, B is pushed back, leaving
            // [A, B].
            for (Activity activity = popTopActivity(); activity != null; activity = popTopActivity()) {
                if (activity != target) {
                    activity.finish();
                } else {
                    break;
                }
            }
            if (includeClazz) {
                target.finish();
            } else {
                pushActivity(target);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取顶部的Activity，但不会把它从栈中移除
     */
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        Activity activity = activityStack.peek();
        // Peeking also prunes, because finishing activities on top are popped for good. The method
        // returns null if only finishing entries were left.
        while (activity != null && activity.isFinishing()) {
            activityStack.pop();
            if (activityStack.isEmpty()) {
                return null;
            }
            activity = activityStack.peek();
        }
        return activity;
    }

    /**
     * 获取栈顶的Activity，并把它从栈中移除
     */
    public Activity popTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        Activity activity = activityStack.pop();
        // Finishing entries are dropped, and the first live one is returned already removed. Null
        // means no live activity remained.
        while (activity != null && activity.isFinishing()) {
            if (activityStack.isEmpty()) {
                return null;
            }
            activity = activityStack.pop();
        }
        return activity;
    }

    /**
     * 以入栈的方式添加Activity
     */
    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

}

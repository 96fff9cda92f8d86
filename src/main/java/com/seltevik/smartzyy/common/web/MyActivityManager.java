/*
 * Tracks open activities in two stacks, one for BaseWebActivity instances and one for
 * BaseMvpActivity instances, with the stack chosen by instanceof on push and on remove; other
 * activities are not tracked. Each stack is created on the first push of its kind, so null means
 * none of that kind has been pushed yet. Callers register activities with pushOneActivity and drop
 * them with removeActivity or the finishing methods. finishAllActivity, finishAllActivityshj and
 * closeOthers walk the stacks from the top and finish what they take off.
 */
package com.seltevik.smartzyy.common.web;

import android.app.Activity;
import android.util.Log;

import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.base.BaseWebActivity;

import java.util.Stack;

public class MyActivityManager {

    private Stack<Activity> mOriginActivityStack;
    private Stack<Activity> mWebActivityStack;

    private static MyActivityManager instance;
    private static final String TAG = "MyActivityManager";

    private MyActivityManager() {

    }

    /**
     * 单一实例
     *
     * @return
     */
    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     *
     * @param activity 当前Activity
     */
    public void pushOneActivity(Activity activity) {
        Log.d(TAG, "pushOneActivity SHJ= " + activity);
        if (activity instanceof BaseWebActivity) {
            if (mWebActivityStack == null) {
                mWebActivityStack = new Stack<>();
            }
            mWebActivityStack.push(activity);
        } else if (activity instanceof BaseMvpActivity) {
            if (mOriginActivityStack == null) {
                mOriginActivityStack = new Stack<>();
            }
            mOriginActivityStack.push(activity);
        }
    }


    /**
     * Returns the top of the stack for the type without removing it, or null when that stack is
     * absent or empty. Any type other than Web reads the origin stack.
     */
    public Activity getLastActivity(ActivityType activityType) {
        Activity activity = null;
        if (activityType == ActivityType.Web) {
            activity =  (mWebActivityStack == null || mWebActivityStack.empty()) ? null : mWebActivityStack.lastElement();
        } else {
            activity =  (mOriginActivityStack == null || mOriginActivityStack.empty()) ? null : mOriginActivityStack.lastElement();
        }

        return activity;
    }

    /**
     * 取消one activity
     *
     * @param activity 指定 activity
     */
    public void popOneActivity(Activity activity) {
        //从栈中移除该activity
        if (activity != null) {
            // Unlike removeActivity, this always finishes a non-null activity, whether it was
            // tracked or not.
            removeActivity(activity);
            //结束该 activity
            activity.finish();
        }
    }

    /**
     * 取消当前Activity指页面
     */
    public void finishActivityshj(Activity activity) {
        try {
            // Skips activities that are already finishing, and prints any exception from finish
            // instead of throwing it, so the loops in finishAllActivityshj keep going.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从栈中移除该activity
     */
    public void removeActivity(Activity activity) {
        Log.d(TAG, "removeActivity=" + activity);
        if (activity instanceof BaseWebActivity) {
            if (mWebActivityStack != null && mWebActivityStack.size() > 0) {
                // Stack.remove drops only the first matching entry, so an activity pushed twice
                // needs two removals.
                mWebActivityStack.remove(activity);
            }
        } else if (activity instanceof BaseMvpActivity){
            if (mOriginActivityStack != null && mOriginActivityStack.size() > 0) {
                mOriginActivityStack.remove(activity);
            }
        }

    }

    /**
     * 移除finish的Activity
     * @param activity Activity实例
     */
    public void removeFinishActivity(Activity activity) {
        Log.d(TAG, "removeFinishActivity=" + activity);
        // Finishes the activity only when it is a tracked type and its stack is non-empty;
        // otherwise it is left running.
        if (activity instanceof BaseWebActivity) {
            if (mWebActivityStack != null && mWebActivityStack.size() > 0) {
                mWebActivityStack.remove(activity);
                activity.finish();
            }
        } else if (activity instanceof BaseMvpActivity){
            if (mOriginActivityStack != null && mOriginActivityStack.size() > 0) {
                mOriginActivityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 取消所有Activity
     *
     */
    public void finishAllActivity(ActivityType activityType) {
        // Any other value, including null, does nothing.
        if (activityType == ActivityType.Origin) {
            finishByType(mOriginActivityStack, activityType);
        } else if (activityType == ActivityType.Web) {
            finishByType(mWebActivityStack, activityType);
        }
    }


    /**
     * 取消所有Activity
     */
    public void finishAllActivityshj() {
        // Pops origin activities before web ones, and finishes each popped activity unless it is
        // already finishing.
        while (mOriginActivityStack != null && mOriginActivityStack.size() > 0) {
            finishActivityshj(mOriginActivityStack.pop());
        }
        while (mWebActivityStack != null && mWebActivityStack.size() > 0) {
            finishActivityshj(mWebActivityStack.pop());
        }
    }

    /**
     * 获取对应stack，然后遍历，根据类型关闭Activity
     * @param stack 对应栈
     * @param activityType 根据类型关闭Activity
     */
    private void finishByType(Stack<Activity> stack, ActivityType activityType) {
        if (stack != null) {
            Log.d(TAG, "finishByType stack.size()=" + stack.size());
            // Each pass takes the top of this same stack, because getLastActivity reads it by
            // type. popOneActivity then removes it with the same instanceof test used to push it,
            // so the stack shrinks by one per pass; the null check ends the loop on an empty
            // stack.
            while (stack.size() > 0) {
                Activity activity = getLastActivity(activityType);
                Log.d(TAG, "finishByType activity=" + activity);
                if (activity == null) {
                    break;
                }
                popOneActivity(activity);
            }
        }

    }

    public void closeAll() {
        Log.d(TAG, "closeAll");
        try {
            // Only the web stack is emptied here; origin activities stay open and tracked.
            while(!mWebActivityStack.empty()){
                Activity activity = mWebActivityStack.pop();
                activity.finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭其它activity
     */
    public void closeOthers() {
        Log.d(TAG, "closeOthers");
        // Keeps the top web activity and the top origin activity by taking both out of their
        // stacks before the rest are finished. Example: origin [A, B] and web [W1, W2] leave B and
        // W2 open and finish A and W1. Nothing happens unless a web activity is tracked.
        Activity activity = MyActivityManager.getInstance().getLastActivity(ActivityType.Web);
        Activity activityOrigin = MyActivityManager.getInstance().getLastActivity(ActivityType.Origin);
        if (activity != null) {
            Log.d(TAG, "activity=" + activity);
            MyActivityManager.getInstance().removeActivity(activity);
            // removeActivity ignores null because the instanceof tests fail, so an empty origin
            // stack is harmless here.
            MyActivityManager.getInstance().removeActivity(activityOrigin);
            MyActivityManager.getInstance().finishAllActivity(ActivityType.Origin);
            MyActivityManager.getInstance().finishAllActivity(ActivityType.Web);
        }
    }


    public enum ActivityType {
        Web,
        Origin,
    }

}

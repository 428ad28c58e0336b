/*
 * Keeps a static stack of activities; each push first drops entries that are finishing, then adds
 * the new one.
 */
package com.dranenia.hh.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的 Activity
 */
public class ClassScreenManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static ClassScreenManager instance;

    private ClassScreenManager() {
    }

    /**
     * Lazily creates the single instance; the stack is static and does not depend on it.
     */
    public static ClassScreenManager getClassScreenManager() {
        if (instance == null) {
            instance = new ClassScreenManager();
        }
        return instance;
    }

    /**
     * 入栈，已结束的 Activity 出栈
     */
    public static void pushActivity(Activity activity) {
        // Walks from the top down so removing index i does not shift entries still to be checked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }
}

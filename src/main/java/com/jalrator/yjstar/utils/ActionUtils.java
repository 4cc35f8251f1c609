/*
 * Keeps one process-wide list of activities in the order they were added, and finishes them by
 * position or by simple class name. The list changes only through addActivity and removeActivity,
 * so finishing an activity here does not take it out of the list. Name matching uses the text
 * after the last dot of getLocalClassName.
 */
package com.jalrator.yjstar.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * app界面管理
 */
public class ActionUtils {

    private static ActionUtils instance;

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls share one object.
     */
    public static synchronized ActionUtils getInstance() {
        if (instance == null) {
            instance = new ActionUtils();
        }
        return instance;
    }

    /**
     * The newest entry sits at the end, which last() treats as the top.
     */
    private List<Activity> AllActivity = new ArrayList<>();

    /**
     * 向这个正在运行的activity管理器中添加数据
     */
    public void addActivity(Activity activity) {
        AllActivity.add(activity);
    }

    /**
     * 移除某个运行的Activity管理器
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Removes only the first entry equal to the activity.
            AllActivity.remove(activity);
        }

    }

    /**
     * 退出整个系统
     */
    public void OutSign() {
        for (Activity activity : AllActivity) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 获取最后一个activity
     */
    public Activity last() {
        int size = AllActivity.size();
        if (size >= 1) {
            return AllActivity.get(size - 1);
        } else {
            return null;
        }
    }

    /**
     * 根据名称结束某个activity
     */
    public void finishActivity(String localClassName) {
        for (Activity activity : AllActivity) {
            if (!TextUtils.isEmpty(activity.getLocalClassName())) {
                // Only the last dot-separated segment is compared, so "ui.MainActivity" matches
                // "MainActivity". Every match is finished, not just the first.
                String[] ss = activity.getLocalClassName().split("\\.");
                if (ss[ss.length - 1].equals(localClassName)) {
                    activity.finish();
                }
            }

        }
    }

    /**
     * 获取栈顶activity名字
     */
    public String getLastName() {
        Activity last = last();
        // Stays empty when nothing is registered or the class name is empty.
        String name = "";
        if (last != null && !TextUtils.isEmpty(last.getLocalClassName())) {
            String[] ss = last.getLocalClassName().split("\\.");
            name = ss[ss.length - 1];
        }
        return name;
    }

    /**
     * 根据名称结束整个activity除了本身名字的activity
     */
    public void noFinishActivity(String localClassName) {
        for (Activity activity : AllActivity) {
            if (!TextUtils.isEmpty(activity.getLocalClassName())) {
                String[] ss = activity.getLocalClassName().split("\\.");
                // Finishes every activity whose simple name differs, so all instances with the
                // given name survive.
                if (!ss[ss.length - 1].equals(localClassName)) {
                    activity.finish();
                }
            }
        }
    }
}

package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK自己打开的界面，登录结束时一起关闭
 */
public class ActivityStack {

    private static final ActivityStack ins = new ActivityStack();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return ins;
    }

    public synchronized void push(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        List<Activity> list = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

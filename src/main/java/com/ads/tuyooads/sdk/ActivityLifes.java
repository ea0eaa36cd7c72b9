/*
 * Sorts lifecycle listeners into one list per callback type, so callers can fetch only the
 * listeners for a given activity event. A listener is added to every list whose nested
 * ActivityLife interface it implements, so one object can sit in several lists, and it appears
 * twice in a list if registered twice. The one-argument regist fills only these lists, not the
 * keyed map inherited from SDKs.
 */
package com.ads.tuyooads.sdk;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifes extends SDKs<ActivityLife> {

    private static ActivityLifes instance = null;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static ActivityLifes get() {
        if (null == instance) {
            instance = new ActivityLifes();
        }
        return instance;
    }

    private List<ActivityLife.onCreate> createList = new ArrayList<>();
    private List<ActivityLife.onStart> startList = new ArrayList<>();
    private List<ActivityLife.onResume> resumeList = new ArrayList<>();
    private List<ActivityLife.onPause> pauseList = new ArrayList<>();
    private List<ActivityLife.onStop> stopList = new ArrayList<>();
    private List<ActivityLife.onDestory> destoryList = new ArrayList<>();
    private List<ActivityLife.onRestart> restartList = new ArrayList<>();

    private ActivityLifes() {
    }


    /**
     * Each interface is checked on its own rather than with else-if, because one listener may
     * implement several callbacks.
     */
    public void regist(ActivityLife sdk) {
        if (sdk instanceof ActivityLife.onCreate) {
            createList.add((ActivityLife.onCreate) sdk);
        }
        if (sdk instanceof ActivityLife.onStart) {
            startList.add((ActivityLife.onStart) sdk);
        }
        if (sdk instanceof ActivityLife.onResume) {
            resumeList.add((ActivityLife.onResume) sdk);
        }
        if (sdk instanceof ActivityLife.onPause) {
            pauseList.add((ActivityLife.onPause) sdk);
        }
        if (sdk instanceof ActivityLife.onStop) {
            stopList.add((ActivityLife.onStop) sdk);
        }
        if (sdk instanceof ActivityLife.onDestory) {
            destoryList.add((ActivityLife.onDestory) sdk);
        }
        if (sdk instanceof ActivityLife.onRestart) {
            restartList.add((ActivityLife.onRestart) sdk);
        }
    }

    /**
     * Returns the live list when it has entries, so changing the result changes the registrations.
     * When the list is empty a fresh list is returned, so adding to it registers nothing. The
     * other getters follow the same rule.
     */
    public List<ActivityLife.onCreate> getCreate() {
        return createList != null && createList.size() > 0 ? createList : new ArrayList<ActivityLife.onCreate>();
    }

    public List<ActivityLife.onStart> getStart() {
        return startList != null && startList.size() > 0 ? startList : new ArrayList<ActivityLife.onStart>();
    }


    public List<ActivityLife.onResume> getResume() {
        return resumeList != null && resumeList.size() > 0 ? resumeList : new ArrayList<ActivityLife.onResume>();
    }


    public List<ActivityLife.onPause> getPause() {
        return pauseList != null && pauseList.size() > 0 ? pauseList : new ArrayList<ActivityLife.onPause>();
    }

    public List<ActivityLife.onStop> getStop() {
        return stopList != null && stopList.size() > 0 ? stopList : new ArrayList<ActivityLife.onStop>();
    }

    public List<ActivityLife.onDestory> getDestory() {
        return destoryList != null && destoryList.size() > 0 ? destoryList : new ArrayList<ActivityLife.onDestory>();
    }


    public List<ActivityLife.onRestart> getRestart() {
        return restartList != null && restartList.size() > 0 ? restartList : new ArrayList<ActivityLife.onRestart>();
    }
}

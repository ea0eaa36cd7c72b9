package com.ads.tuyooads.sdk;

import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;

public class SingleFactory {

    private static final HashMap mHashMap = new HashMap();


    /**
     * 按类缓存单例实例，首次获取时通过无参构造创建。
     */
    public static <T> T get(Class<T> c) {
        // This read runs outside the lock, so two threads can both see null and each create an
        // instance; the later put wins.
        T tClassOb = (T) mHashMap.get(c);
        if (null == tClassOb) {
            synchronized (mHashMap) {
                try {
                    // Needs an accessible no-arg constructor, or null is returned.
                    tClassOb = c.newInstance();
                    mHashMap.put(c, tClassOb);
                    SDKLog.i("getInstance，单例实例创建成功");
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    SDKLog.i("getInstance，单例实例创建失败" + e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    SDKLog.i("getInstance，单例实例创建失败" + e);
                }
            }
        }
        return tClassOb;
    }

    /**
     * The next get for this class creates a new instance.
     */
    public <T> void removeInstance(Class<T> c) {
        mHashMap.remove(c);
    }
}

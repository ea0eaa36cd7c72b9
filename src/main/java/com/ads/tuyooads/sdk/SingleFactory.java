/*
 * Caches one instance per class, created on first request through the class's no-argument
 * constructor and shared by every later get.
 */
package com.ads.tuyooads.sdk;

import com.ads.tuyooads.utils.SDKLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingleFactory {

    private static final Map mHashMap = new ConcurrentHashMap();


    /**
     * 按类缓存单例实例，首次获取时通过无参构造创建。
     */
    public static <T> T get(Class<T> c) {
        // This read runs outside the lock, so it is repeated under the lock before an instance is
        // created.
        T tClassOb = (T) mHashMap.get(c);
        if (null == tClassOb) {
            synchronized (mHashMap) {
                tClassOb = (T) mHashMap.get(c);
                if (null != tClassOb) {
                    return tClassOb;
                }
                // If the class cannot be instantiated, nothing is cached and null is returned, so
                // the next get for that class tries again.
                try {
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
     * After removal, the next get for that class creates a fresh instance.
     */
    public <T> void removeInstance(Class<T> c) {
        mHashMap.remove(c);
    }
}

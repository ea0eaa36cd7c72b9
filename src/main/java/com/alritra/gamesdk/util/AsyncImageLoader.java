package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 图片加载，未加载出图片时显示默认图
 */
public class AsyncImageLoader {

    private static final AsyncImageLoader ins = new AsyncImageLoader();

    private Context context;
    private int defaultImage;

    public static AsyncImageLoader getInstance() {
        return ins;
    }

    /**
     * @param defaultDrawable 默认图的drawable名字
     */
    public void init(Context context, String defaultDrawable) {
        this.context = context;
        // getIdentifier returns 0 when no drawable has that name. defaultImage then stays 0 and
        // only a warning is logged.
        defaultImage = context.getResources().getIdentifier(defaultDrawable, "drawable", context.getPackageName());
        if (defaultImage == 0) {
            SDKLog.w("default image not found: " + defaultDrawable);
        }
    }
}

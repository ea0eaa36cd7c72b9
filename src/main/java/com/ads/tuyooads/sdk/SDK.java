package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 广告平台的生命周期入口，由 ThirdSDKManager 通过反射创建后分发
 */
public interface SDK {
    /**
     * Follows Android order: attach before application create, both before any activity create.
     */
    void onAttachBaseContext(Application application, Context context);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);
}

package com.ads.tuyooads.sdk;

import android.app.Activity;

/**
 * Activity 生命周期：广告平台实现需要的子接口，并通过 ActivityLifes.get().regist 注册
 */
public interface ActivityLife {

    /**
     * onCreate and onRestart declare no method; an implementation picks its phases by implementing
     * only the sub-interfaces it needs.
     */
    interface onCreate extends ActivityLife {
    }

    interface onStart extends ActivityLife {
        void onActivityStart(Activity activity);
    }

    interface onResume extends ActivityLife {
        void onActivityResume(Activity activity);
    }

    interface onPause extends ActivityLife {
        void onActivityPause(Activity activity);
    }

    interface onStop extends ActivityLife {
        void onActivityStop(Activity activity);
    }

    interface onDestory extends ActivityLife {
        void onActivityDestory(Activity activity);
    }

    interface onRestart extends ActivityLife {
    }
}

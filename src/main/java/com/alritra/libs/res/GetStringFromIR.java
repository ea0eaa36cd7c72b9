package com.alritra.libs.res;

import android.content.Context;

/**
 * 通过 IR 中的资源 id 读取字符串；setContext 在 Application 创建时调用。
 */
public class GetStringFromIR {

    private static Context sContext = null;

    public static void setContext(Context context) {
        // The context is held statically, so any Activity passed here stays referenced.
        sContext = context;
    }
}

package com.calrivik.log;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

/**
 * SDK内部初始化
 */
public class GASDK2InnerFactory {

    private GASDK2InnerFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * 创建Barton Log Api 实例
     *
     * @param bartonConfiguration 配置文件
     * @return IGASDK 实例
     */
    public static IGASDK createGASDK(GAConfiguration bartonConfiguration) {
        // Instances are cached per project id in the SDK map, which is separate from the map used
        // by GASDKFactory, so the same id can yield two distinct instances.
        return GASDKAPI.getSDKInstance(bartonConfiguration.getProjectId(), bartonConfiguration);
    }

    /**
     * 得到Ga sdk 实例
     *
     * @param projectId 项目唯一ID
     * @return Ga sdk 实例
     */
    public static IGASDK getGASDK(final String projectId) {
        // Returns an empty implementation rather than null when createGASDK has not run for this
        // id.
        return GASDKAPI.getSDKInstance(projectId);
    }
}

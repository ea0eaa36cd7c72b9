package com.calrivik.log;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

/**
 * 非SDK对外初始化
 */
public class GASDKFactory {

    /**
     * The last configuration passed in wins; GASDKAPI falls back to it for missing client and
     * project ids.
     */
    static GAConfiguration config;

    private GASDKFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * 创建Ga sdk 实例
     *
     * @param bartonConfiguration 配置文件
     * @return Ga sdk 实例
     */
    public static IGASDK createGASDK(GAConfiguration bartonConfiguration) {
        // Config is stored before the instance is created so that events can read it; this
        // overwrites the value even when an instance already exists for this id.
        config = bartonConfiguration;
        return GASDKAPI.getInstance(bartonConfiguration.getProjectId(), bartonConfiguration);
    }

    /**
     * 得到Ga sdk 实例
     *
     * @param projectId 项目唯一ID
     * @return Ga sdk 实例
     */
    public static IGASDK getGASDK(final String projectId) {
        return GASDKAPI.getInstance(projectId);
    }

}

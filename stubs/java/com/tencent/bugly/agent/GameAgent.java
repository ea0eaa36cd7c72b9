package com.tencent.bugly.agent;

/**
 * Stand-in for Bugly's game agent (com.tencent.bugly.agent.GameAgent): it keeps the crash-report
 * user id it is given instead of sending it.
 */
public class GameAgent {

    private static String userId = null;

    public static void setUserId(String id) {
        userId = id;
    }

    /** The user id given last. */
    public static String getUserId() {
        return userId;
    }
}

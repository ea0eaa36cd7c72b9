/*
 * Single shared holder for the application context, the debug flag and three server addresses. The
 * setters reject empty values and the literal string "null" with IllegalArgumentException. The
 * getters return the matching Constant default while no address has been set.
 */
package com.alritra.survey;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class SurveySdkManager {
    private Application context;
    private boolean isDebug = false;
    private String mHttpServer;
    private String mBiLogServer;
    private String mTcpServer;

    private static class Creator {
        private static final SurveySdkManager ins = new SurveySdkManager();
    }

    public static SurveySdkManager getInstance() {
        return Creator.ins;
    }

    /**
     * Package-private; SurveyAPI.init sets it, and getContext returns null before that.
     */
    void setContext(Application context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setHttpServer(String server) {
        if (TextUtils.isEmpty(server) || TextUtils.equals("null", server))
            throw new IllegalArgumentException("invalidate http server : " + server);

        mHttpServer = server.endsWith("/") ? server : server.concat("/");
    }

    public String getHttpServer() {
        // Falls back to BASE_URL until a valid server has been set.
        return TextUtils.isEmpty(mHttpServer) ? Constant.BASE_URL : mHttpServer;
    }

    public void setBiLogServer(String server) {
        if (TextUtils.isEmpty(server) || TextUtils.equals("null", server))
            throw new IllegalArgumentException("invalidate bilog server : " + server);

        mBiLogServer = server.endsWith("/") ? server : server.concat("/");
    }

    public String getBiLogpServer() {
        return TextUtils.isEmpty(mBiLogServer) ? Constant.LOG_URL : mBiLogServer;
    }

    public void setTcpServer(String server) {
        if (TextUtils.isEmpty(server) || TextUtils.equals("null", server))
            throw new IllegalArgumentException("invalidate tcp server : " + server);

        mTcpServer = server;
    }

    public String getTcpServer() {
        return TextUtils.isEmpty(mTcpServer) ? Constant.SERVER_HOST : mTcpServer;
    }
}

/*
 * Sends analytics events as JSON to the report endpoint through the TyEasyHttp singleton, along
 * with logs found as files in the app's logCache directory. reprot checks the network and hands
 * work to a cached thread pool. logReport builds the event JSON from ReportConfig, device info and
 * the extras, reads the cached files into the same list, and posts each non-empty entry as its own
 * pool task. deleteList ties a cached log to its file, so the file is skipped while in flight and
 * deleted once its post succeeds. setReportConfig must be called, and a context passed, before the
 * first newInstance, because the constructor reads both.
 */
package com.alritra.component.network.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;
import com.alritra.component.network.utils.SDKLog;
import com.alritra.component.network.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class TyReport {

    /**
     * Filled on a pool thread by the first reprot and then read by gatherInfosJson; volatile so
     * other pool threads see the written value.
     */
    private volatile String deviceId;
    @SuppressLint("StaticFieldLeak")
    private volatile static Context mContext;
    private static ReportConfig reportConfig;
    private final ExecutorService executorService;
    private final LogQueue logQueue;
    private String rootPath;
    private List<String> newList;
    // each cached file's log, read and not yet sent, with the file's path
    private Map<String, String> deleteList;

    @SuppressLint("StaticFieldLeak")
    private static final class Holder {
        private final static TyReport singleton = new TyReport();
    }

    /**
     * The context is stored before Holder is touched, because loading Holder runs the constructor,
     * which reads mContext. Only the first context given is kept.
     */
    public static TyReport newInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return Holder.singleton;
    }

    private TyReport() {
        TyEasyHttp tyEasyHttp = TyEasyHttp.getDefault();
        // The report server url becomes the shared base url for every user of TyEasyHttp from this
        // point on.
        tyEasyHttp.setBaseUrl(reportConfig.getUrl());
        DeviceInfo.getInstance().init(mContext);
        rootPath = mContext.getCacheDir().getAbsolutePath() + File.separator + "logCache/";
        deleteList = new ConcurrentHashMap<>();
        logQueue = new LogQueue();
        SDKLog.debug(reportConfig.isDebug());
        executorService = Executors.newCachedThreadPool();
    }

    public static void setReportConfig(ReportConfig config) {
        reportConfig = config;
    }

    public static ReportConfig getReportConfig() {
        return reportConfig;
    }

    public synchronized void reprot(String eventId, JSONObject extras) {
        // With no network the event is dropped here; this method neither queues it nor writes it
        // anywhere.
        if (!Utils.isNetworkAvailable(mContext)) {
            SDKLog.i("Network connection failed, please check the network ");
            return;
        }

        try {
            if (executorService == null) {
                return;
            }
            // The first event looks up the device id on the pool thread before its JSON is built,
            // so device_id is filled in for it.
            if (deviceId == null) {
                executorService.execute(() -> {
                    deviceId = DeviceInfo.getInstance().getDeviceId();
                    logReport(eventId, extras);
                });
            } else {
                executorService.execute(() -> logReport(eventId, extras));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> listFactory() {
        return new ArrayList<>();
    }

    /**
     * Synchronized because newList is a shared field; the list built here is taken by the upload
     * chain before the next call replaces it.
     */
    private synchronized void logReport(String eventId, JSONObject extras) {
        //log object
        newList = listFactory();
        // The queue holds 20 lists, and put blocks this thread while it is full until a completed
        // upload pass polls one out.
        logQueue.produce(newList);
        // The new event goes first. The read chain below has no subscribeOn, so it appends every
        // cached log on this thread before the upload chain starts.
        newList.add(buildBiLogJson(extras, eventId));

        // 读取缓存目录中的日志文件，一并上报
        Flowable.just(new File(rootPath))
                .filter(file -> file.exists() && file.isDirectory())
                .map(File::listFiles)
                .flatMap((Function<File[], Publisher<File>>) Flowable::fromArray)
                // a file whose log is still being posted is not read again
                .filter(file -> !deleteList.containsValue(file.getAbsolutePath()))
                .map(file -> {
                    String log = FileUtil.readFile2String(file);
                    // An empty file is deleted at once. Its empty text is still appended, but the
                    // isEmpty filter in the upload chain drops it.
                    if (TextUtils.isEmpty(log)) {
                        FileUtil.deleteFile(file.getAbsolutePath());
                    } else {
                        // Keyed by the log text, because the success callback only has the text to
                        // look up the file path.
                        deleteList.put(log, file.getAbsolutePath());
                    }
                    newList.add(log);
                    return newList;
                }).subscribe(lists -> newList = lists);


        // Flowable.just takes the list as it is now. The size filter always passes, since the
        // event JSON is already in the list.
        Flowable.just(newList).filter(strings -> strings != null && strings.size() > 0)
                .flatMap(Flowable::fromIterable)
                .filter(s -> !TextUtils.isEmpty(s))
                .subscribeOn(Schedulers.from(executorService))
                .observeOn(Schedulers.from(executorService))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            // Each post is a separate pool task, so accept returns at once and the
                            // completion action can run before any post finishes.
                            executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SDKLog.i("=========> report log " + s);
                                    TyEasyHttp
                                            .getDefault()
                                            .post("/api/bilog5/report")
                                            .hearder("ty_domain", "ty_report")
                                            .upJson(s)
                                            .excute(new SimpleResponse<String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    SDKLog.i("report log success：" + result);
                                                    // a cached log's file goes once the log is sent
                                                    String path = deleteList.remove(s);
                                                    // A freshly built event has no entry in deleteList,
                                                    // so only a cached log leads to a file being
                                                    // deleted.
                                                    if (path != null) {
                                                        FileUtil.deleteFile(path);
                                                    }
                                                }

                                                @Override
                                                public void onError(ApiException e) {
                                                    SDKLog.i("report log failed: " + e.toString());
                                                    // its file stays, to be read and sent again
                                                    deleteList.remove(s);
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    super.onCompleted();
                                                }
                                            });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, throwable -> {
                }, () -> {
                    // On completion one queued list is polled, on a single-thread executor that
                    // ends after it.
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.execute(logQueue::consume);
                    service.shutdown();
                });
    }

    private String buildBiLogJson(JSONObject extras, String eventId) {
        String result;
        try {

            HashMap<String, Object> param = new HashMap<>();
            param = gatherInfosJson(param, eventId);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(extras.toString());
            JsonObject resultObj = (JsonObject) element;
            param.put("event_params", resultObj);
            Gson gson = new Gson();
            result = gson.toJson(param);
            SDKLog.i("reprot log string ==> " + result);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, null extras included, yields "{}", which is not empty and so is still
            // posted.
            result = "{}";
        }
        return result;
    }

    private HashMap<String, Object> gatherInfosJson(HashMap<String, Object> result, String eventId) {
        try {
            // A non-numeric cloud, event or game id throws here. The catch then swaps in an empty
            // map, so eventId "abc" gives a body holding only event_params.
            result.put("cloud_id", Integer.valueOf(reportConfig.getCloudId()));
            result.put("rec_type", "1");
            result.put("event_time", System.currentTimeMillis());
            result.put("rec_id", "0");
            result.put("receive_time", "0");
            result.put("event_id", Integer.valueOf(eventId));
            result.put("user_id", Long.valueOf(reportConfig.getUserId()));
            result.put("game_id", Integer.valueOf(reportConfig.getGameId()));
            result.put("client_id", reportConfig.getClientId());
            // This can be null if the device id lookup has not run yet; Gson leaves null map
            // entries out by default.
            result.put("device_id", deviceId);
            result.put("ip_putr", DeviceInfo.getInstance().getHostIp());
            result.put("network_type", DeviceInfo.getInstance().getNetworkType());
            result.put("phone_maker", DeviceInfo.getInstance().getPhoneMaker());
            result.put("phone_model", DeviceInfo.getInstance().getPhoneModel());
            result.put("phone_carrier", "");
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e(e.toString());
            result = new HashMap<>();
        }
        return result;
    }

    public class LogQueue {
        /**
         * produce waits for space when the queue is full, while consume polls one list, or gets
         * null when it is empty, without waiting.
         */
        BlockingQueue<List> queue = new LinkedBlockingQueue<>(20);

        void produce(List list) {
            try {
                queue.put(list);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("rawtypes")
        List consume() {
            List list = null;
            try {
                list = queue.poll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}

package com.calrivik.log.message;

import android.content.Context;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.utils.GALog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件先存入本地数据库，再在工作线程按批发往每条事件的 ga_ppt_url（收集服务地址），
 * 发送成功的事件从库中删除；失败的留在库中，下次入队或下次启动时重发。
 */
public class AnalyticsMessages {

    /**
     * At most 50 rows are read per round, and one round may post to several collector urls.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Applies separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    private static AnalyticsMessages instance;

    private final DbAdapter mDbAdapter;
    /**
     * With one thread, stores, deletes and flushes run one at a time in submission order, so two
     * flushes never overlap.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private AnalyticsMessages(Context context) {
        mDbAdapter = DbAdapter.getInstance(context, context.getApplicationContext().getPackageName());
        // 上次未发出的事件
        mWorker.execute(this::flush);
    }

    public static synchronized AnalyticsMessages getInstance(Context context) {
        if (instance == null) {
            // The context is used only on the first call. Later calls return the first instance
            // whatever context they pass.
            instance = new AnalyticsMessages(context);
        }
        return instance;
    }

    public void enqueueEventMessage(String eventJson) {
        mWorker.execute(() -> {
            try {
                long count = mDbAdapter.addJSON(eventJson);
                GALog.d("queued events: " + count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flushes even when storing failed, so rows stored earlier still go out.
            flush();
        });
    }

    public void deleteAll() {
        // Queued behind earlier tasks, so events enqueued before this call are stored, and maybe
        // sent, before the delete runs.
        mWorker.execute(mDbAdapter::deleteAllEvents);
    }

    private void flush() {
        try {
            // Each round either deletes every row it read or returns. Failed rows therefore cannot
            // be read again in the same flush.
            while (true) {
                LinkedHashMap<Long, String> events = mDbAdapter.getEvents(BATCH_SIZE);
                if (events.isEmpty()) {
                    return;
                }
                // 按收集地址分组
                Map<String, JSONArray> batches = new LinkedHashMap<>();
                // LinkedHashMap keeps urls in first-seen order, and each batch keeps row order.
                Map<String, List<Long>> batchIds = new LinkedHashMap<>();
                List<Long> unsendable = new ArrayList<>();
                for (Map.Entry<Long, String> event : events.entrySet()) {
                    JSONObject json;
                    try {
                        json = new JSONObject(event.getValue());
                    } catch (Exception e) {
                        // Rows that do not parse are deleted below and never retried.
                        unsendable.add(event.getKey());
                        continue;
                    }
                    JSONObject properties = json.optJSONObject("properties");
                    // optString gives "" for a missing key, so a missing properties object and a
                    // missing url are treated alike.
                    String url = properties == null ? "" : properties.optString("ga_ppt_url");
                    if (url.isEmpty()) {
                        unsendable.add(event.getKey());
                        continue;
                    }
                    if (!batches.containsKey(url)) {
                        batches.put(url, new JSONArray());
                        batchIds.put(url, new ArrayList<>());
                    }
                    batches.get(url).put(json);
                    batchIds.get(url).add(event.getKey());
                }
                if (!unsendable.isEmpty()) {
                    GALog.d("dropped events without collector url: " + unsendable.size());
                    // Unsendable rows are deleted before any post, so a failed post cannot leave
                    // them to block later rounds.
                    mDbAdapter.deleteEvents(unsendable);
                }
                for (Map.Entry<String, JSONArray> batch : batches.entrySet()) {
                    // The first failed url ends the flush. Batches already posted stay deleted,
                    // while this batch and the later ones stay stored for the next enqueue or
                    // start.
                    if (!post(batch.getKey(), batch.getValue().toString())) {
                        return;
                    }
                    mDbAdapter.deleteEvents(batchIds.get(batch.getKey()));
                }
            }
        } catch (Exception e) {
            // Any other exception also ends this flush with the remaining rows still stored.
            e.printStackTrace();
        }
    }

    /**
     * The body is a JSON array of whole events, e.g. [{...},{...}]. Only a 2xx answer counts as
     * sent; redirects, error codes and exceptions all return false.
     */
    private boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The output stream is closed before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            GALog.d("send events to " + url + " answered " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            GALog.d("send events to " + url + " failed: " + e);
            return false;
        } finally {
            // Disconnects after success, error answers and exceptions alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

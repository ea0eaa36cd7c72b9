package com.ads.tuyooads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the ad SDK as the app does, against the stand-in server, with fresh SDK singletons. */
public class AdTestSupport {

    /** Records listener calls in order; the SDK calls some of them from its own threads. */
    public static class Calls {
        /**
         * CopyOnWriteArrayList allows SDK threads to add while the test thread reads.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();

        public void add(String call) {
            list.add(call);
        }

        public boolean has(String call) {
            return list.contains(call);
        }
    }

    /** Process hooks (as AppContext runs them) with fresh managers, then an activity. */
    public static Activity start() {
        StubServer.start();
        // These managers are replaced before the process hooks, so the hooks run on new objects.
        // fresh needs a no-argument constructor and a static field with this name.
        fresh(ThirdSDKManager.class, "mInstance");
        fresh(StatusManager.class, "statusManager");
        Application app = RuntimeEnvironment.getApplication();
        TYAdSdk.getInstance().onAttachBaseContext(app, app);
        TYAdSdk.getInstance().onApplicationCreate(app);
        // AdboxManager is replaced after the hooks, so init starts from one they did not touch.
        fresh(AdboxManager.class, "_instance");
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** TYAdSdk.init with the stand-in server as adbox and BI server; returns the init calls. */
    public static Calls init(Activity activity, String adid) {
        final Calls calls = new Calls();
        // One address serves both adbox and BI, so tests tell requests apart by path.
        SdkConfig config = new SdkConfig.Builder().withAdid(adid).withAdboxServerUrl(StubServer.ADDRESS)
                .withClientId("Android_1.0_tyGuest.xiaomi.0-hall6.xiaomi.happy").withCloudId("24").withGameId("6")
                .withBiServerUrl(StubServer.ADDRESS).withDebug(true).build();
        TYAdSdk.getInstance().init(activity, config, new InitListener() {
            @Override
            public void onInitializationSuccess() {
                calls.add("success");
            }

            @Override
            public void onInitializationFailed() {
                calls.add("failed");
            }

            @Override
            public void onSplashChannelInitializationSuccess() {
                calls.add("splash success");
            }

            @Override
            public void onSplashChannelInitializationFailed() {
                calls.add("splash failed");
            }
        });
        // Requests made from here on carry user id 10001, which later tests check for.
        TYAdSdk.getInstance().setUserId("10001");
        // Returns on either outcome. If neither arrives within 40 s, the test fails.
        waitFor(() -> calls.has("success") || calls.has("failed"));
        return calls;
    }

    public static Activity startAndInit() {
        Activity activity = start();
        assertTrue(init(activity, "ad-app").has("success"));
        return activity;
    }

    /** Runs the main looper, its clock advancing, until the condition holds (40 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The 40000 ms is wall time, not looper time.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the looper clock 100 ms but sleeps only 10 ms, so posted delays
            // such as load timeouts or countdowns pass about ten times faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        // Checked once more, so a condition met in the final round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs only what is due on the main looper until the condition holds (40 s at most); its clock stands. */
    public static void waitWithoutClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs only tasks due now. Delayed tasks never come due, so timeouts cannot
            // fire while waiting.
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The requests to this path whose text contains every part. */
    public static List<StubServer.Request> received(String path, String... parts) {
        // The parts must all match the request text. With no parts, every request to the path is
        // returned.
        List<StubServer.Request> list = new CopyOnWriteArrayList<>();
        for (StubServer.Request request : StubServer.start().received(path)) {
            boolean all = true;
            for (String part : parts) {
                all &= request.toString().contains(part);
            }
            if (all) {
                list.add(request);
            }
        }
        return list;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static void fresh(Class<?> type, String field) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            // The field is static, so no target object is given.
            instance.set(null, constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            // Fails the test loudly if the class lacks the constructor or the field.
            throw new IllegalStateException(e);
        }
    }
}

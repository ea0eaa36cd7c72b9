package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.alritra.gamecenter.android.thirdSDK.MiPushSDK;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.XiaomiSDK;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SdkTestBoot;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** The channel plug-ins as the app reaches them through SDKAPI: registries, lifecycle, exit, extend. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {
    private Activity activity;

    @Before
    public void boot() {
        // Runs the main-thread work boot posted, so every test starts from a settled SDK.
        activity = SdkTestBoot.boot();
        idle();
    }

    @Test
    public void configuredPluginsRegisterThemselvesByName() {
        assertTrue(PaySDKs.get().getSDK("xiaomi.common") instanceof XiaomiSDK);
        // One XiaomiSDK instance sits in several registries, under several names.
        assertSame(PaySDKs.get().getSDK("xiaomi.common"), LoginSDKs.get().getSDK("mi"));
        assertSame(LoginSDKs.get().getSDK("mi"), LoginSDKs.get().getSDK("midanji"));
        assertSame(LoginSDKs.get().getSDK("mi"), ExtendSDKs.get().getSDK("mi"));
        assertSame(LoginSDKs.get().getSDK("mi"), DestroySDKs.get().getSDK("mi"));
        assertTrue(PushSDKs.get().getSDK("mipush") instanceof MiPushSDK);
        assertTrue(ThirdSDKManager.getIns().getSdkNames().contains("midanji"));
        assertTrue(ThirdSDKManager.getIns().validateLoginType("mi"));
        assertFalse(ThirdSDKManager.getIns().validateLoginType("qq"));
        // A null login type is answered false rather than throwing.
        assertFalse(ThirdSDKManager.getIns().validateLoginType(null));

        // a second registration under a name replaces the first; an empty registry answers null
        SDKs<String> sdks = new SDKs<String>() {
        };
        // Before the first regist both getters return null, not empty collections.
        assertNull(sdks.getAll());
        assertNull(sdks.getKeys());
        sdks.regist("a", "first");
        sdks.regist("a", "second");
        assertEquals("second", sdks.getSDK("a"));
        assertEquals(1, sdks.getAll().size());
    }

    @Test
    public void activityLifecycleReachesThePlugins() {
        Recorder recorder = new Recorder();
        // The registries are shared, so the recorder stays registered for the later tests too.
        LifeSDKs.get().regist(recorder);
        LifeMoreSDKs.get().regist(recorder);
        DestroySDKs.get().regist("recorder", recorder);
        // Boot handed the Xiaomi store SDK its main activity; the destroy below clears it.
        assertNotNull(MiCommplatform.getInstance().getMainActivity());

        SDKAPI.getIns().onActivityStart(activity);
        SDKAPI.getIns().onActivityResume(activity);
        SDKAPI.getIns().onActivityResult(7, Activity.RESULT_OK, new Intent("result"));
        SDKAPI.getIns().onNewIntent(new Intent("again"));
        SDKAPI.getIns().onConfigurationChanged(new Configuration());
        SDKAPI.getIns().onActivityPause(activity);
        SDKAPI.getIns().onActivityStop(activity);
        SDKAPI.getIns().onActivityRestart(activity);
        SDKAPI.getIns().onActivityDestroy(activity);

        // The calls arrive in call order. The configuration change is missing because the recorder
        // does not note onConfigurationChanged. The result carries request code 7.
        assertEquals("[start, resume, result 7, newIntent again, pause, stop, restart, destroy]", recorder.calls.toString());
        // the Xiaomi plug-in hands create and destroy to the store SDK
        assertNull(MiCommplatform.getInstance().getMainActivity());
        // destroy released the local store; the next tests use it again
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void exitGoesThroughTheXiaomiExitAndAnswersTheGame() {
        final AtomicReference<Integer> code = new AtomicReference<>();
        SDKAPI.getIns().exit(new SDKCallBack.Exit() {
            @Override
            public void callback(int c) {
                code.set(c);
            }
        });
        // The exit answer is not given during the call; it comes from work posted to the main
        // looper.
        assertNull(code.get());
        idle();
        // 0 is the answer once that posted work has run.
        assertEquals(Integer.valueOf(0), code.get());

        Recorder recorder = new Recorder();
        FinalExitSDKs.get().regist(recorder);
        // finalExit reaches every registered SDKFinalExit plug-in, the recorder included.
        SDKAPI.getIns().finalExit("mi");
        assertTrue(recorder.calls.contains("finalExit"));
    }

    @Test
    public void realNameExtendVerifiesAndSyncsTheChannelAccount() throws Exception {
        StubServer server = StubServer.start();
        server.clear();
        final AtomicReference<String> answer = new AtomicReference<>();
        SDKAPI.getIns().thirdExtend("{\"action\":\"ACTION_THIRD_SURVEY\"}", new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String message) {
                answer.set(code + " " + message);
            }
        });
        SdkTestBoot.waitFor(() -> answer.get() != null);
        assertEquals("0 同步成功", answer.get());
        StubServer.Request sync = server.received("open/v6/user/update/sync/channel/xiaomi").get(0);
        // The sync carries the channel's uid and session as non-empty parameters.
        assertFalse(sync.params().get("xiaomi_uid").isEmpty());
        assertFalse(sync.params().get("xiaomi_session").isEmpty());

        // without a callback the sync still goes, and its answer doesn't crash the main thread
        final List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // The test thread is the main looper thread, so anything the sync answer throws there
        // while idling is caught and listed. The previous handler comes back in finally.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SDKAPI.getIns().thirdExtend("{\"action\":\"ACTION_THIRD_SURVEY\"}", null);
            // The count includes the first sync, hence 2.
            SdkTestBoot.waitFor(() -> server.received("sync/channel/xiaomi").size() == 2);
            // Gives the answer time to come back; idle then runs its delivery on the main thread.
            Thread.sleep(300);
            idle();
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plug-in that notes each call it gets. */
    static class Recorder implements SDKLife, SDKLifeMore, SDKDestroy, SDKFinalExit {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onActivityResult(GameEventData.ActivityResult result) {
            calls.add("result " + result.requestCode);
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onRestart() {
            calls.add("restart");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("newIntent " + intent.getAction());
        }

        @Override
        public void onActivityDestroy(Activity activity) {
            calls.add("destroy");
        }

        @Override
        public void exit(LoginEventData.Login... data) {
            calls.add("exit");
        }

        @Override
        public void finalExit(LoginEventData.Login data) {
            calls.add("finalExit");
        }

        @Override
        public void onAttachBaseContext(Context base, Application application) {
        }

        @Override
        public void onApplicationCreate(Application application) {
        }

        @Override
        public void onActivityCreate(Activity activity) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    }
}

package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.util.SMSSender;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.mahjong.danji.mi.mi.R;

import io.realm.Realm;
import server.StubServer;

/** Boots the SDK as GameActivity does, against the stand-in server, and drives the login screens. */
public class LoginTestSupport {
    private static boolean booted;
    public static StubServer server;
    public static Activity activity;
    /** What the game's login listener received, as "code" or "code userId". */
    public static final List<String> calls = new ArrayList<>();
    public static final SDKCallBack.Login listener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            String userId = "";
            try {
                userId = " " + new JSONObject(msg).getJSONObject("result").getInt("userId");
            } catch (Exception e) {
                // failures, logout and single-player carry no user
            }
            calls.add(code + userId);
        }
    };

    public static void boot() {
        // Android's runtime sets the agent that the SDK's requests carry; the JVM doesn't
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 11)");
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // each test has a new Application: the SDK's context must be this one, so that its screens start here
        SDKAPI.getIns().onAttachBaseContext(app.getBaseContext(), app);
        if (!booted) {
            booted = true;
            SDKAPI.getIns().onApplicationCreate(app);
        }
        // the store and SMSSender live as long as the process; each test is a new process for them
        LocalDataManager.getIns().release();
        DataManager.getInstance().init(app);
        reset(SMSSender.getIns(), "isRegisted", false);
        reset(null, "loading", null);
        // and the SNS login's loading dialog belongs to an earlier test's activity
        ReflectionHelpers.setField(SDKSnsLogin.getIns(), "loading", null);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        SDKAPI.getIns().init(activity, 20437, "Android_5.0_mi.0-hall20437.mi.danji", StubServer.ADDRESS);
        idle();
        SDKWrapper.getInstance().setLightMode(false);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(listener);
        ActivityStack.getInstance().finishAll();
        Realm realm = Realm.getDefaultInstance();
        for (LocalLoginData data : new ArrayList<>(realm.allObjects(LocalLoginData.class))) {
            DataManager.getInstance().delete(data);
        }
        LoginManager.getInstance().updateLoginType(null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget screens that earlier tests started
        }
        idle();
        calls.clear();
        read = 0;
        server.clear();
    }

    private static void reset(Object sender, String field, Object value) {
        try {
            Field f = SMSSender.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(sender, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder paths = new StringBuilder();
                for (StubServer.Request request : server.received()) {
                    paths.append(request.path).append(' ');
                }
                assertFalse("timed out; calls " + calls + ", server got " + paths, true);
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static int read;

    /** Waits for the login listener's next call and hands it back. */
    public static String nextCall() throws Exception {
        waitFor(() -> calls.size() > read);
        return calls.get(read++);
    }

    /** Waits until the app starts this screen, then creates it as Android would. */
    public static <T extends Activity> T opened(Class<T> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The button with this text among the children of a list view. */
    public static Button child(Activity screen, int listId, String text) {
        ViewGroup group = (ViewGroup) screen.findViewById(listId);
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (((Button) view).getText().toString().contains(text)) {
                return (Button) view;
            }
        }
        assertNotNull("no button " + text, null);
        return null;
    }

    /** A password field of the last request on this path: the form body carried it, the URL didn't. */
    public static String passwordSent(String path, String field) {
        List<StubServer.Request> got = server.received(path);
        StubServer.Request request = got.get(got.size() - 1);
        assertFalse(field + " in the URL", String.valueOf(request.query).contains(field + "="));
        return request.params().get(field);
    }

    /** Asks the stand-in server directly, as another device would. */
    public static JSONObject ask(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(StubServer.ADDRESS + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        }
    }

    /**
     * Logs the device's guest in as a first login does: with no last login type the login fails
     * to the login-ways screen, where the guest way is picked. Hands back the user id.
     */
    public static String guest() throws Exception {
        LoginManager.getInstance().updateLoginType(null);
        SDKAPI.getIns().login(listener);
        Activity ways = opened(com.alritra.gamesdk.login.activity.AlriTraPreLoginAct.class);
        assertEquals("a failed full-mode login tells the game nothing", read, calls.size());
        child(ways, R.id.login_ways, "tyGuest").performClick();
        String call = nextCall();
        assertTrue(call.startsWith("0 "));
        return call.substring(2);
    }
}

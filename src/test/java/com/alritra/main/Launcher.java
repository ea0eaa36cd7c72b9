package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alritra.nativeIO.NativeIn;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nicai.GameCalls;
import server.StubServer;

/**
 * Starts the app under Robolectric, the host, and plays the native game's part from a commands
 * file (system property "commands"; the README describes the lines). After each line it prints
 * what the game received, the top activity and what the stand-in server received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The activities in start order; the last one is the top that lines act on. Index 0 is the
     * game from start, and openStartedActivities never pops it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<GameActivity> game;
    private StubServer server;
    /**
     * How many server requests and notifications report has already printed, so each report prints
     * only the new ones.
     */
    private int serverSeen = 0;
    private int notificationsSeen = 0;
    /**
     * How far idle lines have moved the looper clock beyond real time: 45 ms per 50 ms step, since
     * each step also sleeps about 5 ms.
     */
    private long clockAhead = 0;
    /**
     * The clockAhead value when an alarm was first seen; only the clock advanced after that counts
     * toward its trigger time.
     */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmSeen = new HashMap<>();
    private ContactsProvider contacts;

    @Test
    public void start() throws Exception {
        // A relative path is read from the working directory.
        String commands = System.getProperty("commands", "examples/start.commands");
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start: " + app.getClass().getName() + ", GameActivity create/start/resume");
        // The device's camera, gallery and crop apps.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT, "com.android.camera.action.CROP"}) {
            // Each action resolves to an activity of another package, so the app finds camera,
            // gallery and crop apps. openStartedActivities only prints these starts.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.gallery";
            info.activityInfo.name = action;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }
        // The device: http.agent, and the MqttService that the survey's MQTT client binds to.
        GameRun.host();
        // The game activity is a landscape one.
        RuntimeEnvironment.setQualifiers("+land");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // visible() attaches the window, so views get a size for shot and can be clicked.
        game = Robolectric.buildActivity(GameActivity.class, launch).create().start().resume().visible();
        stack.add(game);
        settle();
        report();
        // Blank and # lines are skipped. A failing line prints its error, and settle and report
        // still run before the next line.
        for (String line : Files.readAllLines(new File(commands).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            report();
        }
        System.out.println("== end");
    }

    private void run(String line) throws Exception {
        // The first word picks the command. rest is the trimmed remainder, or "" when there is
        // none, so "idle" without a number fails in parseLong.
        String word = line.split("\\s+", 2)[0];
        String rest = line.length() > word.length() ? line.substring(word.length()).trim() : "";
        // A line starting with "{" goes to the native bridge whatever its first word, with
        // ${server} replaced by the stub server's address.
        if (line.startsWith("{")) {
            NativeIn.onCallJavaFunction(line.replace("${server}", StubServer.ADDRESS));
        } else if (word.equals("idle")) {
            advance(Long.parseLong(rest));
        } else if (word.equals("result")) {
            result(rest);
        } else if (word.equals("push")) {
            MiPushClient.pushMessage(RuntimeEnvironment.getApplication(), rest);
        } else if (word.equals("uri")) {
            openGame(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
        } else if (word.equals("back")) {
            // A full key press, down then up, on the top activity.
            top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (word.equals("pause")) {
            top().pause().stop();
        } else if (word.equals("resume")) {
            top().restart().start().resume();
        } else if (word.equals("destroy")) {
            // Pops the top activity; on an empty stack remove throws and the line fails.
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            c.pause().stop().destroy();
        } else if (word.equals("click")) {
            click(view(rest));
        } else if (word.equals("type")) {
            // The text may contain spaces; without text the view is emptied.
            String[] parts = rest.split("\\s+", 2);
            ((TextView) view(parts[0])).setText(parts.length > 1 ? parts[1] : "");
        } else if (word.equals("call")) {
            call(rest);
        } else if (word.equals("tap")) {
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> all = shadowOf(nm).getAllNotifications();
            // Sends the content intent of the notification posted last; with none, the line fails.
            all.get(all.size() - 1).contentIntent.send();
        } else if (word.equals("shot")) {
            shot(rest);
        } else if (word.equals("location")) {
            location(rest.split("\\s+"));
        } else if (word.equals("contact")) {
            String[] parts = rest.split("\\s+", 2);
            // Registered once, on first use, under the contacts authority; later lines add to the
            // same provider.
            if (contacts == null) {
                contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
            }
            contacts.add(parts[0], parts[1]);
        } else if (word.equals("home")) {
            // The broadcast the system sends when the home key is pressed.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        } else if (word.equals("smssent")) {
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            // The sent intent of the last SMS. The params are cleared so a second smssent can't
            // report the same message again.
            Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
            sms.clearLastSentTextMessageParams();
            // Sent ordered with RESULT_OK as the result code, as when the message went out.
            RuntimeEnvironment.getApplication().sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        } else {
            System.out.println("unknown line: " + line);
        }
    }

    /** Answers the activity that the app last started for a result, as the system app would. */
    private void result(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        int code = Integer.parseInt(parts[0]);
        // Top down, the first activity with an unanswered start for result gets the answer.
        // getNextStartedActivityForResult takes that start, so each start is answered once.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity shadow = shadowOf(stack.get(i).get());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started == null) {
                continue;
            }
            Intent data = new Intent();
            // An optional second word becomes the result's data URI.
            if (parts.length > 1) {
                data.setData(Uri.parse(parts[1]));
            }
            Intent request = started.intent;
            // Camera and crop results carry the picture as the "data" extra. A file: output URI
            // also gets it written as a JPEG; a content: URI gets nothing.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) || "com.android.camera.action.CROP".equals(request.getAction())) {
                Bitmap picture = picture();
                data.putExtra("data", picture);
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null && "file".equals(output.getScheme())) {
                    try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
            }
            shadow.receiveResult(request, code, data);
            return;
        }
        System.out.println("no activity is waiting for a result");
    }

    private static Bitmap picture() {
        // A 128 x 128 image of a single colour.
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        return bitmap;
    }

    /** "call Class.method args": a Java entry that the native game calls (class in com.alritra.main). */
    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+");
        String[] target = parts[0].split("\\.");
        Class<?> cls = Class.forName("com.alritra.main." + target[0]);
        for (Method m : cls.getMethods()) {
            // The first public method with that name and that many arguments is used; overloads
            // with the same count are not told apart.
            if (!m.getName().equals(target[1]) || m.getParameterCount() != parts.length - 1) {
                continue;
            }
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                String arg = parts[i + 1];
                // Only int and boolean parameters are converted; any other parameter gets the word
                // as a String. Boolean.valueOf gives false for anything but "true" in any case.
                args[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            // Instance methods run on the object returned by the class's static getInstance.
            Object self = java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : cls.getMethod("getInstance").invoke(null);
            Object back = m.invoke(self, args);
            if (m.getReturnType() != void.class) {
                System.out.println("returned: " + back);
            }
            return;
        }
        System.out.println("no such entry: " + rest);
    }

    /** A GameActivity that an intent starts: a second instance hands its data on and finishes in onCreate. */
    private void openGame(Intent intent) {
        // Only created. A second instance that hands its intent on finishes in onCreate and is
        // never started.
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class, intent).create();
        if (!second.get().isFinishing()) {
            // An instance that did not finish stays as the new top activity.
            stack.add(second.start().resume());
            return;
        }
        second.destroy();
        if (stack.contains(game)) {
            // moveTaskToFront brings the first instance back.
            game.pause().resume();
        } else {
            System.out.println("the new GameActivity finished in onCreate: AppContext still holds the destroyed one");
        }
    }

    /** The device's position: the location permission is granted and GPS knows this last position. */
    private static void location(String[] latLng) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted again on every location line, before the position
        // is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(latLng[0]));
        location.setLongitude(Double.parseDouble(latLng[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A view of the dialog that shows, else of the top activity: by id name, else by its text. */
    private View view(String idName) {
        Activity activity = top().get();
        // This is 0 when idName names no id resource, and then only the text search runs.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched instead of the activity. An id missing from the dialog is
        // still looked up in the activity, but text is matched only in the dialog.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = id == 0 ? null : root.findViewById(id) != null ? root.findViewById(id) : activity.findViewById(id);
        if (view == null) {
            view = withText(root, idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static View withText(View view, String text) {
        // The whole text must match, case sensitive. The search is depth first, so the first match
        // in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view; an item of a list gets the list's item click. */
    private static void click(View view) {
        View item = view;
        // Climbs to the ancestor whose parent is an AdapterView, which is the list row holding the
        // view.
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            // Passes the row's position and id, as a tap on the row reports them.
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            // With no list above, the view itself is clicked, not the ancestor that was reached.
            view.performClick();
        }
    }

    /** Saves a PNG of the top activity's window, with the dialog that shows over it. */
    private void shot(String file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View over = dialog.getWindow().getDecorView();
            // The dim behind the dialog: a dimAmount of 0.6 gives alpha 153.
            canvas.drawARGB((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0);
            // Centred: a 1280 wide window and an 800 wide dialog leave 240 px on each side.
            canvas.translate((bitmap.getWidth() - over.getWidth()) / 2f, (bitmap.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        // Parent folders are created, so a path under a new folder works.
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private ActivityController<? extends Activity> top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper for that much clock time, letting the background threads run too. */
    private void advance(long ms) throws Exception {
        // Runs in 50 ms steps, so ms is rounded up: idle 120 runs 3 steps, 150 ms. A value of 0 or
        // less runs no step and only settles.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            clockAhead += 45;
            fireAlarms();
            Thread.sleep(5);
        }
        settle();
    }

    /** Lets the app finish what the last line started: the main looper, server answers, new activities. */
    private void settle() throws Exception {
        int quiet = 0;
        // At most 300 rounds of 10 ms clock and a 20 ms sleep (3 s clock, 6 s real). It stops
        // after 15 rounds in a row with no new game call, no new request and an idle main looper.
        // Any change resets that count.
        for (int i = 0; i < 300 && quiet < 15; i++) {
            int before = GameCalls.all().size() + server.received().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            fireAlarms();
            rotate();
            openStartedActivities();
            Thread.sleep(20);
            int after = GameCalls.all().size() + server.received().size();
            quiet = after == before && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The device turns when the top activity asks for the other orientation. */
    private void rotate() {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top().get();
        // Only a fixed portrait or landscape request turns the device; other values leave it as it
        // is.
        int requested = activity.getRequestedOrientation();
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && land || requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !land) {
            RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
            // The new qualifiers are applied to the top activity only.
            top().configurationChange();
        }
    }

    /** The system's alarm service: sends the alarms that are due on the clock that the lines advanced. */
    private void fireAlarms() throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(am);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            // putIfAbsent keeps the first value, so later advances all count toward an alarm seen
            // earlier.
            alarmSeen.putIfAbsent(alarm, clockAhead);
        }
        ShadowAlarmManager.ScheduledAlarm next;
        while ((next = shadow.peekNextScheduledAlarm()) != null
                && next.getTriggerAtMs() <= System.currentTimeMillis() + clockAhead - alarmSeen.get(next)) {
            // Removed before sending, so each alarm fires once; the loop ends at the first alarm
            // not yet due.
            shadow.getNextScheduledAlarm();
            next.operation.send();
        }
    }

    /** Activities of this app that were started are built and put on top; others are only shown. */
    private void openStartedActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                // An implicit intent counts as this app's only when it resolves to one of the
                // app's activities.
                ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
                component = info == null || !info.packageName.equals(app.getPackageName()) ? null : new ComponentName(info.packageName, info.name);
            }
            // A GameActivity start while the first instance is off the stack goes through
            // openGame. While that instance is on the stack, the start is only printed.
            if (component != null && component.getClassName().equals(GameActivity.class.getName()) && !stack.contains(game)) {
                openGame(intent);
                continue;
            }
            if (component == null || !component.getPackageName().equals(app.getPackageName())
                    || component.getClassName().equals(GameActivity.class.getName())) {
                System.out.println("started: " + intent);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup() creates, starts, resumes and shows the activity before it becomes the top.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }
        // Finished activities are popped, top down; index 0 stays even when it is finishing.
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
            }
        }
    }

    private void report() {
        System.out.println("top: " + (stack.isEmpty() ? "none" : top().get().getClass().getSimpleName()));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported only while it shows and an activity is on the stack.
        if (dialog != null && dialog.isShowing() && !stack.isEmpty()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
        }
        List<StubServer.Request> received = server.received();
        for (int i = serverSeen; i < received.size(); i++) {
            String request = received.get(i).toString();
            // Each request is cut to 300 characters.
            System.out.println("server <- " + (request.length() > 300 ? request.substring(0, 300) + "…" : request));
        }
        serverSeen = received.size();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        for (int i = notificationsSeen; i < notifications.size(); i++) {
            Notification n = notifications.get(i);
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = notifications.size();
    }
}

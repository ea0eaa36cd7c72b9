package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.alritra.framework.util.SystemInfo;
import com.alritra.nativeIO.NativeIn;
import com.alritra.survey.SurveySdkManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nicai.GameCalls;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the recorded game calls and server requests, so each test sees only its own.
        GameCalls.clear();
        StubServer.start().clear();
    }

    @Test
    public void startCleansUpTheOldVersionSetsUpTheSdksAndShowsTheSplash() throws Exception {
        // Files of an old install. Start must remove both of them.
        File hall = new File(app.getFilesDir(), "games/hall/main.js");
        hall.getParentFile().mkdirs();
        hall.createNewFile();
        File libgame = new File(app.getFilesDir(), "libgame.so");
        libgame.createNewFile();

        ActivityController<GameActivity> game = GameRun.start();

        assertFalse(hall.exists());
        assertFalse(libgame.exists());
        // A 1.0_1.checkme marker is written at start.
        assertTrue(new File(app.getFilesDir(), "1.0_1.checkme").exists());
        assertSame(app, AppContext.getIns());
        assertSame(game.get(), AppContext.getIns().getGameActivity());
        assertEquals(View.VISIBLE, game.get().splashView.getVisibility());
        assertNotNull(game.get().splashView.getParent());
        // The native command only hides the splash. It goes to INVISIBLE and is not removed from
        // its parent.
        NativeIn.onCallJavaFunction("{\"cmd\":\"hideSplashView\"}");
        GameRun.settle();
        assertEquals(View.INVISIBLE, game.get().splashView.getVisibility());
        // A view-size event is sent to the game after the splash is hidden.
        assertTrue(GameCalls.has("CallJSFuncByEvent(EVT_ORIGION_VIEW_SIZE, "));
        // BI: enter game (a new user), SDK init and the GL version.
        String bi = StubServer.start().received("bilog/report").toString();
        assertTrue(bi, bi.contains("id=10001") && bi.contains("id=10016") && bi.contains("id=12001"));
        assertNotNull(game.get().mgalogsdk);
        // The ad and survey managers hold the game activity, and the survey SDK is pointed at the
        // test server's address.
        assertSame(game.get(), AdboxManagerHall37.getInstance().getActivity());
        assertSame(game.get(), SurveyManagerHall37.getInstance().getActivity());
        assertEquals(StubServer.ADDRESS, SurveySdkManager.getInstance().getHttpServer());
    }

    @Test
    public void theFirstRunExtractsBothArchivesFromTheAssetsThenLoadsTheGame() throws Exception {
        // The test supplies games.7z, and addAssets packs libgame.so.7z alongside it.
        addAssets(sevenZ("games/hall/main.js", "hall".getBytes(StandardCharsets.UTF_8)));

        ActivityController<GameActivity> game = GameRun.start();
        GameRun.settle();

        assertTrue(new File(app.getFilesDir(), "libgame.so").exists());
        assertEquals("hall", new String(Files.readAllBytes(new File(app.getFilesDir(), "games/hall/main.js").toPath()), StandardCharsets.UTF_8));
        // The .nothing marker marks a finished extraction, and the next test shows it is absent
        // after a failure.
        assertTrue(new File(app.getFilesDir(), "1.0_1.nothing").exists());
        assertTrue(GameActivity.getUncompressExecuted());
        assertTrue(MobclickAgent.events().contains("onEvent C_Un7zEnd"));
        assertNotNull(game.get().getGLSurfaceView());
        assertEquals(View.VISIBLE, game.get().splashView.getVisibility());
        assertTrue(StubServer.start().received("bilog/report").toString().contains("id=10001"));
    }

    @Test
    public void anExtractionThatFailsIsNotMarkedDone() throws Exception {
        byte[] games = sevenZ("games/hall/main.js", "hall".getBytes(StandardCharsets.UTF_8));
        // Half an archive cannot be extracted, so the marker must not be written.
        addAssets(Arrays.copyOf(games, games.length / 2));
        GameRun.start();
        GameRun.settle();
        assertFalse(new File(app.getFilesDir(), "1.0_1.nothing").exists());
    }

    /** An asset pack with the two archives; libgame.so is a copy of the native stand-in. */
    private void addAssets(byte[] games) throws Exception {
        // libnicai.so is read from java.library.path and packed as libgame.so.
        File libnicai = new File(System.getProperty("java.library.path"), "libnicai.so");
        File pack = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("assets/libgame.so.7z"));
            zip.write(sevenZ("libgame.so", Files.readAllBytes(libnicai.toPath())));
            zip.putNextEntry(new ZipEntry("assets/games.7z"));
            zip.write(games);
        }
        // addAssetPath is not public API, so it is reached by reflection. It adds the zip's
        // assets/ entries to the app's assets.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), pack.getPath());
    }

    private byte[] sevenZ(String name, byte[] content) throws Exception {
        // A temp file in the cache dir holds the archive, and its bytes are read back.
        File file = File.createTempFile("archive", ".7z", app.getCacheDir());
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            // The entry name is the path inside the archive, e.g. games/hall/main.js is extracted
            // to filesDir/games/hall/main.js.
            SevenZArchiveEntry entry = out.createArchiveEntry(new File(name), name);
            out.putArchiveEntry(entry);
            out.write(content);
            out.closeArchiveEntry();
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void aSchemeLaunchOfASecondInstanceHandsItsParametersToTheFirst() {
        ActivityController<GameActivity> first = GameRun.start();
        // The from and enterParams query values reach the game as |web and room42.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mahjong://game?from=web&enterParams=room42"));
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class, view).create();
        // The second instance finishes itself during create.
        assertTrue(second.get().isFinishing());
        // the ads and the survey stay with the first
        assertSame(first.get(), AdboxManagerHall37.getInstance().getActivity());
        assertSame(first.get(), SurveyManagerHall37.getInstance().getActivity());
        // The parameters are delivered when the first instance resumes.
        first.pause().resume();
        GameRun.settle();
        assertTrue(GameCalls.all().toString(), GameCalls.has("handleRemoteNotification(, |web, room42, 0)"));
    }

    @Test
    public void aPushMessageReachesTheGame() throws Exception {
        GameRun.start();
        // A pass_through message reaches the game as a call containing |TYPUSH.
        MiPushClient.pushMessage(app, "{\"messageId\":\"m1\",\"content\":\"hello\",\"kind\":\"pass_through\"}");
        GameRun.settle();
        assertTrue(GameCalls.all().toString(), GameCalls.has("|TYPUSH"));
    }

    @Test
    public void inFrontTheGameHoldsTheWakeLockAndWatchesTheBattery() {
        ActivityController<GameActivity> game = GameRun.start();
        // The lock is taken at start. Pause releases it and unregisters the battery receiver, and
        // resume redoes both.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(batteryWatched());

        game.pause();
        assertFalse(lock.isHeld());
        assertFalse(batteryWatched());
        assertTrue(MobclickAgent.events().contains("onPause GameActivity"));

        game.resume();
        assertTrue(lock.isHeld());
        assertTrue(batteryWatched());
    }

    private boolean batteryWatched() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // The receiver is matched by identity to the one SystemInfo holds.
            if (wrapper.broadcastReceiver == SystemInfo.getInstance().batteryActionReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBackKeyGoesToTheGlView() {
        ActivityController<GameActivity> game = GameRun.start();
        // Back is consumed. It returns true, moves focus to the GL view and leaves the activity
        // running.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.get().getGLSurfaceView().isFocused());
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void changingTheViewModeTurnsTheScreenAndTellsTheGame() {
        ActivityController<GameActivity> game = GameRun.start();
        // Mode 1 asks for portrait. The game is told only after the configuration change is
        // delivered.
        FrameworkHelper.changeViewMode(1);
        GameRun.settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.get().getRequestedOrientation());
        // The orientation is applied here by setting qualifiers and delivering a configuration
        // change.
        RuntimeEnvironment.setQualifiers("+port");
        game.configurationChange();
        GameRun.settle();
        assertTrue(GameCalls.has("onChangeViewMode(0)"));
        assertTrue(GameCalls.has("CallJSFuncByEvent(EVT_CHANGE_VIEW, "));
        assertEquals(1, FrameworkHelper.getViewModeID());
    }

    @Test
    public void openCameraSavesThePictureAndTellsTheGame() {
        ActivityController<GameActivity> game = GameRun.start();
        // Registers a handler for the action so the intent resolves.
        canHandle(MediaStore.ACTION_IMAGE_CAPTURE);
        String dir = app.getFilesDir().getPath() + "/photos";
        FrameworkHelper.openCamera(dir);
        GameRun.settle();
        ShadowActivity shadow = shadowOf(game.get());
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries the bitmap in the "data" extra. It is saved under dir with an
        // IMG_ prefix.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        GameRun.settle();
        assertTrue(GameCalls.all().toString(), GameCalls.has("finishOpenCamera(true, " + dir + "/IMG_"));
    }

    @Test
    public void pickAndResavePhotoCropsThePictureAndTellsTheGame() throws Exception {
        ActivityController<GameActivity> game = GameRun.start();
        canHandle(Intent.ACTION_GET_CONTENT);
        String dir = app.getFilesDir().getPath() + "/resaved";
        FrameworkHelper.pickAndResavePhoto(dir);
        GameRun.settle();
        answerGalleryAndCrop(game.get());
        GameRun.settle();
        assertTrue(GameCalls.all().toString(), GameCalls.has("finishPickResave(true, " + dir + "/IMG_"));
    }

    @Test
    public void setAvatarPicksCropsAndUploadsThePicture() throws Exception {
        ActivityController<GameActivity> game = GameRun.start();
        NativeIn.onCallJavaFunction("{\"cmd\":\"setUserAvatar\"}");
        GameRun.settle();
        answerGalleryAndCrop(game.get());
        GameRun.settle();
        assertFalse(StubServer.start().received("open/v3/user/uploadHead").isEmpty());
        assertTrue(GameCalls.all().toString(), GameCalls.has("set_user_avatar_success_ret"));
    }

    @Test
    public void postLifePicUploadsTheGalleryPicture() throws Exception {
        ActivityController<GameActivity> game = GameRun.start();
        File picked = new File(app.getFilesDir(), "life.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NativeIn.onCallJavaFunction("{\"cmd\":\"postLifePic\"}");
        GameRun.settle();
        ShadowActivity shadow = shadowOf(game.get());
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/file" + picked.getPath())));
        GameRun.settle();
        assertFalse(StubServer.start().received("open/v3/user/uploadLifePic").isEmpty());
        assertTrue(GameCalls.all().toString(), GameCalls.has("post_life_pic_success_ret"));

        // a documents provider that is not there: nothing is uploaded
        StubServer.start().clear();
        NativeIn.onCallJavaFunction("{\"cmd\":\"postLifePic\"}");
        GameRun.settle();
        gallery = shadow.getNextStartedActivityForResult();
        // A downloads documents URI whose provider is absent here, so nothing is uploaded.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        GameRun.settle();
        assertTrue(StubServer.start().received("open/v3/user/uploadLifePic").isEmpty());
    }

    /** Picks a picture file in the gallery, then answers the crop with a 128x128 picture. */
    private void answerGalleryAndCrop(GameActivity activity) throws Exception {
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs, so the test writes the crop output file itself.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aLocalNotificationIsShownWhenItsAlarmGoesOffAndATapOpensTheGame() throws Exception {
        GameRun.start();
        NotificationCenter.getInstance().addNotification("daily", "come back", 5);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Fires the scheduled alarm directly.
        alarm.operation.send();
        GameRun.settle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is shown under id 1 on channel "001".
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("001", shown.getChannelId());

        // Drops earlier starts, so the next started activity comes from the tap.
        shadowOf(app).clearNextStartedActivities();
        shown.contentIntent.send();
        GameRun.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
    }

    private void canHandle(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.gallery";
        info.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private static Bitmap picture() {
        // A 128x128 bitmap that serves as the camera, gallery and crop answer. Any fill color
        // would do.
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2878c8);
        return bitmap;
    }
}

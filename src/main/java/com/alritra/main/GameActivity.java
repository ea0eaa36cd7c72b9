/*
 * Runs the game's main activity on top of the Cocos2d-x activity. On first launch of each app
 * version it clears old extracted files and local storage, and, when both archives are bundled as
 * assets, extracts them on a background thread behind a splash screen with a progress label. The
 * first instance registers itself in AppContext and sets up the SDKs. A second instance only hands
 * its launch-URI parameters to AppContext, finishes, and brings the existing task to the front.
 * Gallery, camera and crop results come back through onActivityResult and are passed to
 * FrameworkHelper on the GL thread. Orientation, screen-size and push events reach the script side
 * as named events.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrivik.log.GASDKFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;
import com.hu.andun7z.AndUn7z;
import com.mahjong.danji.mi.mi.R;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.bean.CommonBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONException;

public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver {
	/**
	 * Log tag used throughout; also reused as the android.util.Log tag for scheme and push
	 * tracing.
	 */
	public static String TAG = "GameActivity";
	/**
	 * Main-thread handler for delayed work. It is created in the first-instance branch of
	 * onCreate, before ParseSchemeUri needs it, or lazily in onConfigurationChanged.
	 */
	public Handler mHandler;

	ViewFlipper mMainFlipper;
	ScreenLock screenLock;
	
	/**
	 * Request codes that onActivityResult uses to route results; any other code is forwarded to
	 * SDKAPI.
	 */
	private static final int CUTIMAGE_REQUEST_CODE=10011;
	private static final int IMAGE_REQUEST_CODE=10010;
	private static final int USER_POST_LIFE_PIC=10012;
	/**
	 * Holds PICK_PURPOSE_HEADDEFINE or PICK_PURPOSE_RESAVE; it decides whether a finished crop
	 * sets the custom head or is saved to mPickSavePath.
	 */
	private int mPickImagePurpos;

	private final int PICK_PURPOSE_HEADDEFINE = 0;
	private final int PICK_PURPOSE_RESAVE = 1;
	
	private final int OPEN_CAMERA_CODE = 1001;
	/**
	 * Target directory for the camera thumbnail; set by openCamera and read when OPEN_CAMERA_CODE
	 * returns.
	 */
	private String mImageFilePath = null;
	
	private final String BI_EVENT_ID_ENTER_GAME = "10001";
	private final String BI_EVENT_ID_SDK_INIT = "10016";
	private final String BI_EVENT_ID_GATHER_OPENGL_VERSION = "12001";

	private String mPickSavePath = null;

	/**
	 * Crop output file name, random per activity instance, so getTempUri and the crop result
	 * branch resolve to the same file.
	 */
	private String mCropPicPath = UUID.randomUUID().toString() + ".jpg";
	private String picWritablePath = null;
	/**
	 * Last known screen size as "width|height", sent with EVT_ORIGION_VIEW_SIZE and
	 * EVT_CHANGE_VIEW.
	 */
	private String mScreenSizeStr = "";
    /**
     * Tracks the orientation last requested by changeViewMode, starting as landscape;
     * onFinishViewChanged reports it as 1 for landscape and 0 for portrait.
     */
    private boolean mIsLand = true;
	private int viewModeID = 0;//0表示横屏，1表示竖屏
	public IGASDK mgalogsdk = null;
	
	boolean bPause = false;
	
	/**
	 * Set by changeViewMode and cleared on the GL thread in onFinishViewChanged, so
	 * FrameworkHelper.onChangeViewMode only runs after a game-requested mode change.
	 */
	boolean mGameChangeViewModeFlag = false;
    private int mlastChangeMode = 0;
    /**
     * Static, so it stays true for the process once any extraction thread has reached its end.
     */
    static boolean isUncompressExecuted = false;
    public static boolean getUncompressExecuted() {
    	return isUncompressExecuted;
    }
    
    /**
     * Keeps registerReceiver and unregisterReceiver paired across onResume and onPause, so the
     * battery receiver is never registered twice.
     */
    boolean bBatteryRecieverRegisted = false;
    
	@Override
	@SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "GameActivity onCreate");
		
		// The BI server is set before anything else in onCreate, so the reports made later in this
		// method go to that server.
		LogManager.getInstance().setBiServer(getString(R.string.app_bi_server));


		// These run before super.onCreate, so stale extracted files are gone and the extraction
		// decision is made before the engine starts.
		deleteObsoletedFiles();
		boolean needUncompress = needUncompress7z();
		Log.d(TAG, "Need uncompress 7z? " + (needUncompress ? "true" : "false"));
		if (needUncompress) {
			startWaittingUncompress();
		}
		
		AppContext appIns = AppContext.getIns();
		if(appIns != null){
    		// On API 28 and above, the window is laid out into the display cutout and set
    		// fullscreen before super.onCreate creates the views.
    		if (Build.VERSION.SDK_INT >= 28)
    		{
    			WindowManager.LayoutParams lp = getWindow().getAttributes();
    			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    			getWindow().setAttributes(lp);
    			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    		}
		
    		super.onCreate(savedInstanceState);
    		hideNavigationBar();
    		// Only the first instance owns the game; AppContext keeps it as the game activity from
    		// here on.
    		if (appIns.getGameActivity() == null) {
	    		Log.d(TAG, "Init Game With init OpenGL...");
	    		appIns.setGameActivity(this);
	    		mHandler = new Handler();
	        
	    		FrameworkHelper.init(this);
				SNSWrapper.getInstance().setContent(this);
				InitSdk.initSdk("default", 1);
	    		Log.d(TAG, "FrameworkHelper init");
			
	    		// When extraction is needed, showUncompressUI adds the splash instead, so only one
	    		// splash view is added.
	    		if (!needUncompress) {
	    			Log.d(TAG, "Show splashView");
	            	splashView = new ImageView(this);
	            	ViewGroup.LayoutParams splashlayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    			splashView.setLayoutParams(splashlayout_params);
					splashView.setImageResource(R.drawable.splash_alritra);
					splashView.setScaleType(ImageView.ScaleType.FIT_XY);
	    			mFrameLayout.addView(splashView);
	    		}
	    		
				// Login data is parsed as a JSON array. "[]" marks a new user, so the enter-game
				// report carries "1". Any parse failure counts as an existing user, reported as
				// "0".
				String loginDataStr = LightModeHelper.getInstance().getLoginData();
				boolean emptyLoginData;
				try {
					emptyLoginData = new JSONArray(loginDataStr).length() == 0;
				} catch (JSONException e) {
					emptyLoginData = false;
					e.printStackTrace();
				}

				final boolean isNewUser = emptyLoginData;
	    		screenLock = new ScreenLock(this);
				Log.d(TAG,"onCreate clientId:"+SystemInfo.getInstance().clientId);
				SystemInfo.getInstance().gatherInfo();

	    		Log.isLog();
				// A false return means the launch URI lacked a valid from/enterParams pair, so any
				// pair saved earlier by a second instance is used instead.
				if (!ParseSchemeUri(getIntent(), 100))
					getSchemeParamsFromAppContext();
	    		
	    		final GAConfiguration configuration = new GAConfiguration.Builder()
	    		.withContext(this)
	    		.withBaseUrl(BaseUrl.INTERNAL)
	    		.withProjectId("1")
	    		.withClientId(SystemInfo.getInstance().clientId)
				.withGameId("6")
	    		.withCommonParams("sdk_common_propertiesk1", "commonPropertiesv1")
	    		.build();
				mgalogsdk = GASDKFactory.createGASDK(configuration);

				// Extraction runs on its own thread. The enter-game report and BI enabling are
				// deferred to the callback that showUncompressUI runs on the main thread once
				// progress reaches 100.
				if (needUncompress) {
					UMengStat.clickStat("C_Un7zStart");
					doUncompress7z(true);
					Runnable callback = new Runnable() {
		    			@Override
		    			public void run() {
		    				finishWaittingUncompress();
		    		    	LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
					    	LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, isNewUser? "1" : "0");
					    	android.util.Log.d("BI_EVENT_ID_ENTER_GAME", isNewUser?"true":"false");
							UMengStat.clickStat("C_Un7zEnd");
		    			}
		    		};
		    		showUncompressUI(callback);
	    		} else {
			    	LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
			    	LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, isNewUser? "1" : "0");
			    	android.util.Log.d("BI_EVENT_ID_ENTER_GAME", isNewUser?"true":"false");
	    		}
	    		
			} else { // in this case, OpenGL will not be init. If the GameActivity become foreground,  the app localtion is wrong. so we need to place the app to the right postition.
				Log.d(TAG, "Init Game Without init OpenGL...");
				ParseSchemeUri(getIntent(), 100);

				finish();
				try{
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// MOVE_TASK_WITH_HOME puts the home screen behind the existing task; a failure
					// here is only logged, and this instance finishes anyway.
					am.moveTaskToFront(appIns.getGameActivity().getTaskId(),ActivityManager.MOVE_TASK_WITH_HOME);
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}

            // Reached only by the first instance, since the second-instance branch returns first.
            LogManager.getInstance().reportLog(BI_EVENT_ID_SDK_INIT);


			//init ad
			AdboxManagerHall37.getInstance().createWithActivity(this, this);
			AdboxManagerHall37.getInstance().setBannerView(mFrameLayout);
			//init survey
			CommonBean commonBean = new CommonBean.Builder()
					.withCloudId(1)
					.withGameId(9999)
					.withNamespace("1")
					.build();
			SurveySdkManager.getInstance().setHttpServer(getString(R.string.app_survey_http_server));
			SurveySdkManager.getInstance().setBiLogServer(getString(R.string.app_survey_bi_server));
			SurveySdkManager.getInstance().setTcpServer(getString(R.string.app_survey_tcp_server));
			SurveyAPI.getInstance().init(AppContext.getIns(), commonBean, true);
			SurveyManagerHall37.getInstance().createWithActivity(this, this);
			// Both calls run after the SDKs are set up. recordScreenSize sends the initial size to
			// the script side through FrameworkHelper.
			gatherOpenGlVersion();
			recordScreenSize();
		}
	}

	private void recordScreenSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics( outMetrics );	  
	    int widthPixels = outMetrics.widthPixels;  
	    int heightPixels = outMetrics.heightPixels;  
	    // A 1080 by 1920 display gives "1080|1920"; the width always comes first.
	    mScreenSizeStr = outMetrics.widthPixels + "|" + outMetrics.heightPixels;	    
	    CallJSFuncByEvent("EVT_ORIGION_VIEW_SIZE", mScreenSizeStr);

	    Log.d(TAG, "recordScreenSize widthPixels = " + widthPixels + "; heightPixels = " + heightPixels + "," + mScreenSizeStr);

	}
	
	/**
	 * Reports the device's packed GLES version as a decimal string, or "-1" when the configuration
	 * is missing or the value is 0. An exception only logs and reports nothing.
	 */
	private void gatherOpenGlVersion() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);	
		Log.d(TAG, "gatherOpenGlVersion  version begin ");
		try{
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			Log.d(TAG, "gatherOpenGlVersion begin ");
			
			if (info != null && info.reqGlEsVersion > 0) {
				Log.d(TAG, "gatherOpenGlVersion  version = " + info.reqGlEsVersion);
				LogManager.getInstance().reportLog(BI_EVENT_ID_GATHER_OPENGL_VERSION, String.valueOf(info.reqGlEsVersion));
			}else {
				Log.d(TAG, "gatherOpenGlVersion  version   获取失败 ");
				LogManager.getInstance().reportLog(BI_EVENT_ID_GATHER_OPENGL_VERSION, "-1");
			}
		}
		catch(Exception e){
			Log.d(TAG, "gatherOpenGlVersion fail ");
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs once per app version. The stub "<versionName>_<versionCode>.checkme" (for example
	 * "2.1_21.checkme") is created before anything is deleted, so a later failure does not repeat
	 * the cleanup on the next launch.
	 */
	private void deleteObsoletedFiles() {
		try {
			String filesPath = getFilesDir().getPath();
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String stubFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".checkme";
			File stubFile = new File(filesPath + "/" + stubFileName);
			if (stubFile.exists())
				return;
			// create the stubFile to flag that this version have deleted obsonete files.
			stubFile.createNewFile();

			File hallDir = new File(filesPath + "/games/hall");
			File commonDir = new File(filesPath + "/games/common");
			// These are the places extraction writes to. The libgame.so removed here is the file
			// onLoadNativeLibraries prefers, so after an update the engine falls back to the
			// packaged library until extraction runs again.
			File inflatedDir = new File(filesPath + "/inflate");
			File libgameso = new File(filesPath + "/libgame.so");

			if (hallDir.exists()) {
				deleteFileOrDirectory(hallDir);
			}
			if (commonDir.exists()) {
				deleteFileOrDirectory(commonDir);
			}
			if (inflatedDir.exists()) {
				deleteFileOrDirectory(inflatedDir);
			}
			if (libgameso.exists()) {
				deleteFileOrDirectory(libgameso);
			}

			// clear the local storage db
			sContext = this;
			Cocos2dxLocalStorage.init("jsb.sqlite", "data");
			Cocos2dxLocalStorage.removeAll();
			Cocos2dxLocalStorage.destory();
			sContext = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recurses depth-first and deletes children before their parent, because File.delete only
	 * removes empty directories.
	 */
	private void deleteFileOrDirectory(File f) {
		if (f.isFile() || f.list().length == 0) {
			f.delete();
		} else {
			File[] files = f.listFiles();
			for (File sub : files) {
				deleteFileOrDirectory(sub);
			}
			f.delete();
		}
	}

	private void hideNavigationBar() {
		Log.d(TAG, "hideNavigationBar");
		
		// From KitKat on, immersive sticky mode keeps the bars hidden and shows them only briefly
		// on a swipe. API 14 to 18 can only hide the navigation bar, which reappears on the next
		// touch.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			
			Window _window = getWindow();
			_window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			WindowManager.LayoutParams params = _window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;		
			_window.setAttributes(params);
		}else if (Build.VERSION.SDK_INT >= 14) {  //  隐藏HOME以及TASK切换按钮
			Window _window = getWindow();		
			_window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			WindowManager.LayoutParams params = _window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;			
			_window.setAttributes(params);			
		}
	}
	
	/**
	 * Adds the splash and a bottom-centred progress label, then polls isUncompressing on a worker
	 * thread. All view changes are posted to mHandler because only the main thread may touch
	 * views.
	 */
	private void showUncompressUI (final Runnable callback) {
		initFrameLayout();

    	splashView = new ImageView(this);
    	ViewGroup.LayoutParams splashlayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		splashView.setLayoutParams(splashlayout_params);
		splashView.setImageResource(R.drawable.splash_alritra);
		splashView.setScaleType(ImageView.ScaleType.FIT_XY);
		mFrameLayout.addView(splashView);
    	
		final TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = 60;				
		mFrameLayout.addView(tv, lp);
		
		startUncompressMS = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int progress = 0;
					// While extraction runs, the label shows the time-based estimate every 20 ms,
					// capped at 99.
					while (isUncompressing) {
						Thread.sleep(20);
						progress = forgeUncompressProgress();
						final String tip = "正在解压资源 {0}%........(仅首次启动)".replace("{0}", String.valueOf(progress));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								tv.setText(tip);
							} });
					}

					// After extraction ends, the label counts on from the last estimate in 10 ms
					// steps. If extraction took 3.5 s, the estimate is 49, so 51 more steps take
					// about half a second.
					while (progress < 100) {
						Thread.sleep(10);
						progress ++;
						final String tip = "正在解压资源 {0}%........(仅首次启动)".replace("{0}", String.valueOf(progress));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								tv.setText(tip);
							} });
					}
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The splash is removed before the callback and added again after it,
							// so it stays on top of anything the callback adds until
							// hideSplashView is called.
							mFrameLayout.removeView(tv);
							mFrameLayout.removeView(splashView);
		    				callback.run();
							mFrameLayout.addView(splashView);
						} });						
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
				}
			}
		}).start();
	}
	
	/**
	 * Start time for forgeUncompressProgress, set in showUncompressUI just before the worker
	 * thread starts.
	 */
	long startUncompressMS = 0;
	
	// fake progress that approaches 99% over about 7 seconds
	private int forgeUncompressProgress() {
		// 3500 ms elapsed gives 3500 / 7000 = 0.5, and floor(99 * 0.5) = 49; from 7000 ms on, the
		// value stays at 99.
		long diff = System.currentTimeMillis() - startUncompressMS;
		if (diff >= 7000) {
			return 99;
		}
		
		double percent = diff / 7000.0;
		return (int) Math.floor(99 * percent);
	}
	
	/**
	 * This flag is volatile because it is written on the extraction thread and read on the
	 * progress thread. doUncompress7z sets it before its thread starts, so the progress loop waits
	 * for the extraction.
	 */
	private volatile boolean isUncompressing = false;
	
	/**
	 * Extraction is needed only when both archives are bundled and this version's ".nothing" stub
	 * is missing. An exception during the check returns false, so the game starts without
	 * extracting.
	 */
	private boolean needUncompress7z() {
		boolean exist7zlib = IsAssetExist("libgame.so.7z");
		boolean exist7zgames = IsAssetExist("games.7z");
		
		boolean bothExist = exist7zlib && exist7zgames;
		if (!bothExist)
			return false;
		
		try {
			String filesPath = getFilesDir().getPath();
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String stubFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".nothing";
			File stubFile = new File(filesPath + "/" + stubFileName);
			if (stubFile.exists())
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Extraction writes both archives into the files directory and then creates the
	 * "<versionName>_<versionCode>.nothing" stub that needUncompress7z checks. If the package
	 * lookup fails, the method returns before the stub is made and before isUncompressing is
	 * cleared. The stub is not created if either archive fails to extract, so the next launch
	 * extracts again.
	 */
	private void doUncompress7z(boolean otherThread) {
		final String filesPath = getFilesDir().getPath();
		isUncompressing = true;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "start uncompress 7z");
				boolean extracted = AndUn7z.extractAssets(getApplicationContext(), "libgame.so.7z", filesPath);
				// The new extraction is called first and its result is combined with the earlier
				// one afterwards. This way games.7z is still extracted when libgame.so.7z fails,
				// because && would skip a call placed after a false value.
				extracted = AndUn7z.extractAssets(getApplicationContext(), "games.7z", filesPath) && extracted;

				PackageInfo pi;
				try {
					pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				String stubFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".nothing";
				File stub = new File(filesPath + "/" + stubFileName);
				try {
					if (extracted)
						stub.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d(TAG, "finish uncompress 7z");
				
				isUncompressing = false;
				isUncompressExecuted = true;
			}
		};

		// With true, extraction runs on a new thread and onCreate continues; with false, it blocks
		// the caller until done.
		if (otherThread) {
			new Thread(r).start();
		} else {
			r.run();
		}
	}
	@Override
	protected void CallJSFuncByEvent(String eventName, String Param)
	{
    	Log.d(TAG, "CallJSFuncByEvent: eventName " + eventName);
    	Log.d(TAG, "CallJSFuncByEvent: Param " + Param);

		// Passes every event to FrameworkHelper, which forwards it to the script side.
		FrameworkHelper.CallJSFuncByEvent(eventName, Param);
	}
 
	/**
	 * Opening the asset is the existence test; any exception, including a missing file, gives
	 * false.
	 */
	protected boolean IsAssetExist(String pathInAsset) {
		boolean exists = false;
		try {
			AssetManager am = getResources().getAssets();
			InputStream in = am.open(pathInAsset);
			in.close();
			exists = true;
		} catch (Exception e) {
		}
		return exists;
	}
	
	@Override
	protected void onLoadNativeLibraries() {
		// An extracted libgame.so in the files directory wins over the packaged native library;
		// without it the Cocos2d-x default loading is used.
		String libgamesoPath = getFilesDir().getPath() + "/libgame.so";
		File f = new File(libgamesoPath);
		if (f.exists()) {
			System.load(libgamesoPath);
		} else {
			super.onLoadNativeLibraries();
		}
	}
	/**
	 * Set by onCreate when no extraction is needed, or by showUncompressUI otherwise.
	 */
	ImageView splashView = null;
 
	public void hideSplashView() {
		splashView.setVisibility(View.INVISIBLE);
	}

    public void getScreenShot() {
        String cmd = "get_ysdk_screenshot_path_ret";
        String param = "";

        CallJSFuncByEvent(cmd, param);
    }
    
    /**
     * Reads the activity's current intent, which is why onNewIntent calls setIntent before calling
     * this. Returns true only when both "from" and "enterParams" are valid strings.
     */
    private boolean ParseSchemeUri(Intent intent, int nDelay)
    {
    	boolean bRet = true;
		Uri uri = this.getIntent().getData();
		String sFrom = "";
		String sParams = "";
		
		if (uri != null) {
			android.util.Log.d(TAG, uri.toString());
			sFrom = uri.getQueryParameter("from");
			if (sFrom != null) {
				android.util.Log.d(TAG, "start game from: " + sFrom);
			}
			sParams = uri.getQueryParameter("enterParams");
			if (sParams != null) {
				android.util.Log.d(TAG, "start game params: "+sParams);
			}
		}		
		if (Validator.isValidString(sFrom) && Validator.isValidString(sParams))
		{
			android.util.Log.d(TAG, "Scheme from: " + sFrom + " params: "+sParams);

			AppContext appIns = AppContext.getIns();
			// When this activity is not the registered game activity, the parameters are saved for
			// the one that is. Otherwise they are delivered after nDelay ms: 100 from onCreate and
			// 1000 from onNewIntent.
			if(appIns!= null && appIns.getGameActivity() != this)
			{
				appIns.setStrFrom(sFrom);
				appIns.setStrParams(sParams);
				android.util.Log.d(TAG, "Save info to AppContext, Scheme from: " + sFrom + " params: "+sParams);
			}
			else
			{
				final String from = sFrom;
				final String params = sParams;
				mHandler.postDelayed(new Runnable() { 
		            public void run() { 
		            	android.util.Log.d(TAG, "PUSH 1");
		            	processPushSchemeMsg("", "", params, 0, from);
		            }
		        }, nDelay);
			}
		}
		else
		{
			bRet = false;
		}
		
		return bRet;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    	Log.d(TAG, ">>onNewIntent");
        setIntent(intent);
		SDKAPI.getIns().onNewIntent(intent);

		ParseSchemeUri(intent, 1000);
    }
    
    /**
     * Mode 2 toggles the orientation, mode 0 forces landscape and mode 1 forces portrait. Asking
     * for the current orientation, or any other value, changes nothing, but the change flag is
     * still set.
     */
    public void changeViewMode(int mode)
    {
    	mGameChangeViewModeFlag = true;
    	if (mode == 2){
    		if(mIsLand){
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		mIsLand = false;
        		setViewModeID(1);
    		}else{
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		mIsLand = true;
        		setViewModeID(0);
        	}
		}
		else{
	        if (mode == 0 && !mIsLand) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	mIsLand = true;
	        	setViewModeID(0);
	        } 
			
	        if (mode == 1 && mIsLand) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		mIsLand = false;
        		setViewModeID(1);
	        }
		}

    }
    @Override
    protected void onPause() {
    	Log.i(TAG, ">>onPause");
    	super.onPause();
    	MobclickAgent.onPause(this);
    	
    	// The screen lock and battery receiver taken in onResume are given up here, so they are
    	// held only while the activity is in the foreground.
    	screenLock.releaseLock();
    	if (bBatteryRecieverRegisted) {
    		try {
    			unregisterReceiver(SystemInfo.getInstance().batteryActionReceiver);
    		} catch (Exception e) {
    			e.printStackTrace();
        	}
    		bBatteryRecieverRegisted = false;
    	}
    	
    	bPause = true;
		Log.d(TAG,"onPause clientId:"+SystemInfo.getInstance().clientId);
        SDKAPI.getIns().onActivityPause(this);
        FrameworkHelper.setIsForeGround(false);
    }
    /**
     * Consumes the saved pair by clearing it before use, so each pair is delivered only once even
     * though this runs on every onResume. Delivery waits 1000 ms.
     */
    private void getSchemeParamsFromAppContext()
    {
    	AppContext appIns = AppContext.getIns();
		if(appIns != null)
		{
			final String from = appIns.getStrFrom();
			final String params = appIns.getStrParams();
			appIns.setStrFrom(null);
			appIns.setStrParams(null);
			if (Validator.isValidString(from) && Validator.isValidString(params))
			{
				mHandler.postDelayed(new Runnable() { 
		            public void run() { 
		            	android.util.Log.d(TAG, "PUSH 2");
		            	processPushSchemeMsg("", "", params, 0, from);
		            }
		        }, 1000);
			}
		}
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.i(TAG, ">>>onResume");
    	MobclickAgent.onResume(this);
    	screenLock.acquireLock();
    	hideNavigationBar();

    	if (!bBatteryRecieverRegisted) {
        	registerReceiver(SystemInfo.getInstance().batteryActionReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        	bBatteryRecieverRegisted = true;
    	}
    	
    	bPause = false;
		Log.d(TAG,"onResume clientId:"+SystemInfo.getInstance().clientId);
		SDKAPI.getIns().onActivityResume(this);
		FrameworkHelper.setIsForeGround(true);
		// Picks up parameters a second instance stored just before moving this task to the front.
		getSchemeParamsFromAppContext();
    }
    

	@Override
	public void onDestroy () 
	{
    	Log.i(TAG, ">>onDestroy");
		SDKAPI.getIns().onActivityDestroy(this);
		FrameworkHelper.onDestroy(this);
		super.onDestroy();
	}

    /**
     * Must match the path the crop branch of onActivityResult builds, or the cropped file would
     * not be found.
     */
    private Uri getTempUri(){
        String dir = BufDir.GetBufDir(SystemInfo.getInstance().product);
        dir = dir + File.separator + mCropPicPath;
        return Uri.fromFile(new File(dir));
    }
    
    public void CallTelephone(String phoneNum) {
    	try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i(TAG, "onActivityResult requestCode = " + requestCode);
		// For the camera request, a result other than RESULT_OK reports failure. On
		// success, the "data" thumbnail bitmap is saved under mImageFilePath, and an empty
		// returned path counts as failure.
		if (requestCode == OPEN_CAMERA_CODE) {
			if (resultCode != Activity.RESULT_OK) {
				finishOpenCamera(false, mImageFilePath);
			} else {
				Bitmap imageBitmap = (Bitmap)data.getExtras().get("data");
				String fp = resaveBitmap(mImageFilePath, imageBitmap);
				finishOpenCamera(fp.length() > 0, fp);
			}
		} else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
			// The real path comes from the MediaStore DATA column. A null cursor, a missing column
			// or an empty result leaves picPath null and drops the result.
			if (data != null) {
				Uri selectedImage = data.getData();
				 String[] filePathColumn = {MediaStore.Images.Media.DATA}; 
				 Cursor cursor = getContentResolver().query(
						 selectedImage, filePathColumn, null, null, null); 
				String picPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
					if (cursor.moveToFirst() && columnIndex >= 0)
						picPath = cursor.getString(columnIndex); 
					cursor.close();
				}
				if ( !Validator.isValidString(picPath) ) {
					Log.e(TAG, "life pic's real path is null");
					return;
				}

				SNSWrapper.getInstance().userPostLifePic(picPath);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK){
			Uri uri = data.getData();
			// From KitKat on, the picker may return a document URI, so it is resolved to a file
			// path, checked, and wrapped again. On API 24 and above a FileProvider URI is used,
			// because file URIs cannot be passed to another app there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String strZoomPath = PicUriUtil.getPath(this, uri);
				if ( !Validator.isValidString(strZoomPath) ) {
					Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
					return;
				}
				Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strZoomPath);
				File picFile = new File(strZoomPath);
				if ( !picFile.exists() ) {
					Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
					return;
				}
				if (Build.VERSION.SDK_INT >= 24) // Build.VERSION_CODES.N
				{
					uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", picFile);  
				} else {
					uri = Uri.fromFile(picFile);
				}
			}
			Log.d(TAG, "photo(upload) uri is " + uri.toString());
			startPhotoZoom(uri);
		}else if(resultCode==RESULT_OK&&requestCode==CUTIMAGE_REQUEST_CODE){
			if (data != null) {
				// On Marshmallow and above, the crop writes to the EXTRA_OUTPUT file set in
				// startPhotoZoom, so the result is read from disk. If that file is missing,
				// nothing is reported.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
	    			String dir = BufDir.GetBufDir(SystemInfo.getInstance().product);
	    	        dir = dir + File.separator + mCropPicPath;
	            	File dirFile = new File(dir);
	            	if ( dirFile.exists() ) {
	            		if (mPickImagePurpos == PICK_PURPOSE_HEADDEFINE) {
	            			SNSWrapper.getInstance().setDefineHeadByFile(dir);
	            		} else {
	            			String fp = resaveBitmap(mPickSavePath, BitmapFactory.decodeFile(dir));
	            			finishPickSave(fp.length() > 0, fp);
	            		}
	            	}
				} else {
					// Below Marshmallow, the cropped bitmap arrives in the "data" extra because
					// startPhotoZoom sets return-data.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");	             
						if (photo == null) {
							Log.e(TAG, "获取自定义图片数据有误");
							AlritraToast.Toast(this, "剪切图片有误，请选择大于128X128像素的图片");
						} else {
							
							if (mPickImagePurpos == PICK_PURPOSE_HEADDEFINE) {
								SNSWrapper.getInstance().setDefineHead(photo);
							} else {
								
								// save to file
								String fp = resaveBitmap(mPickSavePath, photo);
								
								finishPickSave(fp.length() > 0, fp);
							}
						}
					}
				}
			} else {
				Log.e(TAG, "剪裁图片有误");
				AlritraToast.Toast(this, "自定义头像操作已取消，请重试");
			}
		} else {
			// Codes not handled above, and gallery or crop results that are not RESULT_OK, go to
			// the SDK.
			SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
		}
	}
    

    void openCamera(String savepath)
    {
    	Log.i(TAG, "open camera in game activity");
		mImageFilePath = savepath;
    	
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// When no camera app resolves, nothing starts and finishOpenCamera is never called.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, OPEN_CAMERA_CODE);
		}
    }
    
    /**
     * Sets the purpose and target before starting the picker. The IMAGE_REQUEST_CODE result then
     * goes through startPhotoZoom, and the crop result is saved to this path.
     */
    public void pickAndResavePhoto(String savepath)
    {
    	mPickImagePurpos = PICK_PURPOSE_RESAVE;    			
		mPickSavePath = savepath;
		
		//启动启动相册程序
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		}
	}
    
    /**
     * Writes the bitmap as PNG to "<dir>/IMG_<yyyyMMdd_HHmmss>.png" and returns that path, or ""
     * when the file cannot be created or writing throws. Callers treat "" as failure. PNG is
     * lossless, so the quality value 90 has no effect.
     */
    private String resaveBitmap(String dir, Bitmap bmp)
    {
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    	String filepath = dir + File.separator + "IMG_" + timeStamp + ".png";
    	AndroidFileOperation fileOperator = AndroidFileOperation.getInstance();
		fileOperator.setContext(this);
		// create the target file
		boolean success = fileOperator.createFile(filepath);
		if (!success) {
			return "";
		}
		FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(filepath);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fo);
            try {
                fo.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            filepath = "";
        } finally {
        	if (fo != null) {
        		try {
                	fo.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        	}
        }
    	return filepath;
    }
    
    /**
     * Runs on the GL thread because FrameworkHelper is called from the engine side.
     */
    private void finishPickSaveInternal(final boolean success, final String savepath) {
        runOnGLThread(new Runnable() {
		public void run() {
			FrameworkHelper.finishPickResave(success, savepath);
		} });
    }
    
    /**
     * Waits 100 ms on the main handler, then hops to the GL thread.
     */
    private void finishPickSave(final boolean success, final String savepath) {
	mHandler.postDelayed(new Runnable() { 
            public void run() { 
            	finishPickSaveInternal(success, savepath);
            }
        }, 100);
    }
    
    
    private void finishOpenCameraInternal(final boolean success, final String savepath) {
        runOnGLThread(new Runnable() {
		public void run() {
			FrameworkHelper.finishOpenCamera(success, savepath);
		} });
    }
    
    /**
     * Same two-step delivery as finishPickSave, for the camera result.
     */
    private void finishOpenCamera(final boolean success, final String savepath) {
	mHandler.postDelayed(new Runnable() { 
            public void run() { 
            	finishOpenCameraInternal(success, savepath);
            }
        }, 100);
    }
    
    
    
    
    /**
     * Marks the head purpose, so the crop result is routed to SNSWrapper instead of being saved to
     * a file.
     */
    public void userDefineHead() {		
    	mPickImagePurpos = PICK_PURPOSE_HEADDEFINE;
		//启动启动相册程序
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }
    
    /**
     * The result is handled in the USER_POST_LIFE_PIC branch and needs a real file path.
     */
    public void postLifePic() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intentFromGallery, USER_POST_LIFE_PIC);
    	
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	SDKAPI.getIns().onActivityStart(this);
    }

	@Override
	public void onStop(){
		super.onStop();
    	SDKAPI.getIns().onActivityStop(this);
    }
	
	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart....");
        SDKAPI.getIns().onActivityRestart(this);
    	// Registers this activity as the push observer again after it restarts, so
    	// onReceivePushMsg receives messages.
    	AlriTra.setPushObserver(this);
	}
	
    // 裁剪头像
    @SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
       Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
    	
        // Requests a 1:1 crop scaled to 128 by 128. A smaller pick may return no data, which
        // onActivityResult reports with a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        // On Marshmallow and above the crop also writes to the file from getTempUri, and that file
        // is what the result branch reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }
        startActivityForResult(intent,CUTIMAGE_REQUEST_CODE);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "GameActivity onKeyDown");
		// Only the first back-key event is given to the GL surface view and consumed. Repeated
		// events from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				getGLSurfaceView().requestFocus();
				getGLSurfaceView().onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        SDKAPI.getIns().onConfigurationChanged(newConfig);

    	Log.d(TAG, "onConfigurationChanged====================");
    	Log.d(TAG, "newConfig.uiMode=========" + newConfig.uiMode);
    	Log.d(TAG, "newConfig.orientation=========" + newConfig.orientation);
    	Log.d(TAG, "newConfig.screenHeightDp=========" + newConfig.screenHeightDp);
    	Log.d(TAG, "newConfig.screenWidthDp=========" + newConfig.screenWidthDp);
    	Log.d(TAG, "newConfig.screenLayout=========" + newConfig.screenLayout);
    	
        // mHandler may not exist yet, because onCreate only creates it in the first-instance
        // branch.
        if (mHandler == null) {
    		mHandler = new Handler();
    	}
    	final GameActivity activity = this;
		// Waits 100 ms so the display metrics read in onFinishViewChanged reflect the new
		// configuration.
		mHandler.postDelayed(new Runnable() { 
            public void run() { 
            	activity.onFinishViewChanged();
            }
        }, 100);

	}

	/**
	 * Runs on the GL thread. It first tells FrameworkHelper about a game-requested orientation
	 * change, then always sends the current size with EVT_CHANGE_VIEW, for example "1920|1080"
	 * after turning to landscape.
	 */
	public void onFinishViewChanged() {
    	Log.d(TAG, "onFinishViewChanged====================");
		final GameActivity activity = this;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
					int isLandInt = 1;
	    			if (!mIsLand) {
	    				isLandInt = 0;
					}

	    			if (mGameChangeViewModeFlag) {
	    				FrameworkHelper.onChangeViewMode(isLandInt);
					}
	    			mGameChangeViewModeFlag = false;
	    			DisplayMetrics outMetrics = new DisplayMetrics();  
	    		    activity.getWindowManager().getDefaultDisplay().getMetrics( outMetrics );	    
	    		    int widthPixels = outMetrics.widthPixels;  
	    		    int heightPixels = outMetrics.heightPixels;
	    		    Log.d(TAG, "onFinishViewChanged widthPixels = " + widthPixels + "; heightPixels = " + heightPixels + ";last = " + activity.mScreenSizeStr);
	    		    activity.mScreenSizeStr = widthPixels + "|" + heightPixels;
	    		    Log.d(TAG, "onFinishViewChanged call  EVT_CHANGE_VIEW  " +activity.mScreenSizeStr);
	    			activity.CallJSFuncByEvent("EVT_CHANGE_VIEW", activity.mScreenSizeStr);
				}
		});
	
	}
	
	/**
	 * Invalid message or payload values become "", and the key is joined with the source. A scheme
	 * launch with from "abc" gives key "|abc"; a push with key "k" gives "k|TYPUSH". The call is
	 * made on the GL thread.
	 */
	private void processPushSchemeMsg(String strMsg, String strKey, String payload, int state, String from)
	{

		final String fstrMsg = !Validator.isValidString(strMsg)?"":strMsg;
		final String fPayLoad = !Validator.isValidString(payload)?"":payload;
		final String fstrKey = (!Validator.isValidString(strKey)?"":strKey) + "|"+from;
		final int    fState = state;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.handleRemoteNotification(fstrMsg, fstrKey, fPayLoad, fState);
			}
		});
	}
	
	@Override
	public void onReceivePushMsg(String strMsg, String strKey, String payload, int state) {
		android.util.Log.d(TAG, "PUSH 3");
		processPushSchemeMsg(strMsg, strKey, payload, state, "TYPUSH");
	}
	/**
	 * 0 after a switch to landscape and 1 after a switch to portrait, as set by changeViewMode.
	 */
	public int getViewModeID() {
		return viewModeID;
	}

	public void setViewModeID(int viewModeID) {
		this.viewModeID = viewModeID;
	}
	/**
	 * Returns null until saveWritablePath has been called.
	 */
	public String getSaveWritablePath()
	{
		return picWritablePath;
	}
	
	public void saveWritablePath(final String _writablePath)
	{
		android.util.Log.d(TAG, "saveWritablePath");
		picWritablePath = _writablePath;
	}
}

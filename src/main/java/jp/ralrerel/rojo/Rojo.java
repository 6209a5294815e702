/*
 * Runs the game's activity. On creation it builds the GameView and makes sure the config and soft
 * files exist. It then orients and sizes the window from the saved screen mode and the display's
 * shape, and on Gingerbread or later adds a banner ad and loads an interstitial. Lifecycle
 * callbacks pause and resume the banner, start or drop the ad refresh handler, and track time in
 * the background. Leaving from the title screen, or a long stay in the background, calls
 * finishApp, which sets exitRequested so that onDestroy kills the process.
 */
package jp.ralrerel.rojo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation") 
public class Rojo extends Activity 
{
    public Rojo() 
    {    
    }
	
	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        view = new GameView(this);
               
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Each file is written as 100 zero bytes only when it is absent, so later reads find a
        // file.
        FileStore.createFileIfMissing("config", 100);
        FileStore.createFileIfMissing("soft", 100);

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenInches = view.computeDiagonalInches(dm.xdpi, dm.ydpi, display.getWidth(), display.getHeight());

        // Mode 1 selects a landscape fullscreen window; any other value gives portrait.
        int screenMode = view.loadConfig();
		int screenWidth= 0;
		int screenHeight= 0;

		if (screenMode == 1){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// Tall portrait screens, such as 1080x1920 (ratio about 1.78, at least 1.64), of at
			// most 17 inches and with an Android ID, get the tablet layout in fullscreen.
			if (screenHeight/(float)screenWidth >= 1.64f && !(screenInches > 17) && androidId != null){
				tabletLayout = true;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				screenHeight = display.getHeight();
			} else if (screenWidth*5/3 >= screenHeight) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				screenHeight = display.getHeight();
			}
		}
		// Touch setting 1 keeps the screen on; onDestroy clears that flag.
		switch (view.touchSetting) {
			case 1:
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }


		Log.i("MyTrace", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " width = " + screenWidth + " height = " + screenHeight + " view.isTabletLayout() = " + view.isTabletLayout());
		setContentView(view);
        view.setActivity(this);
        // Runs after setActivity, so the view already holds this activity when it gets the mode
        // and size.
        view.setScreenMode(screenMode, screenWidth, screenHeight);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			
			com.google.android.gms.ads.d bannerSize = com.google.android.gms.ads.d.a;
			// Only screens over 17 inches choose a size from their pixel dimensions, checking the
			// largest first; a landscape one of 1280 px or more sets tabletLayout instead and
			// keeps the starting size.
			if (screenInches > 17) {
				if (screenMode == 1 && (screenWidth >= 1280 || screenHeight >= 1280)){			
					tabletLayout = true;
				} else if (screenWidth >= 728 && screenHeight >= 728){
					bannerSize = com.google.android.gms.ads.d.d;
				} else if (screenWidth >= 600 && screenHeight >= 600){
					bannerSize = com.google.android.gms.ads.d.b;
				}	
			} else {					
				bannerSize = com.google.android.gms.ads.d.g;			
			}

			// Static, so the banner size can be read without this activity instance.
			bannerWidth = bannerSize.b(this);
			bannerHeight = bannerSize.a(this);
			
            bannerAd = new AdView(this);
            bannerAd.a("YOUR_BANNER_AD_UNIT_ID");
			bannerAd.a(bannerSize);

            LinearLayout linearLayoutCenter = new LinearLayout(this);
			linearLayoutCenter.setPadding(0,0,0,0);
            linearLayoutCenter.addView(bannerAd);

            LinearLayout.LayoutParams adParam = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            addContentView(linearLayoutCenter, adParam);
		} else {		
			Log.i("MyTrace", "GooglePlayServices is not Available Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
			adsUnavailable = true;
		}


		// The interstitial is created and loaded only when the banner branch ran, that is, on
		// Gingerbread or later.
		if (adsUnavailable == false) {

			interstitialAd = new com.google.android.gms.ads.e(this);
			interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID");

	        interstitialAd.a(new com.google.android.gms.ads.c().a());
		}

    }
	
	@Override
	public void onDestroy(){
		if (bannerAd != null) {
			bannerAd.a();
		}
		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set only by finishApp, so a destroy that finishApp did not start leaves the process
		// alive.
		if (exitRequested) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}
	
	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.b();
		}
		super.onPause();
		// Dropping the handler makes startAdRefresh do nothing until onResume creates a new one.
		adRefreshHandler = null;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {

		super.onResume();
		if (bannerAd != null) {
			bannerAd.c();
		}
		// Each resume clears the request, so onUserLeaveHint can again finish the app from the
		// title screen.
		interstitialRequested = false;
		
		if (wasStopped){
			view.onPause();
		}
		// Ends any running waitThenExit loop without finishing the app.
		inBackground = false;

		adRefreshHandler = new AdRefreshHandler(this);
		adRefreshHandler.scheduleRefresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Set before startExitTimer, so a polling loop started there sees the app as in the
		// background.
		inBackground = true;				
		view.startExitTimer();
		wasStopped = true;

	}
	
	@Override
	public void onUserLeaveHint(){
		// An interstitial request made since the last resume blocks this exit.
		if (interstitialRequested == false) {

			if (view.isTitleState()){
				finishApp();
			}
		}
	}

	private void finishApp(){
		finish();
		
		// Lets onDestroy know the finish came from here, so it kills the process.
		exitRequested = true;
	}

	/**
	 * Only records the request: it sets the two flags and counts the call, and does nothing when
	 * ads are unavailable.
	 */
	public void showInterstitial() 
	{
		if (adsUnavailable) 
			return;
						
		Log.i("MyTrace", "isAdInterNow = " + interstitialRequested);
		interstitialLoading = true;
		interstitialRequested = true;		
		showCount++;
	}
	
	// Queues the next ad refresh, so that the next message handles the banner; like the handler's
	// own call, a handler dropped by onPause skips it.
	void startAdRefresh()
	{
		if (adRefreshHandler != null)
		{
			adRefreshHandler.scheduleRefresh();
		}
	}

	// Clears any animation on the banner, so that a new ad shows at once.
	void cancelFade()
	{
		// bannerAd is set only in onCreate on Gingerbread or later, so this needs that path to
		// have run.
		bannerAd.clearAnimation();
	}

	public void setAdsEnabled(boolean enabled_)
	{
		adsEnabled = enabled_;
	}

	public void requestExit()
	{
		finishApp();
	}

	// Finishes the app once it has stayed in the background for 1800 polls of 500 ms.
	public void waitThenExit() 
	{
		// 1800 sleeps of 500 ms come to about 900 seconds (15 minutes); an interrupted sleep is
		// ignored and polling goes on.
		int i = 0;
		while (inBackground) 
		{
			if (i++ >= 1800)
			{
				finishApp();
				break;
			}
			
			try 
			{
				Thread.sleep(500);
			} 
			catch (Exception e) 
			{
			}
		}
	}

	GameView view;
	private boolean wasStopped;
	private boolean exitRequested;
	/**
	 * Volatile, so a waitThenExit loop on another thread sees changes made by the lifecycle
	 * callbacks.
	 */
	private volatile boolean inBackground;
	private float screenInches;
	public static boolean tabletLayout;
	public static String androidId;
	AdView bannerAd;
	AdRefreshHandler adRefreshHandler;
	com.google.android.gms.ads.e interstitialAd;
	boolean adsUnavailable;
	boolean adsEnabled;
	int bannerRefreshCount;
	boolean interstitialLoading;
	boolean interstitialRequested;
	int showCount;
	boolean interstitialDismissed;
	public static int bannerWidth;
	public static int bannerHeight;
}

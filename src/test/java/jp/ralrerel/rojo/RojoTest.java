/*
 * Drives the Rojo activity through its lifecycle under Robolectric and checks what it exposes:
 * files and orientation at start, window flags, layout choice, banner and interstitial timing,
 * finishing on leave, pausing after a stop, the exit wait and the input dialog. The main looper is
 * idled by hand, so timed work posted by the activity runs only inside idle calls.
 */
package jp.ralrerel.rojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RojoTest
{
	@Before
	public void resetStatics()
	{
		// The field is static, so without this reset a value set by one test would leak into the
		// next.
		Rojo.tabletLayout = false;
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startMakesFilesAndShowsTitleWithAds() throws Exception
	{
		// soft.dat is written beforehand so the test can check that start keeps its 3 bytes while
		// it creates a 100-byte config.dat.
		OutputStream soft = context.openFileOutput("soft.dat", Context.MODE_PRIVATE);
		soft.write(new byte[3]);
		soft.close();
		Rojo rojo = Robolectric.buildActivity(Rojo.class).setup().get();
		assertEquals(100, context.getFileStreamPath("config.dat").length());
		assertEquals(3, context.getFileStreamPath("soft.dat").length());
		// With no earlier config, loadConfig reads screen mode 0, which means portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, rojo.getRequestedOrientation());
		assertSame(rojo.view, ((ViewGroup)rojo.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(rojo.view.isTitleState());
		// The banner spans the whole screen width.
		assertEquals(context.getResources().getDisplayMetrics().widthPixels, Rojo.bannerWidth);
		assertEquals(50, Rojo.bannerHeight);
		// The interstitial is already loaded right after start.
		assertTrue(rojo.interstitialAd.a());
	}

	@Test
	public void configGivesLandscapeAndKeepsTheScreenOnUntilDestroy() throws Exception
	{
		// The first int, 1, is the screen mode that selects landscape, and the second is the touch
		// setting.
		DataOutputStream os = new DataOutputStream(context.openFileOutput("config.dat", Context.MODE_PRIVATE));
		os.writeInt(1);
		os.writeInt(1);
		os.close();
		List<String> calls = new ArrayList<>();
		// A proxy records the name of every lifecycle callback, so the number of pause and destroy
		// calls can be counted.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
			(Application.ActivityLifecycleCallbacks)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, arguments) ->
				{
					calls.add(method.getName());
					return null;
				}));
		ActivityController<Rojo> controller = Robolectric.buildActivity(Rojo.class).setup();
		Rojo rojo = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, rojo.getRequestedOrientation());
		assertTrue(hasFlag(rojo, WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(hasFlag(rojo, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		controller.pause().stop().destroy();
		// Destroy clears keep-screen-on.
		assertFalse(hasFlag(rojo, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		// Destroy tears the activity down once, without pausing it again.
		assertEquals(1, Collections.frequency(calls, "onActivityPaused"));
		assertEquals(1, Collections.frequency(calls, "onActivityDestroyed"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void tallScreenWithAndroidIdSelectsTabletLayout()
	{
		// With no ANDROID_ID stored, the 360x640dp screen gives the phone layout.
		Robolectric.buildActivity(Rojo.class).setup();
		assertFalse(Rojo.tabletLayout);
		// Once an id is stored, a second launch on the same screen picks the tablet layout.
		Settings.System.putString(context.getContentResolver(), Settings.System.ANDROID_ID, "rojo");
		Rojo rojo = Robolectric.buildActivity(Rojo.class).setup().get();
		assertTrue(Rojo.tabletLayout);
		assertTrue(hasFlag(rojo, WindowManager.LayoutParams.FLAG_FULLSCREEN));
	}

	@Test
	public void bannerLoadsOnlyWhileAdsAreEnabledAndCountsToFive()
	{
		Rojo rojo = Robolectric.buildActivity(Rojo.class).setup().get();
		// While ads are disabled, two idle seconds bring no banner refresh.
		idle(2);
		assertEquals(0, rojo.bannerRefreshCount);
		rojo.setAdsEnabled(true);
		idle(5);
		// Five idled seconds after setAdsEnabled(true) give five refreshes.
		assertEquals(5, rojo.bannerRefreshCount);
	}

	@Test
	public void interstitialShowsOnSecondAndEveryFourthRequest()
	{
		ActivityController<Rojo> controller = Robolectric.buildActivity(Rojo.class).setup();
		Rojo rojo = controller.get();
		// After each request one second is idled, and only requests 2 and 6 leave the interstitial
		// used up: a show on the second request and on every fourth after it.
		for (int request = 1; request <= 6; ++request)
		{
			rojo.showInterstitial();
			idle(1);
			// A shown interstitial is used up until the next load.
			assertEquals("request " + request, request != 2 && request != 6, rojo.interstitialAd.a());
		}
		// A refresh still queued when onPause drops the handler loads the next one all the same.
		rojo.showInterstitial();
		controller.pause();
		idle(1);
		assertTrue(rojo.interstitialAd.a());
	}

	@Test
	public void leavingFinishesOnlyFromTheTitleWithNoInterstitialRequested()
	{
		ActivityController<Rojo> playing = Robolectric.buildActivity(Rojo.class).setup();
		// A touch starts play, so leaving must not finish the activity.
		touch(playing.get());
		playing.userLeaving();
		assertFalse(playing.get().isFinishing());

		ActivityController<Rojo> requested = Robolectric.buildActivity(Rojo.class).setup();
		// A pending interstitial request also keeps the activity alive when the user leaves.
		requested.get().showInterstitial();
		requested.userLeaving();
		assertFalse(requested.get().isFinishing());

		ActivityController<Rojo> title = Robolectric.buildActivity(Rojo.class).setup();
		// Leaving finishes the activity only from the title with nothing requested.
		title.userLeaving();
		assertTrue(title.get().isFinishing());

		Rojo exiting = Robolectric.buildActivity(Rojo.class).setup().get();
		// requestExit finishes the activity regardless of leaving.
		exiting.requestExit();
		assertTrue(exiting.isFinishing());
	}

	@Test
	public void resumeAfterStopPausesPlayAndTouchResumesIt()
	{
		ActivityController<Rojo> controller = Robolectric.buildActivity(Rojo.class).setup();
		GameView view = controller.get().view;
		touch(controller.get());
		assertTrue(view.isPlaying());
		// Resuming after a full stop pauses play through GameView.onPause, so the view is neither
		// playing nor on the title.
		controller.pause().stop().restart().start().resume();
		assertFalse(view.isPlaying());
		assertFalse(view.isTitleState());
		// On the pause screen, a touch switches back to play.
		touch(controller.get());
		assertTrue(view.isPlaying());
	}

	@Test
	public void waitThenExitReturnsWithoutFinishingOnResume() throws Exception
	{
		ActivityController<Rojo> controller = Robolectric.buildActivity(Rojo.class).setup().pause().stop();
		// waitThenExit runs on its own thread, as startExitTimer runs it, and the loop below spins
		// until that thread sleeps in its timed wait.
		Thread waiting = new Thread(controller.get()::waitThenExit);
		waiting.start();
		while (waiting.getState() != Thread.State.TIMED_WAITING)
		{
			Thread.yield();
		}
		// Resuming during the wait must end it: the thread finishes within five seconds and the
		// activity is not finished.
		controller.restart().start().resume();
		waiting.join(5000);
		assertFalse(waiting.isAlive());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void dialogButtonsHandTheTextToTheGame()
	{
		GameView view = Robolectric.buildActivity(Rojo.class).setup().get().view;
		view.showInputDialog("start");
		view.inputField.setText("typed");
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs any work already posted to the main looper before the fields are checked.
		idle(0);
		// OK gives code 2 with the edited text.
		assertEquals(2, view.inputCode);
		assertEquals("typed", view.inputText);

		view.showInputDialog("start");
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Cancel gives code 1 and an empty text, even though the field held "start".
		assertEquals(1, view.inputCode);
		assertEquals("", view.inputText);
	}

	private static boolean hasFlag(Rojo rojo, int flag)
	{
		return (rojo.getWindow().getAttributes().flags & flag) != 0;
	}

	private static void touch(Rojo rojo)
	{
		// A single ACTION_DOWN at the origin is enough for GameView.onTouchEvent to leave the
		// title or pause state.
		rojo.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void idle(int seconds)
	{
		// Advances simulated time by the given seconds and runs the main-looper tasks that fall
		// due within them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Context context;
}

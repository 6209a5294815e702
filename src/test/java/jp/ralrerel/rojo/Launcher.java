package jp.ralrerel.rojo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, under Robolectric, and prints what it shows. Run it with the
 * README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start()
	{
		// visible() attaches the window, so the view is laid out as on a device.
		Rojo rojo = Robolectric.buildActivity(Rojo.class).create().start().resume().visible().get();
		// Runs the main-looper tasks due in the next three seconds before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int flags = rojo.getWindow().getAttributes().flags;
		System.out.println("orientation: " + (rojo.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
		System.out.println("fullscreen: " + ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
		System.out.println("keep screen on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		// A view that is neither on the title nor playing is paused.
		System.out.println("game view: " + (rojo.view.isTitleState() ? "title" : rojo.view.isPlaying() ? "playing" : "paused"));
		System.out.println("banner: " + Rojo.bannerWidth + "x" + Rojo.bannerHeight + ", "
			+ (rojo.bannerAd.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
	}
}

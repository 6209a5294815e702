// Stand-in for the ad service's ad size, in dp; a width of -1 takes the screen's width.
package com.google.android.gms.ads;

import android.content.Context;

public final class d
{
	// The 320x50 banner, the 468x60 full banner, the 728x90 leaderboard and the smart banner.
	public static final d a = new d(320, 50);
	public static final d b = new d(468, 60);
	public static final d d = new d(728, 90);
	/**
	 * Always 50 dp here. The real smart banner's height varies.
	 */
	public static final d g = new d(-1, 50);

	private d(int width_, int height_)
	{
		width = width_;
		height = height_;
	}

	// Width in pixels.
	public int b(Context context)
	{
		if (width == -1)
		{
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		return Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	// Height in pixels.
	public int a(Context context)
	{
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}

	private final int width;
	private final int height;
}

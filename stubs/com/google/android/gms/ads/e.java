// Stand-in for the ad service's interstitial: no network; a load is ready at once, and a shown
// ad is used up until the next load.
package com.google.android.gms.ads;

import android.content.Context;

public final class e
{
	public e(Context context)
	{
	}

	// Ad unit id: the stand-in asks no server, so it is not kept.
	public void a(String adUnitId)
	{
	}

	// Loads an ad.
	public void a(AdRequest request)
	{
		loaded = true;
	}

	// Whether an ad is loaded.
	public boolean a()
	{
		return loaded;
	}

	// Shows the loaded ad.
	public void b()
	{
		loaded = false;
	}

	private boolean loaded;
}

// Stand-in for the ad service's request builder.
package com.google.android.gms.ads;

public final class c
{
	public AdRequest a()
	{
		return new AdRequest();
	}
}

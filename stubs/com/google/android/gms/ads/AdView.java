// Stand-in for the ad service's banner view: no network and no real ads; a loaded ad shows as a
// plain solid block at the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	// Ad unit id: the stand-in asks no server, so it is not kept.
	public void a(String adUnitId)
	{
	}

	public void a(d size_)
	{
		size = size_;
		requestLayout();
	}

	// Loads an ad.
	public void a(AdRequest request)
	{
		loaded = true;
		invalidate();
	}

	// Destroys the ad.
	public void a()
	{
		loaded = false;
		invalidate();
	}

	// Pause and resume: the stand-in has nothing running.
	public void b()
	{
	}

	public void c()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(size.b(getContext()), size.a(getContext()));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (loaded)
		{
			canvas.drawColor(0xffdddddd);
		}
	}

	private d size;
	private boolean loaded;
}

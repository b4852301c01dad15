package com.velnelia.nyteamappliction.General.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the slices clockwise from the top, each taking its share of the sum of all values.
 */
public class PieGraph extends View
{
	private ArrayList<PieSlice> mSlices = new ArrayList<PieSlice>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public PieGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addSlice(PieSlice slice)
	{
		mSlices.add(slice);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int total = 0;
		for (PieSlice slice : mSlices)
			total += slice.value;
		// The pie is a circle centred in the view, as wide as its shorter side.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		// -90 degrees is twelve o'clock; positive sweeps on an Android canvas go clockwise.
		float start = -90;
		for (PieSlice slice : mSlices)
		{
			// Shares use float maths: values 1, 1 and 2 give sweeps of 90, 90 and 180.
			float sweep = 360f * slice.value / total;
			mPaint.setColor(slice.color);
			// useCenter true closes each arc to the centre as a wedge.
			canvas.drawArc(mRect, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}

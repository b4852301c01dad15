/*
 * A View that draws one rectangle per Bar from the list given to setBars, each centred in an equal
 * column across the width. onDraw finds the largest value and keeps two text heights free at the
 * bottom for names and at the top for values when those are shown. Each bar's height is its value
 * scaled against that largest value. setBars and each show flag call invalidate, so the next draw
 * uses the new settings.
 */
package com.velnelia.nyteamappliction.General.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws bars side by side, scaled so that the largest value fills the height left over by the
 * texts.
 */
public class BarGraph extends View
{
	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private boolean mShowAxis, mShowAxisLabel, mShowBarText;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 12 sp is converted to pixels for the display density; centre alignment puts each text
		// under or over its bar's middle.
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBars(ArrayList<Bar> bars)
	{
		mBars = bars;
		invalidate();
	}

	public void setShowAxis(boolean show)
	{
		mShowAxis = show;
		invalidate();
	}

	public void setShowAxisLabel(boolean show)
	{
		mShowAxisLabel = show;
		invalidate();
	}

	public void setShowBarText(boolean show)
	{
		mShowBarText = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float textSize = mPaint.getTextSize();
		// Room is kept for the names below the axis and for the values above the bars.
		float bottom = getHeight() - (mShowAxisLabel ? textSize * 2 : 0);
		float top = mShowBarText ? textSize * 2 : 0;
		int max = 0;
		for (Bar bar : mBars)
			max = Math.max(max, bar.value);
		float width = (float) getWidth() / mBars.size();
		for (int i = 0; i < mBars.size(); i++)
		{
			Bar bar = mBars.get(i);
			float center = width * i + width / 2;
			// Example: bottom 200, top 24, max 10 and value 5 give barTop 200 - 176 * 5 / 10 =
			// 112. A max of 0 draws every bar flat at the bottom instead of dividing by zero.
			float barTop = max == 0 ? bottom : bottom - (bottom - top) * bar.value / max;
			mPaint.setColor(bar.color);
			// Each bar spans two thirds of its column, leaving a sixth of the column on each side.
			canvas.drawRect(center - width / 3, barTop, center + width / 3, bottom, mPaint);
			if (mShowBarText)
			{
				mPaint.setColor(Utils.darkenColor(bar.color));
				// The value sits half a text height above the bar's top, in a darker shade of the
				// bar's colour.
				canvas.drawText(String.valueOf(bar.value), center, barTop - textSize / 2, mPaint);
			}
			if (mShowAxisLabel)
			{
				mPaint.setColor(Color.GRAY);
				canvas.drawText(bar.name, center, bottom + textSize * 1.5f, mPaint);
			}
		}
		if (mShowAxis)
		{
			mPaint.setColor(Color.GRAY);
			canvas.drawLine(0, bottom, getWidth(), bottom, mPaint);
		}
	}
}

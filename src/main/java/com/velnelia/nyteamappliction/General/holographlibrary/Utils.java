/*
 * Darkens a color by scaling its HSV brightness to 80 percent, keeping hue and saturation; the
 * result is fully opaque.
 */
package com.velnelia.nyteamappliction.General.holographlibrary;

import android.graphics.Color;

public class Utils
{
	public static int darkenColor(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color,hsv);
		hsv[2] = hsv[2] * 0.8f;
		return Color.HSVToColor(hsv);
	}
}

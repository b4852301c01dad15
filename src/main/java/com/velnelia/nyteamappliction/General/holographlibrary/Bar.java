package com.velnelia.nyteamappliction.General.holographlibrary;

/**
 * One bar of a BarGraph: its colour, the name under it and its value.
 */
public class Bar
{
	/**
	 * Package-private, so BarGraph reads these fields directly.
	 */
	int color;
	String name;
	int value;

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
